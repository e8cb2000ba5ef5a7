/*
 * Robolectric tests that drive the ad manager returned by
 * AppGlobal.getInstance().getConfigManager() through the calls the screens make. A reachability
 * check against the local server reports availability to an Events listener. A banner is placed
 * into a FrameLayout slot, then paused, resumed and removed. A native ad is loaded and then picked
 * up by CardGameFragment's card, and an interstitial goes through load, show, close and retry.
 * Events turns each callback into a string so tests can compare exact order, and every test shares
 * the AppGlobal singleton, which unpaid resets after each one.
 */
package unnamed;

import com.norvotix.base.AppHost;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Banner, native and interstitial ads through BannerAdManager, with the calls the main and game
 * screens make, and the rules that keep them from paying users.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** Records the availability and interstitial events, as MainActivity gets them. */
    static class Events implements BannerAdListener, AdEventListener {
        /**
         * Callbacks append in arrival order; tests read it by index, clear it to drop earlier
         * events, or compare its toString, e.g. "[closed, loaded]".
         */
        final List<String> seen = new ArrayList<String>();

        /**
         * Concatenation gives "available:true" or "available:false", the form the banner test
         * checks as its first entry.
         */
        public void onBannerAdAvailable(boolean available) { seen.add("available:" + available); }

        public void onInterAdLoaded() { seen.add("loaded"); }

        public void onInterAdClosed() { seen.add("closed"); }

        public void onInterAdFailed() { seen.add("failed"); }
    }

    /**
     * Tests set flags on getSoundManager() and load ads into the shared manager; resetting after
     * each one keeps the next test from starting with them.
     */
    @After
    public void unpaid() {
        AppHost.resetApp();
    }

    /**
     * A bare Activity whose whole content is one FrameLayout; showBanner and removeAdView look the
     * slot up by id inside the activity they are given.
     */
    private static Activity screenWithSlot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout slot = new FrameLayout(activity);
        // Without this id, findViewById(R.id.flAd) would find no slot.
        slot.setId(R.id.flAd);
        activity.setContentView(slot);
        return activity;
    }


    @Test
    public void bannerShowsAfterTheReachabilityCheckAndPausesWithTheScreen() throws Exception {
        // The availability answer depends on reaching this server, so it is started before
        // checkAvailability.
        localserver.LocalServer.start();
        BannerAdManager ads = AppGlobal.getInstance().getConfigManager();
        Activity game = screenWithSlot();
        Events events = new Events();
        ads.checkAvailability(events);
        // The answer arrives after the call returns, so the test waits until the listener has
        // recorded at least one event.
        AppHost.waitFor(() -> !events.seen.isEmpty());
        assertEquals("available:true", events.seen.get(0));

        ads.showBanner(R.id.flAd, game);
        FrameLayout slot = (FrameLayout) game.findViewById(R.id.flAd);
        // The banner is the slot's first child; its own first child is the TextView whose text is
        // checked as "Ad".
        AdView banner = (AdView) slot.getChildAt(0);
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
        // pauseAll and resumeAll take no view, so the manager reaches the banner it added itself.
        ads.pauseAll();
        assertTrue(banner.isPaused());
        ads.resumeAll();
        assertFalse(banner.isPaused());
        // After removal the slot holds no children.
        ads.removeAdView(R.id.flAd, game);
        assertEquals(0, slot.getChildCount());
    }

    @Test
    public void premiumUserGetsNoBanner() {
        // With setUp(true) on these preferences, showBanner is expected to add no child to the
        // slot.
        AppGlobal.getInstance().getSoundManager().setUp(true);
        Activity game = screenWithSlot();
        AppGlobal.getInstance().getConfigManager().showBanner(R.id.flAd, game);
        assertEquals(0, ((FrameLayout) game.findViewById(R.id.flAd)).getChildCount());
    }

    @Test
    public void nativeAdLoadsIntoTheVocabularyCard() {
        BannerAdManager ads = AppGlobal.getInstance().getConfigManager();
        // A support-library FragmentActivity, because the card is added through
        // getSupportFragmentManager.
        android.support.v4.app.FragmentActivity activity = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        ads.loadBanner(activity.getApplicationContext());
        // Idling the main looper runs whatever the load posted there, so isAdLoaded can be
        // asserted without waiting.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ads.isAdLoaded() && ads.isNativeAdEnabled());
        // The vocabulary pager's extra page: the card takes the ad view and styles its parts.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CardGameFragment()).commitNow();
        // commitNow attaches the fragment's views before it returns, so the native title can be
        // found inside main_card right away.
        TextView title = (TextView) activity.findViewById(R.id.main_card).findViewById(R.id.native_ad_title);
        assertNotNull(title);
        assertEquals("Ad", title.getText().toString());
    }

    @Test
    public void theVocabularyCardStaysEmptyWhileNoAdIsLoaded() {
        // The card page came up before any native ad had loaded: the game screen crashed.
        android.support.v4.app.FragmentActivity activity = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        // No loadBanner call comes first, so the card must come up with zero children and without
        // throwing.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CardGameFragment()).commitNow();
        assertEquals(0, ((android.view.ViewGroup) activity.findViewById(R.id.main_card)).getChildCount());
    }

    @Test
    public void interstitialLoadsShowsClosesAndRetries() throws Exception {
        BannerAdManager ads = AppGlobal.getInstance().getConfigManager();
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        Events events = new Events();
        // The listener is attached before initAds so the events from loading reach it.
        ads.attachAd(main.getApplicationContext(), events);
        ads.initAds(main.getApplicationContext());
        // shouldShowInterstitial(false) turns true once an interstitial has loaded; the clear
        // below drops the load events so later counts start at zero.
        AppHost.waitFor(() -> ads.shouldShowInterstitial(false));
        assertTrue(ads.shouldShowInterstitial(false));
        events.seen.clear();

        // Remove-ads and premium users get none.
        AppGlobal.getInstance().getSoundManager().setRateAccepted(true);
        // setRateAccepted(true) alone turns the answer false; the flag is put back before the
        // show.
        assertFalse(ads.shouldShowInterstitial(false));
        AppGlobal.getInstance().getSoundManager().setRateAccepted(false);

        // Showing leads to one event, "closed"; after it no interstitial is ready, so the answer
        // stays false until retryInterstitial loads another and adds "loaded".
        ads.showInterstitial();
        AppHost.waitFor(() -> events.seen.size() == 1);
        assertFalse(ads.shouldShowInterstitial(false));
        ads.retryInterstitial();
        AppHost.waitFor(() -> events.seen.size() == 2);
        assertEquals("[closed, loaded]", events.seen.toString());
    }

    /**
     * Fixed screen qualifiers: 360 by 640 dp at xhdpi.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theVocabularyGamesNativeCardUpgradeOpensTheStore() throws Exception {
        // The app started on a device above the lowest memory class (Robolectric's is 16 MB).
        shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ACTIVITY_SERVICE)).setMemoryClass(64);
        // AppGlobal is built again after the memory class change, so its setup runs with 64 MB.
        AppHost.resetApp();
        AppGlobal.initInstance(RuntimeEnvironment.getApplication());
        // The first run, then a vocabulary round as MainActivity.launchGame starts it (request 1).
        AppHost host = new AppHost();
        // Request code 3 for the first-run screen, which answerFirstRun(0) then answers.
        host.start(new Intent(RuntimeEnvironment.getApplication(), com.norvotix.base.PhaseOneLSActivity.class), 3);
        host.answerFirstRun(0);
        // The extras give the game type as an ordinal and the ids 101 and 8 under scID and cID.
        host.start(new Intent(RuntimeEnvironment.getApplication(), com.norvotix.base.GameLSActivity.class)
                .putExtra("gType", GameType.GAMETYPE_VOCABULARY.ordinal()).putExtra("scID", 101).putExtra("cID", 8), 1);
        // settle lets the started screens come up; the game is the second entry of host.stack.
        host.settle();
        Activity game = host.stack.get(1).get();

        // An unpaid user's pager holds the native-ad card page; its upgrade button opens the store.
        assertTrue(((PagerAdapter) ((android.support.v4.view.ViewPager) game.findViewById(R.id.pager)).getAdapter()).getExtraPageIndex() > 0);
        game.findViewById(R.id.upgrade).performClick();
        ShadowActivity.IntentForResult store = shadowOf(game).getNextStartedActivityForResult();
        // The store opens for a result with request code 15 and the pSource extra must be
        // NATIVE_AD's ordinal; -1 as the default makes a missing extra fail.
        assertEquals(15, store.requestCode);
        assertEquals(com.norvotix.base.StoreActivity.class.getName(), store.intent.getComponent().getClassName());
        assertEquals(PurchaseSource.NATIVE_AD.ordinal(), store.intent.getIntExtra("pSource", -1));
    }
}
