/*
 * Shows one toggle button per difficulty level and keeps one of them checked. show() packs the
 * levels into the fragment's arguments, onCreate unpacks them into sparse arrays keyed by level,
 * and setupButtons binds each key to its button from the layout. Taps reach onButtonChecked
 * through DifficultyCheckListener, which unchecks the other levels and reports the choice to a
 * weakly held DifficultySelectListener.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import java.lang.ref.WeakReference;

public class DifficultyFragment extends Fragment {

    private int count;

    private SparseBooleanArray checkedStates;
    /**
     * Gets null placeholders in onCreate with the same keys, in the same order, as checkedStates,
     * so an index loop over one addresses the other.
     */
    private SparseArray<ToggleButton> toggleButtons;
    private SparseArray<String> titles, subtitles;
    private DifficultyCheckListener checkListener;

    /**
     * Null until setListener is called, and null again after onDestroyView.
     */
    private WeakReference<DifficultySelectListener> listener;

    private int selectedDiff;

    public DifficultyFragment() {
        super();

        listener = null;
    }

    /**
     * Replaces whatever sits in container viewID with a fresh instance. If a fragment of another
     * class is there, the cast throws, the exception is ignored, and the replace below still swaps
     * that fragment out. The levels travel as a count plus parallel key and value arrays in
     * ascending key order, which onCreate reads back in the same order.
     */
    public static DifficultyFragment show(FragmentActivity ma, int viewID, SparseBooleanArray levels, int currentDiff) {
        DifficultyFragment dFrag = null;
        try {
            dFrag = (DifficultyFragment) ma.getSupportFragmentManager().findFragmentById(viewID);
        } catch (ClassCastException e) {
        }
        int count = levels.size();

        if (null != dFrag) {
            FragmentTransaction transaction = ma.getSupportFragmentManager().beginTransaction();
            transaction.remove(dFrag);
            transaction.commit();
            dFrag = null;
        }
        dFrag = new DifficultyFragment();
        Bundle bundle = dFrag.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            dFrag.setArguments(bundle);
        }

        int[] sfdKeys = new int[count];
        boolean[] sfdValues = new boolean[count];
        int point;
        for (int idx = 0; idx < count; idx++) {
            point = idx;
            sfdKeys[idx] = levels.keyAt(point);
            sfdValues[idx] = levels.valueAt(point);
        }
        bundle.putInt("sfd0", count);
        bundle.putIntArray("sfd1", sfdKeys);
        bundle.putBooleanArray("sfd2", sfdValues);
        bundle.putInt("sfd3", currentDiff);

        FragmentTransaction transaction = ma.getSupportFragmentManager().beginTransaction();
        transaction.replace(viewID, dFrag);
        transaction.commit();

        return dFrag;
    }

    /**
     * Maps levels 1 to 3 to their unlocked or locked icon. Slot 0 holds 0, meaning no drawable,
     * and a value above 3 throws ArrayIndexOutOfBoundsException.
     */
    private static int getIconRes(int diffId, boolean enabled) {
        int[] enabledIcons = new int[]{0, R.drawable.ic_level1_unlocked, R.drawable.ic_level2_unlocked, R.drawable.ic_level3_unlocked};
        int[] disabledIcons = new int[]{0, R.drawable.ic_level1_locked, R.drawable.ic_level2_locked, R.drawable.ic_level3_locked};
        if (enabled)
            return enabledIcons[diffId];
        return disabledIcons[diffId];
    }

    private static int getToggleId(int diff) {
        switch (diff) {
            default:
            case 0:
                return 0;
            case 1:
                return R.id.bBronze;

            case 2:
                return R.id.bSilver;

            case 3:
                return R.id.bGold;
        }
    }

    /**
     * Indexes at diff - 1, so only levels 1 to 3 work; getSubtitle does the same.
     */
    private static String getTitle(int diff, Context context) {
        int[] titlesRes = new int[]{R.string.diff_easy_title, R.string.diff_medium_title, R.string.diff_hard_title};

        return context.getResources().getString(titlesRes[diff - 1]);
    }

    private static String getSubtitle(int diff, Context context) {
        int[] titlesRes = new int[]{R.string.diff_easy_subtitle, R.string.diff_medium_subtitle, R.string.diff_hard_subtitle};
        return context.getResources().getString(titlesRes[diff - 1]);
    }

    private void setupButtons(View view) {
        ToggleButton button;
        int id, diffId, unlocked;

        String buttonTitle;

        unlocked = AppGlobal.getInstance().getContentManager().getDifficultyTier();
        for (int idx = 0; idx < count; idx++) {
            diffId = checkedStates.keyAt(idx);
            id = getToggleId(diffId);
            button = (ToggleButton) view.findViewById(id);
            button.setTag(diffId);
            // Fills the slot by index, relying on toggleButtons sharing the keys and order of
            // checkedStates.
            toggleButtons.setValueAt(idx, button);
            // Runs before the check listener is attached, so setting the initial state here does
            // not call onButtonChecked.
            updateButton(diffId, diffId == selectedDiff);
            button.setOnCheckedChangeListener(checkListener);

            buttonTitle = titles.get(diffId) + " (" + subtitles.get(diffId) + ")";

            // Only the hard level gets the bonus suffix, and only while it is still locked with at
            // least one bonus left.
            if (diffId == 3) {
                if (!AppGlobal.getInstance().getContentManager().isHardUnlocked()) {
                    int bonusLeft = AppGlobal.getInstance().getContentManager().getBonusCount();
                    if (bonusLeft > 0) {
                        buttonTitle += " " + String.format(getString(R.string.fmt_diff_bonus_left), bonusLeft);
                    }
                }
            }

            button.setText(buttonTitle);
            button.setTextOn(buttonTitle);
            button.setTextOff(buttonTitle);
            // The icon follows position, not level. With two tiers unlocked, positions 0 and 1
            // show the unlocked icons for levels 1 and 2, and position 2 shows the locked level 3
            // icon.
            button.setCompoundDrawablesWithIntrinsicBounds(getIconRes(idx + 1, idx < unlocked), 0, 0, 0);

            AppUtils.applyFont(button);
        }
    }

    /**
     * Returns true when the level's stored flag is false. SparseBooleanArray.get gives false for
     * an absent key, so an unknown level also returns true; before onCreate the result is false.
     */
    public boolean isItemEnabled(int diff) {
        if (null == toggleButtons)
            return false;

        Boolean data = (Boolean) checkedStates.get(diff);
        return null != data && !data.booleanValue();
    }

    public void setListener(DifficultySelectListener source) {
        listener = new WeakReference<DifficultySelectListener>(source);
    }

    /**
     * A checked button is also disabled, so the selected level cannot be tapped off, while
     * unchecked buttons are re-enabled. setChecked fires the check listener when the state
     * changes, so this call can re-enter onButtonChecked.
     */
    public void updateButton(int diff, boolean checked) {
        if (null == toggleButtons)
            return;

        ToggleButton button = toggleButtons.get(diff);
        if (null == button)
            return;

        button.setChecked(checked);
        if (checked) {
            button.setTextColor(AppUtils.getColorFromResources(getResources(), R.color.diff_text_checked));
        } else {
            button.setTextColor(AppUtils.getColorFromResources(getResources(), R.color.text_highlight));
        }
        button.setEnabled(!checked);
    }

    /**
     * Stores the flag and gives the level's button its unlocked icon, whatever the flag is.
     */
    public void setItemChecked(int diff, boolean checked) {
        if (null != checkedStates) {
            checkedStates.put(diff, checked);

            ToggleButton button = toggleButtons.get(diff);
            if (null != button)
                button.setCompoundDrawablesWithIntrinsicBounds(getIconRes(diff, true), 0, 0, 0);
        }
    }

    /**
     * Selects the level as a tap would, so the others are unchecked and the listener is told.
     */
    public void setItemEnabled(int diff, boolean selected) {
        ToggleButton button = null != toggleButtons ? toggleButtons.get(diff) : null;
        if (null != button)
            button.setChecked(selected);
    }

    /**
     * When a button goes off and no other level is checked, it is checked again, so one level
     * stays selected. When a button goes on, the other levels are unchecked and re-enabled, this
     * one is disabled, and the listener is told.
     */
    void onButtonChecked(ToggleButton button, boolean checked) {
        int pos, diff = (Integer) button.getTag();
        if (!checked) {

            for (pos = 0; pos < count; pos++) {
                int diffId = checkedStates.keyAt(pos);

                if (diffId != diff)
                    if (isButtonChecked(diffId))
                        break;
            }

            if (pos >= count)
                updateButton(diff, true);
        } else {
            // Example, with levels 1 to 3, level 2 selected and 3 tapped: levels 1 and 2 are
            // unchecked and 3 stays checked. Unchecking 2 re-enters this method with checked
            // false, finds 3 already checked and leaves it alone.
            for (pos = 0; pos < count; pos++) {
                int diffId = checkedStates.keyAt(pos);

                if (diffId != diff)
                    updateButton(diffId, false);
                else
                    updateButton(diffId, true);
            }

            if (null != listener && null != listener.get())
                listener.get().onCurrentDiffSelected(diff, true);
        }
    }

    private boolean isButtonChecked(int diffId) {
        boolean result = false;
        if (null != toggleButtons) {
            ToggleButton button = (ToggleButton) toggleButtons.get(diffId);
            result = null != button && button.isChecked();
        }

        return result;
    }

    /**
     * Rebuilds the levels from the arguments written by show(), so a fragment created without
     * those arguments fails here. Loading the titles needs an attached activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int key;
        checkListener = new DifficultyCheckListener(this);
        Bundle bundle = getArguments();
        count = bundle.getInt("sfd0");
        int[] sfdKeys = bundle.getIntArray("sfd1");
        boolean[] sfdValues = bundle.getBooleanArray("sfd2");
        selectedDiff = bundle.getInt("sfd3");

        checkedStates = new SparseBooleanArray(count);
        toggleButtons = new SparseArray<>(count);
        titles = new SparseArray<>(count);
        subtitles = new SparseArray<>(count);

        for (int idx = 0; idx < count; idx++) {
            key = sfdKeys[idx];
            boolean selectedValue = sfdValues[idx];
            checkedStates.append(key, selectedValue);
            titles.append(key, getTitle(key, getActivity()));
            subtitles.append(key, getSubtitle(key, getActivity()));
            toggleButtons.append(key, null);
        }
    }

    /**
     * A fresh check listener is needed because onDestroyView released the previous one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_difficulty, container, false);
        checkListener = new DifficultyCheckListener(this);
        setupButtons(view);

        return view;
    }

    /**
     * Cuts the check listener's link to this fragment and drops the selection listener, so no
     * level is reported until setListener is called again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        
        if (null != checkListener)
            checkListener.release();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
