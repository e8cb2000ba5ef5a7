package unnamed;

/**
 * The kinds of media a pack holds; each has its own asset folder (see {@link SourceLoader}).
 */
public enum AssetType {
    IMAGE,
    SOUND
}
