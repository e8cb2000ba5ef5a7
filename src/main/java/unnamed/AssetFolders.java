package unnamed;

/**
 * Media folders (under the app's external or internal files dir, and in the assets) and the
 * sizes in megabytes of the image packs, by difficulty (1 to 3) and version (0, 1).
 */
final class AssetFolders {
    static final String IMAGE_FOLDER = "images";
    static final String SOUND_FOLDER = "sounds";
    static final int[][] IMAGE_DATA_SIZES = { { 1, 1 }, { 1, 1 }, { 1, 1 } };
    static final int[][] IMAGE_PATCH_SIZES = { { 1, 1 }, { 1, 1 }, { 1, 1 } };
    /** Lessons of one level. */
    static final int maxLevels = 20;

    private AssetFolders() {
    }
}
