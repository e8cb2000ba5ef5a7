/*
 * Runs one to three source loaders for a loading run and exposes, for every asset type, a
 * composite reader over those loaders. Progress passes straight to the owner. Each loader's
 * completion arrives as onError, where a failure is forwarded at once and a null is sent after
 * every loader has reported.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class IspIndexSession implements LoaderCallback {
    final Map sourcesByType;
    final LoaderCallback owner;
    private int completedCount;
    private final List tasks;

    public IspIndexSession(LoaderCallback callback, DownloadPlan plan, int count) {
        this.owner = callback;
        this.completedCount = 0;
        this.tasks = new ArrayList();
        // The bundled loader is always first, so its pages take precedence in every composite.
        this.tasks.add(new SourceLoader(this, new BundledDataSource("data", 1)));

        // For example, a count of 3 gives three loaders, while 0 or 1 gives only the bundled one.
        if (count > 1) {
            this.tasks.add(new SourceLoader(this, new FilePackFactory(plan, 2)));
        }

        if (count > 2) {
            this.tasks.add(new SourceLoader(this, new FilePackFactory(plan, 3)));
        }

        this.sourcesByType = new HashMap();

        // Every composite shares the same task list, so all asset types see the same loaders in
        // the same order.
        for (int i = 0; i < AssetType.values().length; i++) {
            AssetType type = AssetType.values()[i];
            this.sourcesByType.put(type, new CompositeDataSource(this.tasks, type));
        }
    }

    @Override
    public Context getContext() {
        return this.owner.getContext();
    }

    public PackReader getSource(AssetType type) {
        return (PackReader) this.sourcesByType.get(type);
    }

    @Override
    public void onProgress(int processed, int total) {
        this.owner.onProgress(processed, total);
    }

    @Override
    public void onError(Exception error) {
        // Each loader is expected to report once, with null for success.
        this.completedCount++;

        if (error != null) {
            this.owner.onError(error);
        }

        // The final null is sent once every task has reported, even if some of them failed.
        if (this.completedCount >= this.tasks.size()) {
            this.owner.onError(null);
        }
    }

    public void runTasks() {
        for (Object taskObj : this.tasks) {
            ((SourceLoader) taskObj).load();
        }
    }
}
