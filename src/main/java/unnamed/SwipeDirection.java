/*
 * Swipe directions: toward the start, toward the end, or either.
 */
package unnamed;

public enum SwipeDirection {

    SD_START,

    SD_END,

    /** どちらも */
    SD_ANY
}
