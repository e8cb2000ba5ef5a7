/*
 * The app's main screen, which hosts the toolbar, a navigation drawer driven by a MenuListAdapter,
 * a selection fragment in the menu container, and a search mode that puts a search field into the
 * action bar. onCreate reads its flags back from the saved Bundle or sets defaults, connects the
 * global managers and builds the views. onResume starts the phase-one screen on the first run.
 * onActivityResult dispatches each child screen's result by request code. The flags inGame,
 * gameLaunched, endedPhaseOne and searchMode decide which lifecycle callbacks do their work.
 * Delayed steps are posted to Handlers as task objects that receive this activity and call back
 * through the static accessors.
 */
package com.norvotix.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvotix.base.ui.components.AutoScaleTextView;
import com.norvotix.base.ui.components.ClearableAutoCompleteTextView;

import java.lang.ref.WeakReference;
import java.util.GregorianCalendar;

import unnamed.PurchaseSource;
import unnamed.GameType;
import unnamed.SearchRestoreRunnable;
import unnamed.ReloadTask;
import unnamed.MainActivityRestoreTask;
import unnamed.MainActivityStartTask;
import unnamed.OpenSettingsTask;
import unnamed.BannerPremiumClickListener;
import unnamed.ReloadDataTask;
import unnamed.OpenPhaseTwoTask;
import unnamed.OpenStatsTask;
import unnamed.RatingPromptState;
import unnamed.Word;
import unnamed.CacheFactory;
import unnamed.BannerAdManager;
import unnamed.AdEventListener;
import unnamed.BannerAdListener;
import unnamed.AppGlobal;
import unnamed.GamesHelper;
import unnamed.GpsStatus;
import unnamed.GameLoadListener;
import unnamed.GameSaveListener;
import unnamed.GpsStatusListener;
import unnamed.PromoType;
import unnamed.SearchLangsListener;
import unnamed.SupportCountListener;
import unnamed.UserPrefs;
import unnamed.PlusOneResultHandler;
import unnamed.LikeResultHandler;
import unnamed.MessageDialog;
import unnamed.MessageDialogResultHandler;
import unnamed.MessageDialogType;
import unnamed.PhonemeDialogListener;
import unnamed.PremiumDialogListener;
import unnamed.PromoCodeDialog;
import unnamed.PromoCodeResult;
import unnamed.PromoCodeDialogListener;
import unnamed.RateDialogResult;
import unnamed.RateDialogListener;
import unnamed.UnlockDialog;
import unnamed.UnlockDialogResult;
import unnamed.UnlockDialogType;
import unnamed.UnlockResultHandler;
import unnamed.WordLockedDialog;
import unnamed.WordLockedResultHandler;
import unnamed.SelectionFragment;
import unnamed.ISGroupListener;
import unnamed.MenuListAdapter;
import unnamed.SearchController;
import unnamed.SearchHost;
import unnamed.NavDrawerListener;
import unnamed.Analytics;
import unnamed.UserAction;
import unnamed.ExceptionUtils;
import unnamed.AppUtils;

/**
 * Implements every listener the global managers, dialogs, fragment, drawer and search controller
 * call back on, so each of them reports directly to this activity.
 */
public class MainActivity extends AppCompatActivity implements AdEventListener, BannerAdListener, GameLoadListener, GameSaveListener,
        GpsStatusListener, SearchLangsListener, SupportCountListener, PlusOneResultHandler, LikeResultHandler, MessageDialogResultHandler,
        PhonemeDialogListener, PremiumDialogListener, PromoCodeDialogListener, RateDialogListener, UnlockResultHandler,
        WordLockedResultHandler, ISGroupListener, SearchHost, NavDrawerListener {
    /**
     * Bundle keys, each written in onSaveInstanceState and read in onCreate; KEY_UNLOCKED_LEVEL
     * carries the unlockPending flag, not a level number. Renaming a key loses that value on the
     * next restore.
     */
    private static final String KEY_END_PHASE_ONE = "si0", KEY_PENDING_REFRESH = "si3", KEY_UNLOCKED_LEVEL = "si4",
            KEY_SEARCH_MODE = "si5", KEY_LAST_WORD_ID = "si6", KEY_IN_GAME = "si7", KEY_DRAWER_OPEN = "si9", KEY_EXIT_AFTER_INT_AD = "si8",
            KEY_PENDING_SIGN_IN = "si10", KEY_PENDING_PRACTICE_MODE = "si11", KEY_SEARCH_TEXT = "si12";
    /**
     * inGame is true while the phase-one screen runs or after a settings reset, and gameLaunched
     * is true from launchGame until the game's result arrives; while either is set, onResume and
     * onResumeFragments skip their normal work. resetPending lives for one onStart only.
     */
    private boolean inGame = false, gameLaunched = false, endedPhaseOne, pendingRefresh, unlockPending, searchMode, drawerOpen, exitAfterAd,
            signInPending, resetPending, rateDialogPending, plusOneAccepted, practicePending;
    /**
     * Created in onCreate after the early-return path, so it stays null when onCreate bails out
     * for missing data; onStop clears everything posted to it.
     */
    private Handler handler;
    /**
     * Non-null only while the search bar is built; launchGame and onDestroy drop it, and
     * onSaveInstanceState reads its text.
     */
    private SearchController searchController;
    /**
     * lastWordId holds the word id of the most recent notification intent, used to ignore repeats;
     * unlockedLevel is refreshed from the stored difficulty before it is compared.
     */
    private int lastWordId, unlockedLevel;
    private DrawerLayout drawerLayout;
    private ListView navList;
    /**
     * Serves as both the drawer list adapter and the drawer toggle; it is created only through
     * setupToolbar, so after a search-mode restore it stays null, which is why most uses check it.
     */
    private MenuListAdapter drawerToggle;
    /**
     * Set either by showInterstitialGroup or by the fragment itself on attach, and cleared on a
     * settings reset or language change so the next show builds a fresh instance.
     */
    private SelectionFragment isGroupFragment = null;
    /**
     * Rating-prompt state, rebuilt from the saved Bundle and written back in onSaveInstanceState.
     */
    private RatingPromptState startupState;
    private String searchText;
    /**
     * The search action item, cached from the menu; it stays null until the menu is first created.
     */
    private MenuItem toggleMenuItem = null;

    /**
     * Static accessors let the posted task objects reach private members; the setters return the
     * value they store so a caller can use it inline.
     */
    public static void setupToolbar(MainActivity activity, Bundle savedInstanceState) {
        activity.setupToolbar(savedInstanceState);
    }

    public static void openSearchResult(MainActivity activity, Word word) {
        activity.openSearchResult(word);
    }

    public static boolean setEndedPhaseOne(MainActivity activity, boolean value) {
        activity.endedPhaseOne = value;
        return value;
    }

    public static boolean setInGame(MainActivity activity, boolean value) {
        activity.inGame = value;
        return value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every creation, even a restore, starts with no reset pending; only a settings reset sets
        // it.
        resetPending = false;

        // Makes the volume keys change the music stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        unlockedLevel = AppGlobal.getInstance().getSoundManager().getDifficulty();
        startupState = new RatingPromptState(savedInstanceState);
        searchController = null;
        rateDialogPending = false;
        plusOneAccepted = false;

        if(savedInstanceState != null) {
            pendingRefresh = savedInstanceState.getBoolean(KEY_PENDING_REFRESH);
            inGame = savedInstanceState.getBoolean(KEY_IN_GAME);
            endedPhaseOne = savedInstanceState.getBoolean(KEY_END_PHASE_ONE);
            // Restores unlockPending from KEY_UNLOCKED_LEVEL; the level value itself is read from
            // the sound manager above.
            unlockPending = savedInstanceState.getBoolean(KEY_UNLOCKED_LEVEL);
            searchMode = savedInstanceState.getBoolean(KEY_SEARCH_MODE);
            searchText = savedInstanceState.getString(KEY_SEARCH_TEXT);
            lastWordId = savedInstanceState.getInt(KEY_LAST_WORD_ID);
            drawerOpen = savedInstanceState.getBoolean(KEY_DRAWER_OPEN);
            // The later keys default to false, so a Bundle that lacks them still restores cleanly.
            exitAfterAd = savedInstanceState.getBoolean(KEY_EXIT_AFTER_INT_AD, false);
            signInPending = savedInstanceState.getBoolean(KEY_PENDING_SIGN_IN, false);
            practicePending = savedInstanceState.getBoolean(KEY_PENDING_PRACTICE_MODE, false);

            // If the cached content is gone after a restore and no game was running, the saved
            // state is dropped (super gets null, so no fragments are restored) and a plain toolbar
            // is built. endedPhaseOne = false makes onResume start the phase-one screen again.
            // This path returns before the handler and managers are set up.
            if(isDataMissing() && !inGame) {
                endedPhaseOne = false;
                super.onCreate(null);
                initViews(false, null);

                return;
            }
        } else {
            // Fresh start: clears all flags; lastWordId -1 means no notification word has been
            // seen yet.
            inGame = false;
            endedPhaseOne = false;
            pendingRefresh = false;
            unlockPending = false;
            searchMode = false;
            lastWordId = -1;
            drawerOpen = false;
            exitAfterAd = false;
            signInPending = false;
            practicePending = false;
            searchText = "";

            // Content that is already cached means the phase-one screen is not needed.
            if (!isDataMissing()) {
                endedPhaseOne = true; //skip phase 1
            }
        }

        // While in a game, the saved fragment state is discarded so no stale menu fragment is
        // restored under the game.
        super.onCreate(!inGame ? savedInstanceState : null);

        handler = new Handler();

        // On the first launch a promo is added that ends three days from today; Calendar months
        // are zero-based, hence the +1, so 30 January becomes year, 2, 2.
        if(AppGlobal.getInstance().getSoundManager().isFirstLaunchPending()) {
            GregorianCalendar cal = new GregorianCalendar();
            cal.add(GregorianCalendar.DAY_OF_MONTH, 3);
            AppGlobal.getInstance().getScoreManager().addPromo(PromoType.PD_FIRST_LAUNCH, 4, cal.get(GregorianCalendar.YEAR),
                    cal.get(GregorianCalendar.MONTH) + 1, cal.get(GregorianCalendar.DATE));

            AppGlobal.getInstance().getSoundManager().clearFirstLaunchPending();
        }

        // Manager setup order: notifications, language preparation (this is passed as the
        // listener), ads, the games client with this as status listener, and then the network
        // manager, which reports support-message counts here.
        AppGlobal.getInstance().getNotifications().update();
        AppGlobal.getInstance().getUserManager().prepare(AppGlobal.getInstance().getSoundManager().getLangCode(), this);
        AppGlobal.getInstance().getConfigManager().initAds(getApplicationContext());
        AppGlobal.getInstance().getGamesHelper().connect(this);
        AppGlobal.getInstance().getGamesHelper().setStatusListener(this);
        AppGlobal.getInstance().getNetworkManager().attachActivity((Activity)this);
        AppGlobal.getInstance().getNetworkManager().setCountListener(this);

        // Passing searchMode restores the search bar if the activity was recreated while
        // searching.
        initViews(searchMode, savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Brings the drawer toggle icon in line with the drawer state restored during onCreate.
        super.onPostCreate(savedInstanceState);

        if(drawerToggle != null) {
            drawerToggle.syncDrawerToggle();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // After a configuration change the toggle is updated and the drawer list is rebuilt for
        // the new layout.
        if(drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
            drawerToggle.resetList(navList);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_icon, menu);

        // The search item is shown only once both languages are prepared, and is hidden while the
        // drawer is open.
        toggleMenuItem = menu.findItem(R.id.action_search);
        toggleMenuItem.setVisible(isLanguageLoaded());

        if(drawerOpen) {
            toggleMenuItem.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if(toggleMenuItem == null) {
            toggleMenuItem = menu.findItem(R.id.action_search);
        }

        // Runs after onCreateOptionsMenu and on every invalidation, so here visibility depends
        // on searchMode as well as the language and drawer checks.
        toggleMenuItem.setVisible(!searchMode && !drawerOpen && isLanguageLoaded());

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        // Case order matters: when not searching, home falls through into default so the drawer
        // toggle can consume the tap; the search action sits after default and is never reached by
        // that fallthrough.
        switch (item.getItemId()) {
            case android.R.id.home:
                if(searchMode) {
                    onSearchDismissed();

                    break;
                }
                //No break here
            default:
                // The result is true unless neither the toggle nor the superclass handles the
                // item.
                if(drawerToggle == null || !drawerToggle.onOptionsItemSelected(item)) {
                    result = super.onOptionsItemSelected(item);
                }
                break;
            case R.id.action_search:
                showSearchBar();

                break;
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        // Releases the controller, the adapter and the fragment's children before the superclass
        // tears the activity down.
        searchController = null;

        if (drawerToggle != null) {
            drawerToggle.release();
        }

        if (isGroupFragment != null) {
            isGroupFragment.releaseFragments();
        }

        // Only asks the runtime for a collection; nothing here depends on it running.
        System.gc();

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Takes the live search text first, so text typed since the bar opened survives
        // recreation; without a controller the last stored text is saved.
        if(searchController != null) {
            searchText = searchController.getSearchText();
        }

        outState.putBoolean(KEY_END_PHASE_ONE, endedPhaseOne);
        outState.putBoolean(KEY_PENDING_REFRESH, pendingRefresh);
        outState.putBoolean(KEY_UNLOCKED_LEVEL, unlockPending);
        outState.putBoolean(KEY_SEARCH_MODE, searchMode);
        outState.putInt(KEY_LAST_WORD_ID, lastWordId);
        outState.putBoolean(KEY_IN_GAME, inGame);
        outState.putBoolean(KEY_DRAWER_OPEN, drawerOpen);
        outState.putBoolean(KEY_EXIT_AFTER_INT_AD, exitAfterAd);
        outState.putBoolean(KEY_PENDING_SIGN_IN, signInPending);
        outState.putBoolean(KEY_PENDING_PRACTICE_MODE, practicePending);
        outState.putString(KEY_SEARCH_TEXT, searchText);

        // Rating-prompt and drawer state go into the same Bundle before super saves the view
        // hierarchy.
        startupState.saveState(outState);

        if(drawerToggle != null) {
            drawerToggle.saveState(outState);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes pair with the startActivityForResult calls in this class: 5 settings, 1
        // game, 3 phase one (and 2), 6 about, 15 store, 11 achievements. Cases that return skip
        // the games-helper handling at the end, while cases that break, and codes with no case,
        // reach it.
        switch(requestCode) {
            case 5:
                // Cleared whatever the settings screen returned.
                AutoScaleTextView.resetTextCache();

                // Result 10: the menu fragment is released and removed, progress is wiped, the
                // locale is reapplied and the drawer rebuilt. inGame = true keeps onResume and
                // onResumeFragments idle, resetPending makes the next onStart show the group as a
                // non-scenario, and the refresh task is scheduled.
                if(resultCode == 10) { //reset clicked in settings screen
                    if(isGroupFragment != null) {
                        isGroupFragment.releaseFragments();
                        isGroupFragment = null;
                    }

                    removeFragment();

                    AppGlobal.getInstance().getProgressStore().reset();
                    AppUtils.applyLocale(this);
                    if (drawerToggle != null) {
                        drawerToggle.resetList(navList);
                    }
                    inGame = true;
                    resetPending = true;
                    scheduleRefresh(true);

                    return;
                } else if(resultCode == 11) {
                    // Result 11 picks up the possibly changed difficulty, drops the fragment and
                    // schedules a refresh without the reset.
                    unlockedLevel = AppGlobal.getInstance().getSoundManager().getDifficulty();
                    // The reload reads the lessons anew (a new language, too): the menu is created
                    // again from them.
                    isGroupFragment = null;
                    removeFragment();
                    scheduleRefresh(true);
                }

                return;
            case 1:
                // A game screen returned: when content is present, the rating prompt is armed and
                // the fragment and drawer are refreshed. pendingRefresh is later handed to
                // showPendingDialog, and clearing gameLaunched lets onResume and onResumeFragments
                // run again.
                if (!isDataMissing()) {
                    startupState.initPending();
                    if (isGroupFragment != null) {
                        isGroupFragment.refresh(true);
                    }

                    if (drawerToggle != null) {
                        drawerToggle.resetList(navList);
                    }
                }

                pendingRefresh = true;
                gameLaunched = false;

                if(resultCode == RESULT_OK) {
                    // Only a successful game asks the games client to save progress.
                    AppGlobal.getInstance().getGamesHelper().requestSave(this);
                }

                // Result 9 carries an error id in "scID"; a known id picks its own title and
                // message, while any other id (or -1 when data is null) keeps the default message
                // with an empty title.
                if (resultCode == 9) { //error
                    int id = data != null ? data.getIntExtra("scID", -1) : -1;
                    int message = R.string.err_inet_failed_purchase, title = 0;

                    switch (id) {
                        case 16905:
                            title = R.string.err_purchase_title;
                            message = R.string.err_purchase;

                            break;
                        case 16904:
                            title = R.string.err_validation_network_title;
                            message = R.string.err_validation_network;

                            break;
                        case 16902:
                            title = R.string.err_inet_title;
                            message = R.string.err_inet_failed;

                            break;
                        case 16903:
                            title = R.string.err_inet_failed_title;
                            message = R.string.err_inet_failed_tab;

                            break;
                    }

                    MessageDialog.show(this, MessageDialogType.MDT_MESSAGE, title > 0 ? getString(title) : "",
                            getString(message), 0);

                    return;
                }

                // After a finished or cancelled game an interstitial may be shown, and ads are set
                // up again; both cases return before the games helper.
                if(resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
                    if(AppGlobal.getInstance().getConfigManager().shouldShowInterstitial(false)) {
                        AppGlobal.getInstance().getConfigManager().showInterstitial();
                    }

                    AppGlobal.getInstance().getConfigManager().initAds(getApplicationContext());

                    return;
                }

                break;
            case 10: //Plus One result
                // sp is the UserPrefs instance that the sound manager getter returns.
                final UserPrefs sp = AppGlobal.getInstance().getSoundManager();

                if(resultCode == RESULT_OK) {
                    // With a successful result and the plus flag set, the expiry is extended by 5,
                    // the flag is revoked and a promo ending five days from today is added.
                    if(sp.isPlusPurchased()) {
                        sp.extendExpiryTime(5);
                        sp.revokePlus();

                        GregorianCalendar cal = new GregorianCalendar();
                        cal.add(GregorianCalendar.DAY_OF_MONTH, 5);

                        AppGlobal.getInstance().getScoreManager().addPromo(PromoType.PD_PLUSONE, 5,
                                cal.get(GregorianCalendar.YEAR), cal.get(GregorianCalendar.MONTH) + 1,
                                cal.get(GregorianCalendar.DATE));
                    }

                    plusOneAccepted = true;
                } else {
                    plusOneAccepted = false;
                }

                // The message is deferred to onResumeFragments, which picks the text from
                // plusOneAccepted; the analytics label is "yes-yes" or "yes-no".
                rateDialogPending = true;

                Analytics.sendUserAction(UserAction.EUA_PLUS_ONE, plusOneAccepted ? "yes-yes" : "yes-no");

                return;
            case 7:
                // Clears the unlock flag and prepares the current language again.
                unlockPending = false;

                AppGlobal.getInstance().getUserManager().prepare(AppGlobal.getInstance().getSoundManager().getLangCode(), this);

                return;
            case 2:
            case 3:
                // Re-enables the drawer list that selectLevel disables while a level change is in
                // progress.
                if (drawerToggle != null && navList != null) {
                    drawerToggle.setListEnabled(navList, true);
                }

                inGame = false;
                if (resultCode == RESULT_OK) {
                    // With inGame now false, the launch intent is processed again, so a
                    // notification word that handleWordIntent ignored during phase one is opened
                    // now; the "old" extra and lastWordId keep it from acting twice.
                    onNewIntent(getIntent());

                    AppGlobal.getInstance().getUserManager().prepare(AppGlobal.getInstance().getSoundManager().getLangCode(), this);
                    // Shows the group fragment as scenario and first start, then reloads cloud
                    // progress through the games client.
                    showInterstitialGroup(true, true);
                    startupState.updateFlags();

                    if (drawerToggle != null) {
                        drawerToggle.resetList(navList);

                        if(practicePending) {
                            drawerToggle.refreshTop();
                        }
                    }

                    AppGlobal.getInstance().getGamesHelper().requestLoad(this);
                } else if(resultCode == 7) {
                    endedPhaseOne = true;

                    Intent intent = new Intent(this, PhaseOneLSActivity.class);
                    intent.putExtra("pb", true);
                    startActivityForResult(intent, 3);
                    inGame = true;
                }

                break;
            // These screens need no follow-up; returning also keeps their results away from the
            // games helper.
            case 6: //About screen exit
            case 15:
            case 16:
            case 11:
                return;
        }

        // If the games helper does not consume the result, code 2 is reported as a data-loading
        // failure and ends the activity, and RESULT_CANCELED also ends it; for example, backing
        // out of the phase-one screen (code 3) closes the app.
        if (!AppGlobal.getInstance().getGamesHelper().onActivityResult(this, requestCode, resultCode, data)) {
            if (resultCode == 2) {
                Analytics.sendException(new RuntimeException("Data loading failed"), true);
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }

    @Override
    public void onMessageDialogResult(int result) {
        // 5 is the second-button id set on the plus-one dialogs, and it opens settings under
        // request code 5.
        if(result == 5) {
            startActivityForResult(new Intent(this, SettingsActivity.class), 5);
        }
    }

    @Override
    public void onLikeButtonPressed(boolean accepted) {
        // The liked flag is stored before the external page opens; the analytics event is sent for
        // both answers.
        if(accepted) {
            AppGlobal.getInstance().getSoundManager().markFbLiked();

            AppUtils.openUrl("https://www.facebook.com/SampleApp", this);
        }

        Analytics.sendUserAction(UserAction.EUA_LIKE, accepted ? "yes" : "no");
    }

    @Override
    public void onPlusOneButtonPressed(boolean accepted) {
        // Only a refusal is handled here: it is logged and a dialog is shown whose second button
        // leads to settings.
        if(!accepted) {
            Analytics.sendUserAction(UserAction.EUA_PLUS_ONE, "no");

            MessageDialog.show(this, MessageDialogType.MDT_ERROR, getString(R.string.alert_plus_title),
                    getString(R.string.alert_plus_msg), -1).setSecondButton(getString(R.string.but_plus_inet_ok), 5);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves search mode, then closes an open drawer, and only otherwise logs an
        // exit and leaves.
        if (searchMode) {
            onSearchDismissed();
        } else {
            if(drawerToggle == null || !drawerToggle.isDrawerOpen()) {
                Analytics.sendUserAction(UserAction.EUA_EXIT);

                super.onBackPressed();
            } else {
                drawerLayout.closeDrawers();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // "rid" selects the intent kind: 8 opens a notification word and 9 opens the store; any
        // other value does nothing.
        int requestId = intent.getIntExtra("rid", -1);
        boolean handled = false;

        if(requestId == 8) {
            int wordId = intent.getIntExtra("wid", -1);

            // A repeat of the previous word id is ignored; lastWordId is updated even when the
            // word was not opened, so with lastWordId 42 a second intent for 42 sends no event.
            if(wordId != lastWordId) {
                handled = handleWordIntent(intent);
            }

            lastWordId = wordId;

            // The notification reaction is logged, and its time recorded, only when a game
            // actually started.
            if(handled) {
                Analytics.sendNotificationEvent("un-reacted", Integer.toString(wordId));
                AppGlobal.getInstance().getSoundManager().setLastNotificationUpdate(System.currentTimeMillis());
            }
        } else if(requestId == 9) { //purchase intent
            // Marks the intent as consumed on the intent object itself, so reprocessing
            // getIntent() after phase one does not open the store a second time.
            if(!intent.getBooleanExtra("old", false)) {
                intent.putExtra("old", true);

                Analytics.sendUserAction(UserAction.EUA_REMOVE_ADS);

                onPurchasePremiumSelected(PurchaseSource.NOTIFICATION);
            }
        }
    }

    private boolean handleWordIntent(Intent intent) {
        boolean result = false;

        // Ignored while a game or phase-one screen runs; extra "cid" is the parent, "sid" the
        // course and "wid" the word, each -1 when absent.
        if(!inGame) {
            int sct = intent.getIntExtra("cid", -1);
            int w = intent.getIntExtra("wid", -1);
            int sc = intent.getIntExtra("sid", -1);

            launchGame(sct, sc, w, GameType.GAMETYPE_VOCABULARY);

            result = true;
        } //else ignore as currently in game

        return result;
    }

    private void initViews(boolean restoreSearch, Bundle savedInstanceState) {
        // The locale is applied before the layout is inflated so its strings use the chosen
        // language.
        AppUtils.applyLocale(this);

        setContentView(R.layout.activity_main);

        ImageView splash = (ImageView)findViewById(R.id.imgSplashMain);

        // A restored search bar replaces the normal toolbar setup, which means the drawer is not
        // built on that path.
        if(restoreSearch) {
            showSearchBar();
        } else {
            setupToolbar(savedInstanceState);
        }

        hideSidePanel();
    }

    private void initDrawer(Bundle savedInstanceState) {
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        navList = (ListView)findViewById(R.id.left_drawer);

        // Order: the toggle is set up and attached first, saved drawer state is restored before
        // the list is bound, and the sizing runs last because it needs the adapter's details view.
        drawerToggle = new MenuListAdapter(this, this);
        drawerToggle.setupDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerToggle.attachDrawer(drawerLayout);
        drawerToggle.restoreState(savedInstanceState);
        drawerToggle.bindListView(navList);
        drawerToggle.setListEnabled(navList, true);

        sizeDrawer();
    }

    private void setupToolbar(Bundle savedInstanceState) {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);

        // The toolbar becomes the action bar only once; a later call reuses it.
        if(getSupportActionBar() == null) {
            setSupportActionBar(toolbar);
        }

        // In landscape on screens of layout size 3 or less, the toolbar and its shadow are hidden.
        if(!shouldShowToolbar()) {
            toolbar.setVisibility(View.GONE);
            findViewById(R.id.toolbarShadow).setVisibility(View.GONE);
        }

        // Removes the search field left in the action bar by showSearchBar.
        if(getSupportActionBar().getCustomView() != null) {
            getSupportActionBar().setDisplayShowCustomEnabled(false);
        }

        // Invalidation makes onPrepareOptionsMenu recompute the search item's visibility for the
        // new mode.
        supportInvalidateOptionsMenu();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setLogo(R.drawable.ic_fun);

        String  s1 = getResources().getString(R.string.app_name) ,
                s2 = getResources().getString(R.string.app_description);

        getSupportActionBar().setTitle(s1);
        getSupportActionBar().setSubtitle(s2);

        // Each call builds a new adapter and replaces drawerToggle; the drawer is unlocked after
        // showSearchBar had locked it closed.
        initDrawer(savedInstanceState);

        if(drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }

        // Leaving the normal toolbar in place discards any remembered search text.
        searchText = "";
    }

    private void showSearchBar() {
        // searchMode is set before invalidating the menu so onPrepareOptionsMenu hides the search
        // item.
        searchMode = true;

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        supportInvalidateOptionsMenu();
        final ActionBar ab = getSupportActionBar();

        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDefaultDisplayHomeAsUpEnabled(true);
            // The navigation icon becomes a close button, and its home tap is routed to
            // onSearchDismissed by onOptionsItemSelected.
            toolbar.setNavigationIcon(R.drawable.bt_interact_close);

            ab.setDisplayUseLogoEnabled(false);
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayShowCustomEnabled(true);
            ab.setCustomView(R.layout.search_view_layout);

            final View cv = ab.getCustomView();

            if(cv.getVisibility() == View.GONE) {
                cv.setVisibility(View.VISIBLE);
            }

            // A new controller wraps the field from the custom view and is seeded with searchText,
            // which holds the restored text after recreation.
            searchController = new SearchController(this, (ClearableAutoCompleteTextView) ab.getCustomView().findViewById(R.id.tbSearch));
            searchController.setupView(searchText);

            // The drawer is locked closed while searching; drawerLayout is null when this runs
            // during a search-mode restore.
            if(drawerLayout != null) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        }
    }

    private void showInterstitialGroup(boolean isScenario, boolean firstStart) {
        // The fragment is created and added only once; later calls just refresh the existing
        // instance, so the isScenario and firstStart arguments matter only on creation.
        if(isGroupFragment == null) {
            isGroupFragment = SelectionFragment.newInstance(0, isScenario, firstStart);

            replaceFragment(isGroupFragment);
        } else {
            isGroupFragment.refresh(false);
        }
    }

    private static boolean isLanguageLoaded() {
        return checkLanguageLoaded();
    }

    /**
     * True only when both the app's language and "en" are prepared.
     */
    private static boolean checkLanguageLoaded() {
        return AppGlobal.getInstance().getUserManager().areBothPrepared(AppGlobal.getInstance().getSoundManager().getLangCode(), "en");
    }

    private void scheduleRefresh(boolean l) {
        Handler handler = new Handler();
        // The delay is twice the platform's medium animation time, for example 800 ms when that
        // time is 400 ms. A fresh Handler is used, so the onStop clearing of the field handler
        // does not cancel it.
        handler.postDelayed(new OpenPhaseTwoTask(this, l), getResources().getInteger(android.R.integer.config_mediumAnimTime)*2);
    }

    private void removeFragment() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentById(R.id.menu_fragment_container);

        if(fragment != null) {
            transaction.remove(fragment);
            // Allows the removal even after the state has been saved, where commit() would throw.
            transaction.commitAllowingStateLoss();
        }
    }

    private void replaceFragment(Fragment fragmentNew) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment fragment = fragmentManager.findFragmentById(R.id.menu_fragment_container);

        if(fragment != null) {
            transaction.remove(fragment);
        }

        // Any fragment already in the container is removed in the same transaction before the new
        // one is added.
        transaction.add(R.id.menu_fragment_container, fragmentNew);
        transaction.commit();
    }

    @Override
    public void onISGroupGameSelected(Word group, Word word) {
        // Both the group and the word are needed; a null for either is ignored.
        if(group == null || word == null) {
            return;
        }

        // Search mode is closed first, which also posts the start task on the handler.
        onSearchDismissed();

        // The group's id is used as the GameType ordinal, and an id outside the enum's range
        // throws.
        launchGame(word.category, word.id, -1, GameType.values()[group.id]);
    }

    private void openSearchResult(Word word) {
        unlockedLevel = AppGlobal.getInstance().getSoundManager().getDifficulty();

        // A word above the unlocked difficulty opens only if its level is within the content tier;
        // with unlocked 1 and tier 2, parentId 2 launches and parentId 3 shows the locked dialog.
        if(word.parentId > unlockedLevel) {
            int maxLevel = AppGlobal.getInstance().getContentManager().getDifficultyTier();

            if(word.parentId > maxLevel) {
                WordLockedDialog.showWordLockedDialog(this);
            } else {
                launchWord(word, GameType.GAMETYPE_VOCABULARY);
            }
        } else {
            launchWord(word, GameType.GAMETYPE_VOCABULARY);
        }
    }

    private void launchWord(Word word, GameType gameType) {
        int parent;
        int course;
        int wordId;

        // A non-category word opens as a course under its category. Otherwise the course is the
        // word's category, the word is preselected, and the parent is that category's own category
        // in the cache; for example, category 12 whose cache item has category 3 launches (3, 12,
        // id).
        if(!word.isCategory) {
            parent = word.category;
            course = word.id;
            wordId = -1;
        } else {
            // a single word opens inside its subcategory, whose parent is looked up in the cache
            parent = -1;

            // Any failure in the lookup leaves parent at -1, so nothing is launched.
            try {
                parent = AppGlobal.getInstance().getProgressStore().getCacheFactory().getCache().findItemById(word.category).category;
            } catch (Exception e) {
            }

            course = word.category;
            wordId = word.id;
        }

        if(parent != -1 && course != -1) {
            launchGame(parent, course, wordId, gameType);
        }
    }

    private void launchGame(int parent, int course, int word, GameType gameType) {
        // gameLaunched stays set until request code 1 returns, keeping onResume and
        // onResumeFragments idle meanwhile; search state is dropped so it is not restored after
        // the game.
        gameLaunched = true;
        searchController = null;
        searchText = "";

        Intent intent = new Intent(this, GameLSActivity.class);
        intent.putExtra("gType", gameType.ordinal());
        intent.putExtra("scID", course);
        intent.putExtra("cID", parent);

        // The first-word extra is added only when a word was chosen.
        if(word != -1) {
            intent.putExtra("fwID", word);
        }

        startActivityForResult(intent, 1);
    }

    private static UnlockDialogType chooseAdType(int level) {
        // Level 3 gets the advertising variant, or the plus variant when plus is purchased and the
        // progress score is above 50 (score 60 gives plus, score 50 does not); every other level
        // gets the interstitial type.
        UnlockDialogType res = UnlockDialogType.UDT_INTER;

        if(level == 3) {
            if(AppGlobal.getInstance().getSoundManager().isPlusPurchased()) {
                res = (RatingPromptState.getProgressScore() > 50) ? UnlockDialogType.UDT_ADV_PLUS : UnlockDialogType.UDT_ADV;
            } else {
                res = UnlockDialogType.UDT_ADV;
            }
        }

        return res;
    }

    private boolean selectLevel(int item) {
        boolean tune = false;

        // A level within the content tier is stored, the drawer list is disabled and a refresh is
        // scheduled, and true is returned. A higher level opens the unlock dialog with the
        // previous level's total score, a target of 1000 for level 2 and 500 otherwise, and false
        // is returned.
        if(item <= AppGlobal.getInstance().getContentManager().getDifficultyTier()) {
            AppGlobal.getInstance().getSoundManager().setDifficulty(item);
            drawerToggle.setListEnabled(navList, false);
            scheduleRefresh(false);

            tune = true;
        } else {
            UnlockDialog.showUnlockDialog(this, AppGlobal.getInstance().getContentManager().getTotalScore(item - 1), (item == 2) ? 1000 : 500, (item == 2) ? R.drawable.tab_vocabulary : R.drawable.tab_scenario, item, chooseAdType(item));
        }

        return tune;
    }

    @Override
    public void onNavDrawerListOptionSelected(int id) {
        // Ids come from the drawer entries; an unknown id does nothing.
        switch (id) {
            case 19: // level 1
                // practicePending is set even when the level is locked, and the fragment is shown
                // only if the level was applied.
                practicePending = true;
                if(selectLevel(1)) {
                    showInterstitialGroup(true, false);
                }

                break;
            case 20: // level 2
                practicePending = true;
                if(selectLevel(2)) {
                    showInterstitialGroup(true, false);
                }

                break;
            case 21: // level 3
                practicePending = true;
                if(selectLevel(3)) {
                    showInterstitialGroup(true, false);
                }

                break;
            case 36: // promo code
                PromoCodeDialog.show(this);

                break;
            case 30: // games sign in / out
                // Toggles the games sign-in; signInPending makes onGPStatusChanged load cloud
                // progress once sign-in completes.
                GamesHelper helper = AppGlobal.getInstance().getGamesHelper();

                if(helper.isConnected()) {
                    helper.signOut();
                } else {
                    signInPending = true;
                    helper.signIn(this);
                }

                break;
            case 31: // achievements
                // Request code 11 returns early in onActivityResult.
                AppGlobal.getInstance().getGamesHelper().showAchievements(this, 11);

                break;
            case 32:
                AppGlobal.getInstance().getNetworkManager().openSupport(this);

                break;
            case 2: // buy premium
                onPurchasePremiumSelected(PurchaseSource.MENU);

                break;
            case 37: // reload data
                reloadData();

                break;
            case 1: // settings
                startActivityForResult(new Intent(this, SettingsActivity.class), 5);

                break;
            case 3: // rate us
                AppUtils.openAppStorePage(this);

                Analytics.sendUserAction(UserAction.EUA_RATE);

                break;
            case 4: // more apps
                AppUtils.openPublisherPage(this);

                Analytics.sendUserAction(UserAction.EUA_MORE_APPS);

                break;
            case 12: // about
                startActivityForResult(new Intent(this, AboutActivity.class), 6);

                break;
            case 6:
                // These entries open external pages and log a social event.
                AppUtils.openUrl("https://www.facebook.com/SampleApp", this);

                Analytics.sendSocialEvent("us-facebook", null);

                break;
            case 7:
                AppUtils.openUrl("https://twitter.com/sampleapp", this);

                Analytics.sendSocialEvent("us-twitter", null);

                break;
            case 8:
                AppUtils.openUrl("https://plus.google.com/000000000000000000000", this);

                Analytics.sendSocialEvent("us-gplus", null);

                break;
            case 9:
                AppUtils.openUrl("http://www.youtube.com/user/SampleApp", this);

                Analytics.sendSocialEvent("us-youtube", null);

                break;
            case 10:
                AppUtils.openUrl("http://www.sample-app.example/contact-us/", this);

                Analytics.sendSocialEvent("us-contact", null);

                break;

        }
    }

    @Override
    public void onPurchasePremiumSelected(PurchaseSource source) {
        Intent intent = new Intent(this, StoreActivity.class);
        // The source is passed as its ordinal; the store's result (code 15) needs no follow-up
        // here.
        intent.putExtra("pSource", source.ordinal());
        startActivityForResult(intent, 15);
    }

    @Override
    public void onRateDialogResult(RateDialogResult result) {
        // The rating prompt state decides what the chosen answer does.
        startupState.handlePromptAction(result, this);
    }

    @Override
    public void onNavDrawerOpened() {
        // drawerOpen is kept in step with the drawer so the menu callbacks and a restore can use
        // it.
        if (toggleMenuItem != null) {
            toggleMenuItem.setVisible(false);
        }

        drawerOpen = true;
    }

    @Override
    public void onNavDrawerClosed() {
        // The search item comes back only if the languages are prepared.
        if(toggleMenuItem != null && isLanguageLoaded()) {
            toggleMenuItem.setVisible(true);
        }

        drawerOpen = false;
    }

    private void reloadData() {
        // The tracking data is reset first, then OpenStatsTask runs on a later pass of the main
        // loop.
        AppGlobal.getInstance().getTrackingManager().reset();

        Handler handler = new Handler();
        handler.post(new OpenStatsTask(this));
    }

    private void sizeDrawer() {
        // w is the action bar height in pixels, or 0 if the theme does not define it.
        int w = 0;
        TypedValue typedValue = new TypedValue();
        if (getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true)) {
            w = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        }

        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) findViewById(R.id.left_drawer_layout).getLayoutParams();

        Point p = AppUtils.getScreenSize(this);
        // h is the screen width in portrait and the height in landscape.
        int h = AppUtils.isLandscape(this) ? p.y : p.x;

        // The drawer is as wide as h minus the action bar height, capped by max_drawer_width; for
        // example 1080 - 168 = 912 px, if that is under the cap.
        params.width = Math.min(h - w, getResources().getDimensionPixelSize(R.dimen.max_drawer_width));

        View containter = drawerToggle.getDetailsView();

        if(containter != null) {
            LinearLayout.LayoutParams containerLP = (LinearLayout.LayoutParams) containter.getLayoutParams();

            // The details view gets a 16:9 height from the drawer width, so 912 px gives 513 px.
            containerLP.height = Math.round(params.width * 9f / 16f);
        }
    }

    @Override
    public void onSearchItemClick(Word word) {
        // Leaves search mode and, 150 ms later, opens the chosen word through
        // MainActivityRestoreTask, after clearing anything already posted; without a handler or
        // controller the click is dropped.
        searchMode = false;

        if (handler != null && searchController != null) {
            searchController.hideDropDown();
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new MainActivityRestoreTask(this, word), 150);
        }
    }

    @Override
    public void onSearchDismissed() {
        // The handler is null only after the early return in onCreate; then only the flag is
        // cleared.
        if(handler == null) {
            searchMode = false;

            return;
        }

        if(searchMode) {
            searchMode = false;

            // launchGame may have cleared the controller while searchMode stayed set.
            if(searchController != null) {
                searchController.hideDropDown();
            }
        }

        // Pending posts are cleared so that only one start task runs, 150 ms later; this also
        // happens when the call does not come from search mode.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new MainActivityStartTask(this), 150);
    }

    @Override
    public Activity getActivity() {
        // Supplies the activity to SearchHost users.
        return this;
    }

    @Override
    public void onSearchLangsPrepared() {
        // Called once the languages are prepared, so the search item can be shown.
        if(toggleMenuItem != null) {
            toggleMenuItem.setVisible(true);
        }
    }

    @Override
    public void onSearchLangsPrepareEror(Exception ex) {
        if(toggleMenuItem != null) {
            toggleMenuItem.setVisible(false);
        }

        // A language preparation failure hides search and is reported to analytics.
        Analytics.sendException(ex, false);
    }

    @Override
    public void onISGroupFragmentAttached(SelectionFragment fragment) {
        // A fragment recreated by the system registers itself here, so showInterstitialGroup
        // refreshes it rather than adding a second one.
        isGroupFragment = fragment;
    }

    @Override
    public void onSupportNotificationCountUpdate(int count) {
        // Passes the unread support-message count to the drawer's status icon.
        if(drawerToggle != null) {
            drawerToggle.updateStatusIcon(count);
        }
    }

    private boolean isDataMissing() {
        final CacheFactory cf = AppGlobal.getInstance().getProgressStore().getCacheFactory();

        // True when there is no cache factory or it holds no cache; this decides whether phase one
        // runs and whether the menu fragment is shown.
        return cf == null || cf.getCache() == null;
    }

    private boolean shouldShowToolbar() {
        // Screen layout sizes above 3 always show the toolbar; smaller ones show it only in
        // portrait.
        return AppUtils.getScreenLayoutSize(this) > 3 || !AppUtils.isLandscape(this);
    }

    private void hideSidePanel() {
        // && binds tighter than ||, so the panel hides on a small portrait screen, or when the up
        // flag is set, or when the rating was accepted. It is never made visible again here.
        if(((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) <= Configuration.SCREENLAYOUT_SIZE_SMALL)
                && !AppUtils.isLandscape(this)
                || AppGlobal.getInstance().getSoundManager().isUp()
                || AppGlobal.getInstance().getSoundManager().isRateAccepted()) {
            findViewById(R.id.sidePanel).setVisibility(View.GONE);
        }
    }

    @Override
    public void onPhonemeDialogClosed() {
    }

    @Override
    public void onPromoCodeDialogResult(PromoCodeResult result) {
        String message = "";

        // Only these four results produce a message; any other result leaves it empty and no
        // dialog is shown.
        switch (result) {
            case PCR_INVALID: {
                message = getResources().getString(R.string.msg_promo_invalid);
                break;
            }
            case PCR_NO_INTERNET: {
                message = getString(R.string.err_internet_down);
                break;
            }
            case PCR_PREMIUM: {
                message = getResources().getString(R.string.msg_promo_premium);
                // Sets the up flag, which also makes hideSidePanel hide the side panel on the next
                // resume.
                AppGlobal.getInstance().getSoundManager().setUp(true);
                break;
            }
            case PCR_UNLOCK_LEVELS: {
                message = getResources().getString(R.string.msg_promo_levels);
                AppGlobal.getInstance().getSoundManager().setLikeUnlocked(true);
                break;
            }
        }

        if (!message.isEmpty()) {
            MessageDialog.show(this, MessageDialogType.MDT_MESSAGE,"", message, -1);
        }
    }

    @Override
    public void onLoadingGameSuccess() {
        // After cloud progress loads, the existing fragment is refreshed if content is present.
        if (isGroupFragment != null && !isDataMissing()) {
            isGroupFragment.refresh(false);
        }
    }

    @Override
    public void onSavingGameSuccess() {
    }

    @Override
    public void onLoadingGameError() {
    }

    @Override
    public void onSavingGameError() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The games helper handles the result first; a result it does not consume shows a
        // permission error.
        if(!AppGlobal.getInstance().getGamesHelper().onRequestPermissionsResult(this, requestCode, permissions, grantResults)) {
            MessageDialog.show(this, MessageDialogType.MDT_ERROR, getString(R.string.err_perm_error_title),
                    getString(R.string.err_perm_error), -1);
        }
    }

    @Override
    public void onUnlockDialogResult(UnlockDialogResult result, int level) {
        // Only the store choice is acted on, and the level is not used.
        if(result == UnlockDialogResult.UD_STORE) {
            onPurchasePremiumSelected(PurchaseSource.UNLOCK_DIALOG);
        }
    }

    public void onInterAdLoaded() {

    }

    public void onInterAdClosed() {
        // A one-shot flag: it is cleared, an exit is logged and the activity finishes after the
        // interstitial closes.
        if(exitAfterAd) {
            exitAfterAd = false;

            Analytics.sendUserAction(UserAction.EUA_EXIT);

            finish();
        }
    }

    public void onInterAdFailed() {
        // A failed interstitial is requested again.
        AppGlobal.getInstance().getConfigManager().retryInterstitial();
    }

    @Override
    public void onBannerAdAvailable(boolean available) {
        final View container = findViewById(R.id.idAdContainer);

        // With a banner, it is shown and resumed in the ad frame and the placeholder is made
        // invisible (it keeps its space). Without one, the placeholder shows an icon and opens the
        // premium offer when tapped.
        if(available) {
            AppGlobal.getInstance().getConfigManager().showSecondBanner(R.id.idAdvFrame, this);
            AppGlobal.getInstance().getConfigManager().resumeAd(R.id.idAdvFrame);
            container.setVisibility(View.INVISIBLE);
        } else {
            final ImageView imgAd = (ImageView) findViewById(R.id.imgAd);
            TextView adv = (TextView)findViewById(R.id.tvAdvertisement);

            BannerAdManager.setAdIcon(getActivity(), false, imgAd, adv);

            container.setOnClickListener(new BannerPremiumClickListener(this));
            container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        // The banner is paused before the superclass pauses the activity.
        AppGlobal.getInstance().getConfigManager().pauseAd(R.id.idAdvFrame);

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The side panel check is repeated because the promo or rating flags may have changed
        // while away.
        hideSidePanel();

        AppGlobal.getInstance().getConfigManager().attachAd(getApplicationContext(), this);

        if (!inGame) {
            // The first resume outside a game starts phase one under code 3 and marks it as done
            // so that it is not started twice.
            if (!endedPhaseOne) {
                endedPhaseOne = true;

                startActivityForResult(new Intent(this, PhaseOneLSActivity.class), 3);
            } else {
                // Otherwise language preparation is retried if needed, and, unless a game is
                // launching, the drawer is refreshed and ads and messages are checked.
                if (!checkLanguageLoaded()) {
                    AppGlobal.getInstance().getUserManager().prepare(AppGlobal.getInstance().getSoundManager().getLangCode(), this);
                }

                if (!gameLaunched) {
                    if (drawerToggle != null && drawerToggle.hasEntry()) {
                        drawerToggle.resetList(navList);
                        drawerToggle.refreshTop();
                    }

                    AppGlobal.getInstance().getConfigManager().checkAvailability(this);
                    AppGlobal.getInstance().getNetworkManager().checkMessages(this);
                }
            }
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        // Nothing here runs while finishing, during a game or phase one, or before phase one has
        // been started.
        if (isFinishing() || inGame || gameLaunched || !endedPhaseOne) {
            return;
        }

        // A plus-one result from code 10 takes priority over the rating prompt: the accepted
        // message has the count 5 formatted in, and both dialogs offer settings through button id
        // 5. The flag pair is consumed once.
        if (rateDialogPending) {
            rateDialogPending = false;

            if (plusOneAccepted) {
                MessageDialog.show(this, MessageDialogType.MDT_MESSAGE, getString(R.string.help_rate_plusone_title),
                        String.format(getString(R.string.help_rate_plusone_msg), 5), -1).setSecondButton(getString(R.string.but_plus_inet_ok),
                        5);

                if(drawerToggle != null) {
                    drawerToggle.resetList(navList);
                    drawerToggle.refreshTop();
                }
            } else {
                MessageDialog.show(this, MessageDialogType.MDT_ERROR, getString(R.string.alert_plus_title),
                        getString(R.string.alert_plus_msg), -1).setSecondButton(getString(R.string.but_plus_inet_ok),
                        5);
            }

            plusOneAccepted = false;
        } else if (startupState != null) {
            startupState.showPendingDialog(this, pendingRefresh);
        }

        // A search bar that is open is restored through a weak reference, so the posted task does
        // not keep the controller alive.
        if (searchMode && searchController != null && handler != null) {
            WeakReference<SearchController> weakReference = new WeakReference<>(searchController);

            handler.post(new SearchRestoreRunnable(this, weakReference));
        }

        AppGlobal.getInstance().getGamesHelper().attachPopupView(this);

        // This local Handler shadows the field, so ReloadTask (run after 500 ms) survives the
        // onStop clearing.
        Handler handler = new Handler();
        handler.postDelayed(new ReloadTask(this), 500);
    }

    @Override
    public void onGPStatusChanged(GpsStatus status) {
        if(drawerToggle != null) {
            drawerToggle.onGpsStateChanged(status);
        }

        // After sign-in, data is reloaded 2 s later, and cloud progress is loaded only if the
        // sign-in started from the drawer.
        if(status == GpsStatus.GPS_SIGNED_IN) {
            Handler handler = new Handler();

            handler.postDelayed(new ReloadDataTask(this), 2000);

            if(signInPending) {
                AppGlobal.getInstance().getGamesHelper().requestLoad(this);

                signInPending = false;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        Analytics.startActivityTracking(this);
        ExceptionUtils.installExceptionParser();
        AppGlobal.getInstance().getGamesHelper().resume(this);

        // With content present the menu fragment is shown or refreshed; it shows as a non-scenario
        // right after a reset or during a game, and resetPending is consumed here.
        if (!isDataMissing()) {
            showInterstitialGroup(!resetPending && !inGame, false);

            resetPending = false;
        }

        AppGlobal.getInstance().getConfigManager().checkAvailability(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Disconnects the games client and stops tracking; only tasks posted to the field handler
        // are removed, not those on local Handlers.
        AppGlobal.getInstance().getGamesHelper().disconnect();

        Analytics.stopActivityTracking(this);

        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onWordLockedDialogResult(boolean wasRetry) {
        // A retry opens settings through a task posted on the main loop.
        if(wasRetry) {
            Handler handler = new Handler();
            handler.post(new OpenSettingsTask(this));
        }
    }
}
