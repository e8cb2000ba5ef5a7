/*
 * Receives the language dialog's events: a row checked, no list to show, and the final choice,
 * which is null when none was made.
 */
package unnamed;

public interface LanguageListener {
    void onLangActive(String lang);

    void onLangError();

    void onLangSelected(String lang);
}
