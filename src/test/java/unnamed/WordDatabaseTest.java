/*
 * Tests the bundled words database through WordDatabase and the search database that the user
 * manager prepares from it. Setup opens the database with German as the learning language, so text
 * fields hold German while the node names stay English. The queries cover the root node list,
 * words of a lesson by difficulty, notification words, and a prefix search that waits on
 * background preparation.
 */
package unnamed;

import android.os.Looper;
import android.util.Pair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shipped words database (assets/FELData.db) read through the app's own database classes,
 * and the search database built from it as SearchLangsLoader builds it.
 */
@RunWith(RobolectricTestRunner.class)
public class WordDatabaseTest {

    private WordDatabase db;

    @Before
    public void setUp() {
        AppGlobal.initInstance(RuntimeEnvironment.getApplication());
        // The language is set before the database is opened; it picks the German texts the
        // assertions expect.
        AppGlobal.getInstance().getSoundManager().setLangCode("de");
        db = WordDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.acquire();
    }

    private static Word find(List<Word> words, int id) {
        Word w = WordQueries.findWordById(words, id);
        // The id is in the failure message so a missing row is named.
        assertNotNull("no word " + id, w);
        return w;
    }

    @Test
    public void readsLanguagesLessonsAndWordsOfALessonAndLevel() {
        List<LanguageInfo> languages = db.getLanguages();
        assertNotNull(NodeUtils.findNodeByName(languages, "en"));
        assertEquals("Deutsch", NodeUtils.findNodeByName(languages, "de").name);

        // Groups (carousel 1), lessons (carousel 2) and the seven games (carousel 3).
        List<Word> nodes = db.getWordsForParent(0);
        assertEquals(0, find(nodes, 8).category);
        assertEquals("Animals", find(nodes, 101).text);
        assertEquals("Tiere", find(nodes, 101).prefixlessText);
        int games = 0;
        for (Word w : nodes) {
            if (w.category == WordDatabaseConstants.GAMES_ITEM_MID) {
                games++;
            }
        }
        // One game row for each game type except ordinal 0, which has none.
        assertEquals(GameType.values().length - 1, games);
        // Game rows carry GameType ordinals as ids.
        assertEquals("Vocabulary", find(nodes, GameType.GAMETYPE_VOCABULARY.ordinal()).text);
        assertEquals("Schreibe das Wort", find(nodes, GameType.GAMETYPE_WRITE_WORD.ordinal()).prefixlessText);

        // At difficulty 1, lesson 101 has eight words with both filters on.
        AppGlobal.getInstance().getSoundManager().setDifficulty(1);
        List<Word> level1 = db.getWords(101, true, true);
        assertEquals(8, level1.size());
        Word cat = find(level1, 1101);
        assertEquals("cat", cat.text);
        assertEquals("Katze", cat.prefixlessText);
        // normalizedText holds the word's phonetic form.
        assertEquals("kæt", cat.normalizedText);
    }

    @Test
    public void levelFilterTakesExactOrUpToTheDifficulty() {
        AppGlobal.getInstance().getSoundManager().setDifficulty(2);
        // The third argument picks words of exactly the set difficulty (true) or of every level up
        // to it (false); parentId holds the level here.
        List<Word> exact = db.getWords(101, false, true);
        List<Word> upTo = db.getWords(101, false, false);
        for (Word w : exact) {
            assertEquals(2, w.parentId);
        }
        assertEquals(6, exact.size());
        // Up to level 2 gives 14 words, of which 6 are level 2.
        assertEquals(14, upTo.size());
        // Notification words of level 3, each with its group (the lesson's parent).
        List<Pair<Word, Integer>> notes = db.getNotificationPairs("de", "en", 3);
        assertEquals(3, notes.size());
        for (Pair<Word, Integer> p : notes) {
            // Lessons below 200 belong to group 8; the others to group 21.
            assertEquals(p.first.category < 200 ? 8 : 21, (int) p.second);
        }
    }

    @Test
    public void findsAWordThroughTheSearchDatabase() {
        // done[0] marks that preparation ended; done[1] marks that it ended with an error.
        final boolean[] done = new boolean[2];
        AppGlobal.getInstance().getUserManager().prepare("de", new SearchLangsListener() {
            @Override
            public void onSearchLangsPrepared() { done[0] = true; }

            @Override
            public void onSearchLangsPrepareEror(Exception error) { done[0] = true; done[1] = true; }
        });
        // Preparation runs in the background and reports through the main looper, so the test
        // idles the looper and yields until done or until 20 seconds pass.
        long end = System.currentTimeMillis() + 20000;
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue(done[0] && !done[1]);
        WordSearchDb search = WordSearchDb.getInstance(null);
        search.acquire();
        // "katz" matches the start of Katze, so the cat word's id is returned.
        List ids = search.searchWordIds("katz", "de", "en", false);
        // A phoneme search for a form no word has returns an empty list.
        List byPhoneme = search.searchWordIds("xyz", "de", "en", true);
        search.release();
        assertTrue(ids.contains(1101));
        assertTrue(byPhoneme.isEmpty());
    }
}
