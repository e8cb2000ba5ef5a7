package unnamed;

import android.util.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Model for the spelling game. Loading of words, images, sounds and phonemes is done by the
 * base class.
 * <p/>
 * This class adds the logic to compose game rounds: for every word it picks the letters that are
 * hidden and builds the set of letters the user chooses from.
 * <p/>
 * The additional letters are drawn from a common pool of all characters occurring in the loaded
 * words.
 */
final class SpellingGameModel extends GameModel {

    /**
     * Per lesson level, the share of a word's letters to hide. For example a 9-letter word at the
     * first level hides round(9 * 0.4) = 4 letters.
     */
    private static final double[] LENGTH_RATIOS = {.4, .4, .5};
    /**
     * Per lesson level, the upper limit of hidden letters. The index comes from the same level as
     * LENGTH_RATIOS, so both arrays must keep the same length.
     */
    private static final int[] WORD_LENGTHS = {5, 6, 7};

    /**
     * Describes what type of game this model will produce.
     */
    public static final GameType GAME_TYPE = GameType.GAMETYPE_WRITE_WORD;

    /**
     * Created anew in prepareRound() from the model's seed, so the same seed repeats the same word
     * order and letter picks.
     */
    private Random random_ = null;

    /**
     * The current position within the {@link #order_} list.
     */
    private int position_ = -1;

    /**
     * The order of words, specified by an array of indexes into the {@link #words} list.
     */
    final List order_ = new ArrayList();

    /**
     * The superset of characters for the optionbuttons.
     */
    private Set charSet_ = null;

    /**
     * Weights for the weighted shuffle, one per word in word order. They are computed once and
     * then reused, unless setCandidates() replaces them.
     */
    private List candidates_ = null;

    /**
     * Running total of letters hidden, counted before the separator correction. Only
     * resetLetterCount() sets it back to zero.
     */
    private int count_ = 0;

    /**
     * Creates a new instance.
     *
     * @param options The game's configuration.
     */
    public SpellingGameModel(GameOptions options) {
        super(options);
    }

    /**
     * Returns positions of word characters to hide, in shuffled order. At least one is always
     * requested. The result can be shorter than requested when the word has too few word
     * characters.
     */
    private List pickLetterIndices(String word) {
        final List tempOrder = new ArrayList(word.length());
        for (int i = 0; i < word.length(); ++i) {
            tempOrder.add(i);
        }

        // Shuffling first means the first usable positions are a random pick. With the same seed
        // the pick repeats.
        AppUtils.shuffle(tempOrder, random_);

        // The level selects an entry in LENGTH_RATIOS and WORD_LENGTHS, so it must map into 0..2.
        final int lessonLevel = UserPrefs.previousIndex(AppGlobal.getInstance().getSoundManager().getDifficulty());

        // The hidden count is the ratio's share of the length, capped by the level's maximum. For
        // a 20-letter word at the last level, min(7, round(20 * 0.5) = 10) gives 7.
        int num = Math.min(WORD_LENGTHS[lessonLevel], (int)Math.round(word.length() * LENGTH_RATIOS[lessonLevel]));
        // Very short words round to zero, for example round(1 * 0.4) = 0. Without this they would
        // get no hole at all.
        if (num <= 0) {
            num = 1;
        }

        final List letters = new ArrayList(num);

        // i counts accepted letters and j walks the shuffled positions. The loop ends when enough
        // letters are accepted or every position has been tried.
        int i = 0;
        int j = 0;
        while (i < num && j < word.length()) {
            final int index = (Integer) tempOrder.get(j);

            if (WordUtils.isWordChar(word.charAt(index))) {
                letters.add(index);
                // Positions that fall inside a listed word after a separator are removed again.
                // The counter is reduced by the number removed, so the loop picks replacements for
                // them.
                i += 1 - WordUtils.countRemovedSeparators(letters, word);
            }
            ++j;
        }

        // This adds the requested count, not letters.size(), so the total can exceed the holes
        // actually produced.
        count_ += num;
        return letters;
    }

    /**
     * Builds the list of characters to choose from. This list consists of the word's missing
     * characters plus a set of letters taken from the superset of all characters
     * {@link #charSet_}.
     *
     * @param word    The keyword.
     * @param keep    The list of indices that specifies the word's missing characters.
     * @param maxSize The required size for the button array.
     * @return A list of distinct characters. The result can contain less than maxSize entries if not
     * enough additional characters are available.
     */
    private List buildChoices(String word, List keep, int maxSize) {
        // The set keeps choices distinct, so a letter hidden twice in the word gives only one
        // button.
        final Set choices = new HashSet(maxSize);

        // Lower-casing is required to match the pool, which is built from lower-cased text.
        word = AppUtils.toLowerCaseEn(word);

        // add the missing chars to the set
        for (int i = 0; i < keep.size(); ++i) {
            // Every hidden letter must be in the choices, otherwise the round could not be solved.
            choices.add(word.charAt((Integer) keep.get(i)));
        }

        // fill the missing buttons with further characters picked from the pool,
        // skipping separators and characters that have already been chosen
        final int num = maxSize - choices.size();
        // Work on a copy so drawing from it does not shrink the shared pool.
        final List temp = new ArrayList(charSet_);

        // This removes the set object itself as one element, not its members. Letters already
        // chosen are skipped later by the choices.add() check.
        temp.remove(choices);

        // The loop advances only when a new letter is added, and stops early when the pool runs
        // out.
        for (int i = 0; i < num && temp.size() > 0; ) {
            // Each draw removes the character, so no character is drawn twice.
            final char c = (Character) temp.remove(random_.nextInt(temp.size()));

            if (WordUtils.isWordChar(c) && choices.add(c)) {
                ++i;
            }
        }

        // The order follows HashSet iteration, not the order of insertion.
        return new ArrayList(choices);
    }

    /**
     * Builds the weighted random order of the words.
     */
    private void prepareOrder() {
        // The order is rebuilt in full, as indexes 0..n-1 into words.
        order_.clear();

        final int num = words.size();

        for (int i = 0; i < num; ++i) {
            order_.add(i);
        }

        // obtain the states for the weighted shuffle algorithm
        if (candidates_ == null) {
            // The weights are computed only while none are set. Later rounds reuse them even if
            // the study levels have changed.
            candidates_ = new ArrayList(num);

            for (int i = 0; i < num; ++i) {
                final StudyLevel stat = getStat(((Word) words.get(i)).id);
                // The weight depends on the word's study level and may use random_, so computing
                // it consumes random numbers before the shuffle.
                candidates_.add(BaseDataLoader.weightFor(stat, random_));
            }
        }

        // Words with a higher weight tend to move toward the front, and the same seed gives the
        // same order.
        AppUtils.weightedShuffle(order_, candidates_, random_);

        // specific word has been set for presentation so move it to the first position
        if (focusId != -1) {
            // This maps the focused word's id to its index in words. When no word has that id, the
            // next check skips the swap.
            final int wordIndex = words.indexOf(WordQueries.findWordById(words, focusId));

            if (wordIndex >= 0) {
                final int i = order_.indexOf(wordIndex);

                if (i >= 0 && order_.size() > 0) {
                    final int j = (Integer) order_.get(0);
                    // The focused word is swapped to position 0 so it comes first. The word that
                    // held position 0 takes its old place, and every other position stays as
                    // shuffled.
                    order_.set(0, wordIndex);
                    order_.set(i, j);
                }
            }
        }
    }

    /**
     * Collects the lower-case characters of all loaded words into the character pool.
     */
    private void buildCharSet() {
        // The pool is built once, from all loaded words. It holds every character, including
        // separators, and buildChoices filters those out.
        charSet_ = new HashSet();

        for (Word word : (List<Word>) words) {
            final String text = AppUtils.toLowerCaseEn(word.text);

            for (int i = 0; i < text.length(); ++i) {
                charSet_.add(text.charAt(i));
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setCandidates(List $candidates) {
        // Replacing the weights means prepareOrder() uses these instead of computing new ones.
        candidates_ = $candidates;
    }

    /**
     * Returns the word index at the given position of the shuffled order. The order is built on first use.
     *
     * @param index The position within the order.
     * @return The index into the list of words.
     */
    int nextWordIndex(int index) {
        // The order is built lazily on the first call after prepareRound() sets position_ to -1.
        if (position_ < 0) {
            prepareOrder();
            position_ = 0;
        }

        // position_ only counts calls. The returned entry depends on the index argument alone.
        ++position_;
        // Throws when index is outside 0..words.size()-1.
        return (Integer)order_.get(index);
    }

    /**
     * Obtains the word at the specified position of the shuffled order.
     *
     * @param index The position within the order.
     * @return The word or null if the index is out of bounds.
     */
    public Word wordAt(int index) {
        // Bounds are checked against words, which has the same size as order_ once the order is
        // built. Before the first nextWordIndex() call order_ may be empty and this throws.
        return (index >= 0 && index < words.size()) ? (Word) words.get((Integer) order_.get(index)) : null;
    }

    /**
     * Creates the next game round.
     *
     * @param index The requested index.
     * @return Where 'first' returns the index referencing the underlying list of words and
     * 'second' is a {@link Pair} instance containing in 'second.first' the list of 'holes' in
     * the word to solve and 'second.second' the list of letters the user must choose from.
     */
    public Pair nextQuestion(int index) {
        // From here on index refers to the words list, not the order.
        index = nextWordIndex(index);

        // get the next word in the seeded sequence
        Word word = (Word) words.get(index);
        String text = word.text;
        // pick the letters to be hidden in the word
        List keep = pickLetterIndices(text);
        // fill the remaining buttons with further letters from the pool
        List letters = buildChoices(text, keep, 10);

        return new Pair(index, new Pair(keep, letters));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void prepareRound() {
        // The seed is reused, not renewed, so a new round repeats the previous order unless
        // reload() changed the seed.
        random_ = createRandom(false);
        // Forces the next nextWordIndex() call to rebuild the order.
        position_ = -1;

        // The pool is kept across rounds and built only once per model.
        if (charSet_ == null) {
            buildCharSet();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GameType getGameType() {
        return GAME_TYPE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List getCandidates() {
        return candidates_;
    }

    public void resetLetterCount() {
        count_ = 0;
    }
}
