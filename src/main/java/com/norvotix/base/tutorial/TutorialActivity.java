/*
 * Hosts one tutorial screen picked by the ordinal in the intent extra "tutorialType", passes
 * activity lifecycle events to the Tutorial object, and marks the tutorial done in the user
 * preferences when the user backs out or finishes it. When Tutorial.create returns null the
 * activity closes at once with RESULT_CANCELED, which is why later callbacks check the tutorial
 * for null.
 */
package com.norvotix.base.tutorial;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import unnamed.Analytics;
import unnamed.AppGlobal;
import unnamed.AppUtils;
import unnamed.BaseGamePager;
import unnamed.GameType;
import unnamed.Tutorial;
import unnamed.TutorialHost;
import unnamed.TutorialType;

public class TutorialActivity extends Activity implements TutorialHost {
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        recordProgress();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (tutorial != null)
            tutorial.applyTheme();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callers must pass a valid TutorialType ordinal; the default of -1 is not a valid index
        // into values().
        int type = getIntent().getIntExtra("tutorialType", -1);
        this.type = TutorialType.values()[type];
        this.tutorial = Tutorial.create(this.type, this, savedInstanceState);
        if (this.tutorial == null) {
            this.setResult(Activity.RESULT_CANCELED);
            this.finish();
        } else {
            // The locale is applied before setContentView so the inflated layout uses it.
            AppUtils.applyLocale(this);
            this.setContentView(tutorial.getId());
            this.tutorial.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tutorial != null)
            tutorial.hide();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (tutorial != null)
            tutorial.refresh();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the tutorial store its own state, which onCreate passes back to Tutorial.create.
        if (tutorial != null)
            tutorial.saveState(outState);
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

    @Override
    public Context getContext() {
        return this.getBaseContext();
    }

    @Override
    public View findView(int viewId) {
        return findViewById(viewId);
    }

    /**
     * Sets RESULT_OK before finishing so the caller sees a completed tutorial.
     */
    public void onTutorialFinished() {
        setResult(Activity.RESULT_OK);
        finish();
        recordProgress();
    }

    public void onTutorialNext() {
    }

    /**
     * Game tutorials are recorded per game type of the active game; with no active game nothing is
     * stored.
     */
    private void recordProgress() {
        if (type != TutorialType.ET_GAME)
            AppGlobal.getInstance().getSoundManager().setTutorialStepDone(type);
        else {
            BaseGamePager pager = AppGlobal.getInstance().getProgressStore().getActiveGame();
            if (pager != null) {
                GameType gameType = pager.getGameType();
                AppGlobal.getInstance().getSoundManager().setTutorialGameDone(gameType);
            }
        }
    }

    private TutorialType type;
    private Tutorial tutorial;
}
