/*
 * Orders the vocabulary list for the card pager: prepareRound creates the random source and builds
 * order, a weighted shuffle of word indices, and setSeed maps a pager position through order to a
 * word.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class VocabularyDeck extends GameModel
{
    private static final GameType gameType = GameType.GAMETYPE_VOCABULARY;
    private Random random;
    List order;
    /**
     * Word count captured when order was last built.
     */
    int size;
    private List weights;

    private void allRequestsDone() {
        size = words.size();
        order = new ArrayList(size);

        for(int i = 0; i < size; i++) {
            order.add(i);
        }

        // Weights from setCandidates are reused only when there is one per word.
        if(weights == null || weights.size() != size) {
            weights = new ArrayList(size);
            for(int i = 0; i < size; i++)
                weights.add(BaseDataLoader.weightFor(getStat(((Word)words.get(i)).id),random));
        }

        AppUtils.weightedShuffle(order, weights, random);

        // A focus word found in the list is swapped to the front, e.g. order [4, 1, 7] with focus
        // index 7 becomes [7, 1, 4].
        if(focusId != -1) {
            int j = words.indexOf(WordQueries.findWordById(words, focusId));
            if(j >= 0) {
                int k = order.indexOf(j);
                if(k >= 0 && order.size() > 0) {
                    int l = ((Integer)order.get(0)).intValue();
                    order.set(0, j);
                    order.set(k, l);
                }
            }
        }
    }

    @Override
    protected void setCandidates(List list) {
        weights = list;
    }

    public Word setSeed(int index) {
        return (Word)words.get(((Integer)order.get(index)).intValue());
    }

    @Override
    protected void prepareRound() {
        random = createRandom(false);
        allRequestsDone();
    }

    @Override
    public GameType getGameType() {
        return gameType;
    }

    @Override
    protected List getCandidates() {
        return weights;
    }

    public VocabularyDeck(GameOptions options) {
        super(options);
        random = null;
        order = null;
        weights = null;
        size = 0;
    }
}
