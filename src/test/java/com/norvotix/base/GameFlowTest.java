package com.norvotix.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvotix.base.tutorial.TutorialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.Map;

import localserver.LocalServer;
import localserver.ReportHandler;
import unnamed.AppGlobal;
import unnamed.BaseGamePager;
import unnamed.GameFlow;
import unnamed.GameType;
import unnamed.TutorialType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A game round as the app runs it: GameLSActivity started with MainActivity.launchGame's extras
 * (lesson 101 of category 100 in the shipped data), GameActivity, the end panel and its buttons,
 * the result codes, and report-a-word.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameFlowTest {

    private ActivityController<GameLSActivity> loader;

    /** Loads the word data as the second start screen does. */
    @Before
    public void loadWords() throws Exception {
        AppGlobal.getInstance().getSoundManager().setLangCode("en");
        ActivityController<PhaseTwoLSActivity> phaseTwo = Robolectric.buildActivity(PhaseTwoLSActivity.class).setup();
        for (int i = 0; i < 100 && !phaseTwo.get().isFinishing(); i++) {
            idle(100);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(phaseTwo.get()).getResultCode());
    }

    private GameActivity launch(GameType type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameLSActivity.class)
                .putExtra("gType", type.ordinal()).putExtra("scID", 101).putExtra("cID", 100);
        loader = Robolectric.buildActivity(GameLSActivity.class, intent).setup();
        ShadowActivity.IntentForResult game = null;
        for (int i = 0; i < 100 && game == null; i++) {
            idle(100);
            game = shadowOf(loader.get()).getNextStartedActivityForResult();
        }
        assertNotNull("the round did not load", game);
        assertEquals(4, game.requestCode);
        loader.pause().stop();
        GameActivity activity = Robolectric.buildActivity(GameActivity.class, game.intent).setup().get();
        idle(700);
        return activity;
    }

    /** Answers page after page through the pager's own step until the round ends. */
    private static BaseGamePager playToEnd() throws Exception {
        BaseGamePager pager = AppGlobal.getInstance().getProgressStore().getActiveGame();
        for (int i = 0; i < 100 && !pager.isFinished(); i++) {
            pager.nextPage();
            idle(100);
        }
        assertTrue(pager.isFinished());
        return pager;
    }

    @Test
    public void aRoundPlayedToItsEndShowsTheResultPanelAndBackReturnsOk() throws Exception {
        GameActivity activity = launch(GameType.GAMETYPE_CHOOSE_WORD);
        int gamesBefore = AppGlobal.getInstance().getTrackingManager().getDefaultStats().getTotalGames();
        BaseGamePager pager = playToEnd();
        idle(500);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.frmLayoutResult).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.frmLayoutGame).getVisibility());
        // no wrong answer: best combo 1000, three stars and the top comment
        assertEquals("1000", ((TextView) activity.findViewById(R.id.txtCombo)).getText().toString());
        assertEquals(activity.getString(R.string.end_game_comment_perfect), ((TextView) activity.findViewById(R.id.lblComments)).getText().toString());
        assertEquals(gamesBefore + 1, AppGlobal.getInstance().getTrackingManager().getDefaultStats().getTotalGames());

        activity.findViewById(R.id.btnBack).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNull(AppGlobal.getInstance().getProgressStore().getActiveGame());

        result(loader.get(), 4, Activity.RESULT_OK);
        assertTrue(loader.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(loader.get()).getResultCode());
    }

    @Test
    public void nextAfterARoundPlaysAnotherGameOfTheSameLesson() throws Exception {
        GameActivity activity = launch(GameType.GAMETYPE_FIND_IMAGE);
        playToEnd();
        idle(500);
        GameFlow flow = AppGlobal.getInstance().getProgressStore();
        assertFalse(flow.isLevelFinished());

        activity.findViewById(R.id.btnNext).performClick();
        assertEquals(4, shadowOf(activity).getResultCode());

        loader.restart();
        result(loader.get(), 4, 4);
        loader.start().resume();
        idle(1000);
        BaseGamePager next = flow.getActiveGame();
        assertNotNull(next);
        assertEquals(101, next.getGameId());
        assertNotEquals(GameType.GAMETYPE_FIND_IMAGE, next.getGameType());
        assertEquals(4, shadowOf(loader.get()).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void theFirstRoundOfAGameTypeOpensItsTutorialOnce() throws Exception {
        GameActivity activity = launch(GameType.GAMETYPE_LISTEN_CHOOSE);
        ShadowActivity.IntentForResult tutorial = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, tutorial.requestCode);
        assertEquals(TutorialType.ET_GAME.ordinal(), tutorial.intent.getIntExtra("tutorialType", -1));

        TutorialActivity overlay = Robolectric.buildActivity(TutorialActivity.class, tutorial.intent).setup().get();
        TextView step = (TextView) overlay.findViewById(R.id.tutorialText);
        String first = step.getText().toString();
        overlay.findViewById(R.id.tutorialNext).performClick();
        assertNotEquals(first, step.getText().toString());
        for (int i = 0; i < 5 && !overlay.isFinishing(); i++) {
            overlay.findViewById(R.id.tutorialNext).performClick();
        }
        assertTrue(overlay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(overlay).getResultCode());
        assertFalse(AppGlobal.getInstance().getSoundManager().isTutorialGamePending(GameType.GAMETYPE_LISTEN_CHOOSE));

        result(activity, 7, Activity.RESULT_OK);
        assertFalse(activity.isFinishing());
        GameActivity again = launch(GameType.GAMETYPE_LISTEN_CHOOSE);
        assertNull(shadowOf(again).getNextStartedActivityForResult());
    }

    @Test
    public void pauseShowsThePausePanelAndUnpauseHidesIt() throws Exception {
        GameActivity activity = launch(GameType.GAMETYPE_CHOOSE_WORD);
        result(activity, 7, Activity.RESULT_CANCELED); // back from the tutorial overlay
        activity.onBackPressed();
        idle(500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flGame).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frmLayoutGame).getVisibility());
        assertFalse(activity.findViewById(R.id.vpGame).isEnabled());

        activity.findViewById(R.id.btnUnpause).performClick();
        idle(500);
        assertTrue(activity.findViewById(R.id.vpGame).isEnabled());
        // playing again: back pauses instead of leaving
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertFalse(activity.findViewById(R.id.vpGame).isEnabled());
    }

    @Test
    public void theVocabularyToggleStartsAndStopsAutoPlay() throws Exception {
        GameActivity activity = launch(GameType.GAMETYPE_VOCABULARY);
        BaseGamePager pager = AppGlobal.getInstance().getProgressStore().getActiveGame();
        View toggle = activity.findViewById(R.id.btnToggle);
        assertEquals(View.VISIBLE, toggle.getVisibility());

        toggle.performClick();
        assertTrue(pager.isPaused());
        toggle.performClick();
        assertFalse(pager.isPaused());
    }

    @Test
    public void reportAWordSendsItToTheReportServer() throws Exception {
        LocalServer.start();
        GameActivity activity = launch(GameType.GAMETYPE_CHOOSE_WORD);
        int before = ReportHandler.REPORTS.size();
        AppGlobal.getInstance().getProgressStore().getActiveGame().nextPage();
        idle(300);

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_report));
        idle(300);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MDFragment");
        assertNotNull(dialog);
        ((Spinner) dialog.getView().findViewById(R.id.spReason)).setSelection(2); // image: no text needed
        idle(100);
        dialog.getView().findViewById(R.id.btnOk).performClick();
        for (int i = 0; i < 50 && ReportHandler.REPORTS.size() == before; i++) {
            idle(100);
        }
        idle(300);

        assertEquals(before + 1, ReportHandler.REPORTS.size());
        Map<String, String> report = ReportHandler.REPORTS.get(before);
        assertEquals("wrong_image", report.get("error_code"));
        assertEquals(AppGlobal.getInstance().getSoundManager().getUserId(), report.get("uid"));
        assertEquals(activity.getString(R.string.REPORT_SUBMITTED), ShadowToast.getTextOfLatestToast());
    }

    private static void result(Activity activity, int requestCode, int resultCode) {
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onActivityResult",
                ClassParameter.from(int.class, requestCode), ClassParameter.from(int.class, resultCode),
                ClassParameter.from(Intent.class, null));
    }

    private static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
