/*
 * Lists four study levels: none, correct, wrong and legacy.
 */
package unnamed;

public enum StudyLevel {
    WSL_NONE,
    WSL_CORRECT,
    WSL_WRONG,
    WSL_LEGACY
}
