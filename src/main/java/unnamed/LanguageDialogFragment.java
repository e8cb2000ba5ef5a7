package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

/**
 * Shows a dialog listing languages from the global list and reports the choice to the host
 * activity through LanguageListener. showLanguages replaces any earlier dialog and passes the
 * current language and whether cancelling is allowed. onCreate turns the current language into an
 * id and adds an "Other" entry, and onCreateView builds the list with OK and Cancel. Checking a
 * row reports it as active and enables OK; OK or Cancel then report the final code, or null for no
 * choice. A missing language list is reported as an error and the dialog closes.
 */
public class LanguageDialogFragment extends DialogFragment {

    private WeakReference<LanguageListener> listener;

    /**
     * Language id of the checked row, or -1 when the current language is not in the list.
     */
    private int selectedId;
    private List languages;
    private ListView listView;
    private LanguageAdapter adapter;
    private Button okButton, cancelButton;
    private LanguageCheckListener checkListener;

    /**
     * When true, the Cancel button is hidden and touching outside the dialog does not cancel it.
     */
    private boolean noCancel;

    public LanguageDialogFragment() {
        super();

        adapter = null;
        listener = null;
    }

    /**
     * Scrolls to the row of the device's language without checking it, so OK stays disabled until
     * the user picks a row.
     */
    private void selectCurrentLanguage() {
        Locale currentLocale = Locale.getDefault();
        String currentLanguage = AppUtils.toLanguageCode(currentLocale.getLanguage());
        if (null != currentLanguage) {
            int position = NodeUtils.indexOfName(languages, currentLanguage);
            listView.setSelection(position);
            listView.setSelected(false);
        }
    }

    /**
     * Removes any dialog already shown under the same tag, committing with state loss allowed so
     * this does not throw after the activity saved its state. It then shows a new dialog with the
     * arguments onCreate reads.
     */
    public static void showLanguages(FragmentActivity ma, String currentLanguage, boolean noCancel) {
        Fragment dFrag = ma.getSupportFragmentManager().findFragmentByTag("SLFragment");

        if (null != dFrag) { // remove the previous instance, if any
            FragmentTransaction transaction = ma.getSupportFragmentManager().beginTransaction();
            transaction.remove(dFrag);
            transaction.commitAllowingStateLoss();
            dFrag = null;
        }
        LanguageDialogFragment lFrag = new LanguageDialogFragment();
        Bundle bundle = lFrag.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            lFrag.setArguments(bundle);
        }
        bundle.putString("aLang", currentLanguage);
        bundle.putBoolean("noCancel", noCancel);
        lFrag.show(ma.getSupportFragmentManager(), "SLFragment");
    }

    /**
     * Tag 1 is OK and tag 2 is Cancel. The dialog is dismissed first. OK then reports the selected
     * code, while Cancel, or OK with nothing selected, reports null.
     */
    final void onButtonClick(View view) {
        int tag = (Integer) view.getTag();
        dismiss();
        if (1 == tag) {
            LanguageInfo lInfo = adapter.getSelectedLanguage();

            if (null != lInfo) {
                UserPrefs manager = AppGlobal.getInstance().getSoundManager();

                manager.onLanguageChanged();

                String selectedLanguage = lInfo.code;

                // The event records the entry's own code; the substitution below changes only what
                // the listener receives.
                Analytics.sendPreferenceEvent("upref-language", selectedLanguage);

                if (lInfo.id == 99999) {
                    selectedLanguage = "en"; // the "Other" entry falls back to English
                }

                if (null != listener && null != listener.get())
                    listener.get().onLangSelected(selectedLanguage);
            } else {
                if (null != listener && null != listener.get())
                    listener.get().onLangSelected(null);
            }
        } else {
            if (null != listener && null != listener.get())
                listener.get().onLangSelected(null);
        }
    }

    /**
     * On check, records the id, reports the language as active, makes this the adapter's selected
     * button and enables OK, then unchecks the other visible rows. Rows off screen take their
     * state from the adapter's selected id when they are bound again. On uncheck, the adapter
     * rechecks the button if it still holds the selection.
     */
    final void onLanguageChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            selectedId = buttonView.getId();
            LanguageInfo nodeData = NodeUtils.findNodeById(languages, selectedId);
            if (null != listener && null != listener.get())
                listener.get().onLangActive(nodeData.code);
            adapter.setSelectedButton((RadioButton) buttonView);
            okButton.setEnabled(true);

            for (int finder = 0; finder < listView.getChildCount(); finder++) {
                View finderView = listView.getChildAt(finder);
                // Each row view is the radio button itself, so its id is the language id the
                // adapter set.
                int finderViewID = finderView.getId();
                if (finderViewID != selectedId) { // uncheck all other buttons
                    RadioButton radioButton = (RadioButton) finderView.findViewWithTag(R.id.radioTag);
                    radioButton.setChecked(false);
                }
            }

        } else {
            adapter.recheckButton((RadioButton) buttonView);
        }

    }

    /**
     * The host activity must implement LanguageListener, otherwise attaching fails with a
     * ClassCastException; the activity is held only weakly.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            listener = new WeakReference<LanguageListener>((LanguageListener) activity);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnLangSelectedListener");
        }
    }

    /**
     * Back presses and outside touches act like Cancel: the listener gets null.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        dismiss();
        if (null != listener && null != listener.get())
            listener.get().onLangSelected(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppGlobal aGlobal = AppGlobal.getInstance();


        BillingController cacheContainer = aGlobal.getImageLoader();
        languages = cacheContainer.getLangList();
        // onAttach has already run, so the error can reach the host from here; onCreateView
        // repeats this check.
        if (null == languages) {
            if (null != listener && null != listener.get())
                listener.get().onLangError();
            dismissAllowingStateLoss();
        } else {
            Bundle args = getArguments();
            String currentLanguage = args.getString("aLang");
            noCancel = args.getBoolean("noCancel");
            // The language is matched by name; a miss leaves the selection at -1, so OK starts
            // disabled.
            int position = NodeUtils.indexOfName(languages, currentLanguage);
            if (position >= 0)
                selectedId = ((LanguageInfo) languages.get(position)).id;
            else
                selectedId = -1;

            // Reads the last entry, so the list must not be empty. Checking its id stops a second
            // "Other" entry when the same list object comes back.
            LanguageInfo otherLanguage = (LanguageInfo) languages.get(languages.size() - 1);
            if (otherLanguage.id != 99999)
                languages.add(new LanguageInfo(99999, "n/a", "Other", 0, 3, false)); // append the "Other" entry once

            checkListener = new LanguageCheckListener(this);

            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_LanguageDialog);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        int position;

        View view = inflater.inflate(R.layout.dialog_language, container, false);
        // The view is still inflated and returned when the list is missing, after the dialog was
        // told to close.
        if (null == languages) {
            if (null != listener && null != listener.get())
                listener.get().onLangError();
            dismissAllowingStateLoss();
        } else {
            listView = (ListView) view.findViewById(R.id.listView);
            adapter = new LanguageAdapter(getActivity(), languages, selectedId, checkListener);
            listView.setAdapter(adapter);

            okButton = (Button) view.findViewById(R.id.bOk);
            cancelButton = (Button) view.findViewById(R.id.bCancel);

            // These tags are what onButtonClick reads to tell OK from Cancel.
            okButton.setTag(1);
            cancelButton.setTag(2);
            LanguageClickListener bListener = new LanguageClickListener(this);
            okButton.setOnClickListener(bListener);
            cancelButton.setOnClickListener(bListener);

            if (noCancel) {
                cancelButton.setVisibility(View.GONE);
            }
            getDialog().setCanceledOnTouchOutside(!noCancel);

            // With no known current language, the list scrolls to the device language and OK waits
            // for a row to be checked.
            if (selectedId < 0) {
                okButton.setEnabled(false);
                selectCurrentLanguage();
            } else {
                position = NodeUtils.indexOfId(languages, selectedId);
                if (position >= 0)
                    listView.setSelection(position);
            }

            AppUtils.applyFont(okButton);
            AppUtils.applyFont(cancelButton);
            AppUtils.applyFont((TextView) view.findViewById(R.id.title));
        }
        return view;
    }

    /**
     * Detaches the adapter and releases the check listener, so rows no longer call into this
     * fragment; all of this happens before the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        if (null != listView) {
            listView.setAdapter(null);
            listView.setOnItemClickListener(null);
        }
        if (null != checkListener) {
            checkListener.release();
            checkListener = null;
        }
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putInt("lIDX", selectedId);
    }
}
