/*
 * Word progress; it adds nothing beyond its AT_WORDS type.
 */
package unnamed;

public class WordsProgress extends ContentProgress {
    public WordsProgress(String name) {
        super(name, ProgressType.AT_WORDS);
    }
}
