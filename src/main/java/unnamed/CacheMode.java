package unnamed;

/**
 * Determines how many word images the model caches.
 */
public enum CacheMode {
    /**
     * Only the images of a few words around the requested one are loaded at a time.
     */
    CACHE_FEW,

    /**
     * All word images are loaded at once.
     */
    CACHE_ALL,

}
