/*
 * Works out which media data and patch files must be downloaded for each difficulty from 2 up to a
 * requested maximum, and builds a DownloadPlan. computePlan picks the two folders, then
 * collectFiles scans them, prunes stale names and adds the expected ones. It appends one entry per
 * file to parallel lists of paths, difficulties, sizes, missing flags and URLs. Files judged
 * unusable along the way are queued in pathsToDelete and removed only after the plan is built. The
 * plan or failure goes to a weakly held FileCheckListener, so a collected listener simply receives
 * nothing.
 */
package unnamed;

import android.content.Context;
import android.util.SparseBooleanArray;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

 class FileCheckTask extends BackgroundTask {
    private final Context context;
    private final WeakReference listener;
    /**
     * Full paths queued by scanning, pruning and checksum checks. The list is never cleared, so
     * entries stay for the life of the task.
     */
    private final List/*<String>*/ pathsToDelete;

    public FileCheckTask(Context _context, FileCheckListener _listener) {
        this.context = _context;
        this.listener = new WeakReference/*<FileCheckListener>*/(_listener);
        this.pathsToDelete = new ArrayList/*<String>*/();
    }

    /**
     * Maps a difficulty to its row in the size tables, or -1 if unknown.
     */
    private static int difficultyIndex(int difficulty) {
        int index;

        switch (difficulty) {
            case 1:
                index = 0;
                break;

            case 2:
                index = 1;
                break;

            case 3:
                index = 2;
                break;

            default:
                index = -1;
                break;
        }

        return index;
    }

    /**
     * Adds the missing data and patch file names; returns the number of names added.
     */
    private static int addFileNames(List/*<String>*/ dataNames,
                                    List/*<String>*/ patchNames,
                                    int maxVersion,
                                    int mediaType,
                                    String ext) {
        int counter = 0;

        /* Add the main file if it's not already present; start the version counter after its
        * version */
        int versionCounter = 0;

        // With no data file yet, the expected name is built and versionCounter jumps to
        // maxVersion, so no patches follow. For example, mediaType 2, maxVersion 1 and ext .mp3
        // give data2_1.mp3.
        if (dataNames.size() == 0) {
            versionCounter = maxVersion;

            // Assemble the file name
            String name = "data";

            name += Integer.toString(mediaType);

            if (maxVersion >= 1) {
                name += "_";
                name += Integer.toString(maxVersion);
            }

            name += ext;

            // Add to names
            dataNames.add(name);
            counter = 1;
        } else {
            // Otherwise patches are needed only above the existing data file's version, which is
            // read from the first data name.
            versionCounter = parseVersion((String)dataNames.get(0));
        }

        // Patch names run from the next version up to maxVersion inclusive, and a name already
        // listed is neither added nor counted. With versionCounter 1 and maxVersion 3 this adds
        // patch<type>_2 and patch<type>_3.
        for (int i = versionCounter + 1; i <= maxVersion; i++) {
            // Assemble the file name
            String name = "patch";

            name += Integer.toString(mediaType);
            name += "_";
            name += Integer.toString(i);
            name += ext;

            // Add to names
            if (!patchNames.contains(name)) {
                patchNames.add(name);
                counter++;
            }
        }

        return counter;
    }

    private int pruneFiles(List/*<String>*/ dataNames,
                           List/*<String>*/ patchNames,
                           String prefix,
                           int maxVersion,
                           boolean fixMin,
                           boolean prune) {
        /*
        * With fixMin the lower bound is maxVersion, otherwise it is the newest data file version
        */

        int counter = 0;
        // minPrune is the lowest data version kept. It is 1 by default, 0 when prune is false,
        // maxVersion with fixMin, and otherwise the highest data-file version if that is larger.
        int minPrune = 1;

        if (!prune) {
            minPrune = 0;
        }

        if (fixMin) {
            minPrune = maxVersion;
        } else {
            // find largest version
            for (Iterator i = dataNames.iterator(); i.hasNext(); ) {
                int version = parseVersion((String)i.next());

                if (version > minPrune) {
                    minPrune = version;
                }
            }
        }

        // Data files outside minPrune to maxVersion are queued for deletion under the prefix. The
        // i-- stops the loop from skipping the element that shifts into the removed slot.
        for (int i = 0; i < dataNames.size(); i++) {
            String name = (String)dataNames.get(i);
            int version = parseVersion(name);

            if (version < minPrune || version > maxVersion) {
                pathsToDelete.add(prefix + (String)dataNames.get(i));
                dataNames.remove(i);
                i--;
                counter++;
            }
        }

        for (int i = 0; i < patchNames.size(); i++) {
            String name = (String)patchNames.get(i);
            int version = parseVersion(name);

            // Patches must be strictly above minPrune, unlike data files. With minPrune and
            // maxVersion both 1, as collectFiles passes, every patch is removed.
            if (version <= minPrune || version > maxVersion) {
                pathsToDelete.add(prefix + (String)patchNames.get(i));
                patchNames.remove(i);
                i--;
                counter++;
            }
        }

        // Returns the number of names removed; collectFiles ignores this count.
        return counter;
    }

    /**
     * Reads the digits right after the last underscore. data2_13.mp3 gives 13, a name without an
     * underscore gives 0, and an underscore followed by a non-digit gives -1.
     */
    private static int parseVersion(String name) {
        int version = 0;
        int index = name.lastIndexOf('_');

        if (index < 0) {
            return 0;
        }

        index++;

        while (Character.isDigit(name.charAt(index + version))) {
            version++;
        }

        if (version == 0) {
            version = -1;
        } else {
            version = Integer.parseInt(
                    name.substring(index, index + version)
            );
        }

        return version;
    }

    /**
     * Keeps data and patch names whose number right after the data or patch prefix equals version,
     * or is at least version when any is true. Other names are dropped. data2_1.jpg is kept for
     * version 2 but not for 3.
     */
    private static List/*<String>*/ filterVersions(List/*<String>*/ names,
                                                   int version,
                                                   boolean any) {
        List/*<String>*/ output = new ArrayList/*<String>*/();

        for (Iterator i = names.iterator(); i.hasNext(); ) {
            String name = (String)i.next();
            int offset;

            if (FileCheckTask.isDataFile(name)) {
                offset = "data".length();
            } else if (FileCheckTask.isPatchFile(name)) {
                offset = "patch".length();
            } else {
                continue;
            }

            int digits = 0;
            while (Character.isDigit(name.charAt(offset + digits))) {
                digits++;
            }

            if (digits > 0) {
                int fileVersion = Integer.parseInt(
                        name.substring(offset, offset + digits)
                );

                if (fileVersion == version || (any && fileVersion >= version)) {
                    output.add(name);
                }
            }
        }

        return output;
    }

    /**
     * Splits a folder listing into data names and patch names. Any other entry not starting with a
     * dot is queued for deletion by its full path.
     */
    private FileLists scanDir(File dir) {
        String[] filenames = dir.list();
        List/*<String>*/ data = new ArrayList/*<String>*/();
        List/*<String>*/ patch = new ArrayList/*<String>*/();

        // File.list returns null when the folder can't be listed, which yields two empty lists.
        if (filenames == null) {
            return new FileLists(data, patch);
        }

        for (String name : filenames) {
            if (FileCheckTask.isDataFile(name)) {
                data.add(name);
            } else if (FileCheckTask.isPatchFile(name)) {
                patch.add(name);
            } else if (!name.startsWith(".")) {
                pathsToDelete.add(dir.getPath() + File.separator + name);
            }
        }

        return new FileLists(data, patch);
    }

    /**
     * Rescans the folder and keeps only names whose type number equals maxVersion exactly, so each
     * difficulty pass sees just its own files.
     */
    private FileLists scanDirUpTo(File dir, int maxVersion) {
        FileLists lists = scanDir(dir);
        List/*<String>*/ data = FileCheckTask.filterVersions((List)lists.dataNames, maxVersion, false);
        List/*<String>*/ patch = FileCheckTask.filterVersions((List)lists.patchNames, maxVersion, false);
        return new FileLists(data, patch);
    }

    /**
     * Runs once per difficulty i from 2 to maxVersion. Each pass appends files to every output
     * list in the same order: mdpDir data, mdpDir patches, imgDir data, imgDir patches. Index k in
     * names, diffs, sizes, missing and urls therefore always describes one file.
     */
    private void collectFiles(File imgDir,
                              File mdpDir,
                              int maxVersion,
                              List/*<String>*/ names,
                              List/*<Integer>*/ diffs,
                              List/*<Integer>*/ sizes,
                              List/*<String>*/ urls,
                              List/*<Boolean>*/ missing,
                              SparseBooleanArray mdpFiles) {

        String imgPrefix = imgDir.getPath() + File.separator;
        String mdpPrefix = mdpDir.getPath() + File.separator;

        for (int i = 2; i <= maxVersion; i++) {
            FileLists img;
            FileLists mdp;

            // Stage 1
            img = scanDirUpTo(mdpDir, i);
            mdp = scanDirUpTo(imgDir, i);

            // Stage 2
            pruneFiles((List)img.dataNames, (List)img.patchNames, mdpPrefix, 1, true, false);
            pruneFiles((List)mdp.dataNames, (List)mdp.patchNames, imgPrefix, 1, false, true);

            // Records, for difficulty i, whether both folders still held a data file after pruning
            // and before expected names are added. DownloadPlan.hasPatchesUpTo reads these flags.
            mdpFiles.put(i, ((List)img.dataNames).size() > 0 && ((List)mdp.dataNames).size() > 0);

            // Stage 3
            addFileNames((List)img.dataNames, (List)img.patchNames, 1, i, ".mp3");
            addFileNames((List)mdp.dataNames, (List)mdp.patchNames, 1, i, ".jpg");

            // Stage 4
            prefixPaths(names, (List)img.dataNames, mdpPrefix);
            prefixPaths(names, (List)img.patchNames, mdpPrefix);
            prefixPaths(names, (List)mdp.dataNames, imgPrefix);
            prefixPaths(names, (List)mdp.patchNames, imgPrefix);

            fillVersion(diffs, (List)img.dataNames, i);
            fillVersion(diffs, (List)img.patchNames, i);
            fillVersion(diffs, (List)mdp.dataNames, i);
            fillVersion(diffs, (List)mdp.patchNames, i);

            // Each size comes from table row difficultyIndex(i) and the column for the file's
            // version. For i = 2 and data2_1.mp3 that is SOUND_DATA_SIZES[1][1].
            fillSizes(sizes, (List)img.dataNames, i, ConfusableWords.SOUND_DATA_SIZES);
            fillSizes(sizes, (List)img.patchNames, i, ConfusableWords.SOUND_PATCH_SIZES);
            fillSizes(sizes, (List)mdp.dataNames, i, AssetFolders.IMAGE_DATA_SIZES);
            fillSizes(sizes, (List)mdp.patchNames, i, AssetFolders.IMAGE_PATCH_SIZES);

            // Each name gets true when its file is absent or fails the MD5 check, and failing
            // files are queued for deletion.
            addMissing(missing, (List)img.dataNames, mdpPrefix);
            addMissing(missing, (List)img.patchNames, mdpPrefix);
            addMissing(missing, (List)mdp.dataNames, imgPrefix);
            addMissing(missing, (List)mdp.patchNames, imgPrefix);

            addUrls(urls, (List)img.dataNames, "mp3", i, false);
            addUrls(urls, (List)img.patchNames, "mp3", i, true);
            addUrls(urls, (List)mdp.dataNames, "jpg", i, false);
            addUrls(urls, (List)mdp.patchNames, "jpg", i, true);
        }
        
    }

    /**
     * Appends version once per source name, which keeps diffs aligned with names.
     */
    private static void fillVersion(List target, List source, int version) {
        for (int i = 0; i < source.size(); i++) {
            target.add(version);
        }
    }

    private static void fillSizes(List target, List source, int difficulty, int[][] list) {
        for (Iterator i = source.iterator(); i.hasNext(); ) {
            target.add(list[difficultyIndex(difficulty)][parseVersion((String)i.next())]);
        }
    }

    /**
     * Appends each name with the folder path in front, giving the full paths that
     * DownloadPlan.findFiles later matches by keyword.
     */
    private static void prefixPaths(List target, List source, String path) {
        for (Iterator i = source.iterator(); i.hasNext(); ) {
            target.add(path + (String)i.next());
        }
    }

    private static void addUrls(List            target,
                                List/*<String>*/ source,
                                String          ext,
                                int             difficulty,
                                boolean         patch) {
        // Builds one URL per name from the media extension, the difficulty, the version parsed
        // from the name, a fixed English language code, and the data or patch type. For
        // data2_1.mp3 at difficulty 2 the query carries mp3, 2, 1 and data.
        for (Iterator i = source.iterator(); i.hasNext(); ) {
            int    version = parseVersion((String)i.next());
            String format  = "http://www.learning-site.example/download/download-4.php?media=%s&diff=%d&version=%d&lang=%s&type=%s";
            String lang    = "en";
            String type    = patch ? "patch" : "data";
            // Locale.US keeps the %d values in ASCII digits whatever the device locale is.
            String url     = String.format(Locale.US, format, ext, difficulty, version, lang, type);

            target.add(url);
        }
    }

    /**
     * Matches data, then digits, an optional underscore with digits, then .jpg or .mp3. Both
     * data2.mp3 and data2_1.jpg match.
     */
    private static boolean isDataFile(String filename) {
        return filename.matches("data\\d+(_\\d+)?(\\.jpg|\\.mp3)");
    }

    /**
     * Patch names need the underscore and a version: patch2_3.mp3 matches, but patch2.mp3 does
     * not.
     */
    private static boolean isPatchFile(String filename) {
        return filename.matches("patch\\d+_\\d+(\\.jpg|\\.mp3)");
    }

    /**
     * Compares the file's MD5 with the digest the sound manager holds for its name. A file that
     * doesn't exist only returns false. A missing expected digest, a read error or a mismatch also
     * queues the file for deletion, and a mismatch overwrites the cached digest for that name.
     */
    private boolean isChecksumValid(String name, String path) {
        File file = new File(path, name);

        if (!file.exists()) {
            return false;
        }

        String expected = AppGlobal.getInstance().getSoundManager().getMd5(name);

        if (expected == null) {
            pathsToDelete.add(file.getPath());
            return false;
        }

        String actual;
        try {
            actual = AppUtils.md5(file.getPath());
        } catch (IOException ex) {
            pathsToDelete.add(file.getPath());
            return false;
        }

        if (actual == null || !actual.equals(expected)) {
            pathsToDelete.add(file.getPath());
            AppGlobal.getInstance().getSoundManager().cacheMd5(name, "");
            return false;
        }

        return true;
    }

    /**
     * Appends one flag per name, true when that file has to be downloaded.
     */
    private void addMissing(List        target,
                            List source,
                            String      path) {
        for (int i = 0; i < source.size(); i++) {
            target.add(!isChecksumValid((String)source.get(i), path));
        }
    }

    public DownloadPlan computePlan(Integer... params) {
        // params[0] is the highest difficulty to check, and collectFiles covers 2 through it.
        int     maxVersion = params[0];

        List/*<String>*/            names = new ArrayList/*<String>*/();
        List/*<Integer>*/           diffs = new ArrayList/*<Integer>*/();
        List/*<String>*/            urls  = new ArrayList/*<String>*/();
        List/*<Integer>*/           sizes = new ArrayList/*<Integer>*/();
        List/*<Boolean>*/           missing = new ArrayList/*<Boolean>*/();
        SparseBooleanArray          mdpFiles = new SparseBooleanArray();
        PlanStatus              status = PlanStatus.ESS_OK;
        ExternalStorageStatus   flags;

        /* Assemble paths */
        File mediaDir = AppUtils.getExternalDir(AssetFolders.IMAGE_FOLDER, this.context);
        File mdpDir = AppUtils.getExternalDir(AssetFolders.SOUND_FOLDER, this.context);

        // If either external folder is unavailable, both switch together to the app's internal
        // subfolders.
        if (mediaDir == null || mdpDir == null) {
            mediaDir = AppUtils.getFilesSubDir(AssetFolders.IMAGE_FOLDER, this.context);
            mdpDir = AppUtils.getFilesSubDir(AssetFolders.SOUND_FOLDER, this.context);
        }

        /* Create directories, just in case */
        mediaDir.mkdirs();
        mdpDir.mkdirs();

        /* Check against errors */
        if (!mediaDir.isDirectory() || !mdpDir.isDirectory()) {
            // On this path the lists stay empty, so the plan holds no files.
            status = PlanStatus.ESS_ERROR;
            flags = ExternalStorageStatus.ESS_NO_STORAGE_FOUND;
        } else {
            status = PlanStatus.ESS_OK;
            
            collectFiles (
                mediaDir, mdpDir,
                maxVersion,
                names, diffs, sizes, urls, missing, mdpFiles
            );
            
            /* Check for downloading */
            int totalSize = 0;

            // Sums the table sizes of files flagged missing. Two missing files of 5 and 7 give 12
            // and status ESS_DOWNLOAD.
            for (int i = 0; i < missing.size(); i++) {
                if ((Boolean)missing.get(i)) {
                    totalSize += (Integer)sizes.get(i);
                }
            }

            if (totalSize > 0) {
                status = PlanStatus.ESS_DOWNLOAD;

                // Free space is checked against the image folder's path only.
                boolean okay = AppUtils.hasFreeSpaceMb(mediaDir.getPath(), totalSize);
                flags = okay ? ExternalStorageStatus.ESS_OK : ExternalStorageStatus.ESS_NO_SPACE;
            } else {
                flags = ExternalStorageStatus.ESS_OK;
            }
        }

        // The missing list becomes the plan's per-file download flags, and mdpFiles becomes its
        // patch availability.
        DownloadPlan plan = new DownloadPlan(
                names,
                diffs,
                urls,
                sizes,
                missing,
                mdpFiles,
                status,
                flags);

        // Delete unused files
        for (Iterator i = pathsToDelete.iterator(); i.hasNext(); ) {
            // Deletion runs after the plan is built, once scanning and checksum checks have queued
            // everything; a failed delete is ignored.
            File f = new File((String)i.next());
            f.delete();
        }

        return plan;
    }

    /**
     * Runs the base post-execute step, then hands the plan to the listener if it is still
     * reachable.
     */
    public void onPlanReady(DownloadPlan plan) {
        super.onPostExecute(plan);

        if (listener.get() != null) {
            ((FileCheckListener)listener.get()).onFilesToDownloadFound(plan);
        }
    }

    @Override
    public void onFailure(Exception exception) {
        // The base failure handling runs first, then the listener gets the exception if it is
        // still reachable.
        super.onFailure(exception);

        if (listener.get() != null) {
            ((FileCheckListener)listener.get()).onFilesToDownloadException(exception);
        }
    }

    @Override
    public void onPostExecute(Object result) {
        // Casts the untyped result and passes it on to onPlanReady.
        this.onPlanReady((DownloadPlan)result);
    }

    @Override
    public void onProgressUpdate(Object[] progress) {
        this.reportProgress((Integer[])progress);
    }

    @Override
    public Object doInBackground(Object[] params) {
        // Treats the task arguments as Integer values and builds the plan from them.
        return this.computePlan((Integer[])params);
    }

    public void reportProgress(Integer... progress) {
        // Only the base handler sees progress; no listener receives it.
        super.onProgressUpdate(progress);
    }
}
