/*
 * Shows the splash screen while the course languages load, then settles on a language and hands
 * off to PhaseTwoLSActivity. onResume starts the load once, with this activity as
 * LanguageListener. onLanguagesLoaded then calls proceedWithLanguage, which acts only after
 * onResumeFragments has set fragmentsReady. A saved language is applied directly unless a reselect
 * is required, in which case SelectionDialog asks. onLanguageSelected stores the choice and opens
 * phase two, whose result is passed back to the caller unless the shared activity-result handler
 * consumes it.
 */
package com.norvotix.english;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.norvotix.english.data.LevelStore;
import com.norvotix.english.fragment.ActivityCallback;
import com.norvotix.english.fragment.DialogType2;
import com.norvotix.english.fragment.ErrorDialog;
import com.norvotix.english.fragment.PhaseOneCallback;
import com.norvotix.english.fragment.SelectionDialog;
import com.norvotix.english.global.AppContext;
import com.norvotix.english.global.ImageFactory;
import com.norvotix.english.global.LanguageListener;
import com.norvotix.english.util.Analytics;
import com.norvotix.english.util.AppUtils;

public class PhaseOneLSActivity extends FragmentActivity implements PhaseOneCallback, ActivityCallback, LanguageListener
{
    /**
     * Preselected entry for SelectionDialog: read from settings on a fresh start, from the Bundle
     * after recreation, or replaced through setLanguage.
     */
    private String languageCode;
    /**
     * Set when onCreate finishes early, so onResume, onResumeFragments and onDestroy skip work on
     * views that were never filled.
     */
    private boolean finishing;
    private boolean phaseTwoStarted;
    /**
     * True only between onResumeFragments and the next onPause or onSaveInstanceState, the window
     * in which a dialog may be shown.
     */
    private boolean fragmentsReady = false;
    /**
     * Set when the language load succeeds and cleared again once a language is selected.
     */
    private boolean loaded = false;
    /**
     * Set once the language load has been started, including across recreation.
     */
    private boolean restored = false;

    /**
     * The logo is requested at half the screen in both directions and the other two at half the
     * width and a tenth of the height, e.g. 540x960 and 540x192 on a 1080x1920 screen. The
     * activity must already hold a layout with imageView1 to imageView3.
     */
    public static void setSplashImages(Activity activity)
    {
        ImageFactory f = AppContext.getInstance().getImageFactory();
        Point realScreenSize = AppUtils.getScreenSize(activity);

        ((ImageView)activity.findViewById(R.id.imageView1)).setImageDrawable(f.getDrawable(R.drawable.logo, new Point(realScreenSize.x / 2, realScreenSize.y / 2)));
        ((ImageView)activity.findViewById(R.id.imageView2)).setImageDrawable(f.getDrawable(R.drawable.logo_fun_easy, new Point(realScreenSize.x / 2, realScreenSize.y / 10)));
        ((ImageView)activity.findViewById(R.id.imageView3)).setImageDrawable(f.getDrawable(R.drawable.logo_language, new Point(realScreenSize.x / 2, realScreenSize.y / 10)));
    }

    private void openPhaseTwo()
    {
        if (!phaseTwoStarted)
        {
            phaseTwoStarted = true;
            // Request code 2; the result comes back through onActivityResult.
            startActivityForResult(new Intent(this, PhaseTwoLSActivity.class), 2);
        }
    }

    @Override
    public void onCancel()
    {
        AppUtils.handleCancel(this);
    }

    @Override
    public void onDialogResult(int resultCode)
    {
        // Any dialog result, whatever its code, ends this screen with result 2.
        setResult(2);
        finish();
    }

    @Override
    public void onProgress(int pSize, int progress)
    {}

    @Override
    public void onLanguagesLoaded(Exception e)
    {
        if (e == null)
        {
            loaded = true;

            proceedWithLanguage();
        }
        else
        {
            // Load failure: the error dialog is shown with code 2, and its result reaches
            // onDialogResult.
            e.printStackTrace();
            // The exception cause, or its message when there is no cause, is appended to the text.
            ErrorDialog.show(this, DialogType2.MDT_ERROR, getResources().getString(R.string.error_title), getResources().getString(R.string.error_general_message) + (e.getCause() != null ? e.getCause() : e.getMessage()), 2);
            Analytics.logException(this, e, true);
        }
    }

    @Override
    public void onLanguageSelected(String langCode)
    {
        // With loaded cleared, later fragment resumes no longer prompt again, and onResume's check
        // reopens phase two, which openPhaseTwo ignores once started.
        loaded = false;

        if (langCode == null)
        {
            // A null code means the selection was cancelled, so result 0 is returned.
            setResult(0);
            finish();
        }
        else
        {
            AppContext.getInstance().getSettings().setLanguage(langCode);
            LevelStore.getInstance(null).setLanguage(langCode);

            openPhaseTwo();
        }
    }

    @Override
    public void setLanguage(String languageCode)
    {
        this.languageCode = languageCode;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The shared handler gets the first chance at the result; otherwise phase two's result is
        // forwarded unchanged to whoever started this activity.
        if (!AppContext.getInstance().getActivityResultHandler().handleActivityResult(requestCode, resultCode, data))
        {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        fragmentsReady = false;

        if (savedInstanceState != null)
        {
            restored = savedInstanceState.getBoolean("p1lsa_is2");
            loaded = savedInstanceState.getBoolean("p1lsa_is1");
            languageCode = savedInstanceState.getString("p1lsa_is3");
            phaseTwoStarted = savedInstanceState.getBoolean("p1lsa_is4");

            // Loading had started before recreation, but the content manager no longer reports
            // languages loaded, so the saved state cannot continue: the activity finishes with
            // result 7.
            if (restored && !AppContext.getInstance().getContentManager().isLanguagesLoaded())
            {
                // Passing null keeps saved fragments from being restored into an activity that
                // finishes at once.
                super.onCreate(null);

                AppUtils.setupWindow(this);
                setContentView(R.layout.activity_splash_screen);

                setResult(7);
                finish();
                finishing = true;

                return;
            }
        }
        else
        {
            restored = false;
            loaded = false;
            languageCode = AppContext.getInstance().getSettings().getLanguage();
            phaseTwoStarted = false;
        }

        super.onCreate(savedInstanceState);

        AppUtils.setupWindow(this);
        setContentView(R.layout.activity_splash_screen);
        AppUtils.scaleLayout(this, R.id.root_layout);

        setSplashImages(this);

        finishing = false;

        // Loading started before recreation and has not finished, so this new instance takes over
        // as listener for onLanguagesLoaded.
        if (restored && !loaded)//activity was started earlier
        {
            AppContext.getInstance().getContentManager().setLanguageListener((LanguageListener)this);
        }
    }

    @Override
    protected void onDestroy()
    {
        if (!finishing)
        {
            ((ImageView)findViewById(R.id.imageView1)).setImageDrawable(null);
            ((ImageView)findViewById(R.id.imageView2)).setImageDrawable(null);
            ((ImageView)findViewById(R.id.imageView3)).setImageDrawable(null);
            // The three drawables are released before the views go away; this is skipped when
            // onCreate finished early.
            System.gc();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        fragmentsReady = false;
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (!finishing)
        {
            // The first resume starts the language load; restored then stays true through the
            // Bundle.
            if (!restored)
            {
                restored = true;

                AppContext.getInstance().getContentManager().setLanguageListener((LanguageListener) this);
                AppContext.getInstance().getContentManager().loadLanguages(this);
            }
            else
            {
                // On later resumes, once the languages are loaded and selection has finished,
                // phase two is opened; openPhaseTwo ignores the call if it already ran.
                if (!loaded && AppContext.getInstance().getContentManager().isLanguagesLoaded())
                    openPhaseTwo();
            }
        }
    }

    @Override
    protected void onResumeFragments()
    {
        super.onResumeFragments();
        if (!finishing && restored)
        {
            fragmentsReady = true;

            // A load that finished while dialogs could not be shown is acted on here.
            if (loaded)
                proceedWithLanguage();
        }
    }

    private void proceedWithLanguage()
    {
        if (fragmentsReady)
        {
            String savedLanguage = AppContext.getInstance().getSettings().getLanguage();
            boolean onlyLanguage = AppContext.getInstance().getSettings().isReselectRequired();

            // A missing saved language or a reselect request shows the picker; otherwise the saved
            // code is used as if picked.
            if ((savedLanguage == null) || onlyLanguage)
            {
                SelectionDialog.show(this, languageCode);
            }
            else
            {
                onLanguageSelected(savedLanguage);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // The keys written here are the ones onCreate reads back.
        outState.putBoolean("p1lsa_is1", loaded);
        outState.putBoolean("p1lsa_is2", restored);
        outState.putString("p1lsa_is3", languageCode);
        outState.putBoolean("p1lsa_is4", phaseTwoStarted);

        super.onSaveInstanceState(outState);

        // After state is saved, no dialog may be shown, so proceedWithLanguage waits for the next
        // onResumeFragments.
        fragmentsReady = false;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        Analytics.startTracking(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        Analytics.stopTracking(this);
    }
}
