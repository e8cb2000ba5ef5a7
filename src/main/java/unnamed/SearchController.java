/*
 * Sets up an autocomplete search field and links it to a host screen. The field and the host are
 * held only through weak references, which most methods check before use, and the listener classes
 * reach them through this class's package-private fields. setupView installs the adapter, filter
 * threshold, listeners and hint. Focus changes then show or hide the keyboard, item clicks go to
 * the host, and clearing reports a dismissed search.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

import com.norvotix.base.ui.components.ClearableAutoCompleteTextView;

import java.lang.ref.WeakReference;
import java.util.List;

public class SearchController {

    final WeakReference<SearchHost> hostRef;
    final WeakReference<ClearableAutoCompleteTextView> viewRef;
    final Context context;
    /**
     * Entries for the app's current language and for English, looked up by name in the global
     * language list.
     */
    private final LanguageInfo localLang;
    private final LanguageInfo englishLang;
    /**
     * Bound to the looper of the constructing thread, so the keyboard task runs after the events
     * already queued.
     */
    private final Handler handler;
    private final Runnable showKeyboardTask;

    public SearchController(SearchHost host, ClearableAutoCompleteTextView autoCompleteTextView) {
        viewRef = new WeakReference<>(autoCompleteTextView);
        context = host.getActivity();
        hostRef = new WeakReference<>(host);
        List langs = AppGlobal.getInstance().getImageLoader().getLangList();
        String currentLang = AppGlobal.getInstance().getSoundManager().getLangCode();
        localLang = NodeUtils.findNodeByName(langs, currentLang);
        englishLang = NodeUtils.findNodeByName(langs, "en");
        handler = new Handler();
        showKeyboardTask = new ShowKeyboardTask(this);
    }

    void notifyItemSelected(Word word) {
        if (null != hostRef.get())
            hostRef.get().onSearchItemClick(word);
    }

    private void bindListeners(final SearchAdapter adapter) {
        viewRef.get().setOnItemClickListener(new SearchItemClickListener(this, adapter));
        viewRef.get().setOnFocusChangeListener(new SearchFocusListener(this));
        viewRef.get().setOnClickListener(new SearchClickListener(this));
        viewRef.get().setOnClearListener(new SearchClearListener(this));
    }

    /**
     * Showing is posted to run later. Hiding first removes a pending show, so a show queued just
     * before cannot reopen the keyboard, and then hides it at once.
     */
    void setKeyboardVisible(boolean show) {
        if (null != hostRef.get()) {
            if (show)
                handler.post(showKeyboardTask);
            else {
                handler.removeCallbacks(showKeyboardTask);
                Context mContext = hostRef.get().getActivity();
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (null != imm)
                    imm.hideSoftInputFromWindow(viewRef.get().getWindowToken(), 0);
            }
        }
    }

    private void updateHint() {
        if(null==viewRef.get())
            return;
        
        // When both entries are equal, the one-language format is filled with a single name;
        // otherwise the two-language format gets both names. The two leading spaces become part of
        // the format string.
        boolean oneLang = localLang.equals(englishLang);

        int hintRes = oneLang ? R.string.search_hint_one_language : R.string.search_hint_two_languages;
        String hint = context.getString(hintRes);
        if (oneLang) {
            hint = String.format("  " + hint, localLang.name);
        } else {
            hint = String.format("  " + hint, localLang.name, englishLang.name);
        }

        viewRef.get().setHint(hint);
    }

    public void hideDropDown() {
        if(null==viewRef.get())
            return;

        setKeyboardVisible(false);
        viewRef.get().dismissDropDown();
    }

    public void setupView(String query) {
        if(null==viewRef.get())
            return;

        AutoCompleteTextView view = viewRef.get();
        if (null == view)
            return;

        SearchAdapter adapter = new SearchAdapter(context);
        view.setAdapter(adapter);
        // The lower threshold wins: thresholds 2 and 3 give 2, so suggestions start as soon as
        // either language allows.
        int threshold = Math.min(localLang.threshold, englishLang.threshold);
        view.setThreshold(threshold);
        // Listeners go on before requestFocus, so the focus listener sees the focus gain and shows
        // the keyboard.
        bindListeners(adapter);
        view.requestFocus();
        updateHint();

        if (null != query && !query.isEmpty()) {
            view.setText(query);
        }
    }

    /**
     * Shows suggestions only when the typed text reaches the threshold, and returns whether it
     * did.
     */
    public boolean tryShowDropDown() {
        if (null!=viewRef.get() && viewRef.get().enoughToFilter()) {
            viewRef.get().showDropDown();
            return true;
        }

        return false;
    }

    public String getSearchText() {
        if(null==viewRef.get())
            return null;

        return viewRef.get().getText().toString();
    }
}
