package com.norvotix.english;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norvotix.english.a.LanguageHelper;
import com.norvotix.english.f.ActivityCallback;
import com.norvotix.english.f.DataCallback;
import com.norvotix.english.f.DialogCallback;
import com.norvotix.english.f.DialogType;
import com.norvotix.english.f.DifficultyFragment;
import com.norvotix.english.f.DifficultyListener;
import com.norvotix.english.f.ErrorDialog;
import com.norvotix.english.f.InterstitialCallback;
import com.norvotix.english.f.InterstitialDialog;
import com.norvotix.english.f.LevelDialog;
import com.norvotix.english.f.LevelResult;
import com.norvotix.english.f.MessageDialogType;
import com.norvotix.english.f.PhaseOneCallback;
import com.norvotix.english.f.PremiumDialog;
import com.norvotix.english.f.PremiumFragment;
import com.norvotix.english.f.PurchaseOutcome;
import com.norvotix.english.f.SearchListener;
import com.norvotix.english.f.SelectionDialog;
import com.norvotix.english.f.StatusCallback;
import com.norvotix.english.f.UdtEvent;
import com.norvotix.english.f.VideoDialog;
import com.norvotix.english.f.VideoDialogType;
import com.norvotix.english.global.AppContext;
import com.norvotix.english.global.BillingListener;
import com.norvotix.english.global.DownloadListener;
import com.norvotix.english.global.GameTheme;
import com.norvotix.english.global.PurchaseListener;
import com.norvotix.english.tutorial.TutorialManager;
import com.norvotix.english.tutorial.TutorialType;
import com.norvotix.english.util.Analytics;
import com.norvotix.english.util.AppUtils;

import java.util.List;

public class SettingsActivity extends SherlockFragmentActivity implements DataCallback, SearchListener,
        DialogCallback, StatusCallback, PhaseOneCallback, DifficultyListener, InterstitialCallback, ActivityCallback,
        PurchaseListener, DownloadListener, BillingListener {

    private PremiumFragment premiumView;
    private DifficultyFragment difficultyView;
    private Button languageButton;

    private CheckBox prevLevelCheckBox;
    private CheckBox usePhonemesCheckBox;
    private CheckBox notificationCheckBox;

    private static int errorDialogId = 1;
    private static int purchaseDialogId = 2;

    private String languageCode;
    private SettingsState settings;

    private boolean tutorialActive;
    private boolean isResumed;
    private boolean inAppPurchaseStarted;
    private boolean launchAborted;
    private boolean pendingLanguageDialog;
    private boolean showAdvert;
    private boolean showPurchasePending;

    private SettingsListener settingsListener;
    //region <Activity Override> Phase One

    @Override
    public void setLanguageCode(String langCode) {
        languageCode = langCode;
    }

    @Override
    public void cancelAndFinish() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onProgress(int progress) {
        //nothing to do here
    }

    @Override
    public void onIabError(int errorType, int extra, Exception exception) {
        switch (errorType) {
            case 1:
                AppContext.getInstance().getBilling().startPurchase(SettingsActivity.this, this);
                break;
        }
    }

    //endregion

    //region <Difficulty Callbacks>

    @Override
    public void onDifficultySelected(int level, boolean byUser) {
        // Only a user change to a different level is handled. Calls made programmatically, such as
        // the setSelected revert below, fall through and do nothing.
        if (byUser && level != settings.difficulty) {

            if (difficultyView.isLocked(level)) {

                if (isResumed) {

                    // Level 2 gets the interstitial event with a 1000 ms duration. Any other
                    // locked level gets the advert event with 500 ms. The dialog is given the
                    // level one below the one requested.
                    boolean useInterstitial = level == 2;
                    int advertDuration = (useInterstitial ? 1000 : 500);
                    int imageId = (useInterstitial ? R.drawable.abb_stat_beg : R.drawable.abb_stat_int);
                    UdtEvent eventType = (useInterstitial) ? UdtEvent.UDT_INTER : UdtEvent.UDT_ADV;

                    InterstitialDialog.show(SettingsActivity.this,
                            AppContext.getInstance().getGame().getLevel(level - 1),
                            advertDuration, imageId, settings.difficulty, eventType);
                }

                // A locked level is never stored. The selector snaps back to the saved difficulty,
                // even when no dialog could be shown because the activity was not resumed.
                difficultyView.setSelected(settings.difficulty, true);

            } else {

                settings.difficulty = level;
                settings.saveDifficulty();

            }

        }
    }

    @Override
    public void onDownloadFinished(LevelResult result, int targetLevel) {

        // The target level is saved before unlocking, so the stored difficulty is updated even
        // when level 2 stays locked.
        settings.difficulty = targetLevel;
        settings.saveDifficulty();

        if (AppContext.getInstance().getGameTheme().isAdvancedUnlocked()) {
            difficultyView.setUnlocked(2, true);
            difficultyView.setSelected(2, true);
        }

        if (result == LevelResult.UD_WATCH) {
            showPremiumOffer();
        }

    }

    //endregion

    //region <Language Callback>

    @Override
    public void onLanguageChosen(String langCode) {

        // A null code means the dialog closed without a choice. languageCode is then reset to the
        // saved language, so a later reopen does not keep the abandoned selection.
        pendingLanguageDialog = false;

        if (langCode != null) {

            // "n/a" is stored as "en".
            if (langCode.equals("n/a")) {
                langCode = "en";
            }

            settings.language = langCode;
            languageButton.setText(LanguageHelper.find(AppContext.getInstance().getGame()
                    .getLanguageCode(), settings.language).displayName);

            settings.saveLanguage();
            // The font is applied again after the language change, because it is set per language
            // through AppUtils.
            AppUtils.applyFont(this);

        } else {
            languageCode = AppContext.getInstance().getGameTheme().getSavedLanguage();
        }
    }

    //endregion

    //region <Purchase Handling>

    @Override
    public void requestPurchase() {
        AppContext.getInstance().getBilling().queryPurchases(this);
    }

    @Override
    public void onSetupDone() {
        //nothing to do here
    }

    @Override
    public void onPurchaseResult(boolean success) {
        // Levels 2 and 3 are unlocked together. hidePremium also sets premiumView to null, so
        // later premium callbacks skip it.
        if (success) {

            if (difficultyView != null) {
                difficultyView.setUnlocked(2, true);
                difficultyView.setUnlocked(3, true);
            }

            hidePremium();
        }

        showPremiumResult(success);
    }

    @Override
    public void onRestoreResult(boolean hasPremium) {

        // Without an existing premium purchase, the level-3 products are offered. Otherwise the
        // billing purchase flow is started again.
        if (!hasPremium) {
            purchaseLevels(3);
        } else {
            AppContext.getInstance().getBilling().startPurchase(SettingsActivity.this, this);
        }
    }

    @Override
    public void onPurchaseOutcome(PurchaseOutcome outcome) {

        switch (outcome) {
            case PO_FULL_PREMIUM: {
                // This is set before the dialog opens, so the startIAB path in onPremiumLoaded and
                // onResumeFragments cannot open a second dialog.
                inAppPurchaseStarted = true;
                PremiumDialog.show(this);
            }
            break;
            case PO_TIMED_PREMIUM: {
                showPremiumOffer();
            }
            break;
        }
    }

    @Override
    public void setPremiumHidden(boolean dialogOpen) {
        showAdvert = !dialogOpen;
    }

    @Override
    public void onFailure(Exception exception) {
        Analytics.logError(this, exception, false);
        showPremiumResult(false);
    }

    @Override
    public void onRestoreError(Exception exception) {
        Analytics.logError(this, exception, false);
        if (premiumView != null) {
            premiumView.setPremium(false);
        }
    }

    @Override
    public void onSimpleError(Exception exception) {
        Analytics.logError(this, exception, false);
    }

    @Override
    public void onLevelsChanged(int levels) {
        refreshPremiumState();
    }

    @Override
    public void onPremiumLoaded(boolean used) {

        if (!used) {

            if (premiumView != null) {
                premiumView.setPremium(AppContext.getInstance().getBilling().isPremiumActive());
            }

            // The same startIAB path exists in onResumeFragments. inAppPurchaseStarted ensures
            // that only the first one to run starts it.
            if (getIntent().getBooleanExtra("startIAB", false)) {

                if (!inAppPurchaseStarted && isResumed) {
                    inAppPurchaseStarted = true;
                    tutorialActive = true;
                    onPurchaseOutcome(PurchaseOutcome.PO_FULL_PREMIUM);
                }

            }

        }
    }
    //endregion

    //region <Setup Methods>

    private void setupCheckBox(CheckBox checkBox, int tag, boolean state) {
        checkBox.setChecked(state);
        checkBox.setTag(tag);
        checkBox.setOnCheckedChangeListener(settingsListener);
        AppUtils.applyFont(checkBox);
    }

    private void setupViews() {

        // The listener is created again on every setupViews call. onDestroy releases whichever
        // instance is current.
        settingsListener = new SettingsListener(this);

        final int MAX_LEVELS = AppContext.getInstance().getGame().getMaxLevel();

        // Levels 1 to 3 each get a key whose value is whether the level is no higher than the
        // game's max level. For example, with max 2 the values are 1 true, 2 true and 3 false.
        SparseBooleanArray locked = new SparseBooleanArray(3);
        locked.append(1, 1 <= MAX_LEVELS);
        locked.append(2, 2 <= MAX_LEVELS);
        locked.append(3, 3 <= MAX_LEVELS);

        difficultyView = DifficultyFragment.create(this, R.id.flayout_diff, locked, settings.difficulty);
        difficultyView.setListener(this);

        languageButton = (Button) findViewById(R.id.button_select_lang);
        AppUtils.applyFont(languageButton);
        languageButton.setText(LanguageHelper.find(AppContext.getInstance().getGame()
                .getLanguageCode(), settings.language).displayName);

        usePhonemesCheckBox = (CheckBox) findViewById(R.id.cb_use_phonemes);
        notificationCheckBox = (CheckBox) findViewById(R.id.cb_notification);

        // Tag 1 is the value that onLanguageButtonClick switches on.
        languageButton.setTag(1);
        languageButton.setOnClickListener(settingsListener);

        prevLevelCheckBox = (CheckBox) findViewById(R.id.cb_prev_level);
        // The integer tags given to the checkboxes are the keys that onOptionChecked uses to pick
        // which setting to save. Change both places together.
        setupCheckBox(prevLevelCheckBox, 3842, settings.prevLevelEnabled);

        usePhonemesCheckBox.setVisibility(View.GONE);
        setupCheckBox(notificationCheckBox, 3841, settings.notificationsEnabled);

        AppUtils.applyFont((TextView) findViewById(R.id.text_view_cap_diff));
        AppUtils.applyFont((TextView) findViewById(R.id.text_view_cap_lang));
        AppUtils.applyFont((TextView) findViewById(R.id.text_view_cap_other));
        AppUtils.applyFont((TextView) findViewById(R.id.text_view_cap_premium));

        setupPremium();
    }

    private void purchaseLevels(int target) {

        if (isResumed) {
            List levels = AppContext.getInstance().getGame().getLevels(target);
            LevelDialog.show(SettingsActivity.this, AppContext.getInstance().getGame().getProducts(levels), target,
                    DialogType.DDT_IAB);
        }

    }

    private void setupPremium() {

        GameTheme gameTheme = AppContext.getInstance().getGameTheme();

        if (gameTheme.isPremium()) {
            hidePremium();
        } else {
            premiumView = PremiumFragment.create(this, R.id.flayout_premium, AppContext.getInstance().getBilling()
                    .isAvailable(), gameTheme.getPremiumOffer());
            premiumView.setListener(this);
        }

    }

    private void hidePremium() {
        premiumView = null;
        // Both the caption and the container are hidden. A premium user never gets a
        // PremiumFragment.
        findViewById(R.id.text_view_cap_premium).setVisibility(View.GONE);
        findViewById(R.id.flayout_premium).setVisibility(View.GONE);
    }

    private void showPremiumResult(boolean success) {

        // When not resumed, the message is deferred through showPurchasePending and onResume shows
        // it.
        if (isResumed) {
            showPurchasePending = false;
            int successMsg = success ? R.string.dialog_premium_purchased_succes :
                    R.string.dialog_premium_purchased_canceled;
            ErrorDialog.show(SettingsActivity.this, MessageDialogType.MDT_MESSAGE, "", getString(successMsg),
                    purchaseDialogId);
        } else {
            showPurchasePending = true;
        }

    }

    private void showPremiumOffer() {

        // When offline, only an error is shown and showAdvert is left unchanged.
        if (!AppUtils.isOnline(getApplicationContext())) {
            ErrorDialog.show(SettingsActivity.this, MessageDialogType.MDT_ERROR,
                    getString(R.string.error_title), getString(R.string.error_no_internet), errorDialogId);
            return;
        }

        showAdvert = false;

        // With zero or negative days left, the first-time video dialog type is used. Otherwise the
        // days-remaining type is used.
        VideoDialogType type = AppContext.getInstance().getGameTheme().getDaysLeft() <= 0 ? VideoDialogType
                .VDT_FIRST_SETT : VideoDialogType.VDT_DAYS_SETT;
        VideoDialog.show(SettingsActivity.this, type);

    }

    private void setupActionBar() {

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_launcher);

    }

    private void refreshPremiumState() {

        final int daysLeft = AppContext.getInstance().getGameTheme().getDaysLeft();

        if (premiumView != null) {
            premiumView.setDaysLeft(daysLeft);
        }

        // Levels 2 and 3 are unlocked while days remain. Nothing here locks them again when the
        // days run out.
        if (daysLeft > 0 && difficultyView != null) {
            difficultyView.setUnlocked(2, true);
            difficultyView.setUnlocked(3, true);
        }

    }

    //endregion

    //region <Activity Override>


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.menu_settings, menu);
        MenuItem item = menu.findItem(R.id.menu_sound);
        item.setChecked(settings.soundOn);
        // The menu layout's default icon is taken to be the sound-on icon, so only the off state
        // is set here.
        if (!settings.soundOn) {
            item.setIcon(R.drawable.abb_sound_off);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, final MenuItem item) {

        switch (item.getItemId()) {

            case R.id.menu_about:
                startActivityForResult(new Intent(this, AboutActivity.class), 6);
                return true;

            case R.id.menu_sound:
                // The checked state is the source of truth for sound. It is toggled first and then
                // copied to settings and saved.
                item.setChecked(!item.isChecked());
                settings.soundOn = item.isChecked();
                settings.saveSound();

                item.setIcon(settings.soundOn ? R.drawable.abb_sound : R.drawable.abb_sound_off);
                return true;

            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                break;
        }

        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 6 is AboutActivity. When it returns OK, this activity also closes with OK.
        // Request 7 ends the tutorial. Every other code is passed to billing.
        if (requestCode == 6) { // AboutActivity

            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }

        } else if (requestCode == 7) {
            tutorialActive = false;

        } else {

            if (AppContext.getInstance().getBilling().handleResult(requestCode, resultCode, data))
                ;//nothing to do
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // settings is null only after an aborted launch, and then there is no layout to rebuild.
        // Otherwise the whole view tree is inflated again and setupViews recreates its fragments
        // and listener.
        if (settings != null) {
            setContentView(R.layout.activity_settings);
            AppUtils.applyFont(this, R.id.root_layout);
            setupActionBar();
            setupViews();
            setTitle(R.string.title_activity_settings);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Check this before any setContentView, because setupViews reads the game's max level and
        // language code.
        if (!AppContext.getInstance().getGame().isLoaded()) {
            super.onCreate(null);
            launchAborted = true;
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        super.onCreate(savedInstanceState);

        AppUtils.applyFont(this);
        setContentView(R.layout.activity_settings);
        AppUtils.applyFont(this, R.id.root_layout);

        setupActionBar();

        // SettingsState is built before setupViews, because setupViews reads the difficulty,
        // language and checkbox states from it.
        settings = new SettingsState(savedInstanceState);

        if (savedInstanceState != null) {
            pendingLanguageDialog = savedInstanceState.getBoolean("showLF");
            languageCode = savedInstanceState.getString("aLC");
            tutorialActive = savedInstanceState.getBoolean("tutActive");
            showAdvert = savedInstanceState.getBoolean("showAdv");
            showPurchasePending = savedInstanceState.getBoolean("showPP");
            inAppPurchaseStarted = savedInstanceState.getBoolean("pip");
        } else {
            pendingLanguageDialog = false;
            languageCode = AppContext.getInstance().getGameTheme().getSavedLanguage();
            tutorialActive = false;
            showAdvert = false;
            showPurchasePending = false;
            inAppPurchaseStarted = false;
        }

        // This starts false and becomes true only in onResume and onResumeFragments. Every dialog
        // in this class is shown only while it is true, so no fragment dialog is added after the
        // state has been saved.
        isResumed = false;
        setupViews();
        AppContext.getInstance().getEvents().register(this);
        AppContext.getInstance().getBilling().connect(this, this);
    }

    @Override
    protected void onDestroy() {

        if (settingsListener != null) {
            settingsListener.release();
            settingsListener = null;
        }

        AppContext.getInstance().getBilling().release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Events are attached again in onResume, so no callbacks reach a paused activity.
        AppContext.getInstance().getEvents().unregister(this);

        isResumed = false;

    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the launch was aborted, settings is null and the activity is already finishing, so
        // nothing else may run here.
        if (!launchAborted) {
            isResumed = true;
            AppContext.getInstance().getEvents().attach(this);

            // A purchase result that arrived while the activity was paused is shown now. Success
            // is taken from the current premium state, not from the original callback.
            if (showPurchasePending) {
                showPremiumResult(AppContext.getInstance().getGameTheme().isPremium());
            }
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        if (!launchAborted) {
            isResumed = true;
            refreshPremiumState();

            // The purchase is started here only if billing is available. tutorialActive is set in
            // either case, so the settings tutorial does not open on top of the purchase request.
            boolean doPurchase = getIntent().getBooleanExtra("startIAB", false);

            if (!inAppPurchaseStarted && doPurchase) {

                if (AppContext.getInstance().getBilling().isAvailable()) {
                    inAppPurchaseStarted = true;
                    onPurchaseOutcome(PurchaseOutcome.PO_FULL_PREMIUM);
                }

                tutorialActive = true;
            } else if (pendingLanguageDialog) {
                SelectionDialog.show(this, languageCode);
            } else if (AppContext.getInstance().getGameTheme().isTutorialDue(TutorialType.ET_SETTINGS)
                    && !tutorialActive) {
                TutorialManager.show(TutorialType.ET_SETTINGS, this);
                tutorialActive = true;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Clear isResumed before saving state, so callbacks that arrive after this point defer
        // their dialogs instead of showing them.
        isResumed = false;

        settings.saveTo(outState);

        outState.putBoolean("showLF", pendingLanguageDialog);
        outState.putString("aLC", languageCode);
        outState.putBoolean("tutActive", tutorialActive);
        outState.putBoolean("showAdv", showAdvert);
        outState.putBoolean("showPP", showPurchasePending);
        // inAppPurchaseStarted survives recreation so the "startIAB" intent extra launches the
        // purchase flow only once, not again after every rotation or restore.
        outState.putBoolean("pip", inAppPurchaseStarted);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.start(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Analytics.stop(this);
    }

    //endregion

    //region <Menu/CheckBox Selection>

    void onLanguageButtonClick(View button) {

        switch ((Integer) button.getTag()) {

            case 1:

                pendingLanguageDialog = true;
                if (isResumed) {
                    SelectionDialog.show(this, languageCode);
                }

                break;
        }

    }

    void onOptionChecked(CompoundButton cb, boolean isChecked) {

        // An untagged button is ignored. An unknown tag matches no case and changes nothing.
        if (cb.getTag() != null) {

            switch ((Integer) cb.getTag()) {

                case 3841: {
                    settings.notificationsEnabled = isChecked;
                    settings.saveNotifications();
                }
                break;
                case 3843: {
                    settings.usePhonemes = isChecked;
                    settings.savePhonemes();
                }
                break;

                case 3842: {
                    settings.prevLevelEnabled = isChecked;
                    settings.savePrevLevel();
                }
                break;
            }

        }
    }
    //endregion

}
