/*
 * Orders search results so that words where the query appears earliest come first, breaking ties
 * in favor of the shorter combined text. SearchFilter uses it to sort its matches.
 */
package unnamed;

import java.util.Comparator;

final class RelevanceComparator implements Comparator {

    final String query;

    RelevanceComparator(String query1) {
        query = query1;
    }

    /**
     * Each word's score is the smaller match offset of the query in prefixlessText (using the
     * app-locale helper) and in text (using the English helper); a missing match counts as that
     * text's length. For example, query "ca" scores 0 in "cat"/"the cat" and 2 in "bocal"/"jar",
     * so the first sorts earlier. Equal scores fall back to comparing the summed lengths of both
     * texts.
     */
    public int compareRelevance(Word w1,
                                Word w2) {
        int textA =
            AppUtils.toLowerCaseAppLocale(
                    w1.prefixlessText)
                .indexOf(AppUtils
                    .toLowerCaseAppLocale(query));
        textA = textA < 0 ? w1
            .prefixlessText.length() : textA;
        int textB =
            AppUtils.toLowerCaseEn(w1.text)
                .indexOf(AppUtils
                    .toLowerCaseEn(query));
        textB = textB < 0 ? w1.text.length()
                          : textB;
        int textC =
            AppUtils.toLowerCaseAppLocale(
                    w2.prefixlessText)
                .indexOf(AppUtils
                    .toLowerCaseAppLocale(query));
        textC = textC < 0 ? w2
            .prefixlessText.length() : textC;
        int textD =
            AppUtils.toLowerCaseEn(w2.text)
                .indexOf(AppUtils
                    .toLowerCaseEn(query));
        textD = textD < 0 ? w2.text.length()
                          : textD;
        int highestMatch = Math.min(textA, textB);
        int highestMatchB = Math.min(textC, textD);
        return highestMatch != highestMatchB
            ? highestMatch - highestMatchB
            : w1.prefixlessText.length()
                + w1.text.length()
                - ((w2.prefixlessText.length() + w2.text.length()));
    }

    @Override
    public int compare(Object obj, Object obj1) {
        Word w1 = (Word) obj;
        Word w2 = (Word) obj1;
        return compareRelevance(w1, w2);
    }
}
