/*
 * Opens a PackReader for each folder name through a SourceLoader, publishing progress after each
 * one. The result list, progress and failures are passed back to that loader.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class PackReaderLoadTask extends BackgroundTask {
    private final SourceLoader manager;

    public PackReaderLoadTask(SourceLoader _manager) {
        this.manager = _manager;
    }

    public List loadSources(String...paths) {
        // Open a reader for each specified folder
        List/*<PackReader>*/ results = new ArrayList/*<PackReader>*/(paths.length);

        for (int i = 0; i < paths.length; i++) {
            try {
                // An IOException is rethrown unchecked, so one unreadable folder ends the whole
                // load instead of leaving a gap in the list.
                results.add(manager.openSource(manager.getContext(), paths[i]));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

            // Progress is the index just opened and the total, so two folders report 0 of 2, then
            // 1 of 2.
            publishProgress(new Integer[]{i, paths.length});
        }

        return results;
    }

    @Override
    public void onFailure(Exception exception) {
        super.onFailure(exception);
        manager.onError(exception);
    }

    @Override
    public void onPostExecute(Object/*<List<PackReader>>*/ result) {
        onLoaded((List/*<PackReader>*/)result);
    }

    public void onLoaded(List/*<PackReader>*/ result) {
        super.onPostExecute(result);
        // The loader receives the readers in the same order as the folder names it passed.
        manager.onLoaded(result);
    }

    public void reportProgress(Integer...values) {
        super.onProgressUpdate(values);
        manager.onProgress(values[0], values[1]);
    }

    @Override
    public void onProgressUpdate(Object[] progress) {
        this.reportProgress((Integer[])progress);
    }

    @Override
    public Object doInBackground(Object[] params) {
        // The task arguments are the folder names in SourceLoader's order.
        return loadSources((String[])params);
    }
}
