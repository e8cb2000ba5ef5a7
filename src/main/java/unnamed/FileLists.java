package unnamed;

/**
 * Two values returned together: the data and patch file names of a folder.
 */
class FileLists {
    final Object dataNames;
    final Object patchNames;

    FileLists(Object dataNames, Object patchNames) {
        this.dataNames = dataNames;
        this.patchNames = patchNames;
    }
}
