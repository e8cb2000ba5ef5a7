/*
 * Supports letter picking: one check tells word characters from separators, and the other removes
 * from a list of chosen character positions every position inside a ConfusableWords entry that
 * directly follows a ',' or '/' (plus an optional space), returning how many it removed.
 */
package unnamed;

import java.util.List;

class WordUtils {
    static int countRemovedSeparators(List choices, String qword) {
        int result = 0;

        for (int item = 0; item < ConfusableWords.WORDS.length; item++) {
            final String confusable = ConfusableWords.WORDS[item];

            for (int i = 0; i < (qword.length() - 2); i++) {
                // look for a listed word following a ',' or '/' separator
                if (",/".indexOf(qword.charAt(i)) >= 0) {
                    // For "cat, dog" with entry "dog": the comma is at 3, i moves to the space at
                    // 4, substring(5) matches, and positions 5 to 7 are dropped.
                    if (qword.charAt(i + 1) == ' ') {
                        ++i;
                    }

                    if (qword.substring(i + 1).startsWith(confusable)) {
                        // drop the chosen positions that lie within the matched word
                        for (int j = i + 1; j < qword.length() && j <  confusable.length() + i + 1; j++) {
                            // j is boxed to Integer, so the positions are matched by value;
                            // remove(index) then removes by list slot.
                            final int index = choices.indexOf(j);

                            if (index >= 0) {
                                choices.remove(index);
                                ++result;
                            }
                        }

                        i += confusable.length();
                    }
                }
            }
        }

        return result;
    }

    static boolean isWordChar(char c) {
        return " /,-();°".indexOf(c) == -1;
    }
}
