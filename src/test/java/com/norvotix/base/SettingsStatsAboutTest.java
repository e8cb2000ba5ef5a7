/*
 * Checks About, Settings and Statistics, each built directly with Robolectric, by clicking their
 * views and reading the result code each screen sets: OK when nothing has changed, 10 after a
 * reset and 11 after a level or language change. Before each test the preferences are set to
 * German and level 1, and the languages, purchases and content are loaded in that order. After
 * each test the app is reset through AppHost.
 */
package com.norvotix.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;


import unnamed.AppGlobal;
import unnamed.StatsData;
import unnamed.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * About, Settings and Statistics, each started as the drawer starts it, with the results
 * MainActivity reads.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsStatsAboutTest {
    /**
     * The app-wide preferences; the tests both set them and check what the screens store in them.
     */
    private final UserPrefs prefs = AppGlobal.getInstance().getSoundManager();


    /** The drawer's screens open once the languages and the records are loaded, as after the first run. */
    @Before
    public void loadLanguages() throws Exception {
        prefs.setLangCode("de");
        prefs.setDifficulty(1);
        // A plain activity used only as the host the billing binding needs.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppGlobal.getInstance().getImageLoader().bindBilling(host);
        // Purchases are loaded only after the languages are ready, then the test waits for the
        // content to finish loading.
        AppHost.waitFor(() -> AppGlobal.getInstance().getImageLoader().isLangReady());
        AppGlobal.getInstance().getImageLoader().loadPurchases();
        AppHost.waitFor(() -> AppGlobal.getInstance().getContentManager().isLoaded());
    }

    @After
    public void tearDown() {
        AppHost.resetApp();
    }

    @Test
    public void aboutShowsItsTextsAndVersionAndUpReturnsOk() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        String version = ((TextView) about.findViewById(R.id.text_version)).getText().toString();
        // The version text must end with the app's version name.
        assertTrue(version.endsWith(AppGlobal.getInstance().getVersionName()));
        assertTrue(((TextView) about.findViewById(R.id.text_terms)).getText().length() > 0);
        // Up, sent as the home item, must set RESULT_OK.
        about.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(Activity.RESULT_OK, shadowOf(about).getResultCode());
    }

    @Test
    public void resetReturnsTen() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        ((Button) settings.findViewById(R.id.button_reset)).performClick();
        assertEquals(10, shadowOf(settings).getResultCode());
    }

    @Test
    public void optionsAreStoredAndAnUnchangedScreenReturnsOk() {
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = c.get();

        ((CheckBox) settings.findViewById(R.id.cb_notification)).setChecked(false);
        // Unchecking the notification box stores the opt-out at once; the sound menu item flips
        // the stored sound flag.
        assertTrue(prefs.isNotificationOptout());
        MenuItem sound = shadowOf(settings).getOptionsMenu().findItem(R.id.menu_sound);
        boolean soundBefore = prefs.isSoundEnabled();
        settings.onOptionsItemSelected(sound);
        assertEquals(!soundBefore, prefs.isSoundEnabled());

        settings.onBackPressed();
        // With nothing that needs a reload changed, Back returns RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }

    @Test
    public void aLockedLevelIsNotStoredAndAnUnlockedOneReturnsEleven() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Runs posted work so the tier is read after the screen has finished setting up.
        shadowOf(Looper.getMainLooper()).idle();
        int tier = AppGlobal.getInstance().getContentManager().getDifficultyTier();

        ((ToggleButton) settings.findViewById(R.id.bGold)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        // The gold level is stored only if the tier is at least 3; otherwise the difficulty stays
        // at the 1 set before the test, e.g. tier 2 gives 1.
        assertEquals(tier >= 3 ? 3 : 1, prefs.getDifficulty());

        // A like unlocks level 2 and selects it.
        prefs.markFbLiked();
        // Runs the refresh task on the test thread, so its effect is visible at once.
        new unnamed.SettingsRefreshTask(settings).run();
        assertEquals(2, prefs.getDifficulty());
        settings.onBackPressed();
        // A changed level makes Back return 11.
        assertEquals(11, shadowOf(settings).getResultCode());
    }

    @Test
    public void languageChangeReturnsElevenAndIsStored() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        settings.findViewById(R.id.button_select_lang).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.findText("Español").performClick();
        AppHost.findText("OK").performClick();
        // The chosen language is stored as "es" before the screen is left.
        assertEquals("es", prefs.getLangCode());
        settings.onBackPressed();
        assertEquals(11, shadowOf(settings).getResultCode());
    }

    @Test
    public void statisticsShowTheSumsOfBothGameKindsAndSwitchTabs() throws Exception {
        // Adds 5 words to the default stats and 3 to the review stats; the combined data must then
        // count 2 games and 8 words.
        AppGlobal.getInstance().getTrackingManager().getDefaultStats().addWords(5);
        AppGlobal.getInstance().getTrackingManager().getReviewStats().addWords(3);
        AppGlobal.getInstance().getTrackingManager().reset();
        StatsActivity stats = Robolectric.buildActivity(StatsActivity.class, new Intent()).setup().get();
        AppHost.waitFor(() -> AppGlobal.getInstance().getTrackingManager().isLoaded());
        shadowOf(Looper.getMainLooper()).idle();

        StatsData data = AppGlobal.getInstance().getTrackingManager().getData();
        assertEquals(2, data.getTimesPlayed());
        assertEquals(8, data.getWordCount());
        assertEquals("8", ((TextView) stats.findViewById(R.id.text_words)).getText().toString());

        stats.findViewById(R.id.tab_answers).performClick();
        assertTrue(stats.findViewById(R.id.tab_answers).isSelected());
        // Selecting the answers tab hides the games panel.
        assertFalse(stats.findViewById(R.id.panel_games).isShown());
    }
}
