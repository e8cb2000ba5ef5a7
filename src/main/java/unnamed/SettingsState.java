/*
 * Holds the settings screen's values while the user edits them. The public fields start from
 * preferences or from a saved Bundle, and nothing reaches preferences until an apply method runs.
 * applyDifficulty and applyLanguage compare the stored preference with the edited value before
 * overwriting it. They record any difference in a flag that stays set once set and is carried
 * through saveState. Callers read isDifficultyChanged and isLanguageChanged to learn whether
 * applying changed anything.
 */
package unnamed;

import android.os.Bundle;

import com.norvotix.base.global.Notifications;

public class SettingsState {
    public int difficulty;
    public boolean notifications;
    public boolean soundEnabled;
    public String language;
    public boolean hasPreviousDifficulty;
    public boolean phonemesEnabled;
    private final UserPrefs preferences = AppGlobal.getInstance().getSoundManager();
    private boolean languageChanged;
    private boolean difficultyChanged;

    public SettingsState(Bundle savedState) {
        if (savedState != null) {
            this.restoreState(savedState);
        } else {
            this.loadFromPreferences();
        }
    }

    public void loadFromPreferences() {
        this.difficulty = this.preferences.getDifficulty();
        this.soundEnabled = this.preferences.isSoundEnabled();
        this.language = this.preferences.getLangCode();
        // The preference stores an opt-out, so this field holds its inverse.
        this.notifications = !this.preferences.isNotificationOptout();
        this.hasPreviousDifficulty = this.preferences.isPrevDiff();
        this.phonemesEnabled = this.preferences.isPhonemeShown();
        this.difficultyChanged = false;
        this.languageChanged = false;
    }

    /**
     * Missing keys fall back to difficulty 1, sound on and false for the rest; selLang may come
     * back null.
     */
    public void restoreState(Bundle savedState) {
        this.difficulty = savedState.getInt("selDiff", 1);
        this.soundEnabled = savedState.getBoolean("selSound", true);
        this.language = savedState.getString("selLang");
        this.notifications = savedState.getBoolean("notif");
        this.hasPreviousDifficulty = savedState.getBoolean("prevDiff");
        this.phonemesEnabled = savedState.getBoolean("usePhonemes");
        this.difficultyChanged = savedState.getBoolean("diffChanged", false);
        this.languageChanged = savedState.getBoolean("langChanged", false);
    }

    public void saveState(Bundle outState) {
        outState.putInt("selDiff", this.difficulty);
        outState.putBoolean("selSound", this.soundEnabled);
        outState.putString("selLang", this.language);
        outState.putBoolean("notif", this.notifications);
        outState.putBoolean("prevDiff", this.hasPreviousDifficulty);
        outState.putBoolean("usePhonemes", this.phonemesEnabled);
        outState.putBoolean("diffChanged", this.difficultyChanged);
        outState.putBoolean("langChanged", this.languageChanged);
    }

    public boolean isDifficultyChanged() {
        return this.difficultyChanged;
    }

    public boolean isLanguageChanged() {
        return this.languageChanged;
    }

    public void applyDifficulty() {
        // The comparison must run before setDifficulty. For example, stored 1 and edited 2 sets
        // the flag, and a later apply back to 1 leaves it true.
        this.difficultyChanged = this.difficultyChanged || this.preferences.getDifficulty() != this.difficulty;
        this.preferences.setDifficulty(this.difficulty);
    }

    public void applyLanguage() {
        // If language is null, equals returns false, so the flag is set.
        this.languageChanged = this.languageChanged || !this.preferences.getLangCode().equals(this.language);
        this.preferences.setLangCode(this.language);
    }

    /**
     * Enabling notifications calls reset on the app's Notifications object; disabling them cancels
     * its alarm.
     */
    public void applyNotifications() {
        this.preferences.setNotificationOptout(!this.notifications);
        Notifications notifications = AppGlobal.getInstance().getNotifications();
        if (this.notifications) {
            notifications.reset();
        } else {
            notifications.cancelAlarm();
        }
    }

    public void applyPreviousDifficulty() {
        this.preferences.setPrevDiff(this.hasPreviousDifficulty);
    }

    public void applyPhonemes() {
        this.preferences.setUsePhonemes(this.phonemesEnabled);
    }
}
