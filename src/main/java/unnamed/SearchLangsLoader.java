/*
 * Prepares a language list together with the fixed "en" entry and remembers in a map which names
 * have been prepared. prepare registers the listener and, if both names are already marked, posts
 * the notification; otherwise it starts a TaskRunner load. The load's result comes back in
 * onLoadError, which marks both names on success and notifies the current listener. The listener
 * is held weakly, and each prepare call replaces it.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchLangsLoader implements ContextCallback, ListCallback {

    private final Context context;
    private final Map preparedLangs;
    WeakReference listener;
    private WeakReference langlistlistener;

    public SearchLangsLoader(Context context) {
        this.context = context;
        this.listener = null;
        this.langlistlistener = null;
        this.preparedLangs = new HashMap();
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    public void prepare(String langListName, final SearchLangsListener listener) {
        // The listener is registered whether or not the names are prepared, so a later load result
        // reaches it.
        if (!prepareWithListener(listener, langListName, "en")) {
            TaskRunner.startLoad(langListName, "en", this);
        }
    }

    @Override
    public void onLoadError(String langListName, String langCategory, Exception error) {
        // The runner is cancelled on every result, success or error, before anything else.
        TaskRunner.cancel();

        if (error == null) {
            // Both names are marked only on success; after a failure they stay unmarked, so the
            // next prepare loads again.
            this.preparedLangs.put(langListName, true);
            this.preparedLangs.put(langCategory, true);
        }

        if (this.listener != null && this.listener.get() != null) {
            if (error == null) {
                ((SearchLangsListener) this.listener.get()).onSearchLangsPrepared();
            } else {
                ((SearchLangsListener) this.listener.get()).onSearchLangsPrepareEror(error);
            }
        }
    }

    @Override
    public void onListResult(List wordList, Exception error) {
        // Results are dropped when no list listener is registered or it has been collected.
        if (this.langlistlistener != null && this.langlistlistener.get() != null) {
            if (error == null) {
                ((LangListListener) this.langlistlistener.get()).onLoaded(wordList);
            } else {
                ((LangListListener) this.langlistlistener.get()).onError(error);
            }
        }
    }

    public boolean prepareWithListener(SearchLangsListener listener, String langListName, String langCategory) {
        this.listener = new WeakReference(listener);
        boolean prepared = this.areBothPrepared(langListName, langCategory);

        if (prepared) {
            (new Handler()).post(new PostedNotifier(this));
        }

        return prepared;
    }

    public boolean areBothPrepared(String category, String type) {
        // A missing key and a false value both count as unprepared; for example, with only "en"
        // marked, any other category gives false.
        boolean catReady = (this.preparedLangs.get(category) != null) && (boolean) this.preparedLangs.get(category);
        boolean typeReady = (this.preparedLangs.get(type) != null) && (boolean) this.preparedLangs.get(type);
        return catReady && typeReady;
    }

    public void clearListener() {
        if (this.listener != null) {
            // Only the referent is cleared, so a pending PostedNotifier or a later result finds no
            // listener and does nothing.
            this.listener.clear();
        }
    }


}
