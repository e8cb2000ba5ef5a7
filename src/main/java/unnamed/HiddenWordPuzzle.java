package unnamed;

import android.widget.Button;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds a word with hidden letters and tracks which of them have been typed.
 */
final class HiddenWordPuzzle {

    private final String word; // the word //
    private final String label; // label for the word //
    private final List letterPositions; // positions of the blank letters //
    private final List typedLetters; // list of typed letters //
    private final int color;
    private final char blankChar;
    private List hints; // hints //
    private Word progress;


    public HiddenWordPuzzle(String word, String label, List blanks, char blankChar, int color) {
        this.word = word;
        this.label = label;

        // set blanks (sorted) //
        this.letterPositions = blanks;
        // Sorts the caller's list in place. Ascending positions mean blanks are filled left to
        // right.
        Collections.sort(this.letterPositions);

        // set typed letter //
        this.typedLetters = new ArrayList();

        // set blank character //
        this.blankChar = blankChar;

        // set color //
        this.color = color;

        // progress ref //
        progress = null;
    }

    /**
     * Given a button's text, generates the corresponding letter
     */
    public static Character readLetter(Button b) {
        String text = b.getText().toString();
        if (text.isEmpty()) {
            return null;
        } else {
            // strip spaces //
            if (useSpacedLetters()) {
                // With spaced letters a button reads like " a ", so index 1 is the letter. A
                // one-character text falls back to index 0.
                text = text.charAt(Math.min(text.length() - 1, 1)) + "";
            } else {
                text = text.charAt(0) + "";
            }

            return text.charAt(0);
        }
    }

    /**
     * Returns this letter with the formatting for the letter, with spaces padded
     */
    static String formatLetter(Character c) {
        String content = Character.toString(c);
        if (useSpacedLetters()) {
            content = " " + content + " ";
        }
        return content;
    }

    /**
     * Returns true if space letters are used
     */
    private static boolean useSpacedLetters() {
        return "en".equals("th") || AppGlobal.getInstance().getSoundManager().isSoundEnabled() && "en".equals("el");
    }

    /**
     * Returns the next character that is expected
     */
    public Character nextExpectedLetter() {
        int num = typedLetters.size();
        // null once every blank has been typed.
        if (num >= letterPositions.size()) {
            return null;
        } else {
            return word.charAt((Integer) letterPositions.get(num));
        }
    }

    /**
     * Sets the progress data associated with this word
     */
    public void setProgressData(Word progress) {
        // set the progress //
        this.progress = progress;
    }

    /**
     * Sets the hints
     */
    public void setHints(List hint) {
        this.hints = hint;
    }

    /**
     * Type the given the letter.
     *
     * @return true if match, false otherwise
     */
    public boolean typeLetter(char c) {
        int num = typedLetters.size();
        if (num >= letterPositions.size()) {
            // Extra letters after completion are rejected without being recorded.
            return false;
        }

        // match the character //
        char expectedChar = word.charAt((Integer) letterPositions.get(num));
        // Accepts the expected character or its lowercase form, but always stores the expected
        // character, so isComplete still matches.
        if (c == expectedChar || c == Character.toLowerCase(expectedChar)) {
            typedLetters.add(expectedChar);
            return true;
        }

        return false;
    }

    /**
     * Returns the number of characters typed
     */
    public int getTypedCount() {
        return typedLetters.size();
    }

    /**
     * Returns the progress data associated with this
     */
    public Word getProgressData() {
        return progress;
    }

    /**
     * Retrieves the hints
     */
    public List getHints() {
        return hints;
    }

    /**
     * Checks if the word is now complete
     */
    public boolean isComplete() {
        // check that typed char equals the expected char //
        if (typedLetters.size() != letterPositions.size()) {
            return false;
        }

        for (int i = 0; i < letterPositions.size(); i++) {
            if (!((Character) typedLetters.get(i)).equals(word.charAt((Integer) letterPositions.get(i)))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns an HTML string of the word, with typed letters in the given color and the remaining blanks
     * shown as the blank character
     */
    public String getDisplayText() {
        StringBuilder word = new StringBuilder(this.word);

        // iterate and replace //
        int offset = 0; // offset aka relative index position //

        // color in the letters //
        for (int i = 0; i < typedLetters.size(); i++) {
            // The color is written as hex, zero-padded to at least 6 digits.
            String replacement = "<font color=\"#" + String.format("%06x", color) + "\">" + typedLetters.get(i) + "</font>";
            word = word.replace((Integer) letterPositions.get(i) + offset, (Integer) letterPositions.get(i) + offset + 1, replacement);
            // Each replacement grows the text, which shifts later positions. For example, a
            // 30-character replacement adds 29 to the offset.
            offset += replacement.length() - 1; // the inserted text replaces 1 character //
        }

        // replace all others with blanks //
        for (int i = typedLetters.size(); i < letterPositions.size(); i++) {
            // Positions are shifted by the total offset from the colored letters, which all come
            // before these blanks because the positions are sorted.
            word.setCharAt((Integer) letterPositions.get(i) + offset, blankChar);
        }

        // A leading plain space may be collapsed when the HTML is rendered, so it is written as
        // &nbsp;.
        if (word.charAt(0) == ' ') {
            word = word.replace(0, 1, "&nbsp;");
        }

        return word.toString();
    }

    /**
     * Returns the label
     */
    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return "{" + word + "," + letterPositions + "," + typedLetters + "," + hints + "}";
    }

}
