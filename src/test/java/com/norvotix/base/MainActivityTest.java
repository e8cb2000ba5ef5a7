/*
 * Drives the main screen through Robolectric as a person would. firstStart launches the app,
 * answers the first-run language and permission dialogs, and waits until only the main screen is
 * left on the host's stack. Each test then taps drawer rows, carousel views or the search box, and
 * checks which activity was started for a result and with which request code. The idle and await
 * helpers advance the main looper and poll the host between short real sleeps, because the
 * first-run screens load in the background. The screen field tracks the current main activity so
 * that idle can also move its drawer's slide along.
 */
package com.norvotix.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvotix.base.ui.components.ClearableAutoCompleteTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.DataInputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import unnamed.AppGlobal;
import unnamed.AssetType;
import unnamed.GameType;
import unnamed.SelectionFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen, started from the launcher intent as Android starts it: first run, carousels,
 * drawer, search, results coming back, restore.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

    /**
     * Holds the stack of started activities and the pending permission request (asking) that the
     * helpers poll; JUnit creates a new test instance per test method, so each test gets a fresh
     * host.
     */
    private final AppHost host = new AppHost();
    /**
     * The main activity whose drawer idle advances; firstStart sets it and restored replaces it,
     * so after a restore idle drives the rebuilt activity instead of the old one.
     */
    private MainActivity screen;

    @After
    public void tearDown() {
        // AppGlobal is reached through a static getInstance, so the app is reset after every test,
        // including failed ones, and no language or difficulty set here carries into the next
        // test.
        AppHost.resetApp();
    }

    @Test
    public void firstStartRunsTheFirstRunScreensThenShowsTheCarousels() throws Exception {
        MainActivity main = firstStart();

        // The first run picked English, so the stored language code is "en" and the menu container
        // holds a SelectionFragment with three child fragments.
        assertEquals("en", AppGlobal.getInstance().getSoundManager().getLangCode());
        Fragment menu = main.getSupportFragmentManager().findFragmentById(R.id.menu_fragment_container);
        assertTrue(menu instanceof SelectionFragment);
        assertEquals(3, menu.getChildFragmentManager().getFragments().size());
    }

    @Test
    public void shuffleThenStartOpensAGameOfTheChosenLesson() throws Exception {
        MainActivity main = firstStart();
        View page = main.getSupportFragmentManager().findFragmentById(R.id.menu_fragment_container).getView();

        // Views with ids 2 and 1 are looked up inside the menu fragment's view; the pauses let
        // work posted on the main looper run before the next click and before the started intent
        // is read.
        page.findViewById(2).performClick();
        idle(500);
        page.findViewById(1).performClick();
        idle(200);

        // The game must be started for a result with request code 1 and a positive gType extra;
        // the default of 0 makes a missing extra fail.
        ShadowActivity.IntentForResult game = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(GameLSActivity.class.getName(), game.intent.getComponent().getClassName());
        assertEquals(1, game.requestCode);
        assertTrue(game.intent.getIntExtra("gType", 0) > 0);
    }

    @Test
    public void drawerItemsOpenTheirScreensAndLinks() throws Exception {
        MainActivity main = firstStart();
        ListView list = (ListView) main.findViewById(R.id.left_drawer);
        TextView count = (TextView) main.findViewById(R.id.header_level_count);
        // Right after the first run the header's level count reads "0".
        assertEquals("0", count.getText().toString());

        // Each clickDrawer opens the drawer, taps the row with that item id and pops the next
        // activity started for a result; assertStarted then checks its class and request code, for
        // example row 2 gives StoreActivity with code 15.
        assertStarted(main, clickDrawer(main, 2), StoreActivity.class, 15);
        assertStarted(main, clickDrawer(main, 1), SettingsActivity.class, 5);
        assertStarted(main, clickDrawer(main, 37), StatsActivity.class, 16);
        // Row 17 is tapped between the checks; nothing it returns is checked.
        clickDrawer(main, 17);
        assertStarted(main, clickDrawer(main, 12), AboutActivity.class, 6);
        clickDrawer(main, 17);
        // Empties the queue of started intents so the next read returns only what row 3 sends, a
        // market: details URI.
        shadowOf(main).clearNextStartedActivities();
        clickDrawer(main, 3);
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("market://details?id="));
        main.findViewById(R.id.drawer_header_main_image).performClick();
        idle(100);
        assertEquals("https://www.facebook.com/SampleApp", shadowOf(main).getNextStartedActivity().getDataString());
        clickDrawer(main, 32);
        // Row 32 starts a component whose class name has the given package prefix, and row 36 adds
        // a fragment tagged "pcf" instead of starting an activity.
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().startsWith("com.ralrolor.mobihelp"));
        clickDrawer(main, 17);
        clickDrawer(main, 36);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("pcf"));

        // Home walks up from a submenu before the toggle; closing the drawer returns to the root.
        clickDrawer(main, 18);
        // After row 18 the adapter holds no row with id 2, so positionOf returns -1 until Home
        // brings the root rows back.
        assertEquals(-1, positionOf(list, 2));
        shadowOf(main).clickMenuItem(android.R.id.home);
        assertTrue(positionOf(list, 2) >= 0);
        clickDrawer(main, 18);
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).closeDrawers();
        // idle calls computeScroll on the drawer every 50 ms step, so the close slide finishes
        // within these 700 ms and the list shows the root rows again.
        idle(700);
        assertTrue(positionOf(list, 2) >= 0);
    }

    @Test
    public void lockedLevelShowsTheUnlockDialogAndAnOpenLevelReloads() throws Exception {
        MainActivity main = firstStart();
        // Kept to prove that tapping a locked level leaves the stored difficulty unchanged.
        int difficulty = AppGlobal.getInstance().getSoundManager().getDifficulty();

        clickDrawer(main, 18);
        assertNull(AppHost.findText(main.getString(R.string.action_sync_caption))); // no reused row keeps its label
        clickDrawer(main, 21);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("DialogFragmentUnlock"));
        assertEquals(difficulty, AppGlobal.getInstance().getSoundManager().getDifficulty());

        clickDrawer(main, 19);
        // Row 19 stores difficulty 1 at once and disables the drawer list until the reload through
        // phase two has run and returned.
        assertEquals(1, AppGlobal.getInstance().getSoundManager().getDifficulty());
        assertFalse(((ListView) main.findViewById(R.id.left_drawer)).isEnabled());
        idle(1000);
        awaitReload(main);
        assertTrue(((ListView) main.findViewById(R.id.left_drawer)).isEnabled());
    }

    @Test
    public void anUnlockedLevelDownloadsItsPackAndItsPicturesAreReadFromIt() throws Exception {
        MainActivity main = firstStart();
        // Marking the like unlocks level 2, so row 20 asks for the download confirmation instead
        // of the unlock dialog.
        AppGlobal.getInstance().getSoundManager().markFbLiked();

        clickDrawer(main, 18);
        clickDrawer(main, 20);
        idle(1000);
        tap(main.getString(R.string.sign_in_downloadconfirmation));
        // Waits until only the main screen is left on the stack, i.e. the download screens have
        // finished.
        await(() -> host.stack.size() == 1);

        assertEquals(2, AppGlobal.getInstance().getSoundManager().getDifficulty());
        // Takes the first media id of level 2 from the local server's handler and compares the
        // bytes it serves with the bytes the image source reads for that id; readFully throws
        // EOFException if the source yields fewer bytes.
        int id = localserver.MediaHandler.mediaIds(2).get(0);
        byte[] served = localserver.MediaHandler.picture(id);
        byte[] read = new byte[served.length];
        new DataInputStream(AppGlobal.getInstance().getPreferencesManager().getSource(AssetType.IMAGE).openPage(id)).readFully(read);
        assertArrayEquals(served, read);
    }

    @Test
    public void searchShowsMatchesAndAPickOpensTheWord() throws Exception {
        MainActivity main = firstStart();
        String word = wordOfLevel(1);

        shadowOf(main).clickMenuItem(R.id.action_search);
        ClearableAutoCompleteTextView box = searchBox(main);
        box.setText("zqxjzqxj");
        idle(500);
        // A string that matches no word leaves the suggestion adapter empty.
        assertEquals(0, box.getAdapter().getCount());

        box.setText(word);
        idle(500);
        ListAdapter hits = box.getAdapter();
        int pick = -1;
        // Picks the first hit whose item ends with "/" plus the word and whose view type is even;
        // once pick is set the loop condition ends the scan.
        for (int i = 0; i < hits.getCount() && pick < 0; i++) {
            if (((String) hits.getItem(i)).endsWith("/" + word) && hits.getItemViewType(i) % 2 == 0) {
                pick = i;
            }
        }
        assertTrue("no hit for " + word, pick >= 0);
        // Calls the listener directly with a null parent and view, passing the position and the
        // adapter's item id as a tap would.
        box.getOnItemClickListener().onItemClick(null, null, pick, hits.getItemId(pick));
        idle(300);

        ShadowActivity.IntentForResult game = shadowOf(main).getNextStartedActivityForResult();
        assertStarted(main, game, GameLSActivity.class, 1);
        // The defaults of -1 make a missing gType or fwID extra fail; fwID must equal the picked
        // hit's item id.
        assertEquals(GameType.GAMETYPE_VOCABULARY.ordinal(), game.intent.getIntExtra("gType", -1));
        assertEquals(hits.getItemId(pick), game.intent.getIntExtra("fwID", -1));
    }

    @Test
    public void searchHitAboveTheUnlockedLevelShowsTheWordLockedDialog() throws Exception {
        MainActivity main = firstStart();
        String word = wordOfLevel(3);

        shadowOf(main).clickMenuItem(R.id.action_search);
        ClearableAutoCompleteTextView box = searchBox(main);
        box.setText(word);
        idle(500);
        ListAdapter hits = box.getAdapter();
        // Takes the last hit for a level-3 word; the level unlocked after the first run is lower.
        int pick = hits.getCount() - 1;
        assertTrue(pick >= 0);
        box.getOnItemClickListener().onItemClick(null, null, pick, hits.getItemId(pick));
        idle(300);

        // No game may start; the locked-word dialog tagged "WLDFragment" is shown instead.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("WLDFragment"));
    }

    @Test
    public void resultsComingBackReloadOrRefreshTheMainScreen() throws Exception {
        MainActivity main = firstStart();
        // The English lesson title is shown before the language is changed.
        assertNotNull(AppHost.findText("Animals and body"));

        // Settings: another language, then Back; the main screen reloads in that language.
        settings(main).findViewById(R.id.button_select_lang).performClick();
        idle(100);
        AppHost.findText("Deutsch").performClick();
        AppHost.findText("OK").performClick();
        // The settings activity started through host.start is on top; Back on it and host.step let
        // its result reach the main screen.
        host.top().onBackPressed();
        host.step();
        idle(1000);
        // peek leaves the started intent queued for awaitReload to read; the default of true makes
        // a missing ndap extra fail.
        assertFalse(shadowOf(main).peekNextStartedActivityForResult().intent.getBooleanExtra("ndap", true));
        awaitReload(main);
        idle(500);
        assertNotNull(AppHost.findText("Tiere und Körper"));

        // Settings: reset progress; the carousels come back once the reload is done.
        settings(main).findViewById(R.id.button_reset).performClick();
        host.step();
        idle(100);
        // Right after the reset result the menu fragment is gone until the reload brings back the
        // carousels.
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.menu_fragment_container));
        idle(1000);
        awaitReload(main);
        idle(500);
        Fragment menu = main.getSupportFragmentManager().findFragmentById(R.id.menu_fragment_container);
        assertTrue(menu instanceof SelectionFragment);
        assertEquals(3, menu.getChildFragmentManager().getFragments().size());
        assertNotNull(AppHost.findText("Tiere und Körper"));

        // A cancelled game result for request code 1 must leave the main screen running.
        result(main, 1, Activity.RESULT_CANCELED);
        assertFalse(main.isFinishing());
    }

    @Test
    public void restoreBringsBackTheSearchText() throws Exception {
        MainActivity main = firstStart();
        shadowOf(main).clickMenuItem(R.id.action_search);
        searchBox(main).setText("ab");

        // The text typed before the save comes back in the rebuilt activity's search box.
        assertEquals("ab", searchBox(restored(main)).getText().toString());
    }

    @Test
    public void restoreBringsBackTheOpenDrawer() throws Exception {
        MainActivity main = firstStart();
        AppHost.openDrawer(main);

        MainActivity restored = restored(main);
        // The drawer that was open when the state was saved is open again after the restore.
        assertTrue(((DrawerLayout) restored.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        // The search icon stays hidden under the drawer brought back open.
        assertFalse(shadowOf(restored).getOptionsMenu().findItem(R.id.action_search).isVisible());
    }

    @Test
    public void aGameResultOrBackWhileSearchingKeepsTheScreen() throws Exception {
        MainActivity main = firstStart();
        shadowOf(main).clickMenuItem(R.id.action_search);

        // Brought back while searching, the screen has no drawer; a game's result crashed it.
        result(restored(main), 1, Activity.RESULT_OK);

        // A word notification opens its game while searching; Back after the game crashed the screen.
        host.stack.get(0).newIntent(new Intent(main, MainActivity.class).putExtra("rid", 8).putExtra("wid", 1101).putExtra("cid", 8).putExtra("sid", 101));
        assertStarted(main, shadowOf(main).getNextStartedActivityForResult(), GameLSActivity.class, 1);
        result(main, 1, Activity.RESULT_CANCELED);
        main.onBackPressed();
        idle(300);
        assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.action_search).isVisible());
    }

    @Test
    public void leavingAndComingBackWhileTheLanguagesLoadStillAsksForTheLanguage() throws Exception {
        localserver.LocalServer.start();
        host.launch();
        // Waits until phase one is on top, before any language has been chosen.
        host.settleUntil(() -> host.top() instanceof PhaseOneLSActivity);

        // The person leaves and comes back before the list arrives; phase two started with no language chosen.
        host.stack.get(1).pause().resume();
        // Pausing and resuming phase one (index 1 on the stack) must not start anything for a
        // result; the language list must still arrive.
        assertNull(shadowOf(host.top()).getNextStartedActivityForResult());
        await(() -> AppHost.findText("English") != null);
    }

    /** The screen as Android brings it back after a rotation, from its saved state. */
    private MainActivity restored(MainActivity main) throws Exception {
        // Saves the state of the bottom activity on the stack, the main screen, and builds a fresh
        // MainActivity from it with the same intent; Robolectric's setup(state) runs create,
        // start, restore, post-create and resume with that bundle.
        Bundle state = new Bundle();
        host.stack.get(0).saveInstanceState(state);
        // Assigning screen makes idle drive the rebuilt activity's drawer.
        screen = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(state).get();
        idle(700);
        // A restore must not start any activity for a result.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        return screen;
    }

    // ---- the host's part (AppHost) and the person's taps on the first-run dialogs

    private MainActivity firstStart() throws Exception {
        // The local server is started before launch because the first-run screens load from the
        // background.
        localserver.LocalServer.start();
        host.launch();
        tap("English");
        assertTrue(host.top() instanceof PhaseOneLSActivity);
        tap("OK");
        // After OK, waits for the host to record a permission request and grants it; phase two
        // then runs until only the main screen is left.
        await(() -> host.asking != null);
        host.answerPermissions(true);
        assertTrue(host.top() instanceof PhaseTwoLSActivity);
        await(() -> host.stack.size() == 1);
        return screen = (MainActivity) host.top();
    }

    /** Settings, opened from the drawer as the person opens it. */
    private Activity settings(MainActivity main) throws Exception {
        // Settings is opened through drawer row 1 with request code 5, and host.start runs it so
        // its views can be clicked.
        ShadowActivity.IntentForResult next = clickDrawer(main, 1);
        assertStarted(main, next, SettingsActivity.class, 5);
        return host.start(next.intent, next.requestCode);
    }

    /** The main screen has asked for phase two (a reload): it runs and returns. */
    private void awaitReload(MainActivity main) throws Exception {
        // peek keeps the phase-two intent queued for host.step, which runs it; the wait ends when
        // phase two has returned.
        assertStarted(main, shadowOf(main).peekNextStartedActivityForResult(), PhaseTwoLSActivity.class, 2);
        host.step();
        await(() -> host.stack.size() == 1);
    }

    /** Taps the view with the text once it shows (the first-run screens load in the background). */
    private void tap(String text) throws Exception {
        // Polls until a view with the text is shown, then clicks it.
        await(() -> AppHost.findText(text) != null);
        AppHost.findText(text).performClick();
    }

    private void await(BooleanSupplier condition) throws Exception {
        // Polls up to 50 times, sleeping 100 ms and settling the host each time, so it gives up
        // after about 5 seconds; the failure message names the activity on top.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            host.settle();
        }
        assertTrue("waited in " + host.top(), condition.getAsBoolean());
    }

    private static void result(Activity activity, int requestCode, int resultCode) {
        // Delivers the result with no data intent.
        shadowOf(activity).callOnActivityResult(requestCode, resultCode, null);
    }

    private void idle(long millis) throws InterruptedException {
        // Advances the main looper in 50 ms steps, so idle(700) runs 14 steps, each also yielding
        // 10 ms of real time.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The display's part that the host has not: each drawn frame moves the drawer's slide on.
            if (screen != null) {
                screen.findViewById(R.id.drawer_layout).computeScroll();
            }
            Thread.sleep(10);
        }
    }

    // ---- drawer and search helpers

    private static int positionOf(ListView list, int itemId) {
        // Returns the first position whose item id matches, or -1 if none does.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemId(i) == itemId) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the drawer row of the item and returns what it started for a result, if anything. */
    private ShadowActivity.IntentForResult clickDrawer(MainActivity main, int itemId) throws Exception {
        AppHost.openDrawer(main);
        ListView list = (ListView) main.findViewById(R.id.left_drawer);
        int position = positionOf(list, itemId);
        // Lists every row id present, so a failed lookup shows which rows the drawer held.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(' ').append(list.getAdapter().getItemId(i));
        }
        assertTrue("no drawer row " + itemId + " in" + rows, position >= 0);
        list.performItemClick(null, position, itemId);
        idle(700);
        // null when the row started nothing for a result.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private static void assertStarted(MainActivity main, ShadowActivity.IntentForResult next, Class<?> cls, int requestCode) {
        assertNotNull(cls.getSimpleName() + " not started", next);
        assertEquals(cls.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
    }

    private static ClearableAutoCompleteTextView searchBox(MainActivity main) {
        // The search box is part of the action bar's custom view, not of the activity's own
        // layout.
        return (ClearableAutoCompleteTextView) main.getSupportActionBar().getCustomView().findViewById(R.id.tbSearch);
    }

    /** An English word (a picture, not a lesson) of the given difficulty from the words database. */
    private static String wordOfLevel(int level) {
        Context context = RuntimeEnvironment.getApplication();
        // Opens the words database read-only from the app's database path.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("FELData.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Selects one English word of the given difficulty whose media's parent is itself a media
        // item with a positive parent id.
        try (Cursor c = db.rawQuery("SELECT W.Word FROM Words W JOIN Languages L ON W.LanguageID = L.LanguageID"
                + " JOIN Media M ON W.MediaID = M.MediaID WHERE L.LanguageCode = 'en' AND M.LevelDifficulty = ?"
                + " AND M.ParentID IN (SELECT MediaID FROM Media WHERE ParentID > 0) LIMIT 1", new String[] {Integer.toString(level)})) {
            assertTrue("no word of level " + level, c.moveToFirst());
            return c.getString(0);
        } finally {
            // Runs even when the assertion fails; try-with-resources has already closed the cursor
            // by then.
            db.close();
        }
    }
}
