/*
 * Supplies the word order for the matching board. prepareRound copies the loaded words and
 * onRelease weight-shuffles the copy into two parallel lists, visibleWords for the top row and
 * unmatchedWords for the bottom, plus indexOrder, a chunk-shuffled permutation that picks which
 * unmatched word each bottom slot shows. Hidden words become null rather than being removed, so
 * indices stay stable and progress is counted by scanning for non-null entries.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public final class ShuffledWordDeck extends GameModel
{
    static final GameType gameType;
    int size;
    int count;
    int limit;
    private List weights;
    private List shuffledWords;
    private List visibleWords;
    private List unmatchedWords;
    private List indexOrder;

    private Random random;

    private void onRelease() {
        size = words.size();
        indexOrder = new ArrayList(size);

        for(int i = 0; i < size; ++i)
            indexOrder.add(Integer.valueOf(i));

        // Weights passed in through setCandidates are kept when there is one per word; otherwise
        // each word's study level produces a fresh weight.
        if(weights == null || weights.size() != size) {
            weights = new ArrayList(size);
            for(int j = 0; j < size; ++j) {
                StudyLevel studylevel = getStat(((Word)words.get(j)).id);
                weights.add(Integer.valueOf(BaseDataLoader.weightFor(studylevel, random)));
            }
        }
        // Chunk size is capped at the word count, e.g. 20 words with count 6 passes 6, together
        // with limit from setSize.
        AppUtils.shuffleInChunks(indexOrder, Math.min(size, count), limit, random);
        AppUtils.weightedShuffle(shuffledWords, weights, random);
        visibleWords = new ArrayList(size);
        unmatchedWords = new ArrayList(size);

        // Both lists start as the same weighted order; the bottom row differs only through
        // indexOrder.
        for(int k = 0; k < shuffledWords.size(); ++k) {
            visibleWords.add(shuffledWords.get(k));
            unmatchedWords.add(shuffledWords.get(k));
        }
    }

    public void setSize(int i, int j) {
        count = i;
        limit = j;
    }

    @Override
    protected void setCandidates(List list) {
        weights = list;
    }

    Word setSeed(int seed) {
        if(seed >= 0 && visibleWords != null && seed < visibleWords.size())
            return (Word)visibleWords.get(seed);
        else
            return null;
    }

    Word getUnmatchedAt(int i) {
        int j;
        // Accepts a plain index or a bottom-row id offset by size, e.g. with size 10 an argument
        // of 13 reads slot 3.
        if(i >= size)
            j = i - size;
        else
            j = i;
        return (Word)unmatchedWords.get((Integer)indexOrder.get(j));
    }

    @Override
    protected void prepareRound() {
        random = createRandom(false);
        // Padded with nulls because Collections.copy needs a destination at least as long as the
        // source.
        shuffledWords = new ArrayList(words.size());
        for(int i = 0; i < words.size(); ++i)
            shuffledWords.add(null);

        Collections.copy(shuffledWords, words);
        onRelease();
    }

    void hideVisible(int i) {
        visibleWords.set(i, null);
    }

    @Override
    public GameType getGameType() {
        return gameType;
    }

    void hideUnmatched(int i) {
        int j;
        if(i >= size)
            j = i - size;
        else
            j = i;
        unmatchedWords.set((Integer)indexOrder.get(j), null);
    }

    @Override
    protected List getCandidates() {
        return weights;
    }

    public ShuffledWordDeck(GameOptions options) {
        super(options);
        shuffledWords = null;
        visibleWords = null;
        unmatchedWords = null;
        indexOrder = null;
        random = null;
        weights = null;
        size = 0;
    }

    public boolean allRequestsDone() {
        for(int i = 0;i < visibleWords.size();i++)
            if(visibleWords.get(i) != null)
                return false;
        return true;
    }

    public int checkDone() {
        int j = 0;
        for(int i = 0; i < visibleWords.size(); i++)
            if(visibleWords.get(i) != null)
                j++;

        return j;
    }

    int averageProgress() {
        return size;
    }

    static  {
        gameType = GameType.GAMETYPE_MATCH_WORDS;
    }
}
