/*
 * Loads asset indexes through a session. start builds an IspIndexSession that runs its source
 * loaders, and progress and completion come back through the LoaderCallback methods. Listeners are
 * held as weak references and notified in order of registration. After the first result the list
 * is cleared, so listeners must register again for each run; a null error in onError means
 * success.
 */
package unnamed;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class IspIndexLoader implements LoaderCallback {

    private final Context context;
    private final List listeners;
    private boolean finished;
    private boolean loading;
    private IspIndexSession session;

    public IspIndexLoader(Context context) {
        this.listeners = new ArrayList();
        this.session = null;
        this.context = context;
        this.finished = false;
        this.loading = false;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    public PackReader getSource(AssetType ispBundleType) {
        // session is null until start runs, so start must be called before any source is
        // requested.
        return this.session.getSource(ispBundleType);
    }

    @Override
    public void onProgress(int processed, int total) {
        // Cleared references are pruned first so that the loop reaches only listeners that are
        // still alive.
        AppUtils.removeClearedReferences(this.listeners);

        for (int i = 0; i < this.listeners.size(); i++) {
            ((IspIndexListener) ((WeakReference) this.listeners.get(i)).get()).onISPIndexProgress(processed, total);
        }
    }

    public void start(int available, DownloadPlan plan) {
        this.finished = false;
        this.loading = true;
        this.session = new IspIndexSession(this, plan, available);
        this.session.runTasks();
    }

    public void addListener(IspIndexListener listener) {
        int ret = -1;

        for (int i = 0; i < this.listeners.size(); i++) {
            // Listeners are compared by identity, so registering the same listener twice adds it
            // once.
            if (this.listeners.get(i) != null && ((WeakReference) this.listeners.get(i)).get() == listener) {
                ret = i;
                break;
            }
        }

        if (ret < 0) {
            this.listeners.add(new WeakReference(listener));
        }
    }

    @Override
    public void onError(Exception err) {
        // The session forwards each failing task's error and then a final null once all tasks are
        // done, so this can run more than once per run; after the first call the list is empty and
        // later calls notify no one.
        this.finished = true;
        this.loading = false;
        AppUtils.removeClearedReferences(this.listeners);

        int i;
        if (err == null) {
            for (i = 0; i < this.listeners.size(); i++) {
                ((IspIndexListener) ((WeakReference) this.listeners.get(i)).get()).onISPIndexFinished();
            }
        } else {
            for (i = 0; i < this.listeners.size(); i++) {
                ((IspIndexListener) ((WeakReference) this.listeners.get(i)).get()).onISPIndexException(err);
            }
        }

        // Clearing here stops listeners from a finished run from receiving results of a later run.
        this.listeners.clear();
    }
}
