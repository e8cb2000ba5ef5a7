/*
 * Hosts a tutorial screen whose content and behaviour come from a TutorialManager built in
 * onCreate from the "tutorialType" intent extra, read as an ordinal of TutorialType. The activity
 * is the TutorialView handed to that manager, and it forwards resume, destroy,
 * configuration-change and state-saving calls to it, each guarded because creation can yield no
 * manager. When the tutorial ends through finishWithResult or the back key, reportTutorialResult
 * marks it seen in the tutorial settings. Analytics registration spans onStart to onStop.
 */
package com.norvotix.english.tutorial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.norvotix.english.GameType;
import com.norvotix.english.game.GameSession;
import com.norvotix.english.global.AppContext;
import com.norvotix.english.util.Analytics;
import com.norvotix.english.util.AppUtils;

public class TutorialActivity extends Activity implements TutorialView {

    private TutorialType tutorialType;
    private TutorialManager tutorialPresenter;

    /**
     * The seen flag is keyed by tutorial type, except for ET_GAME, where it is keyed by the
     * current session's game type; with no current session nothing is recorded.
     */
    private void reportTutorialResult() {
        if (tutorialType != TutorialType.ET_GAME) {
            AppContext.getInstance().getTutorialSettings().setTutorialSeen(tutorialType);
        } else {
            GameSession session = AppContext.getInstance().getGameManager().getCurrentSession();
            if (session != null) {
                GameType gameType = session.getGameType();
                AppContext.getInstance().getTutorialSettings().setGameTutorialSeen(gameType);
            }
        }
    }

    @Override
    public Context getContext() {
        // Returns the base context, not the activity; callers that need the activity use
        // getActivity.
        return getBaseContext();
    }


    @Override
    public View findView(int viewId) {
        return findViewById(viewId);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void finishWithResult() {
        // The result is set before finish so the caller receives RESULT_OK; finish only schedules
        // closing, so the settings write that follows still runs.
        setResult(RESULT_OK);
        finish();
        reportTutorialResult();
    }

    @Override
    public void onBackPressed() {
        // Leaving with back also counts as having seen the tutorial.
        super.onBackPressed();
        reportTutorialResult();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (tutorialPresenter != null) {
            tutorialPresenter.onConfigurationChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        // The extra must hold a valid TutorialType ordinal; the -1 default is not a valid index
        // into values().
        final int id = intent.getIntExtra("tutorialType", -1);
        tutorialType = TutorialType.values()[id];
        tutorialPresenter = TutorialManager.create(tutorialType, this, savedInstanceState);
        // Without a manager the activity closes as cancelled and never sets content, and the later
        // lifecycle callbacks skip the null manager.
        if (tutorialPresenter == null) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            AppUtils.setup(this);
            setContentView(tutorialPresenter.getContentView());
            // Called after setContentView so the views the manager looks up through findView
            // already exist.
            tutorialPresenter.onViewCreated();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tutorialPresenter != null) {
            tutorialPresenter.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (tutorialPresenter != null) {
            tutorialPresenter.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tutorialPresenter != null) {
            tutorialPresenter.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Analytics.unregister(this);
    }
}
