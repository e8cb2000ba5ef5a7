package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import java.util.List;

/**
 * Lists languages as radio buttons and tracks the selected language twice: by id, and by the one
 * button currently showing it. Each row's view id is set to its language id. The dialog's check
 * listener calls setSelectedButton and recheckButton so that one button stays checked as rows are
 * recycled.
 */
public class LanguageAdapter extends BaseAdapter {

    private final LanguageCheckListener checkListener;

    private final List languages;
    private final Context context;
    /**
     * Language id of the selection, not a list position; negative when nothing is selected.
     */
    private int selectedId;
    /**
     * Button showing the selected language, or null once that row was recycled for another
     * language.
     */
    private RadioButton selectedButton;

    public LanguageAdapter(Context context, List languages, int defaultId, LanguageCheckListener listener) {
        this.languages = languages;
        this.context = context;
        this.selectedId = defaultId;
        this.selectedButton = null;
        this.checkListener = listener;
    }

    /**
     * Returns null when nothing is selected; otherwise looks the entry up by id.
     */
    public LanguageInfo getSelectedLanguage() {
        LanguageInfo result = null;

        if (selectedId >= 0) {
            int offset = NodeUtils.indexOfId(languages, selectedId);
            result = (LanguageInfo) languages.get(offset);
        }
        return result;
    }

    /**
     * The selected button is swapped before the old one is unchecked. Unchecking fires the shared
     * listener, which calls recheckButton, and that rechecks only a button still held as selected.
     * In the reverse order the old button would be checked straight back.
     */
    public void setSelectedButton(RadioButton button) {

        if (null != selectedButton) {
            if (selectedButton.getId() != button.getId()) {
                RadioButton oldButton = selectedButton;
                selectedButton = button;    // swapping buttons
                oldButton.setChecked(false);
            }
        } else {
            selectedButton = button;
        }

        Log.i("LangFragment", "item: " + button.getText() + " active");
        selectedId = button.getId();
    }

    /**
     * Undoes an uncheck of the button holding the selection, so the chosen language stays checked.
     */
    public void recheckButton(RadioButton button) {
        if (null != selectedButton && selectedButton.getId() == button.getId()) {
            Log.w("LangFragment", "item: " + button.getText() + " rechecked");
            button.setChecked(true);
        }
    }

    @Override
    public int getCount() {
        return (null == languages) ? 0 : languages.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null instead of throwing.
        return (position < languages.size()) ? languages.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RadioButton button;

        if (null != convertView) {
            button = (RadioButton) convertView;

            // Forgetting the recycled button keeps recheckButton from rechecking a row that now
            // shows another language.
            if (null != selectedButton && selectedButton == button) { // recycled button no longer shows the selected item
                if (selectedButton.getId() != ((LanguageInfo) languages.get(position)).id)
                    selectedButton = null;
            }
        } else {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_language, parent, false);
            button = (RadioButton) convertView;
            // The tag lets the dialog find each row's radio button with findViewWithTag.
            button.setTag(R.id.radioTag);
            button.setOnCheckedChangeListener(checkListener);
        }
        AppUtils.applyFont(button);

        button.setId(((LanguageInfo) languages.get(position)).id);
        button.setText(((LanguageInfo) languages.get(position)).name);

        if (((LanguageInfo) languages.get(position)).id == selectedId) {
            button.setChecked(true);
            selectedButton = button; // remember the button showing the selection
        } else {
            button.setChecked(false);
        }

        return (convertView);
    }
}
