package unnamed;

import android.content.Context;
import android.util.Pair;
import android.util.SparseArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Serves pages from pack files on disk, keyed by decoded page number.
 */
public class FilePackSource extends PackReader {
    private final Context context;
    private final int mediaType;
    private final DownloadPlan plan;
    private final String mediaName;
    private SparseArray pageIndex = null;

    FilePackSource(Context _context,
                   String _mediaName,
                   DownloadPlan _plan,
                   int _mediaType) throws IOException {
        this.context = _context;
        this.mediaType = _mediaType;
        this.plan = _plan;
        this.mediaName = _mediaName;

        // The pack files are indexed on creation
        if (pageIndex == null) {
            pageIndex = new SparseArray();
            indexFiles();
        }
    }

    /**
     * Indexes every listed file that exists; returns the total entry count.
     */
    private int indexFiles() throws IOException {
        List data = plan.findFiles(mediaName, mediaType);
        int          total = 0;

        for (int i = 0; i < data.size(); i++) {
            String  path  = (String)data.get(i);
            File    file  = new File(path);

            if (!file.exists()) {
                continue;
            }

            try {
                // Append to pageIndex
                int count = indexFile(file);

                // A file with no entries is skipped, and later files are still indexed.
                if (count == 0) {
                    continue; // an empty index skips this file
                }

                total += count;
            } catch (IOException e) {
                // A file whose index cannot be read is deleted before the error propagates.
                file.delete();
                throw e;
            }
        }

        return total;
    }

    /**
     * Parse the supplied pack file's index, and add the entries to the index.
     *
     * @param file A pack file
     * @return     The number of entries found.
     */
    private int indexFile(File file) throws IOException {
        int total = 0;

        // Open the file and read the index
        InputStream stream = new FileInputStream(file);
        List/*<Pair<Integer, Integer>>*/ entries;

        try {
            // Names are three base-26 letters wide.
            entries = readIndex(stream, 3);
        } catch (IOException e) {
            throw e;
        } finally {
            stream.close();
        }

        if (entries == null)
            return 0;

        // Add to the pageIndex
        for (int i = 0; i < entries.size(); i++) {
            Pair/*<Integer, Integer>*/ entry = (Pair)entries.get(i);
            long length;

            // Find the length of the element
            // The last element in the index extends till the end of the file
            if (i < entries.size() - 1) {
                Pair/*<Integer, Integer>*/ next = (Pair)entries.get(i + 1);

                length = (Integer)next.second - (Integer)entry.second;
            } else {
                length = file.length() - (Integer)entry.second;
            }

            // Add the element to the pageIndex
            pageIndex.put(
                    (Integer)entry.first,
                    new Pair/*<File, Pair<Integer, Integer>>*/(
                            file,
                            new Pair/*<Integer, Integer>*/(entry.second, (int)length)));

            total++;
        }

        return total;
    }

    @Override
    public boolean hasPage(int number) {
        // A page is only present if some indexed file listed it.
        return (pageIndex.get(number) != null);
    }

    @Override
    public InputStream openPage(int number) throws IOException {
        // Find the requested page
        Pair page;

        page = (Pair)pageIndex.get(number);

        if (page == null) {
            return null;
        }

        // Navigate to it within the matching input stream
        InputStream stream = new FileInputStream((File)page.first);
        // The skip result is not checked, so a short skip leaves the stream before the page.
        stream.skip((Integer)((Pair)page.second).first);

        return new LimitedInputStream(stream, (Integer)((Pair)page.second).second);
    }

    @Override
    public DescriptorRange openPageDescriptor(int number) throws IOException {
        Pair page = (Pair)pageIndex.get(number);

        if (page == null) {
            return null;
        }

        // Offsets and lengths are stored as int, limiting pack files to 2 GiB.
        long fileOffset = (Integer)((Pair)page.second).first;
        long fileLength = (Integer)((Pair)page.second).second;
        FileInputStream fis = new FileInputStream((File)page.first);
        return new StreamDescriptor(fis, (int)fileOffset, (int)fileLength);
    }


}
