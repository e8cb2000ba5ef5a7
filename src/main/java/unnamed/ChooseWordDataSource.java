/*
 * Model for the choose-word game. prepareRound builds order, a permutation of word indices
 * shuffled by weight, plus one random seed per position. setSeed maps a position to its word, and
 * pickChoices builds that position's answer list from its seed. Weights are kept in cachedOrder,
 * exchanged through getCandidates and setCandidates, and rebuilt from study levels only when
 * missing or of the wrong size.
 */
package unnamed;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class ChooseWordDataSource extends GameModel
{
    static final GameType gameType = GameType.GAMETYPE_CHOOSE_WORD;
    List order;
    private List seeds;
    private List cachedOrder;
    private Random random;

    public ChooseWordDataSource(GameOptions gameOptions)
    {
        super(gameOptions);
        order = null;
        seeds = null;
        cachedOrder = null;
        random = null;
    }

    public Pair pickChoices(int i, int amount)
    {
        // A fresh Random from the position's seed makes the result identical on every call for the
        // same i.
        Random rand = new Random(((Integer)seeds.get(i)).intValue());
        List wrongChoices = new ArrayList(words.size());
        int orderKey = ((Integer)order.get(i)).intValue();
        Word rightChoice = (Word)words.get(orderKey);
        for(int j = 0; j < words.size(); j++)
        {
            // Wrong candidates exclude the right word and any word with the same text.
            if(j != orderKey && !((Word)words.get(j)).text.equals(rightChoice.text))
                wrongChoices.add(Integer.valueOf(j));
        }
        // Fallback for one or no distinct wrong words: up to amount indices other than the right
        // one are added, whatever their text, so duplicates can appear.
        if(wrongChoices.size() <= 1)
        {
            int inserted = 0;
            for(int j = 0; inserted < amount && j < words.size(); j++)
                if(j != orderKey)
                {
                    inserted++;
                    wrongChoices.add(Integer.valueOf(j));
                }
        }
        AppUtils.shuffle(wrongChoices, rand);
        // Example: amount 4 with 10 wrong candidates gives the right index plus the first 3
        // shuffled wrong ones. With one or no wrong candidate, the list holds the right index
        // twice.
        amount = Math.min(amount, wrongChoices.size());
        List choices = new ArrayList(amount);
        choices.add(Integer.valueOf(orderKey));
        if(wrongChoices.size() > 1)
            choices.addAll(wrongChoices.subList(0, amount - 1));
        else
            choices.add(Integer.valueOf(orderKey));
        AppUtils.shuffle(choices, rand);
        // first is the right word's index; second is the shuffled list of indices into words.
        return new Pair(Integer.valueOf(orderKey), choices);
    }

    @Override
    protected void setCandidates(List candidates)
    {
        cachedOrder = candidates;
    }

    public Word setSeed(int i)
    {
        return (Word)words.get(((Integer)order.get(i)).intValue());
    }

    @Override
    protected void prepareRound()
    {
        random = createRandom(false);
        int wordsSize = words.size();
        order = new ArrayList(wordsSize);
        seeds = new ArrayList(wordsSize);
        for(int i = 0; i < wordsSize; i++)
        {
            order.add(Integer.valueOf(i));
            seeds.add(Integer.valueOf(random.nextInt()));
        }
        // Weights from setCandidates are reused when their count matches the words. Otherwise each
        // weight comes from weightFor on the word's study level, drawing from the same random.
        if(cachedOrder == null || cachedOrder.size() != wordsSize)
        {
            cachedOrder = new ArrayList(wordsSize);
            for(int i = 0; i < wordsSize; i++)
            {
                StudyLevel level = getStat(((Word)words.get(i)).id);
                cachedOrder.add(Integer.valueOf(BaseDataLoader.weightFor(level, random)));
            }
        }
        AppUtils.weightedShuffle(order, cachedOrder, random);
        // The focus word, when found, is swapped into position 0 so it is asked first.
        if(focusId != -1)
        {
            int index = words.indexOf(WordQueries.findWordById(words, focusId));
            if(index >= 0)
            {
                int pos = order.indexOf(Integer.valueOf(index));
                if(pos >= 0 && order.size() > 0)
                {
                    int swapFrom = ((Integer)order.get(0)).intValue();
                    order.set(0, Integer.valueOf(index));
                    order.set(pos, Integer.valueOf(swapFrom));
                }
            }
        }
    }

    @Override
    public GameType getGameType()
    {
        return gameType;
    }

    @Override
    protected List getCandidates()
    {
        return cachedOrder;
    }
}
