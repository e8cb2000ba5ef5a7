/*
 * Shows and edits the app settings held in a SettingsState, which is built from the saved bundle
 * in onCreate and written back in onSaveInstanceState. The language and reset buttons and the
 * three checkboxes share one SettingsWeakListener, and each is told apart by an Integer tag set in
 * setupViews; the static helpers forward to onOptionChecked and onLanguageButtonClick. Each change
 * writes the matching SettingsState field and calls its apply method at once, and finishWithResult
 * picks the exit code from the state's change flags. The language dialog only opens while
 * isResumed is true; otherwise pendingLanguageDialog holds the request until onResumeFragments,
 * and it survives recreation through the bundle.
 */
package com.norvotix.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import unnamed.Analytics;
import unnamed.AppGlobal;
import unnamed.AppUtils;
import unnamed.DifficultyFragment;
import unnamed.DifficultySelectListener;
import unnamed.LanguageDialogFragment;
import unnamed.LanguageInfo;
import unnamed.LanguageListener;
import unnamed.NodeUtils;
import unnamed.SettingsRefreshTask;
import unnamed.SettingsState;
import unnamed.SettingsWeakListener;
import unnamed.UnlockDialog;
import unnamed.UnlockDialogResult;
import unnamed.UnlockDialogType;
import unnamed.UnlockResultHandler;

/**
 * Settings: difficulty, language, sound, phonemes, lower levels, notifications and a progress
 * reset. It closes with 10 after a reset, with 11 when the difficulty or the language changed,
 * else with RESULT_OK.
 */
public class SettingsActivity extends AppCompatActivity implements DifficultySelectListener, LanguageListener,
        UnlockResultHandler {

    /**
     * Rebuilt by setupViews on every create and configuration change, with this activity as its
     * listener.
     */
    private DifficultyFragment difficultyView;
    private Button languageButton;

    private CheckBox prevLevelCheckBox;
    private CheckBox usePhonemesCheckBox;
    private CheckBox notificationCheckBox;

    /**
     * Code handed to the language dialog as the active one: taken from the sound manager, updated
     * by onLangActive, and restored under "aLC".
     */
    private String languageCode;
    /**
     * Stays null only when onCreate aborts, which is why onConfigurationChanged and
     * onSaveInstanceState test it.
     */
    private SettingsState settings;

    /**
     * True from onResume or onResumeFragments until onPause or onSaveInstanceState, so the unlock
     * and language dialogs are only shown in the foreground and before state is saved.
     */
    private boolean isResumed;
    /**
     * Set when the language list is not ready; it keeps isResumed false so nothing is shown while
     * the activity finishes.
     */
    private boolean launchAborted;
    /**
     * A language dialog request that has not been answered yet; it is cleared only by
     * onLangSelected or onLangError.
     */
    private boolean pendingLanguageDialog;

    /**
     * Recreated in each setupViews call and cleared and dropped in onDestroy.
     */
    private SettingsWeakListener settingsListener;

    //region <Static access for the helpers>

    public static void onOptionCheckedChanged(SettingsActivity activity, CompoundButton cb, boolean isChecked) {
        activity.onOptionChecked(cb, isChecked);
    }

    /**
     * Every click, language or reset, arrives here and is split by tag in onLanguageButtonClick.
     */
    public static void onOptionClicked(SettingsActivity activity, View button) {
        activity.onLanguageButtonClick(button);
    }

    public static DifficultyFragment getOptionsAdapter(SettingsActivity activity) {
        return activity.difficultyView;
    }

    //endregion

    //region <Difficulty Callbacks>

    @Override
    public void onCurrentDiffSelected(int level, boolean byUser) {
        // Only a user change to a different level is handled.
        if (byUser && level != settings.difficulty) {

            // When isItemEnabled reports true, the choice is not applied; instead the unlock
            // dialog compares the total score of the level below with the needed points, e.g.
            // picking level 3 passes getTotalScore(2) and 500.
            if (difficultyView.isItemEnabled(level)) {

                // While not resumed no dialog is shown, but the selection is still reverted below.
                if (isResumed) {

                    // Level 2 needs 1000 points of level 1, any other locked level 500 points of
                    // the level below it.
                    boolean useInterstitial = level == 2;
                    int neededPoints = (useInterstitial ? 1000 : 500);
                    int imageId = (useInterstitial ? R.drawable.tab_vocabulary : R.drawable.tab_scenario);
                    // Level 2 gets the vocabulary image and UDT_INTER, any other level the
                    // scenario image and UDT_ADV.
                    UnlockDialogType eventType = (useInterstitial) ? UnlockDialogType.UDT_INTER : UnlockDialogType.UDT_ADV;

                    UnlockDialog.showUnlockDialog(SettingsActivity.this,
                            AppGlobal.getInstance().getContentManager().getTotalScore(level - 1),
                            neededPoints, imageId, level, eventType);
                }

                // Selects the button of the current difficulty again, undoing the user's tap.
                difficultyView.updateButton(settings.difficulty, true);

            } else {

                // The only place the difficulty is changed; it is applied at once, not on exit.
                settings.difficulty = level;
                settings.applyDifficulty();

            }

        }
    }

    @Override
    public void onUnlockDialogResult(UnlockDialogResult result, int resultcode) {
        // A like unlocks level 2; the options are refreshed once the dialog is gone.
        if (result == UnlockDialogResult.UD_LIKE) {
            // Posting the refresh to this thread's Handler runs it on a later pass of the message
            // loop rather than inside the dialog callback.
            new Handler().post(new SettingsRefreshTask(this));
        }
    }

    //endregion

    //region <Language Callback>

    @Override
    public void onLangActive(String lang) {
        // Kept so a reopened dialog, e.g. after rotation, starts on this language.
        languageCode = lang;
    }

    @Override
    public void onLangError() {
        // Clearing the request stops onResumeFragments from opening the dialog again.
        pendingLanguageDialog = false;
    }

    @Override
    public void onLangSelected(String langCode) {

        pendingLanguageDialog = false;

        // A null code means nothing was picked, so languageCode goes back to the sound manager's
        // code and drops any value from onLangActive.
        if (langCode != null) {

            // "n/a" is stored as "en", so the button and the state never hold "n/a".
            if (langCode.equals("n/a")) {
                langCode = "en";
            }

            settings.language = langCode;
            languageButton.setText(languageName(settings.language));

            settings.applyLanguage();
            // The locale and font are applied again after the language change.
            AppUtils.applyLocale(this);

        } else {
            languageCode = AppGlobal.getInstance().getSoundManager().getLangCode();
        }
    }

    //endregion

    //region <Setup Methods>

    private static String languageName(String code) {
        // Looks the code up in the image loader's language list and falls back to the raw code, so
        // an unknown "xx" is shown as "xx".
        LanguageInfo info = NodeUtils.findNodeByName(AppGlobal.getInstance().getImageLoader().getLangList(), code);
        return info != null ? info.name : code;
    }

    /**
     * setChecked runs before the listener is attached, so putting in the stored state does not
     * call onOptionChecked.
     */
    private void setupCheckBox(CheckBox checkBox, int tag, boolean state) {
        checkBox.setChecked(state);
        checkBox.setTag(tag);
        checkBox.setOnCheckedChangeListener(settingsListener);
        AppUtils.applyFont(checkBox);
    }

    private void setupViews() {

        settingsListener = new SettingsWeakListener(this);

        // Each level 1 to 3 is compared with this tier below.
        final int MAX_LEVELS = AppGlobal.getInstance().getContentManager().getDifficultyTier();

        // Levels 1 to 3 each get a key whose value is whether the level is no higher than the
        // unlocked tier. For example, with tier 2 the values are 1 true, 2 true and 3 false.
        SparseBooleanArray locked = new SparseBooleanArray(3);
        locked.append(1, 1 <= MAX_LEVELS);
        locked.append(2, 2 <= MAX_LEVELS);
        locked.append(3, 3 <= MAX_LEVELS);

        // Hosts the difficulty buttons in R.id.flayout_diff with the current difficulty selected.
        difficultyView = DifficultyFragment.show(this, R.id.flayout_diff, locked, settings.difficulty);
        difficultyView.setListener(this);

        languageButton = (Button) findViewById(R.id.button_select_lang);
        AppUtils.applyFont(languageButton);
        languageButton.setText(languageName(settings.language));

        usePhonemesCheckBox = (CheckBox) findViewById(R.id.cb_use_phonemes);
        notificationCheckBox = (CheckBox) findViewById(R.id.cb_notification);

        // Tag 1 is the value that onLanguageButtonClick switches on, tag 2 the reset button.
        languageButton.setTag(1);
        languageButton.setOnClickListener(settingsListener);
        Button resetButton = (Button) findViewById(R.id.button_reset);
        resetButton.setTag(2);
        resetButton.setOnClickListener(settingsListener);
        AppUtils.applyFont(resetButton);

        prevLevelCheckBox = (CheckBox) findViewById(R.id.cb_prev_level);
        // Tags 3841 to 3843 are the values onOptionChecked switches on; they must stay distinct
        // from the button tags 1 and 2.
        setupCheckBox(prevLevelCheckBox, 3842, settings.hasPreviousDifficulty);
        setupCheckBox(usePhonemesCheckBox, 3843, settings.phonemesEnabled);
        setupCheckBox(notificationCheckBox, 3841, settings.notifications);

        AppUtils.applyFont((TextView) findViewById(R.id.text_view_cap_diff));
        AppUtils.applyFont((TextView) findViewById(R.id.text_view_cap_lang));
        AppUtils.applyFont((TextView) findViewById(R.id.text_view_cap_other));
    }

    private void setupActionBar() {

        // The home-as-up arrow enabled here reaches onOptionsItemSelected as android.R.id.home.
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

    }

    /**
     * 11 tells MainActivity to reload through phase two after a difficulty or language change.
     */
    private void finishWithResult() {
        // Toggling only sound, phonemes or notifications still ends with RESULT_OK.
        setResult(settings.isDifficultyChanged() || settings.isLanguageChanged() ? 11 : RESULT_OK);
        finish();
    }

    //endregion

    //region <Activity Override>


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        MenuItem item = menu.findItem(R.id.menu_sound);
        // The off icon replaces the menu's own icon only when sound is off.
        item.setChecked(settings.soundEnabled);
        if (!settings.soundEnabled) {
            item.setIcon(R.drawable.abb_sound_off);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {

            case R.id.menu_about:
                startActivityForResult(new Intent(this, AboutActivity.class), 6);
                return true;

            case R.id.menu_sound:
                // The check state is flipped first and read back, so the settings, the sound
                // manager and the icon all follow the item.
                item.setChecked(!item.isChecked());
                settings.soundEnabled = item.isChecked();
                AppGlobal.getInstance().getSoundManager().setSoundEnabled(settings.soundEnabled);

                item.setIcon(settings.soundEnabled ? R.drawable.abb_sound : R.drawable.abb_sound_off);
                return true;

            case android.R.id.home:
                // Up goes through onBackPressed, so it ends with the same result codes.
                onBackPressed();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back never uses the default finish, so a result is always set.
        finishWithResult();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 6 is AboutActivity. When it returns OK, this activity also closes.
        if (requestCode == 6) { // AboutActivity

            if (resultCode == RESULT_OK) {
                // Any other result from AboutActivity leaves the settings open.
                finishWithResult();
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Rebuilds the layout, toolbar and views for the new configuration while keeping the same
        // SettingsState, so unsaved choices carry over.
        if (settings != null) {
            setContentView(R.layout.activity_settings);
            setupActionBar();
            setupViews();
            setTitle(R.string.title_activity_settings);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Check this before any setContentView, because setupViews reads the language list.
        if (!AppGlobal.getInstance().getImageLoader().isLangReady()) {
            // Passing null keeps saved fragments from being restored into an activity that has no
            // layout.
            super.onCreate(null);
            launchAborted = true;
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        super.onCreate(savedInstanceState);

        AppUtils.applyLocale(this);
        setContentView(R.layout.activity_settings);

        setupActionBar();
        setTitle(R.string.title_activity_settings);

        // On first launch the bundle is null and SettingsState starts from its own defaults.
        settings = new SettingsState(savedInstanceState);

        if (savedInstanceState != null) {
            // Keys "showLF" and "aLC" must match those written in onSaveInstanceState.
            pendingLanguageDialog = savedInstanceState.getBoolean("showLF");
            languageCode = savedInstanceState.getString("aLC");
        } else {
            pendingLanguageDialog = false;
            languageCode = AppGlobal.getInstance().getSoundManager().getLangCode();
        }

        isResumed = false;
        setupViews();
    }

    @Override
    protected void onDestroy() {

        if (settingsListener != null) {
            // Clearing on destroy keeps views from calling back into a destroyed activity through
            // the listener.
            settingsListener.clear();
            settingsListener = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!launchAborted) {
            isResumed = true;
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        if (!launchAborted) {
            // A dialog pending from before rotation or a pause is reopened here, once fragments
            // can be shown again.
            isResumed = true;

            if (pendingLanguageDialog) {
                LanguageDialogFragment.showLanguages(this, languageCode, false);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Set false before saving, so no dialog is shown between state saving and the next resume.
        isResumed = false;

        if (settings != null) {
            settings.saveState(outState);
        }

        outState.putBoolean("showLF", pendingLanguageDialog);
        outState.putString("aLC", languageCode);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.startActivityTracking(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Analytics.stopActivityTracking(this);
    }

    //endregion

    //region <Menu/CheckBox Selection>

    void onLanguageButtonClick(View button) {

        switch ((Integer) button.getTag()) {

            case 1:

                // Set before showing, so a click while not resumed opens the dialog at the next
                // onResumeFragments.
                pendingLanguageDialog = true;
                if (isResumed) {
                    LanguageDialogFragment.showLanguages(this, languageCode, false);
                }

                break;

            case 2:
                // MainActivity clears the progress and reloads on result 10.
                setResult(10);
                // The reset exit skips finishWithResult, so 10 wins even if the difficulty or
                // language also changed.
                finish();
                break;
        }

    }

    void onOptionChecked(CompoundButton cb, boolean isChecked) {

        // Views without a tag are ignored; any other tag falls through the switch unchanged.
        if (cb.getTag() != null) {

            switch ((Integer) cb.getTag()) {

                case 3841: {
                    // Each checkbox change is saved and applied immediately, not on exit.
                    settings.notifications = isChecked;
                    settings.applyNotifications();
                }
                break;
                case 3843: {
                    settings.phonemesEnabled = isChecked;
                    settings.applyPhonemes();
                }
                break;

                case 3842: {
                    settings.hasPreviousDifficulty = isChecked;
                    settings.applyPreviousDifficulty();
                }
                break;
            }

        }
    }
    //endregion

}
