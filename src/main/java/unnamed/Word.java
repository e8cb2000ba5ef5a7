/*
 * Holds a word or category node with its id, category, parent and texts. Equality and hashing use
 * only the id, so Words with the same id match in sets and maps whatever their text or selection
 * state. stripPrefix changes text in place and records the removed prefix.
 */
package unnamed;

public final class Word {

    public final int id;

    /*
    * Category id
    */
    public int category;

    /*
    * Word text (without prefix after stripPrefix())
    */
    public String text;

    public String prefixlessText;
    public String normalizedText;

    public final int parentId;
    public final boolean isPlayable;
    public final boolean isCategory;
    public String prefix;
    public boolean isFavorite;
    public boolean selected;

    /**
     * Leaves id 0, an empty prefix, and a null normalizedText and text.
     */
    public Word() {
        this.prefixlessText = null;
        this.text = null;
        this.parentId = 0;
        this.id = 0;
        this.category = 0;
        this.isCategory = false;
        this.isPlayable = false;
        prefix = "";
        isFavorite = false;
    }

    public Word(int id, int category, String text, String normalizedText, int parentId,
            boolean isPlayable, boolean isCategory) {
        this.id = id;
        this.category = category;
        this.text = text;
        // The normalizedText argument is stored in prefixlessText. Neither constructor sets the
        // normalizedText field, so it stays null.
        this.prefixlessText = normalizedText;
        this.parentId = parentId;
        this.isPlayable = isPlayable;
        this.isCategory = isCategory;
        prefix = "";
        isFavorite = false;
    }

    /** Strip certain prefixes from regular words */
    public void stripPrefix() {
        // Prefixes are tried in array order and the first match is removed, then the loop stops.
        // For example, a matching three-character prefix cuts the first three characters off text.
        for (int prefIdx = 0; prefIdx < ConfusableWords.prefixes.length; ++prefIdx) {
            String prefix = ConfusableWords.prefixes[prefIdx];
            // text must be non-null here, and the default constructor leaves it null.
            if (text.startsWith(prefix)) {
                text = text.substring(prefix.length(), text.length());
                // With no match, prefix keeps its initial empty string.
                this.prefix = prefix;
                break;
            }
        }
    }

    public void setSelected(boolean val) {
        selected = val;
    }

    public boolean isSelected() { return selected; }

    // Equality is based on unique id.
    public boolean equals(Object other) {
        // The class must match exactly, so a subclass instance with the same id is not equal.
        return other != null
            && other.getClass().equals(getClass())
                && ((Word)other).id == this.id;
    }

    // Lookup id. Unique so this can serve to uniquely identify words.
    public int hashCode() {
        // Returning the id keeps hashCode consistent with equals, which compares only ids.
        return this.id;
    }

    // Display value for logging.
    public String toString() {
        return "{" + this.id + ", " + this.category + ", " + this.text + ", " + this.prefixlessText + ", " + this.parentId + ", " + this.isFavorite +  "}";
    }
}
