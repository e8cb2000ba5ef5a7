/*
 * Keeps per-user settings and prompt state in the private "UserPreferences" SharedPreferences
 * file, with in-memory fields acting as a partial cache. Each setter updates its field and writes
 * the matching key with apply, which updates memory at once and writes to disk in the background.
 * Getters mostly read storage lazily: while a field holds its constructor default the getter
 * consults storage, and once it has moved away from that default it is returned without a read.
 * The should-show methods compare a word count passed in by the caller with stored starting points
 * to decide when a promo or prompt appears, and some also check the content manager's difficulty
 * tier.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class UserPrefs {

    /**
     * Backing store for every persisted value, opened once in the constructor.
     */
    private final SharedPreferences prefs;
    /**
     * Maps a file name plus "MD5" to a hash string, so getMd5 after cacheMd5 skips storage within
     * this instance.
     */
    private final HashMap md5Cache;

    /**
     * Replaced by loadUserId in the constructor, which never returns an empty id.
     */
    private String userId = "";

    private String langCode;
    private int difficulty;
    private boolean soundEnabled;

    private int ratedLevel;

    private int premiumProgress;
    private boolean premiumChecked;

    private boolean usePhonemes;

    private boolean plusPurchased;

    private boolean promoShown;

    private boolean firstLaunchPending;

    private boolean hasSpecialInfo;
    private String specialPromo;

    private boolean rateAccepted;

    private boolean levelChecked;
    private String levelVersion;

    private boolean likeUnlocked;
    private boolean fbLiked;
    private boolean fbLikeShown;

    private boolean ratePromptShown;
    private int pomCount;

    private boolean dlgPhoneme;

    private int notificationCount;
    private long lastNotificationTime;
    private long lastNotificationUpdate;

    private boolean notificationOptout;
    private int likeMsg;
    private boolean tutorialSeen;
    /**
     * Indexed by TutorialType ordinal; starts all true, and setTutorialStepDone clears one entry.
     */
    private final boolean[] tutorialGameDone;
    /**
     * Indexed by GameType ordinal; starts all true, setTutorialGameDone clears one entry, and
     * isTutorialGamePending reads it.
     */
    private final boolean[] tutorialStepDone;
    private String notificationStats;

    private long expiryTime;

    private boolean prevDiff;
    private boolean up;
    /**
     * Set by onLanguageChanged and cleared by setLangCode; never persisted.
     */
    private boolean savingRequired;

    /**
     * Fields get defaults that make the lazy getters consult storage; only the user id is read
     * here. plusPurchased starts true so isPlusPurchased reads the stored flag, and the tutorial
     * arrays start all true, meaning pending.
     */
    public UserPrefs(Context context) {
        prefs = context.getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);
        md5Cache = new HashMap();

        langCode = null;
        difficulty = 0;
        soundEnabled = true;

        ratedLevel = -1;
        levelChecked = false;
        levelVersion = "";

        fbLiked = false;
        fbLikeShown = false;

        ratePromptShown = false;
        tutorialSeen = false;
        tutorialGameDone = new boolean[TutorialType.values().length];
        tutorialStepDone = new boolean[GameType.values().length];
        Arrays.fill(tutorialGameDone, true);
        Arrays.fill(tutorialStepDone, true);

        notificationCount = 0;
        notificationOptout = false;
        notificationStats = null;

        prevDiff = true;
        up = false;

        likeMsg = 0;

        premiumProgress = 0;
        premiumChecked = false;

        usePhonemes = false;
        dlgPhoneme = true;

        promoShown = false;

        userId = loadUserId();

        lastNotificationTime = 0;
        lastNotificationUpdate = 0;
        hasSpecialInfo = false;
        expiryTime = 0;

        plusPurchased = true;
        pomCount = 0;
        specialPromo = "";

        firstLaunchPending = true;

        likeUnlocked = false;
        rateAccepted = false;
    }

    public void markNotificationMsgShown(final int type) {
        // Each message type gets its own boolean key, e.g. type 3 uses "ndMsg3";
        // hasNotificationMsg reads the same key.
        final String key = "ndMsg" + type;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, true);
        editor.apply();
    }

    public void setSpecialPromo(final String specialPromo) {
        this.specialPromo = specialPromo;
        // An empty value is stored as "[]" so the field stays non-empty and getSpecialPromo does
        // not go back to storage; a null argument throws at isEmpty.
        if( this.specialPromo.isEmpty() )
            this.specialPromo = "[]";
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("sprom", this.specialPromo);
        editor.apply();
    }

    public void incrementNotificationCount() {
        // Reloads the stored count first, so an increment from a fresh instance continues from the
        // saved value instead of from 0.
        notificationCount = prefs.getInt("notificationCount", 0);
        SharedPreferences.Editor editor = prefs.edit();
        ++notificationCount;
        editor.putInt("notificationCount", notificationCount);
        editor.apply();
    }

    public void resetNotificationCount() {
        notificationCount = 0;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("notificationCount", 0);
        editor.apply();
    }

    public boolean hasNotificationMsg(final int type) {
        final String key = "ndMsg" + type;
        // An absent key reads as false.
        return !prefs.contains(key) ? false : prefs.getBoolean(key, false);
    }

    public void clearFirstLaunchPending() {
        firstLaunchPending = false;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("flp", firstLaunchPending);
        editor.apply();
    }

    public void setRateAccepted(boolean rateAccepted) {
        this.rateAccepted = rateAccepted;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("uar", this.rateAccepted);
        editor.apply();
    }

    public void extendExpiryTime(final int days) {
        final long currentTime = System.currentTimeMillis();
        // A past expiry restarts from now, so 3 days on an expired one gives now plus 72 hours; an
        // unexpired one is extended from its current end.
        if( expiryTime < currentTime ) {
            expiryTime = currentTime;    
        }

        GregorianCalendar gc = new GregorianCalendar();
        gc.setTimeInMillis(expiryTime);
        // Adds 24 * days hours to the start point.
        gc.add(Calendar.HOUR, 24 * days);
        expiryTime = gc.getTimeInMillis();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("aet", expiryTime);
        editor.apply();
    }

    public void setLikeUnlocked(boolean likeUnlocked) {
        this.likeUnlocked = likeUnlocked;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("ulu", this.likeUnlocked);
        editor.apply();
    }

    public void setDlgPhoneme(boolean dlgPhoneme) {
        this.dlgPhoneme = dlgPhoneme;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("dlgPhoneme", this.dlgPhoneme);
        editor.apply();
    }

    public void setUsePhonemes(boolean usePhonemes) {
        this.usePhonemes = usePhonemes;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("usePhonemes", this.usePhonemes);
        editor.apply();
    }

    /**
     * Packs today's local date into one number with year, month and day digits: day 9 of the
     * twelfth month in year Y gives Y * 10000 + 1209. Calendar months start at 0, hence the + 1.
     */
    private static long dateKey() {
        GregorianCalendar gc = new GregorianCalendar();
        return gc.get(Calendar.DAY_OF_MONTH) + 100 * (gc.get(Calendar.MONTH) + 1) + 10000 * gc.get(Calendar.YEAR);
    }

    public boolean shouldShowPromo() {
        // False once markPromoShown ran in this instance, and false on any day whose key equals
        // the stored "lPromo", so the promo appears at most once per calendar day.
        return !promoShown && prefs.getLong("lPromo", 0) != dateKey();
    }

    public void markPromoShown() {
        promoShown = true;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("lPromo", dateKey());
        editor.apply();
    }

    public void setRatePromptChoice(RatePromptChoice rc, int wordCount) {
        SharedPreferences.Editor editor = prefs.edit();
        // Rated and never store -1, which blocks the prompt for good; not now stores the current
        // word count as the new starting point.
        editor.putInt("ratePromt", rc != RatePromptChoice.E_NOT_NOW ? -1 : wordCount);
        editor.apply();
        // Also blocks further rate prompts for the rest of this instance's life.
        ratePromptShown = true;
    }

    public boolean shouldShowRatePrompt(int wordCount) {
        if( ratePromptShown || wordCount <= 0 )
            return false;
        // The default 1 means no choice has been stored yet.
        int ratePrompt = prefs.getInt("ratePromt", 1);
        // Needs 150 words counted from the stored start: with the default 1, wordCount 150 gives
        // 150 - 1 + 1 = 150 and shows; after not now at 200 it shows again from 349. A stored 0 or
        // -1 never shows.
        return ratePrompt > 0 && wordCount - ratePrompt + 1 >= 150;
    }

    public void setHasSpecialInfo(boolean hasSpecialInfo) {
        this.hasSpecialInfo = hasSpecialInfo;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("hsi", this.hasSpecialInfo);
        editor.apply();
    }

    public void markFbLiked() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("fbLike", true);
        editor.apply();
        fbLiked = true;
    }

    public void setLikeMsg(int likeMsg) {
        this.likeMsg = likeMsg;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("likeMsg", this.likeMsg);
        editor.apply();
    }

    public boolean shouldShowPremiumPromo(int wordCount) {
        if( premiumChecked )
            return false;
        // A value of 0 or less in memory reloads the stored start.
        if( premiumProgress <= 0 )
            premiumProgress = prefs.getInt("premiumP", 0);
        // With no stored start it shows from 30 words; with a start of 40, from 141 words. A
        // negative stored value makes both tests false, and premiumChecked, set by
        // setPremiumProgress, suppresses it for the rest of this instance.
        return (premiumProgress == 0 && wordCount >= 30) ||
               (premiumProgress > 0 && wordCount - premiumProgress > 100);
    }

    public void setPremiumProgress(int premiumProgress) {
        premiumChecked = true;
        this.premiumProgress = premiumProgress;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("premiumP", this.premiumProgress);
        editor.apply();
    }

    public void setPomCount(int pomCount) {
        this.pomCount = pomCount;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("pom", this.pomCount);
        editor.apply();
    }

    public boolean shouldShowPomPromo(int wordCount) {
        // Considered only while isPlusPurchased is true and the content manager tier is at most 2.
        if( !isPlusPurchased() || AppGlobal.getInstance().getContentManager().getDifficultyTier() > 2 )
            return false;
        if( pomCount == 0 )
            pomCount = prefs.getInt("pom", 0);
        // A negative stored count disables this promo.
        if( pomCount < 0 )
            return false;
        // Without a stored count it shows from 50 words; with 60 stored it shows from 161.
        return pomCount == 0 ? wordCount >= 50 : wordCount - pomCount > 100;
    }

    public void revokePlus() {
        plusPurchased = false;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("plusp", plusPurchased);
        editor.apply();
    }

    public void setLangCode(final String langCode) {
        // The code is normalised by AppUtils.toLanguageCode before both the write and the field,
        // so getLangCode returns the normalised form.
        final String ucode = AppUtils.toLanguageCode(langCode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("uLangCode", ucode);
        editor.apply();
        this.langCode = ucode;
        // Storing a language satisfies the pending save flagged by onLanguageChanged.
        savingRequired = false;
    }

    /**
     * A language picked in the dialog must be stored before PhaseOneLSActivity may reuse it.
     */
    public void onLanguageChanged() {
        savingRequired = true;
    }

    public boolean isSavingRequired() {
        return savingRequired;
    }

    public boolean isPhonemeShown() {
        // A true field answers without a read; otherwise the stored flag decides, default false.
        return usePhonemes ? true : prefs.getBoolean("usePhonemes", false);
    }

    public boolean isCompactMode() {
        return prefs.getBoolean("compactMode", false);
    }

    public boolean isFullScreenMode() {
        return prefs.getBoolean("fullScreenMode", false);
    }

    public void setSoundEnabled(boolean soundEnabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("uSound", soundEnabled);
        editor.apply();
        this.soundEnabled = soundEnabled;
    }

    public void setDifficulty(int difficulty) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("uDiff", difficulty);
        editor.apply();
        this.difficulty = difficulty;
    }

    public void setLastNotificationUpdate(long lastNotificationUpdate) {
        this.lastNotificationUpdate = lastNotificationUpdate;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("lnu", lastNotificationUpdate);
        editor.apply();
    }

    public void setNotificationStats(String notificationStats) {
        SharedPreferences.Editor editor = prefs.edit();
        this.notificationStats = notificationStats;
        editor.putString("notificationStats", this.notificationStats);
        editor.apply();
    }

    public void setNotificationOptout(boolean notificationOptout) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("notificationOptout", notificationOptout);
        this.notificationOptout = notificationOptout;
        editor.apply();
    }

    public void setNotificationTime(long nt) {
        // Only the first notification time is stored: when a nonzero time is already stored or
        // cached, the call just keeps that time in the field and ignores nt.
        long lnt = getLastNotificationTime();
        if( lnt == 0 ) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("lnt", nt);
            editor.apply();
        }
        else
            lastNotificationTime = lnt;
    }

    public void setPrevDiff(boolean prevDiff) {
        this.prevDiff = prevDiff;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("prevDiff", prevDiff);
        editor.apply();
    }

    public void setUp(boolean up) {
        this.up = up;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("up", this.up);
        editor.apply();
    }

    public void setTutorialGameDone(final GameType gt) {
        final int gameId = gt.ordinal();
        SharedPreferences.Editor editor = prefs.edit();
        // Writing false under "tutorialGame" plus the ordinal marks the game's tutorial as done
        // across launches; the array entry covers this instance.
        editor.putBoolean("tutorialGame"+gameId, false);
        tutorialStepDone[gameId] = false;
        editor.apply();
    }

    /**
     * True until setTutorialGameDone has been called for the game type.
     */
    public boolean isTutorialGamePending(final GameType gt) {
        final int gameId = gt.ordinal();
        return tutorialStepDone[gameId] && prefs.getBoolean("tutorialGame"+gameId, true);
    }

    /**
     * True when the current language is written right to left.
     */
    public boolean isRtl() {
        // Looks the current code up by name in the image loader's language list; a code with no
        // match gives false.
        LanguageInfo lang = NodeUtils.findNodeByName(AppGlobal.getInstance().getImageLoader().getLangList(), getLangCode());
        return lang != null && lang.rtl;
    }

    public void setTutorialStepDone(final TutorialType type) {
        int id = type.ordinal();
        SharedPreferences.Editor editor = prefs.edit();
        // Same scheme as setTutorialGameDone, but under "tutorial" plus the TutorialType ordinal
        // and the tutorialGameDone array.
        editor.putBoolean("tutorial"+id, false);
        tutorialGameDone[id] = false;
        editor.apply();
    }

    public long getLastNotificationUpdate() {
        // 0 means not loaded; storage, also 0 by default, is read again on each such call.
        if( lastNotificationUpdate == 0 )
            lastNotificationUpdate = prefs.getLong("lnu", 0);
        return lastNotificationUpdate;
    }

    private String loadUserId() {
        // Generated once as 16 random letters and stored under "uid", so the id survives restarts;
        // an empty stored string counts as absent.
        String id = prefs.getString("uid", "");
        if( id.isEmpty() ) {
            id = AppUtils.randomLetters(16);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("uid", id);
            editor.apply();
        }
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getLangCode() {
        // A code set through setLangCode wins; otherwise storage is read on every call without
        // caching, and null comes back when nothing was stored.
        if( langCode != null )
            return langCode;
        String result = null;
        if( prefs.contains("uLangCode") )
            result = prefs.getString("uLangCode", null);
        return result;
    }

    public int getDifficulty() {
        // 0 means unset in memory; storage then decides, and a missing "uDiff" gives 1, so a fresh
        // install reports difficulty 1.
        if( difficulty != 0 )
            return difficulty;
        return prefs.contains("uDiff") ? prefs.getInt("uDiff", 0) : 1;
    }

    public boolean isSoundEnabled() {
        // Falls back to true whenever no "uSound" key is present.
        return !soundEnabled ? false : !prefs.contains("uSound") ? true : prefs.getBoolean("uSound", true);
    }

    public boolean isNotificationOptout() {
        // A true field answers at once; otherwise the stored flag decides, default false.
        return this.notificationOptout ? true : prefs.getBoolean("notificationOptout", false);
    }

    public long getLastNotificationTime() {
        // Cached after the first nonzero read; while it is 0, storage is read each time.
        if( lastNotificationTime == 0 )
            lastNotificationTime = prefs.getLong("lnt", 0);
        return lastNotificationTime;
    }

    public void cacheMd5(final String filePath, final String md5)
    {
        // Only the final path segment forms the key, so two paths ending in the same file name
        // share one entry.
        final String fileName = baseName(filePath);
        SharedPreferences.Editor editor = prefs.edit();
        final String key = fileName + "MD5";
        editor.putString(key, md5);
        md5Cache.put(key, md5);
        editor.apply();
    }

    public String getMd5(final String filePath)
    {
        final String fileName = baseName(filePath);
        final String key = fileName + "MD5";
        String result = (String)md5Cache.get(key);
        // Falls back to storage when the name is not cached; a name never stored gives
        // null.
        return result == null ? prefs.getString(key, null) : result;
    }

    public int getNotificationCount() {
        if( notificationCount <= 0 )
            notificationCount = prefs.getInt("notificationCount", 0);
        return notificationCount;
    }

    public boolean isPlusPurchased() {
        // Once false, the field stays false without another read; while true, every call rereads
        // "plusp", default true.
        if( plusPurchased )
            plusPurchased = prefs.getBoolean("plusp", true);
        return plusPurchased;
    }

    public String getSpecialPromo() {
        // The empty default triggers a read, and "[]" is used when nothing is stored.
        if( specialPromo.isEmpty() )
            specialPromo = prefs.getString("sprom", "[]");
        return specialPromo;
    }

    public boolean isLikeUnlocked() {
        // Once true it stays true without another read.
        if( !likeUnlocked )
            likeUnlocked = prefs.getBoolean("ulu", false);
        return likeUnlocked;
    }

    public boolean isUp() {
        if( !up )
            up = prefs.getBoolean("up", false);
        return up;
    }

    public String getNotificationStats() {
        if( notificationStats == null )
            notificationStats = prefs.getString("notificationStats", null);
        return notificationStats;
    }

    public boolean shouldShowLikePrompt(int wordCount) {
        // Blocked once liked, or when the content manager tier exceeds 1.
        if( isFbLiked() || AppGlobal.getInstance().getContentManager().getDifficultyTier() > 1 )
            return false;
        if( likeMsg == 0 )
            likeMsg = prefs.getInt("likeMsg", 0);
        // A negative value disables the prompt; 0 shows it from 15 words; a stored 20 shows it
        // from 121 words.
        return likeMsg < 0 ? false : likeMsg == 0 ? wordCount >= 15 : wordCount - likeMsg > 100;
    }

    public int getDaysLeftExpiry() {
        if( expiryTime == 0 )
            expiryTime = prefs.getLong("aet", 0);
        // An expiry at or before now, or none stored, gives 0.
        if( expiryTime <= System.currentTimeMillis() )
            return 0;
        GregorianCalendar gc = new GregorianCalendar();
        GregorianCalendar ge = new GregorianCalendar();
        ge.setTimeInMillis(expiryTime);
        // Whole hours left are divided by 24 and 1 is added, so 1 hour left gives 1 day and 30
        // hours left gives 2.
        return 1 + (int)((ge.getTimeInMillis() - gc.getTimeInMillis()) / (3600 * 1000L)) / 24;
    }

    public boolean isRateAccepted() {
        if( !rateAccepted )
            rateAccepted = prefs.getBoolean("uar", false);
        return rateAccepted;
    }

    public boolean isFirstLaunchPending() {
        // Once cleared it stays false; while true, storage is reread with default true.
        if( firstLaunchPending )
            firstLaunchPending = prefs.getBoolean("flp", true);
        return firstLaunchPending;
    }

    public boolean isPrevDiff() {
        // Once false it stays false; while true, storage is reread with default true.
        if( prevDiff )
            prevDiff = prefs.getBoolean("prevDiff", true);
        return prevDiff;
    }

    public boolean isFbLiked() {
        return fbLiked ? true : prefs.getBoolean("fbLike", false);
    }

    public boolean hasSpecialInfo() {
        return hasSpecialInfo ? true : prefs.getBoolean("hsi", false);
    }

    public void markLevelChecked() {
        // Makes updateLevelVersion return false for the rest of this instance.
        levelChecked = true;
    }

    public boolean updateLevelVersion() {
        if( levelChecked )
            return false;
        // A version already recorded in this instance keeps answering true.
        if( levelVersion.length() != 0 )
            return true;

        String version = prefs.getString("lvlp", "0.0");
        // Only a never-set "lvlp", read as the "0.0" default, leads to a write: the current
        // version name is stored and true returned; any stored version gives false.
        if( version.equals("0.0") ) {
            String current = AppGlobal.getInstance().getVersionName();
            if( !version.equals(current) ) {
                SharedPreferences.Editor e = prefs.edit();
                e.putString("lvlp", current);
                e.apply();
                levelVersion = current;
                return true;
            }
        }
        return false;
    }

    public static String baseName(final String filePath) {
        // With no separator lastIndexOf gives -1, so pos is 0 and the whole string comes back;
        // with "/" as separator, "a/b.zip" gives "b.zip".
        int pos = filePath.lastIndexOf(File.separator) + 1;
        if( pos >= 0 )
            return filePath.substring(pos, filePath.length());
        else
            return filePath;
    }

    public static int previousIndex(int idx) { return idx - 1; }

    public boolean isDisabled() {
        return false;
    }

}
