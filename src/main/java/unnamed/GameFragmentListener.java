/*
 * Receives page button clicks, with the position for the first two, and PhonemesFragment
 * attachments.
 */
package unnamed;

public interface GameFragmentListener {
    void onFirstButtonClick(int position);

    void onSecondButtonClick(int position);

    void onThirdButtonClick();

    void attachFragment(PhonemesFragment f);
}
