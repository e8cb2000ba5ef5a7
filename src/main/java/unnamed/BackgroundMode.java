package unnamed;

/**
 * How a view's background is handled.
 */
public enum BackgroundMode {
    /**
     * Clip the background to the outline
     */
    RM_CLIP,

    /**
     * Make the background transparent
     */
    RM_TRANSPARENT,

    /**
     * Do nothing with the background
     */
    RM_NONE;
}
