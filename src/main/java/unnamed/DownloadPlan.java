/*
 * Holds the result of a file check. Parallel per-file lists are split into the files flagged for
 * download and the full set of names with their difficulty numbers, kept with a status, a storage
 * code and per-difficulty flags. Index getters read the download lists and return null, 0 or -1
 * for an index out of range, so callers can probe without checking bounds first.
 */
package unnamed;

import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DownloadPlan {
    private final PlanStatus            status;
    private final ExternalStorageStatus errorCode;
    private       List/*<String>*/      downloadNames;
    private       List/*<String>*/      downloadUrls;
    private       List/*<Integer>*/     downloadSizes;
    private       List/*<Integer>*/     downloadVersions;
    private       List/*<String>*/      allNames;
    private       List/*<Integer>*/     allVersions;
    private       SparseBooleanArray/*<Boolean>*/  patchAvailable;

    public DownloadPlan(List/*<String>*/              names,
                        List/*<Integer>*/             difficulties,
                        List/*<String>*/              urls,
                        List/*<Integer>*/             sizes,
                        List/*<Boolean>*/             downloads,
                        SparseBooleanArray/*<Boolean>*/  patchAvailable,
                        PlanStatus                    status,
                        ExternalStorageStatus         errorCode) {
        this.status    = status;
        this.errorCode = errorCode;

        // Validate data
        int size = names.size();

        // The urls, sizes and download-flag lists must each match names in length, or construction
        // fails.
        if (urls.size() != size
        ||  sizes.size() != size
        ||  downloads.size() != size)
        {
            throw new IllegalArgumentException("list sizes don't match");
        }

        // Split into the files to download and all files
        downloadNames    = new ArrayList/*<String>*/();
        downloadUrls     = new ArrayList/*<String>*/();
        downloadSizes    = new ArrayList/*<Integer>*/();
        downloadVersions = new ArrayList/*<Integer>*/();
        allNames         = new ArrayList/*<String>*/();
        allVersions      = new ArrayList/*<Integer>*/();

        // Every entry goes to the all lists. Only entries flagged true also go to the download
        // lists, so download index k keeps name, URL, size and version of one file together.
        for (int i = 0; i < size; i++) {
            if ((Boolean)downloads.get(i)) {
                downloadNames.add(names.get(i));
                downloadUrls.add(urls.get(i));
                downloadSizes.add(sizes.get(i));
                downloadVersions.add(difficulties.get(i));
            }

            allNames.add(names.get(i));
            allVersions.add(difficulties.get(i));
        }

        this.patchAvailable = patchAvailable;
    }
    
    public int getDownloadCount() {
        return (downloadNames == null) ? 0 : downloadNames.size();
    }

    public String getFileName(int index) {
        return (downloadNames == null || index < 0 || index >= downloadNames.size())
                ? null : (String)downloadNames.get(index);
    }

    /**
     * Returns names whose difficulty equals version and that contain keyword as a substring. The
     * names are full paths, so keyword can match a folder part. Before any data exists the result
     * is null, and with no match it is an empty list.
     */
    public List/*<String>*/ findFiles(String keyword, int version) {
        if (allNames == null) {
            return null;
        }

        List/*<String>*/ filenames = new ArrayList/*<String>*/();

        // Find all files that contain the keyword in their filename and match the version
        for (int i = 0; i < allNames.size(); i++) {
            if ((Integer)allVersions.get(i) == version) {
                String name = (String)allNames.get(i);

                if (name.contains(keyword)) {
                    filenames.add(name);
                }
            }
        }

        return filenames;
    }

    public PlanStatus getStatus() {
        return status;
    }

    public String getUrl(int index) {
        return (downloadUrls == null || index < 0 || index >= downloadUrls.size())
                ? null : (String)downloadUrls.get(index);
    }

    public String getChecksumUrl(int index) {
        if (downloadUrls == null || index < 0 || index >= downloadUrls.size()) {
            return null;
        }

        // Adds a checksum flag to the download URL's existing query string.
        return (String)downloadUrls.get(index)
                + "&checksum=true";
    }

    public int getSize(int index) {
        return (downloadSizes == null || index < 0 || index >= downloadSizes.size())
                ? 0 : (Integer)downloadSizes.get(index);
    }

    public int getVersion(int index) {
        return (downloadVersions == null || index < 0 || index >= downloadVersions.size())
                ? -1 : (Integer)downloadVersions.get(index);
    }

    /**
     * True when every download version is greater than index, and also when nothing is to be
     * downloaded.
     */
    public boolean allNewerThan(int index) {
        for (Iterator i = downloadVersions.iterator(); i.hasNext(); ) {
            if ((Integer)i.next() <= index) {
                return false;
            }
        }

        return true;
    }

    /**
     * Version 1 needs no flags. For higher versions every flag from 2 up to version must be true,
     * and SparseBooleanArray.get returns false for absent keys. So {2: true} with version 3 yields
     * false.
     */
    public boolean hasPatchesUpTo(int version) {
        if (version == 1) {
            return true;
        }

        if (patchAvailable == null) {
            return false;
        }

        boolean result = true;

        for (int i = 2; i <= version; i++) {
            result = result && patchAvailable.get(i);
        }

        return result;
    }
}
