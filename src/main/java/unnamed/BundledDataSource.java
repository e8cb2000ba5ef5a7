package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.util.Pair;
import android.util.SparseArray;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Opens the pack files that ship in the app's assets: in each media folder, the files whose name
 * starts with the prefix and the mode, e.g. "images/data1.jpg" for prefix "data" and mode 1.
 */
public final class BundledDataSource extends PackFactory {
    public BundledDataSource(String _prefix, int _mode) {
        super(_prefix, null, _mode);
    }

    @Override
    public PackReader openSource(Context context, String path) throws IOException {
        AssetPack pack = new AssetPack(context);
        String[] names = context.getAssets().list(path);

        if (names != null) {
            for (String name : names) {
                if (name.startsWith(prefix + mode)) {
                    pack.indexAsset(path + "/" + name);
                }
            }
        }

        return pack;
    }

    /**
     * Serves pages from asset pack files, keyed by decoded page number.
     */
    static final class AssetPack extends PackReader {
        private final Context context;
        /** page -> (asset path, (offset, length)) */
        private final SparseArray pageIndex = new SparseArray();

        AssetPack(Context _context) {
            this.context = _context;
        }

        void indexAsset(String asset) throws IOException {
            InputStream stream = context.getAssets().open(asset);
            int size = stream.available();
            List entries;

            try {
                entries = readIndex(stream, 3);
            } finally {
                stream.close();
            }

            // As in FilePackSource, each page runs to the next one's offset, the last to the end.
            for (int i = 0; i < entries.size(); i++) {
                Pair entry = (Pair) entries.get(i);
                int end = i < entries.size() - 1 ? (Integer) ((Pair) entries.get(i + 1)).second : size;
                pageIndex.put((Integer) entry.first,
                        new Pair(asset, new Pair(entry.second, end - (Integer) entry.second)));
            }
        }

        @Override
        public boolean hasPage(int index) {
            return pageIndex.get(index) != null;
        }

        @Override
        public InputStream openPage(int index) throws IOException {
            Pair page = (Pair) pageIndex.get(index);

            if (page == null) {
                return null;
            }

            InputStream stream = context.getAssets().open((String) page.first);
            stream.skip((Integer) ((Pair) page.second).first);
            return new LimitedInputStream(stream, (Integer) ((Pair) page.second).second);
        }

        @Override
        public DescriptorRange openPageDescriptor(int index) throws IOException {
            Pair page = (Pair) pageIndex.get(index);

            if (page == null) {
                return null;
            }

            AssetFileDescriptor fd = context.getAssets().openFd((String) page.first);
            return new AssetFdSource(fd, (int) fd.getStartOffset() + (Integer) ((Pair) page.second).first,
                    (Integer) ((Pair) page.second).second);
        }
    }
}
