/*
 * Robolectric tests for the answer rules of the game models: the hidden-word puzzle's letter
 * order, the makeup of each question in the find-image, listen-choose, choose-word and spelling
 * games, the match deck's two rows, and the listen-write segments. Each model is filled by load
 * with a word list and equal weights instead of a word query, and the fixed seed from options
 * makes every run build the same rounds. One test builds questions on another thread under a time
 * limit, so an endless loop fails instead of hanging the run.
 */
package unnamed;

import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the game engines decide right and wrong answers by.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    /**
     * Word ids start at 100, and each text is given for both text arguments.
     */
    private static List<Word> words(String... texts) {
        List<Word> list = new ArrayList<Word>();
        for (int i = 0; i < texts.length; i++) {
            list.add(new Word(100 + i, 0, texts[i], texts[i], 0, true, false));
        }
        return list;
    }

    /** Fills a model as its word query would and prepares the round; weights skip the stats. */
    private static <T extends GameModel> T load(T model, List<Word> words) {
        // The fields are set directly; prepareRound runs last, after words, candidates and the
        // finished flag are in place.
        model.words = words;
        List weights = new ArrayList();
        for (int i = 0; i < words.size(); i++) {
            weights.add(1);
        }
        model.setCandidates(weights);
        model.finished = true;
        model.prepareRound();
        return model;
    }

    private static GameOptions options() {
        GameOptions options = new GameOptions();
        // A fixed seed, so every run builds the same rounds.
        options.seed = 1234;
        return options;
    }

    @Test
    public void hiddenWordAcceptsOnlyTheNextBlankInOrder() {
        // Holes are listed as [2, 0], yet the letter at position 0 is expected first: 't' is
        // refused, 'c' accepted.
        HiddenWordPuzzle puzzle = new HiddenWordPuzzle("Cat", "cat", new ArrayList(Arrays.asList(2, 0)), '_', 0);
        assertEquals("_a_", puzzle.getDisplayText());
        assertFalse(puzzle.typeLetter('t'));
        assertTrue(puzzle.typeLetter('c'));
        assertFalse(puzzle.isComplete());
        assertEquals(Character.valueOf('t'), puzzle.nextExpectedLetter());
        assertTrue(puzzle.typeLetter('t'));
        assertTrue(puzzle.isComplete());
        // Once complete there is no next letter and any typed letter is refused.
        assertNull(puzzle.nextExpectedLetter());
        assertFalse(puzzle.typeLetter('x'));
        // The filled letter keeps the case of the first text, "C", inside a font tag; the unhidden
        // 'a' follows plain.
        assertTrue(puzzle.getDisplayText().startsWith("<font color=\"#000000\">C</font>a"));
    }

    @Test
    public void findImageQuestionHoldsItsWordAmongDistinctCards() {
        FindImageGame game = load(new FindImageGame(options()), words("cat", "dog", "sun", "cup", "hat", "pen"));
        for (int p = 0; p < 6; p++) {
            // For each position the question's word is what setSeed returns for it, shown among 4
            // cards with no two equal.
            Pair<Word, List<Word>> q = game.buildQuestion(p);
            assertEquals(game.setSeed(p), q.first);
            assertEquals(4, q.second.size());
            assertEquals(4, new HashSet<Word>(q.second).size());
            assertTrue(q.second.contains(q.first));
        }
    }

    @Test
    public void findImageQuestionOfHomonymsRepeatsThem() throws Exception {
        // A lesson of two words read alike ("bat (animal)", "bat (club)"): building a question looped for ever.
        FindImageGame game = load(new FindImageGame(options()), words("bat", "bat"));
        for (int p = 0; p < 2; p++) {
            int position = p;
            // Only two words for 4 cards, so cards must repeat; a get with a 5-second limit turns
            // a never-ending build into a TimeoutException.
            Pair<Word, List<Word>> q = CompletableFuture.supplyAsync(() -> game.buildQuestion(position)).get(5, TimeUnit.SECONDS);
            assertEquals(4, q.second.size());
            assertTrue(q.second.contains(q.first));
        }
    }

    @Test
    public void aModelCachingAllImagesIsReleasedBeforeItsWordsLoad() {
        // A model that caches all images, released before its word query ended, threw.
        GameOptions o = options();
        o.imagesEnabled = true;
        o.cacheMode = CacheMode.CACHE_ALL;
        // Nothing was loaded, so the test passes only if release returns without throwing.
        new FindImageGame(o).release();
    }

    @Test
    public void listenChooseQuestionHoldsItsWord() {
        ListenChooseGame game = load(new ListenChooseGame(options()), words("cat", "dog", "sun", "cup", "hat"));
        for (int p = 0; p < 5; p++) {
            // The question word matches getWord for the same position, among 4 choices drawn from
            // 5 words.
            Pair<Word, List<Word>> q = game.getQuestion(p);
            assertEquals(game.getWord(p), q.first);
            assertEquals(4, q.second.size());
            assertTrue(q.second.contains(q.first));
        }
    }

    @Test
    public void chooseWordChoicesHoldThePageWordOnce() {
        ChooseWordDataSource game = load(new ChooseWordDataSource(options()), words("cat", "dog", "sun", "cup"));
        for (int p = 0; p < 4; p++) {
            // res.first is an index into words and the 2 choices are indices too; indexOf equal to
            // lastIndexOf shows the page's index occurs once.
            Pair res = game.pickChoices(p, 2);
            assertEquals(game.setSeed(p), game.words.get((Integer) res.first));
            List choices = (List) res.second;
            assertEquals(2, choices.size());
            assertEquals(choices.indexOf(res.first), choices.lastIndexOf(res.first));
            assertTrue(choices.contains(res.first));
        }
    }

    @Test
    public void matchDeckShowsEveryWordOnceInBothRowsUntilMatched() {
        ShuffledWordDeck deck = new ShuffledWordDeck(options());
        // setSize(6, 2) comes before load, which ends with prepareRound.
        deck.setSize(6, 2);
        List<Word> list = words("cat", "dog", "sun", "cup", "hat", "pen", "box", "map");
        load(deck, list);
        Set<Word> bottom = new HashSet<Word>();
        // The lower row, read at indexes 0 to 7, must hold each of the 8 words.
        for (int i = 0; i < list.size(); i++) {
            bottom.add(deck.getUnmatchedAt(i));
        }
        assertEquals(new HashSet<Word>(list), bottom);
        for (int i = 0; i < list.size(); i++) {
            assertFalse(deck.allRequestsDone());
            Word top = deck.setSeed(i);
            int j = 0;
            // Finds the lower slot holding the very same object as the upper word; the loop has no
            // bound, so it relies on every upper word being present below.
            while (deck.getUnmatchedAt(j) != top) {
                j++;
            }
            deck.hideVisible(i);
            // The lower card is hidden by its index plus averageProgress, while getUnmatchedAt
            // reads the plain index j, which must then be empty.
            deck.hideUnmatched(j + deck.averageProgress());
            assertNull(deck.getUnmatchedAt(j));
        }
        // After all 8 pairs the deck reports every request done and checkDone gives 0.
        assertTrue(deck.allRequestsDone());
        assertEquals(0, deck.checkDone());
    }

    @Test
    public void listenWriteSegmentsSpellTheWordAndOfferItsLetters() {
        // A 13-character text with a space and a short one; joining every segment's row must give
        // back each text exactly.
        ListenWriteGame game = load(new ListenWriteGame(options()), words("a bcdefghijkl", "sun"));
        for (int p = 0; p < 2; p++) {
            Word word = game.getWordAt(p);
            StringBuilder spelled = new StringBuilder();
            for (int s = 0; s < game.getSegmentCount(p); s++) {
                Pair<Pair<Integer, String>, Pair<List<Integer>, List<Character>>> seg = game.getSegment(p, s);
                String row = seg.first.second;
                spelled.append(row);
                // Each index of a segment points into its row, and that letter, lowercased, must
                // be among the offered characters.
                for (int index : seg.second.first) {
                    assertTrue(seg.second.second.contains(Character.toLowerCase(row.charAt(index))));
                }
            }
            assertEquals(word.text, spelled.toString());
        }
    }

    @Test
    public void writeWordHidesLettersThatAreAmongTheChoices() {
        SpellingGameModel game = load(new SpellingGameModel(options()), words("elephant", "sun", "ice cream"));
        for (int p = 0; p < 3; p++) {
            // q.first is an index into words, and q.second pairs the hole positions with the
            // offered letters.
            Pair q = game.nextQuestion(p);
            Word word = game.words.get((Integer) q.first);
            assertEquals(game.wordAt(p), word);
            List holes = (List) ((Pair) q.second).first;
            List letters = (List) ((Pair) q.second).second;
            assertFalse(holes.isEmpty());
            // At most 10 letters are offered and every hole is a letter, so the space in "ice
            // cream" is never hidden.
            assertTrue(letters.size() <= 10);
            for (Object hole : holes) {
                char c = word.text.charAt((Integer) hole);
                assertTrue(Character.isLetter(c));
                assertTrue(letters.contains(Character.toLowerCase(c)));
            }
        }
    }
}
