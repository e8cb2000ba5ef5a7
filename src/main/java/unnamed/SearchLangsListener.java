/*
 * Told by SearchLangsLoader when languages are prepared or when preparing fails.
 */
package unnamed;

public interface SearchLangsListener {
    void onSearchLangsPrepareEror(Exception exception);

    void onSearchLangsPrepared();
}
