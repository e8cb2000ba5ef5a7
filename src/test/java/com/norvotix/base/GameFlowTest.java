/*
 * Drives the game screens through AppHost. Before each test, the first-run screens run under
 * request 3 so the shipped words load. A round then starts GameLSActivity with a game type, lesson
 * 101 and category 8 under request 1; the loader sits at stack index 0 and the GameActivity it
 * opens sits at index 1. The helpers build on each other: launch opens the round, start clicks
 * through any TutorialActivity and returns the progress store's active pager, and play gives each
 * page to an Answer, settling the host after every move, until the pager finishes. After each
 * test, resetApp clears the process-wide flags and caches so the next test's application builds
 * its own.
 */
package com.norvotix.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvotix.base.tutorial.TutorialActivity;
import com.norvotix.base.ui.components.UserViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import localserver.LocalServer;
import localserver.ReportHandler;
import unnamed.AppGlobal;
import unnamed.BaseGamePager;
import unnamed.GameFlow;
import unnamed.GameType;
import unnamed.Word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The seven games as the app runs them: the first-run screens load the shipped data, then
 * GameLSActivity is started with MainActivity.launchGame's extras (lesson 101 of category 8) and
 * request 1, GameActivity plays the round with the player's clicks on the pages, the end panel and
 * its buttons, the result codes, pause, the tutorial and report-a-word.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameFlowTest {

    /**
     * JUnit builds a new instance per test method, so each test gets an empty stack; the
     * constructor also registers disk stats for "/".
     */
    private final AppHost host = new AppHost();
    /**
     * Set by launch and read by text(); the GameActivity of the current round.
     */
    private GameActivity game;

    /** What the player does on a page, given the page's view and its word. */
    private interface Answer {
        /**
         * word is null when the engine has no current item, as in match words once its first pair
         * is gone.
         */
        void on(View page, String word) throws Exception;
    }

    @After
    public void tearDown() {
        // Without this, the AppGlobal and database initialized flags stay set, and the next test's
        // application would reuse what this one built.
        AppHost.resetApp();
    }

    /** The first run as MainActivity starts it (request 3): language, permission, data. */
    @Before
    public void loadWords() throws Exception {
        host.start(new Intent(RuntimeEnvironment.getApplication(), PhaseOneLSActivity.class), 3);
        // Depth 0 keeps answering until every first-run screen has closed, so the stack is empty
        // and the loader that launch starts lands at index 0.
        host.answerFirstRun(0);
        // A non-null cache factory shows that the shipped data was loaded by the first run.
        assertNotNull(AppGlobal.getInstance().getProgressStore().getCacheFactory());
    }

    /** Starts a round as MainActivity.launchGame does (request 1); a tutorial overlay is left up. */
    private GameActivity launch(GameType type) throws Exception {
        // The extras carry the game type's ordinal as gType, the lesson as scID and the category
        // as cID; request 1 makes the host hand the loader's result back.
        host.start(new Intent(RuntimeEnvironment.getApplication(), GameLSActivity.class)
                .putExtra("gType", type.ordinal()).putExtra("scID", 101).putExtra("cID", 8), 1);
        // settle lets step pick up the loader's startActivityForResult, so the GameActivity and
        // any tutorial above it get started.
        host.settle();
        // Index 1 is read rather than top(), because a TutorialActivity may sit above the game.
        game = (GameActivity) host.stack.get(1).get();
        return game;
    }

    /** Starts a round and reads its tutorial to the end, as a new player does. */
    private BaseGamePager start(GameType type) throws Exception {
        launch(type);
        // Each click moves the tutorial on; once it finishes, step pops it and top() becomes the
        // game again.
        while (host.top() instanceof TutorialActivity) {
            host.top().findViewById(R.id.tutorialNext).performClick();
            host.settle();
        }
        // The pager comes from the progress store, not from the activity.
        return AppGlobal.getInstance().getProgressStore().getActiveGame();
    }

    /** Answers page after page with the player's clicks until the result panel shows. */
    private BaseGamePager play(GameType type, Answer answer) throws Exception {
        BaseGamePager pager = start(type);
        UserViewPager pages = (UserViewPager) game.findViewById(R.id.vpGame);
        // The cap of 60 pages makes a round that never finishes fail on the assertion below
        // instead of hanging.
        for (int i = 0; i < 60 && !pager.isFinished(); i++) {
            Word item = pager.getEngine().getCurrentItem(); // match words: null once its first pair is gone
            // The page is the one the ViewPager currently shows, so the answer acts on the visible
            // page's views.
            answer.on(pager.getPage(pages.getCurrentItem()).getView(), item == null ? null : item.text);
            host.settle();
        }
        assertTrue(pager.isFinished());
        // A finished round shows the result frame and hides the game frame.
        assertEquals(View.VISIBLE, game.findViewById(R.id.frmLayoutResult).getVisibility());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.frmLayoutGame).getVisibility());
        return pager;
    }

    /** Clicks the enabled control that shows (or holds a view that shows) the text. */
    private static boolean tap(View root, String text) {
        // Only a TextView whose text equals the given one starts a click.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            // Climbs from the TextView itself through its parents and clicks the first that is
            // clickable and enabled and is not the UserViewPager, returning performClick's result.
            for (View v = root; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable() && v.isEnabled() && !(v instanceof UserViewPager)) {
                    return v.performClick();
                }
            }
        }
        // Otherwise the search goes depth first through the children; the first click made ends
        // it, so only one control is tapped per call.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (tap(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private String text(int id) {
        // Reads a text from the current game screen, so launch must have run.
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /** Types the letters on page 0, pauses the screen after the last one's animation but before its advance, and resumes it twice. */
    private void pauseBeforeTheAdvance(BaseGamePager pager, String letters) throws Exception {
        UserViewPager pages = (UserViewPager) game.findViewById(R.id.vpGame);
        View page = pager.getPage(0).getView();
        // There is no settle after the last letter, so the host does not run the last letter's
        // delayed advance.
        for (int i = 0; i < letters.length(); i++) {
            tap(page, letters.substring(i, i + 1));
            if (i < letters.length() - 1) {
                host.settle();
            }
        }
        // 900 ms of looper time lets the last letter's animation run without leaving the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        for (int i = 0; i < 2; i++) {
            // Pausing and resuming the game activity twice, with a settle after each, must end on
            // page 1: one advance, neither zero nor two.
            host.stack.get(1).pause().resume();
            host.settle();
            assertEquals(1, pages.getCurrentItem());
        }
    }

    @Test
    public void chooseWordPlayedWithoutMistakesEndsPerfectAndBackReturnsOk() throws Exception {
        // Counts taken before the round, so the asserts check only what this round adds.
        int gamesBefore = AppGlobal.getInstance().getTrackingManager().getDefaultStats().getTotalGames();
        int correctsBefore = AppGlobal.getInstance().getTrackingManager().getLaunchStats().getCorrects();
        BaseGamePager pager = play(GameType.GAMETYPE_CHOOSE_WORD, (page, word) -> assertTrue(tap(page, word)));

        // Each right answer counts once; it was counted twice.
        assertEquals(correctsBefore + pager.getMaxAnswers(), AppGlobal.getInstance().getTrackingManager().getLaunchStats().getCorrects());
        // A round without a mistake shows a combo of 1000.
        assertEquals("1000", text(R.id.txtCombo));
        assertEquals(game.getString(R.string.end_game_comment_perfect), text(R.id.lblComments));
        assertEquals(gamesBefore + 1, AppGlobal.getInstance().getTrackingManager().getDefaultStats().getTotalGames());

        // The loader is read before Back, because finish removes it from the stack.
        GameLSActivity loader = (GameLSActivity) host.stack.get(0).get();
        // Back closes the game; finish hands the game's result to the loader, which must then
        // finish with RESULT_OK.
        game.findViewById(R.id.btnBack).performClick();
        host.settle();
        assertTrue(loader.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(loader).getResultCode());
    }

    @Test
    public void findImageCountsAWrongCardAndNextPlaysAnotherGameOfTheLesson() throws Exception {
        // A one-element array lets the lambda set the flag, so only one wrong card is tapped per
        // round.
        boolean[] missed = {false};
        BaseGamePager pager = play(GameType.GAMETYPE_FIND_IMAGE, (page, word) -> {
            for (String other : new String[] {"frog", "dog", "cat"}) {
                // tap returns false when the card is not on this page, so only the first shown
                // card that is not the answer is tapped.
                if (!missed[0] && !other.equals(word) && tap(page, other)) {
                    missed[0] = true;
                }
            }
            host.settle();
            assertTrue(tap(page, word));
        });
        // The single miss keeps the best combo below 1000, and the lesson is not finished.
        assertTrue(pager.getStats().getBestCombo() < 1000);
        assertFalse(AppGlobal.getInstance().getProgressStore().isLevelFinished());

        game.findViewById(R.id.btnNext).performClick();
        // Next sets result code 4 on the game at once; the later settle closes the game and
        // returns that code to the loader.
        assertEquals(4, shadowOf(game).getResultCode());
        host.settle();
        BaseGamePager next = AppGlobal.getInstance().getProgressStore().getActiveGame();
        // The loader builds a new pager for the same lesson 101.
        assertNotEquals(pager, next);
        assertEquals(101, next.getGameId());
    }

    @Test
    public void theLatestLessonPlaysTheWordsLastPlayedInThatGame() throws Exception {
        play(GameType.GAMETYPE_CHOOSE_WORD, (page, word) -> assertTrue(tap(page, word)));
        game.findViewById(R.id.btnBack).performClick();
        host.settle();

        // The "Latest" card (16905 of the statistics group 16901), as MainActivity.launchGame starts it.
        host.start(new Intent(RuntimeEnvironment.getApplication(), GameLSActivity.class)
                .putExtra("gType", GameType.GAMETYPE_CHOOSE_WORD.ordinal()).putExtra("scID", 16905).putExtra("cID", 16901), 1);
        // Lesson 16905 of group 16901 must resolve to the words of lesson 101, the last ones
        // played in this game type.
        host.settle();
        assertTrue(host.top() instanceof GameActivity);
        assertEquals(101, AppGlobal.getInstance().getProgressStore().getActiveGame().getEngine().getCurrentItem().category);
    }

    @Test
    public void listenChooseIsPlayedByTheCardsOfTheSpokenWord() throws Exception {
        // Tapping the spoken word's card on each page gives a perfect best combo of 1000.
        assertEquals(1000, play(GameType.GAMETYPE_LISTEN_CHOOSE, (page, word) -> assertTrue(tap(page, word))).getStats().getBestCombo());
    }

    @Test
    public void listenWriteIsPlayedByTypingTheLettersOfTheSpokenWord() throws Exception {
        BaseGamePager pager = play(GameType.GAMETYPE_LISTEN_WRITE, (page, word) -> {
            // Letters are typed lowercase, with a settle after each so its animation and check run
            // before the next.
            for (char c : word.toLowerCase().toCharArray()) {
                tap(page, String.valueOf(c));
                host.settle();
            }
        });
        assertEquals(1000, pager.getStats().getBestCombo());
    }

    @Test
    public void listenWriteAdvancesOnceWhenPausedBeforeItsAdvance() throws Exception {
        // The advance dropped at pause never came back; once back, a later resume skipped a page.
        BaseGamePager pager = start(GameType.GAMETYPE_LISTEN_WRITE);
        // The current word's letters, lowercased, are the keys to type on page 0.
        pauseBeforeTheAdvance(pager, pager.getEngine().getCurrentItem().text.toLowerCase());
    }

    @Test
    public void matchWordsIsPlayedByTogglingPairs() throws Exception {
        play(GameType.GAMETYPE_MATCH_WORDS, (page, word) -> {
            // Each enabled top card is matched by tapping the card with the same text in the
            // bottom layout.
            ViewGroup top = (ViewGroup) page.findViewById(R.id.topLayout);
            for (int i = 0; i < top.getChildCount(); i++) {
                TextView card = (TextView) top.getChildAt(i);
                if (card.isEnabled()) {
                    card.performClick(); // a toggle button's click returns false: it has no click listener
                    // The search is limited to bottomLayout so the top card's own text is not
                    // tapped again.
                    tap(page.findViewById(R.id.bottomLayout), card.getText().toString());
                    host.settle();
                }
            }
        });
    }

    @Test
    public void vocabularyTogglesAutoPlayAndAdvancesToItsEnd() throws Exception {
        BaseGamePager pager = start(GameType.GAMETYPE_VOCABULARY);
        View toggle = game.findViewById(R.id.btnToggle);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        // The toggle pauses, then resumes, and its third click leaves the pager in the paused
        // state.
        toggle.performClick();
        assertTrue(pager.isPaused());
        toggle.performClick();
        assertFalse(pager.isPaused());
        toggle.performClick(); // playing: AutoAdvanceGamePager advances while paused

        // Settling alone must carry the auto-advancing pager to its end, within 60 calls.
        for (int i = 0; i < 60 && !pager.isFinished(); i++) {
            host.settle();
        }
        assertTrue(pager.isFinished());
        assertEquals(View.VISIBLE, game.findViewById(R.id.frmLayoutResult).getVisibility());
    }

    @Test
    public void writeWordIsPlayedByFillingTheGaps() throws Exception {
        play(GameType.GAMETYPE_WRITE_WORD, (page, word) -> {
            // The title shows the word with '_' at each gap, in the same positions as the word.
            // For "c_t" and "cat", index 1 is a gap, so "a" is tapped.
            String shown = ((TextView) page.findViewById(R.id.anga_title)).getText().toString();
            for (int i = 0; i < shown.length(); i++) {
                if (shown.charAt(i) == '_') {
                    assertTrue(tap(page, String.valueOf(word.charAt(i)).toLowerCase()));
                    host.settle();
                }
            }
        });
    }

    @Test
    public void writeWordAdvancesOnceWhenPausedBeforeItsAdvance() throws Exception {
        // The advance dropped at pause never came back: the round stalled on its first page.
        BaseGamePager pager = start(GameType.GAMETYPE_WRITE_WORD);
        String word = pager.getEngine().getCurrentItem().text;
        // Builds the gap letters in order, so for "c_t" and "cat" the string is "a".
        String shown = ((TextView) pager.getPage(0).getView().findViewById(R.id.anga_title)).getText().toString();
        StringBuilder gaps = new StringBuilder();
        for (int i = 0; i < shown.length(); i++) {
            if (shown.charAt(i) == '_') {
                gaps.append(Character.toLowerCase(word.charAt(i)));
            }
        }
        pauseBeforeTheAdvance(pager, gaps.toString());
    }

    @Test
    public void aGameScreenOpenedBeforeItsGameIsMadeLoadsItOrLeaves() throws Exception {
        // The game screen is opened directly with the loader's extras, without going through
        // GameLSActivity.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("gType", GameType.GAMETYPE_CHOOSE_WORD.ordinal()).putExtra("scID", 101).putExtra("cID", 8);
        // The loader cancelling with no game made threw instead of closing the screen (a host of its own starts no loader).
        GameActivity left = (GameActivity) new AppHost().start(open, 4);
        shadowOf(left).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
        assertTrue(left.isFinishing());
        // Opened with the words loaded, the screen started no loader and stayed blank; then the bar lacked the game's title.
        game = (GameActivity) host.start(open, 4);
        host.settle();
        assertEquals("Choose the word", game.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void theLastLessonOfAStageIsPlayedAfterThoseBefore() {
        // After every game of lessons 101 and 102, the stage's last lesson ("All Animals and body") was offered but none was made.
        GameFlow flow = AppGlobal.getInstance().getProgressStore();
        // Creates a vocabulary game of lesson 101 in category 8 to begin the stage.
        flow.createGame(GameType.GAMETYPE_VOCABULARY, 101, 8, -1);
        for (int lesson : new int[] {102, 16934}) {
            // Each lesson's scatter games are used up first; after that, the next scatter game
            // must come from the next lesson, 102 and then 16934.
            while (flow.isLessonScatterAvailable()) {
                flow.createScatterGame();
            }
            assertTrue(flow.isScatterAvailable());
            assertEquals(lesson, flow.createScatterGame().getGameId());
        }
    }

    @Test
    public void theFirstRoundOfAGameTypeOpensItsTutorialOnce() throws Exception {
        launch(GameType.GAMETYPE_LISTEN_CHOOSE);
        TutorialActivity overlay = (TutorialActivity) host.top();
        TextView step = (TextView) overlay.findViewById(R.id.tutorialText);
        String first = step.getText().toString();
        overlay.findViewById(R.id.tutorialNext).performClick();
        // One Next changes the tutorial's text; at most five more clicks must finish it.
        assertNotEquals(first, step.getText().toString());
        for (int i = 0; i < 5 && !overlay.isFinishing(); i++) {
            overlay.findViewById(R.id.tutorialNext).performClick();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(overlay).getResultCode());
        // Finishing the tutorial clears its pending flag, so the second launch below opens no
        // tutorial and the game is on top at once.
        assertFalse(AppGlobal.getInstance().getSoundManager().isTutorialGamePending(GameType.GAMETYPE_LISTEN_CHOOSE));
        host.settle();
        assertEquals(game, host.top());

        game.findViewById(R.id.btnBack).performClick();
        host.settle();
        launch(GameType.GAMETYPE_LISTEN_CHOOSE);
        assertEquals(game, host.top());
    }

    @Test
    public void pauseShowsThePausePanelAndUnpauseHidesIt() throws Exception {
        start(GameType.GAMETYPE_CHOOSE_WORD);
        // The first Back pauses the round: the game frame stays shown and the pager stops taking
        // input.
        game.onBackPressed();
        host.settle();
        assertEquals(View.VISIBLE, game.findViewById(R.id.flGame).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.frmLayoutGame).getVisibility());
        assertFalse(game.findViewById(R.id.vpGame).isEnabled());

        game.findViewById(R.id.btnUnpause).performClick();
        host.settle();
        assertTrue(game.findViewById(R.id.vpGame).isEnabled());
        // After unpausing, Back pauses again instead of finishing the screen.
        game.onBackPressed();
        assertFalse(game.isFinishing());
        assertFalse(game.findViewById(R.id.vpGame).isEnabled());
    }

    @Test
    public void reportAWordSendsItToTheReportServer() throws Exception {
        // The local server receives the report; before counts the reports already received.
        LocalServer.start();
        start(GameType.GAMETYPE_CHOOSE_WORD);
        int before = ReportHandler.REPORTS.size();

        assertTrue(shadowOf(game).clickMenuItem(R.id.action_report));
        host.settle();
        DialogFragment dialog = (DialogFragment) game.getSupportFragmentManager().findFragmentByTag("MDFragment");
        ((Spinner) dialog.getView().findViewById(R.id.spReason)).setSelection(2); // image: no text needed
        host.settle();
        dialog.getView().findViewById(R.id.btnOk).performClick();
        // The report goes out in the background, so the loop steps the host for up to 50 turns
        // until a new report arrives.
        for (int i = 0; i < 50 && ReportHandler.REPORTS.size() == before; i++) {
            host.step();
            Thread.sleep(20);
        }
        host.settle();

        assertEquals(before + 1, ReportHandler.REPORTS.size());
        Map<String, String> report = ReportHandler.REPORTS.get(before);
        // The report carries the reason's code and the player's user id, and a toast confirms it
        // was sent.
        assertEquals("wrong_image", report.get("error_code"));
        assertEquals(AppGlobal.getInstance().getSoundManager().getUserId(), report.get("uid"));
        assertEquals(game.getString(R.string.REPORT_SUBMITTED), ShadowToast.getTextOfLatestToast());
    }
}
