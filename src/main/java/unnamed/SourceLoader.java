/*
 * Loads one PackReader per asset folder and hands them out by asset type. The directory list fixes
 * the order, image then sound, and the loaded list keeps that order. getSource therefore finds a
 * reader by its folder's position. Progress and errors go to the LoaderCallback, which also
 * supplies the Context.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SourceLoader {
    private final PackFactory     factory;
    private final LoaderCallback  callback;
    private final List            directories;
    private       List/*<PackReader>*/  results = null;

    public SourceLoader(LoaderCallback _callback,
                        PackFactory _factory) {
        this.factory = _factory;
        this.callback = _callback;
        this.directories = new ArrayList/*<String>*/();

        directories.add(AssetFolders.IMAGE_FOLDER);
        directories.add(AssetFolders.SOUND_FOLDER);
    }

    private void startLoad() {
        PackReaderLoadTask task = new PackReaderLoadTask(this);
        // The folder names become the task arguments, which keeps the reader list in directory
        // order.
        task.execute((String[])directories.toArray(new String[directories.size()]));
    }

    /**
     * Synchronized, so calls into the factory through this loader run one at a time.
     */
    synchronized PackReader openSource(Context context, String path) throws IOException {
        return factory.openSource(context, path);
    }

    public PackReader getSource(AssetType asset) {
        int index = -1;

        switch (asset) {
            case IMAGE:
                index = directories.indexOf(AssetFolders.IMAGE_FOLDER);
                break;

            case SOUND:
                index = directories.indexOf(AssetFolders.SOUND_FOLDER);
                break;

            default:
                index = -1;
                break;
        }

        PackReader preamble = null;

        // Returns null before loading has finished, or when the loaded list is shorter than the
        // folder's position.
        if (index >= 0 && results != null && results.size() > index) {
            preamble = (PackReader)results.get(index);
        }

        return preamble;
    }

    public void load() {
        startLoad();
    }

    void onProgress(int current, int count) {
        callback.onProgress(current, count);
    }

    void onError(Exception error) {
        callback.onError(error);
    }

    void onLoaded(List/*<PackReader>*/ _results) {
        // Stored here so that later getSource calls can return the readers.
        results = _results;
        callback.onError(null);
    }

    Context getContext() {
        return callback.getContext();
    }
}
