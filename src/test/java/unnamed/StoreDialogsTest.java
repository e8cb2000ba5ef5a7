/*
 * Tests the store and prompt dialogs against a plain host activity that only records their
 * results, then against the real main screen after a simulated first run. Each dialog is shown
 * through its static show method, fetched by fragment tag after the main looper is idled, and
 * driven by clicking its views. Prompt tests set the player's progress with played(), and
 * RatingPromptState then decides which prompt is due. AppGlobal and AppHost state carries across
 * calls within a test and is reset after each one.
 */
package unnamed;

import com.norvotix.base.AppHost;
import com.norvotix.base.MainActivity;
import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.google.android.gms.plus.PlusOneButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Promo code, unlock, word-locked and prompt dialogs on a host that handles their results as
 * MainActivity does; and the rules the locks, prices and prompts rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreDialogsTest {

    /** Records each dialog result it gets. */
    public static class Host extends FragmentActivity implements PromoCodeDialogListener, UnlockResultHandler,
            WordLockedResultHandler, PremiumDialogListener, RateDialogListener, LikeResultHandler, PlusOneResultHandler {
        /**
         * Results in the order the dialogs delivered them, so tests can assert both the values and
         * their sequence.
         */
        final List<Object> results = new ArrayList<Object>();

        public void onPromoCodeDialogResult(PromoCodeResult result) { results.add(result); }

        /**
         * Unlock results are stored as "result:code" strings so a test can check which dialog's
         * code came back with each action.
         */
        public void onUnlockDialogResult(UnlockDialogResult result, int code) { results.add(result + ":" + code); }

        public void onWordLockedDialogResult(boolean learn) { results.add(learn); }

        public void onPurchasePremiumSelected(PurchaseSource source) { results.add(source); }

        public void onRateDialogResult(RateDialogResult result) { results.add(result); }

        public void onLikeButtonPressed(boolean accepted) { results.add(accepted); }

        /**
         * The "+1:" prefix keeps this boolean apart from the like result, which is stored as a
         * bare Boolean.
         */
        public void onPlusOneButtonPressed(boolean accepted) { results.add("+1:" + accepted); }
    }

    private final AppHost app = new AppHost();

    @After
    public void tearDown() {
        // Clears the app state AppHost keeps, so each test starts with nothing left over from the
        // one before.
        com.norvotix.base.AppHost.resetApp();
    }

    private static Host host() {
        // setup() takes the activity through create, start and resume, so dialog fragments can be
        // added to it straight away.
        return Robolectric.buildActivity(Host.class).setup().get();
    }

    private static View dialogView(FragmentActivity host, String tag) {
        // Fragment transactions are posted to the main looper, so it is idled before the lookup or
        // a just-shown dialog would not be found yet.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        // The decor view is the root of the dialog's whole window, so findViewById on it reaches
        // every button the dialog shows.
        return dialog.getDialog().getWindow().getDecorView();
    }

    /** The main screen from the launcher, after the first run (language, permission, data). */
    private MainActivity mainScreen() throws Exception {
        // The local server is started before launch so it is already running while the first run
        // goes through its steps.
        localserver.LocalServer.start();
        app.launch();
        app.answerFirstRun(1);
        return (MainActivity) app.top();
    }

    private static void tap(String text) {
        View view = AppHost.findText(text);
        // A text that is not on screen is skipped without failing, so a missing button only shows
        // up in a later assertion.
        if (view != null) {
            view.performClick();
        }
    }

    /** Progress of the first lessons (of 101, 102, 201, 202) with every game played in full at all three levels: 63 points each. */
    private static void played(int lessons) {
        // Unparameterised lists, because loadProgress is called with a raw List.
        List records = new ArrayList();
        for (int i = 0; i < lessons; i++) {
            // Lessons are taken from the fixed order 101, 102, 201, 202; more than four would
            // index past the array.
            GameRecord record = new GameRecord(new int[] {101, 102, 201, 202}[i]);
            // Starts at ordinal 1, so the game type with ordinal 0 gets no count.
            for (int type = 1; type < GameType.values().length; type++) {
                // Packs 1000 into each of the three 10-bit level fields: bits 0-9, 10-19 and
                // 20-29.
                record.setCount(type, 1000 | 1000 << 10 | 1000 << 20);
            }
            records.add(record);
        }
        AppGlobal.getInstance().getContentManager().loadProgress(records);
    }

    /** A game of the main screen (request 1) ends with the player's progress at the given lessons. */
    private void gameReturns(MainActivity main, int lessons) {
        played(lessons);
        // Returning from a game: the main screen is paused, stopped and restarted, gets its result
        // for request 1 with RESULT_OK, and only then resumes, as when the game activity closes.
        app.stack.get(0).pause().stop().restart();
        shadowOf(main).callOnActivityResult(1, Activity.RESULT_OK, null);
        app.stack.get(0).resume();
        // Idling lets any prompt the main screen posts on its return be added before the test
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void promoCodeIsCheckedWithTheServerAndAnsweredInvalid() throws Exception {
        localserver.LocalServer.start();
        Host host = host();
        PromoCodeDialog.show(host);
        View view = dialogView(host, "pcf");
        View submit = view.findViewById(R.id.btnAcceptDialog);
        ((EditText) view.findViewById(R.id.pcet)).setText("ABC12");
        // Five characters keep submit disabled; ten enable it.
        assertFalse(submit.isEnabled());
        ((EditText) view.findViewById(R.id.pcet)).setText("ABCDE12345");
        assertTrue(submit.isEnabled());

        submit.performClick();
        // The server check completes asynchronously, so the test polls until a result has been
        // recorded.
        AppHost.waitFor(() -> !host.results.isEmpty());
        assertEquals(PromoCodeResult.PCR_INVALID, host.results.get(0));
    }

    @Test
    public void unlockDialogShowsProgressAndHandsOnItsActions() {
        Host host = host();
        // Progress 30 of 100; the 20 is the code the dialog hands back with each result.
        UnlockDialog.showUnlockDialog(host, 30, 100, R.drawable.ic_level2_locked, 20, UnlockDialogType.UDT_ADV_PLUS);
        View view = dialogView(host, "DialogFragmentUnlock");
        assertEquals(30, ((ProgressBar) view.findViewById(R.id.unlock_progress)).getProgress());

        // The +1 button hands its intent on with request 10, then the dialog reports +1.
        ((ViewGroup) view.findViewById(R.id.plusButton)).getChildAt(0).performClick();
        // The click starts the +1 intent for a result from the host, with request code 10.
        ShadowActivity.IntentForResult plusOne = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(10, plusOne.requestCode);
        assertEquals(PlusOneButton.ACTION_PLUS_ONE, plusOne.intent.getAction());
        assertEquals("UD_PLUSONE:20", host.results.get(0));

        // A second unlock dialog, with code 21, goes on the back stack under the UDT_INTER one
        // shown next.
        UnlockDialog.showUnlockDialog(host, 30, 100, R.drawable.ic_level2_locked, 21, UnlockDialogType.UDT_ADV);
        dialogView(host, "DialogFragmentUnlock");
        UnlockDialog.showUnlockDialog(host, 30, 100, R.drawable.ic_level2_locked, 20, UnlockDialogType.UDT_INTER);
        // Cancel on the UDT_INTER dialog sends the player to the store, reported with that
        // dialog's code, 20.
        dialogView(host, "DialogFragmentUnlock").findViewById(R.id.btnCancel).performClick();
        assertEquals("UD_STORE:20", host.results.get(1));
        // The dialog shown under it comes back from the back stack; its buttons did nothing.
        dialogView(host, "DialogFragmentUnlock").findViewById(R.id.btnOk).performClick();
        // The full sequence shows that the OK came from the code-21 dialog, not from the one just
        // closed.
        assertEquals("[UD_PLUSONE:20, UD_STORE:20, UD_OK:21]", host.results.toString());
    }

    @Test
    public void wordLockedDialogAnswersWillStudy() {
        Host host = host();
        WordLockedDialog.showWordLockedDialog(host);
        // OK on the word-locked dialog reports true, meaning the player will study.
        dialogView(host, "WLDFragment").findViewById(R.id.btnOk).performClick();
        assertEquals(Boolean.TRUE, host.results.get(0));
    }

    @Test
    public void premiumPromptFollowsTodaysPromoAndNotAPremiumUser() {
        Host host = host();
        // The getters' names do not match their return types; the types are what the test relies
        // on.
        UserPrefs prefs = AppGlobal.getInstance().getSoundManager();
        PurchaseManager billing = AppGlobal.getInstance().getScoreManager();
        AppGlobal.getInstance().getContentManager().loadProgress(new ArrayList());
        // An empty listener is enough: the test only needs setup to have run before the SKU
        // checks, and the looper is idled so it completes.
        billing.startSetup(host, new IabSetupListener() {
            public void onIABSetupFinished() { }

            public void onIABSetupError(Exception error) { }
        });
        shadowOf(Looper.getMainLooper()).idle();

        // A promo today with discount 2 makes the 50% SKU the one to buy.
        assertEquals(PromoCatalog.getBaseSku(), PromoCatalog.getPremiumSku());
        GregorianCalendar today = new GregorianCalendar();
        // GregorianCalendar months start at 0, so 1 is added to pass today's month as a 1-based
        // month.
        billing.addPromo(PromoType.PD_TEST, 2, today.get(GregorianCalendar.YEAR), today.get(GregorianCalendar.MONTH) + 1,
                today.get(GregorianCalendar.DAY_OF_MONTH));
        assertEquals("sku_norvotix_premium50", PromoCatalog.getPremiumSku());

        RatingPromptState prompts = new RatingPromptState(null);
        prefs.setUp(true);
        // updateFlags is called again after each prefs change, because the prompt decision uses
        // the flags as they were last read.
        prompts.updateFlags();
        // With setUp(true) there is no premium prompt to show.
        assertFalse(prompts.showPendingDialog(host, false));

        prefs.setUp(false);
        prompts.updateFlags();
        assertTrue(prompts.showPendingDialog(host, false));
        dialogView(host, "PDFragment").findViewById(R.id.btnAcceptDialog).performClick();
        // Accepting the premium prompt reports the purchase as coming from a dialog.
        assertEquals(PurchaseSource.DIALOG, host.results.get(0));
    }

    @Test
    public void tierAndOwnershipRules() {
        UserPrefs prefs = AppGlobal.getInstance().getSoundManager();
        UserProgress progress = AppGlobal.getInstance().getContentManager();
        progress.loadProgress(new ArrayList());
        // With no progress loaded the tier is 1; setUp(true) raises it to 3.
        assertEquals(1, progress.getDifficultyTier());
        prefs.setUp(true);
        assertEquals(3, progress.getDifficultyTier());
        // Reset so the ownership checks below run for a user without setUp.
        prefs.setUp(false);

        // Unpaid: the inventory lists every SKU with a price and no purchase.
        Inventory inventory = new Inventory();
        for (String sku : new String[]{"sku_norvotix_premium", "sku_norvotix_offer30", PromoCatalog.getRemoveAdsSku()}) {
            inventory.addSku(sku);
        }
        // SKUs listed with no purchase own neither premium nor ad removal.
        assertFalse(PromoCatalog.isPremiumOwned(inventory));
        assertFalse(PromoCatalog.hasRemoveAds(inventory));

        // Any premium SKU bought, a discount one included, owns premium.
        IabHelper.ownedForTests.add("sku_norvotix_offer30");
        try {
            inventory.addSku("sku_norvotix_offer30");
            assertTrue(PromoCatalog.isPremiumOwned(inventory));
        } finally {
            IabHelper.ownedForTests.clear();
        }
    }

    @Test
    public void promptRulesDecideWhichPromptShows() {
        Host host = host();
        RatingPromptState prompts = new RatingPromptState(null);
        // With no progress, nothing is due even after a game.
        played(0);
        prompts.initPending();
        assertFalse(prompts.showPendingDialog(host, true));

        // 189 points: the like prompt is due, the rate prompt too but only after a game.
        played(3);
        prompts.initPending();
        // Without a game only the like prompt shows; asking again after a game brings up the rate
        // prompt.
        assertTrue(prompts.showPendingDialog(host, false));
        dialogView(host, "LDFragment");
        assertNull(host.getSupportFragmentManager().findFragmentByTag("RDFragment"));
        assertTrue(prompts.showPendingDialog(host, true));
        dialogView(host, "RDFragment");

        // Each shows once; the +1 prompt waits for a sign-in.
        prompts.initPending();
        // Both prompts have been shown once, and no sign-in has happened, so nothing is pending.
        assertFalse(prompts.showPendingDialog(host, true));
    }

    @Test
    public void afterAGameTheRatePromptLeadsToTheStorePage() throws Exception {
        MainActivity main = mainScreen();
        // Three lessons at 63 points each put the player at 189 points when the game returns.
        gameReturns(main, 3);
        dialogView(main, "RDFragment");
        tap(main.getString(R.string.sound_dialog_yes));
        tap(main.getString(R.string.rate_prompt_rate));
        // The store page starts after a delay, so the looper is run 400 ms ahead before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The store link is built from the app's package name.
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void aRatePromptAnsweredNoOpensTheHelpDeskFeedbackForm() throws Exception {
        MainActivity main = mainScreen();
        gameReturns(main, 3);
        dialogView(main, "RDFragment");
        // Answering no leads the same rate button to the feedback form instead of the store page.
        tap(main.getString(R.string.sound_dialog_no));
        tap(main.getString(R.string.rate_prompt_rate));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(com.ralrolor.mobihelp.activity.FeedbackActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLikePromptOpensTheLikePageAndLevelTwo() throws Exception {
        MainActivity main = mainScreen();
        gameReturns(main, 1);
        // One lesson is 63 points, enough for the like prompt after the game.
        dialogView(main, "LDFragment").findViewById(R.id.likeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://www.facebook.com/SampleApp", shadowOf(main).getNextStartedActivity().getDataString());
        // Pressing like also raises the difficulty tier to 2.
        assertEquals(2, AppGlobal.getInstance().getContentManager().getDifficultyTier());
    }

    @Test
    public void aPhonemePromptPendingAtRestoreShowsAndItsShowAnswerTurnsPhonemesOn() throws Exception {
        MainActivity main = mainScreen();
        Bundle state = new Bundle();
        // The state is saved from the running main screen, then rebuilt into a second main
        // activity with the same intent.
        app.stack.get(0).saveInstanceState(state);
        // Saved with the phoneme prompt pending: RatingPromptState takes that flag only from saved state.
        state.putBoolean("psd4", true);
        MainActivity again = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(state).get();
        dialogView(again, "PDFragment");
        tap(again.getString(R.string.phoneme_yes));
        // The phoneme prompt's yes answer sets the phoneme display on in the prefs.
        assertTrue(AppGlobal.getInstance().getSoundManager().isPhonemeShown());
    }

    @Test
    public void signedInAfterALikeThePlusOnePromptShowsAndAsksForPlusOne() throws Exception {
        Host host = host();
        // The accounts permission is granted so sign-in can go ahead under the test runtime.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        GamesHelper games = AppGlobal.getInstance().getGamesHelper();
        games.connect(host);
        games.signIn(host);
        // Sign-in finishes asynchronously; the test polls until the helper reports it is
        // connected.
        AppHost.waitFor(games::isConnected);
        // Liked (level 2): no like prompt, so at 63 points the +1 prompt is the one due.
        AppGlobal.getInstance().getSoundManager().markFbLiked();
        played(1);

        RatingPromptState prompts = new RatingPromptState(null);
        prompts.initPending();
        assertTrue(prompts.showPendingDialog(host, true));
        ((ViewGroup) dialogView(host, "GPFragment").findViewById(R.id.plus_one_button)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult plusOne = shadowOf(host).getNextStartedActivityForResult();
        // The +1 prompt's button starts the same intent with request 10 as the unlock dialog's.
        assertEquals(10, plusOne.requestCode);
        assertEquals(PlusOneButton.ACTION_PLUS_ONE, plusOne.intent.getAction());
    }
}
