/*
 * Reports whether a cloud game save was committed or failed.
 */
package unnamed;

public interface GameSaveListener {
    void onSavingGameSuccess();

    void onSavingGameError();
}
