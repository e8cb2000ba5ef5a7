/*
 * Which way a carousel selection moved, as reported to LessonCallback.onPageChanged.
 */
package unnamed;

public enum ChangeDirection {
    CD_FROM_START, CD_FROM_END, CD_UNCHANGED
}
