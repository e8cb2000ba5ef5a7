/*
 * Receives the level chosen in the difficulty fragment; the fragment passes true as checked.
 */
package unnamed;

public interface DifficultySelectListener {
    void onCurrentDiffSelected(int level, boolean checked);
}
