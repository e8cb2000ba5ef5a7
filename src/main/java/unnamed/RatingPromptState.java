/*
 * Decides which of several dialogs to show next: rate, intermediate, uprog, feedback, premium or
 * install. initPending and updateFlags compute one pending flag per dialog from preferences, the
 * summed progress score and app-wide managers. showPendingDialog then shows the highest-priority
 * pending dialog and clears its flag, so repeated calls step through the pending ones. Showing a
 * dialog stores the current score in preferences through a matching setter. The flags are carried
 * across activity recreation through the constructor's Bundle and saveState.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class RatingPromptState {
    /**
     * getSoundManager returns the UserPrefs instance used for all prompt bookkeeping here.
     */
    private final UserPrefs preferences = AppGlobal.getInstance().getSoundManager();

    private boolean emptyPending;
    private boolean feedbackPending;
    private boolean firstPending;
    private boolean installPending;
    private boolean premiumPending;
    private boolean ratePending;
    private boolean uprogPending;

    /**
     * With a saved Bundle, each flag is read back from it, and a missing key reads as false.
     * Without one, every flag starts false until initPending runs.
     */
    public RatingPromptState(Bundle savedState) {
        if (savedState != null) {
            this.ratePending = savedState.getBoolean("pds0");
            this.firstPending = savedState.getBoolean("pds1");
            this.emptyPending = savedState.getBoolean("psd2");
            this.uprogPending = savedState.getBoolean("psd3");
            this.feedbackPending = savedState.getBoolean("psd4");
            this.premiumPending = savedState.getBoolean("psd5");
            this.installPending = savedState.getBoolean("psd6");
            return;
        }

        this.ratePending = false;
        this.firstPending = false;
        this.emptyPending = false;
        this.uprogPending = false;
        this.feedbackPending = false;
        this.premiumPending = false;
        this.installPending = false;
    }

    /**
     * Sums the total scores for 1, 2 and 3; for example, 10 + 20 + 5 gives 35.
     */
    public static int getProgressScore() {
        UserProgress progress = AppGlobal.getInstance().getContentManager();
        return 0 + progress.getTotalScore(1) + progress.getTotalScore(2) + progress.getTotalScore(3);
    }

    /**
     * Stores E_NOT_NOW with the current score before the dialog appears. handlePromptAction later
     * overwrites it with the choice the user makes.
     */
    private void showRatePrompt(FragmentActivity activity) {
        int score = getProgressScore();
        preferences.setRatePromptChoice(RatePromptChoice.E_NOT_NOW, score);
        RateDialog.show(activity);
    }

    private boolean isRateSuppressed(int score) {
        return preferences.shouldShowRatePrompt(score);
    }

    private void showIntermediateDialog(FragmentActivity activity) {
        int score = getProgressScore();
        preferences.setLikeMsg(score);
        LikeDialogFragment.show(activity);
    }

    private boolean hasIntermediateFlag(int score) {
        return preferences.shouldShowLikePrompt(score);
    }

    private void showPlaceholder(FragmentActivity activity) {
    }

    private boolean isPlaceholderShown(int score) {
        return false;
    }

    /**
     * Difficulty 1 is reported as intermediate and any other value as advanced. Recording the
     * message as shown for this difficulty is what shouldShowUprog checks through
     * hasNotificationMsg.
     */
    private void showUprogDialog(FragmentActivity activity) {
        MessageDialog.show(activity, MessageDialogType.MDT_MESSAGE, activity.getResources().getString(R.string.uprog_title), activity.getResources().getString(R.string.uprog_message), 0);
        int diff = preferences.getDifficulty();

        Analytics.sendProgressEvent(diff == 1 ? "uprog-intermediate" : "uprog-advanced", null);
        preferences.markNotificationMsgShown(diff);
    }

    /**
     * Pending only when no message has been recorded for the current difficulty and the content
     * manager reports that difficulty unlocked.
     */
    private boolean shouldShowUprog() {
        int diff = preferences.getDifficulty();
        if (preferences.hasNotificationMsg(diff)) {
            return false;
        }
        return AppGlobal.getInstance().getContentManager().isUnlocked(diff);
    }

    private void showFeedbackDialog(FragmentActivity activity) {
        PhonemeDialog.show(activity);
    }

    private boolean shouldShowFeedback() {
        return false;
    }

    /**
     * Stores the score and marks the promo shown before opening the dialog.
     */
    private void showPremiumDialog(FragmentActivity activity) {
        preferences.setPremiumProgress(getProgressScore());
        preferences.markPromoShown();
        PremiumDialog.show(activity);
    }

    /**
     * Two conditions must both hold. First, the user is not isUp and the score manager's setup is
     * done. Second, either the score-based premium promo is due, or both the score manager and
     * preferences say a promo is due. Both local values are always computed.
     */
    private boolean shouldShowPremium() {
        boolean canShow = !preferences.isUp() && AppGlobal.getInstance().getScoreManager().isSetupDone();
        boolean shouldShowDialog = preferences.shouldShowPremiumPromo(getProgressScore())
                || (AppGlobal.getInstance().getScoreManager().shouldShowPromo() && preferences.shouldShowPromo());

        return canShow && shouldShowDialog;
    }

    private void showInstallDialog(FragmentActivity activity) {
        preferences.setPomCount(getProgressScore());
        PlusOneDialogFragment.show(activity);
    }

    /**
     * Considered only when plus is purchased and the games helper reports GPS_SIGNED_IN. Otherwise
     * it returns false without checking the score.
     */
    private boolean shouldShowInstall() {
        if (preferences.isPlusPurchased() && AppGlobal.getInstance().getGamesHelper().getStatus() == GpsStatus.GPS_SIGNED_IN) {
            return preferences.shouldShowPomPromo(getProgressScore());
        }
        return false;
    }

    public void saveState(Bundle savedState) {
        savedState.putBoolean("pds0", ratePending);
        savedState.putBoolean("pds1", firstPending);
        savedState.putBoolean("psd2", emptyPending);
        savedState.putBoolean("psd3", uprogPending);
        savedState.putBoolean("psd5", premiumPending);
        savedState.putBoolean("psd6", installPending);
    }

    /**
     * Dismisses the rate dialog first, then stores the user's choice with the current score.
     * Cancel and not-now are both recorded as E_NOT_NOW. Feedback is recorded as E_NEVER, the same
     * as an explicit never.
     */
    public void handlePromptAction(RateDialogResult rdr, FragmentActivity activity) {
        RateDialog.dismissIfShown(activity);
        int score = getProgressScore();
        // rdr must not be null, because a switch on null throws NullPointerException.
        switch (rdr) {
            case EP_CANCEL:
                preferences.setRatePromptChoice(RatePromptChoice.E_NOT_NOW, score);
                return;
            case EP_NEVER:
                preferences.setRatePromptChoice(RatePromptChoice.E_NEVER, score);
                return;
            case EP_NOT_NOW:
                preferences.setRatePromptChoice(RatePromptChoice.E_NOT_NOW, score);
                return;
            case EP_OK:
                preferences.setRatePromptChoice(RatePromptChoice.E_RATED, score);
                AppUtils.openAppStorePage(activity);
                return;
            case EP_FEEDBACK:
                preferences.setRatePromptChoice(RatePromptChoice.E_NEVER, score);
                AppGlobal.getInstance().getNetworkManager().sendFeedback(activity);
                return;
            default:
                return;
        }
    }

    // Shows at most one pending dialog; returns whether one was shown.
    public boolean showPendingDialog(FragmentActivity activity, boolean stateWasSaved) {
        // Priority order is uprog, rate, feedback, intermediate, empty, premium, install. Uprog
        // and rate are eligible only when stateWasSaved is true; the rest are always eligible. For
        // example, with rate and premium pending and stateWasSaved false, premium is shown and
        // rate stays pending.
        if ((stateWasSaved) && (uprogPending)) {
            showUprogDialog(activity);
            uprogPending = false;
            return true;
        }

        if ((stateWasSaved) && (ratePending)) {
            showRatePrompt(activity);
            ratePending = false;
            return true;
        }

        if (this.feedbackPending) {
            showFeedbackDialog(activity);
            this.feedbackPending = false;
            return true;
        }

        if (this.firstPending) {
            showIntermediateDialog(activity);
            this.firstPending = false;
            return true;
        }

        if (this.emptyPending) {
            showPlaceholder(activity);
            this.emptyPending = false;
            return true;
        }

        if (this.premiumPending) {
            showPremiumDialog(activity);
            this.premiumPending = false;
            return true;
        }

        if (this.installPending) {
            showInstallDialog(activity);
            this.installPending = false;
            return true;
        }

        return false;
    }

    /**
     * Only this method recomputes the rate and uprog flags; updateFlags leaves them unchanged.
     */
    public void initPending() {
        int score = getProgressScore();

        this.ratePending = isRateSuppressed(score);
        this.uprogPending = shouldShowUprog();
        updateFlags();
    }

    /**
     * Recomputes the other five flags. A flag that showPendingDialog cleared comes back true if
     * its check still passes.
     */
    public void updateFlags() {
        int score = getProgressScore();
        this.firstPending = hasIntermediateFlag(score);
        this.emptyPending = isPlaceholderShown(score);
        this.feedbackPending = shouldShowFeedback();
        this.premiumPending = shouldShowPremium();
        this.installPending = shouldShowInstall();
    }
}
