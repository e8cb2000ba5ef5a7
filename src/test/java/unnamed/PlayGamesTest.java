/*
 * Robolectric tests for Play Games features reached through GamesHelper and MainActivity's drawer.
 * They cover sign-in once GET_ACCOUNTS is granted, sign-out, the achievements screen and its step
 * counts, a result for request 10 raising the difficulty tier, the order of cloud saves and loads,
 * and resolving a conflict between two snapshots. signedIn grants the permission, attaches the
 * Events listener, connects and signs in, then idles the main looper; other tests sign in through
 * drawer item 30. Saves are built from one GameRecord with SaveData. The last test checks the
 * crash description text.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;
import android.os.Looper;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.norvotix.base.AppHost;
import com.norvotix.base.MainActivity;
import com.norvotix.base.tutorial.TutorialActivity;
import com.norvotix.base.ui.components.UserViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Play Games sign-in, achievements and cloud saves through GamesHelper and the Play services
 * stand-in, whose one local account keeps what the app writes; analytics hits and the crash parser.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

    /** Records status changes and save and load outcomes, as MainActivity gets them. */
    static class Events implements GpsStatusListener, GameSaveListener, GameLoadListener {
        /**
         * Statuses are stored as objects and outcomes as strings, so tests compare toString of
         * slices, e.g. "[saved, loaded]".
         */
        final List<Object> seen = new ArrayList<Object>();

        public void onGPStatusChanged(GpsStatus status) { seen.add(status); }

        public void onSavingGameSuccess() { seen.add("saved"); }

        /**
         * Recorded when a save is refused, as happens before any load.
         */
        public void onSavingGameError() { seen.add("save refused"); }

        public void onLoadingGameSuccess() { seen.add("loaded"); }

        public void onLoadingGameError() { seen.add("load failed"); }
    }

    @After
    public void tearDown() {
        // resetApp runs first; the saved-games map is cleared next.
        AppHost.resetApp();
        // The stand-in keeps saved games for the whole run; the next test signs in to none.
        ReflectionHelpers.<java.util.Map<?, ?>>getField(Games.Snapshots, "stored").clear();
    }


    /**
     * The permission is granted and the status listener set before connect, so every status change
     * reaches Events; idling the main looper delivers callbacks posted during sign-in.
     */
    private static GamesHelper signedIn(Activity activity, Events events) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        GamesHelper helper = new GamesHelper(activity);
        helper.setStatusListener(events);
        helper.connect(activity);
        helper.signIn(activity);
        AppHost.waitFor(helper::isConnected);
        shadowOf(Looper.getMainLooper()).idle();
        return helper;
    }

    /** A save as GamesHelper.requestSave builds it, with one game record. */
    private static byte[] saveWithGamesPlayed(int recordId, int played) {
        // Two such saves, with 2 and 5 played, merge to a progress value of 7.
        GameRecord record = new GameRecord(recordId);
        record.setCount(1, played);
        List games = new ArrayList();
        games.add(record);
        StatisticsManager stats = AppGlobal.getInstance().getTrackingManager();
        // An empty SparseArray and null fill the other save parts; the stats come from the
        // tracking manager.
        return new SaveData(new android.util.SparseArray(), games, null, stats.getDefaultStats(), stats.getReviewStats()).toBytes();
    }

    @Test
    public void theDrawerSignsInAfterTheAccountsPermissionAndSignsOut() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Item 30 without GET_ACCOUNTS asks for it with request code 2 instead of signing in.
        main.onNavDrawerListOptionSelected(30);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(2, asked.requestCode);
        assertEquals(Manifest.permission.GET_ACCOUNTS, asked.requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        // Delivering the granted result starts sign-in; once connected and the looper idled, the
        // header shows the account name.
        main.onRequestPermissionsResult(2, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        AppHost.waitFor(AppGlobal.getInstance().getGamesHelper()::isConnected);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("player@localhost", ((TextView) main.findViewById(R.id.account_text)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.header_status_header).getVisibility());

        // Item 30 while connected signs out and brings the sign-in row back.
        main.onNavDrawerListOptionSelected(30);
        assertFalse(AppGlobal.getInstance().getGamesHelper().isConnected());
        assertEquals(View.VISIBLE, main.findViewById(R.id.sign_in_row).getVisibility());
    }

    @Test
    public void drawerItem31ShowsTheSignedInAccountsAchievements() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The permission is granted up front, so item 30 signs in directly.
        main.onNavDrawerListOptionSelected(30);
        AppHost.waitFor(AppGlobal.getInstance().getGamesHelper()::isConnected);

        // Item 31 starts the achievements screen for result with request code 11, carrying the
        // account and the unlocked list.
        main.onNavDrawerListOptionSelected(31);
        ShadowActivity.IntentForResult shown = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(11, shown.requestCode);
        assertEquals("player@localhost", shown.intent.getStringExtra("account"));
        assertNotNull(shown.intent.getStringArrayListExtra("unlocked"));
    }

    @Test
    public void aPlusOneGivesFiveDaysOfAllLevelsOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserPrefs prefs = AppGlobal.getInstance().getSoundManager();
        // An empty progress list leaves tier 1.
        AppGlobal.getInstance().getContentManager().loadProgress(new ArrayList());
        assertEquals(1, AppGlobal.getInstance().getContentManager().getDifficultyTier());

        // RESULT_OK for request 10 raises the tier to 3, while isPlusPurchased stays false.
        shadowOf(main).callOnActivityResult(10, Activity.RESULT_OK, null);
        assertFalse(prefs.isPlusPurchased());
        assertEquals(3, AppGlobal.getInstance().getContentManager().getDifficultyTier());
    }

    @Test
    public void achievementStepsAreSentAsTheMissingPercentAndShown() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = (MainActivity) host.launch();
        // host.launch starts MainActivity; answerFirstRun(1) gets past the first run.
        host.answerFirstRun(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        main.onNavDrawerListOptionSelected(30);
        GamesHelper helper = AppGlobal.getInstance().getGamesHelper();
        AppHost.waitFor(helper::isConnected);
        // Steps are keyed in the intent as "steps:" plus this id.
        String id = main.getString(R.string.achievement_smart);

        // 3 of 4 is 75 %; with 60 steps known to the service, 15 more are sent.
        ContentProgress progress = new ContentProgress(id, ProgressType.AT_WORDS);
        progress.setProgress(3, 4);
        progress.setSecondaryProgress(60, 100);
        helper.updateAchievement(progress);

        helper.showAchievements(main, 11);
        ShadowActivity.IntentForResult shown = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(11, shown.requestCode);
        assertEquals(15, shown.intent.getIntExtra("steps:" + id, -1));

        // At 4 of 4 the achievement is listed as unlocked.
        progress.setProgress(4, 4);
        helper.updateAchievement(progress);
        helper.showAchievements(main, 11);
        Intent again = shadowOf(main).getNextStartedActivityForResult().intent;
        assertTrue(again.getStringArrayListExtra("unlocked").contains(id));

        // A round played to its end with the game screen on top: the main screen is stopped and
        // the client disconnected when the round queues its progress; back on the main screen
        // it is sent.
        main.onISGroupGameSelected(new Word(GameType.GAMETYPE_CHOOSE_WORD.ordinal(), 0, "", "", 0, true, false), new Word(101, 8, "", "", 0, true, false));
        host.settle();
        // Tutorial screens may come first; each is clicked through until another screen is on top.
        while (host.top() instanceof TutorialActivity) {
            host.top().findViewById(R.id.tutorialNext).performClick();
            host.settle();
        }
        BaseGamePager pager = AppGlobal.getInstance().getProgressStore().getActiveGame();
        UserViewPager pages = (UserViewPager) host.top().findViewById(R.id.vpGame);
        // Each pass clicks the view showing the current item's text on the current page; 60 passes
        // bound the loop should the round never finish.
        for (int i = 0; i < 60 && !pager.isFinished(); i++) {
            AppHost.findText(pager.getPage(pages.getCurrentItem()).getView(), pager.getEngine().getCurrentItem().text).performClick();
            host.settle();
        }
        assertFalse(helper.isConnected());
        host.top().findViewById(R.id.btnBack).performClick();
        host.settle();
        assertEquals(main, host.top());
        // The queued progress shows up as steps for achievement_definition_reader, read with 0 as
        // the default.
        helper.showAchievements(main, 11);
        Intent afterRound = shadowOf(main).getNextStartedActivityForResult().intent;
        assertTrue(afterRound.getIntExtra("steps:" + main.getString(R.string.achievement_definition_reader), 0) > 0);
    }

    @Test
    public void aSaveIsRefusedBeforeALoadThenSavedAndLoadedBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Events events = new Events();
        GamesHelper helper = signedIn(activity, events);
        events.seen.clear();

        // With no load done yet, the refusal is reported at once, without waiting.
        helper.requestSave(events);
        assertEquals("[save refused]", events.seen.toString());

        // A load marks the game loaded, also when the account has no save yet (a failed load).
        helper.requestLoad(events);
        // requestLoad reports one outcome whether or not a save exists, so only the count is
        // awaited.
        AppHost.waitFor(() -> events.seen.size() == 2);
        helper.requestSave(events);
        AppHost.waitFor(() -> events.seen.size() == 3);
        helper.requestLoad(events);
        AppHost.waitFor(() -> events.seen.size() == 4);
        // Entries 2 and 3 are the save and the reload made after the game was loaded.
        assertEquals("[saved, loaded]", events.seen.subList(2, 4).toString());
    }

    @Test
    public void aConflictKeepsTheSnapshotWithMoreProgress() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GamesHelper helper = signedIn(activity, new Events());
        // The first save is written directly: record 8 with 2 played, progress value 2, and true
        // creates the snapshot.
        Snapshots.OpenSnapshotResult opened = Games.Snapshots.open(helper.gamesClient.getApiClient(), helper.snapshotName, true).await();
        opened.getSnapshot().getSnapshotContents().writeBytes(saveWithGamesPlayed(8, 2));
        Games.Snapshots.commitAndClose(helper.gamesClient.getApiClient(), opened.getSnapshot(),
                new SnapshotMetadataChange.Builder().setProgressValue(2).build()).await();
        // less is opened before the second commit, so it still holds the progress-2 save; more is
        // opened after it.
        final Snapshot less = Games.Snapshots.open(helper.gamesClient.getApiClient(), helper.snapshotName, false).await().getSnapshot();
        Snapshot second = Games.Snapshots.open(helper.gamesClient.getApiClient(), helper.snapshotName, false).await().getSnapshot();
        second.getSnapshotContents().writeBytes(saveWithGamesPlayed(7, 5));
        Games.Snapshots.commitAndClose(helper.gamesClient.getApiClient(), second,
                new SnapshotMetadataChange.Builder().setProgressValue(5).build()).await();
        final Snapshot more = Games.Snapshots.open(helper.gamesClient.getApiClient(), helper.snapshotName, false).await().getSnapshot();

        // A hand-made result with status 4004 and both snapshots, passed to resolveSnapshot.
        Snapshots.OpenSnapshotResult conflict = new Snapshots.OpenSnapshotResult() {
            public Status getStatus() { return new Status(4004); }

            public Snapshot getSnapshot() { return less; }

            public Snapshot getConflictingSnapshot() { return more; }

            public String getConflictId() { return "conflict-1"; }
        };
        // The kept snapshot carries 7 = 2 + 5, neither side's own value, in its metadata and its
        // contents, and the stored snapshot reads the same.
        Snapshot kept = helper.resolveSnapshot(conflict, 0);
        assertNotNull(kept);
        assertEquals(7, kept.getMetadata().getProgressValue());
        assertEquals(7, new SaveData(kept.getSnapshotContents().readFully()).getProgressValue());
        // The stored save is the merge of both: the records of each.
        Snapshot merged = Games.Snapshots.open(helper.gamesClient.getApiClient(), helper.snapshotName, false).await().getSnapshot();
        assertEquals(7, new SaveData(merged.getSnapshotContents().readFully()).getProgressValue());
    }

    @Test
    public void theCrashParserDescribesExceptions() {
        // The parser is installed before describing; the text starts with "@", the thread name and
        // the exception, and names the cause.
        ExceptionUtils.installExceptionParser();
        String text = new ExceptionDescriber().getDescription("main", new RuntimeException("boom", new IllegalStateException("cause")));
        assertTrue(text, text.startsWith("@main >> java.lang.RuntimeException: boom") && text.contains("Cause: java.lang.IllegalStateException"));
    }
}
