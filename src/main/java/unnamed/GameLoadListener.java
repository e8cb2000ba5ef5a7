/*
 * Reports whether a cloud game load finished with data or failed.
 */
package unnamed;

public interface GameLoadListener {
    void onLoadingGameSuccess();

    void onLoadingGameError();
}
