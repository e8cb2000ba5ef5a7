/*
 * First stage of startup: it shows parallax background images and asks the image loader to load
 * the language data. Once that load succeeds, it either takes the stored language code or shows
 * the language dialog. A selected language is stored in the sound manager, and PhaseTwoLSActivity
 * is started with request code 2. Unless the score manager consumes that activity's result, it
 * becomes this screen's result. The resumed flag is set in onResumeFragments and cleared in
 * onPause and onSaveInstanceState, so the dialog is only shown while fragment transactions are
 * allowed.
 */
package com.norvotix.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import unnamed.Analytics;
import unnamed.AppGlobal;
import unnamed.AppUtils;
import unnamed.BitmapUtils;
import unnamed.LangLoadListener;
import unnamed.LanguageDialogFragment;
import unnamed.LanguageListener;
import unnamed.MessageDialog;
import unnamed.MessageDialogResultHandler;
import unnamed.MessageDialogType;

public class PhaseOneLSActivity extends FragmentActivity implements LangLoadListener,MessageDialogResultHandler, LanguageListener {

    /**
     * True only between onResumeFragments and the next onPause or state save; checkLanguage does
     * nothing while it is false.
     */
    private boolean resumed=false;

    private boolean langLoaded = false;
    private boolean langRequested = false;
    private String langCode;
    /**
     * True when onCreate ended the screen before loading images, so onDestroy must not touch the
     * still-null image views.
     */
    private boolean finishedEarly;

    private boolean phaseTwoStarted;
    private boolean langSelected;

    private ImageView firstImage, secondImage, mainImage;

    private void startPhaseTwo() {
        // phaseTwoStarted is kept in the saved state, so a recreated screen does not launch phase
        // two a second time.
        if (!phaseTwoStarted) {
            phaseTwoStarted = true;
            Intent nextIntent=new Intent(this,PhaseTwoLSActivity.class);
            nextIntent.putExtra("pb",getIntent().getBooleanExtra("pb",false));
            startActivityForResult(nextIntent,2);
        }
    }

    private void checkLanguage() {
        if (resumed) {
            String langCode = AppGlobal.getInstance().getSoundManager().getLangCode();
            boolean savingRequired=AppGlobal.getInstance().getSoundManager().isSavingRequired();
            // A stored code is used directly unless the sound manager reports it still needs
            // saving. In that case, or with no code, the dialog opens with the current langCode.
            if ((langCode != null) && (!savingRequired)) {
                onLangSelected(langCode);
            } else {
                LanguageDialogFragment.showLanguages(this, this.langCode, true);
            }
        }
    }

    private void loadImages() {
        //parallax layers
        mainImage = (ImageView) findViewById(R.id.image_first);
        firstImage = (ImageView) findViewById(R.id.image_parallax_first);
        secondImage = (ImageView) findViewById(R.id.image_parallax_second);
        //layers during move
        Point dDim = AppUtils.getScreenSize(this);
        firstImage.setImageBitmap(BitmapUtils.decodeSampledResource(this, R.drawable.bg_parallax_blue, dDim, true));
        secondImage.setImageBitmap(BitmapUtils.decodeSampledResource(this, R.drawable.bg_parallax_red, dDim, false));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The score manager gets the first look at every result; anything it does not handle,
        // including phase two's, is passed up and ends this screen.
        if (!AppGlobal.getInstance().getScoreManager().handleActivityResult(requestCode, resultCode, intent)) {
            setResult(resultCode, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        resumed=false;
        if (savedInstanceState!=null) {
            langRequested=savedInstanceState.getBoolean("p1lsa_is2");
            langLoaded = savedInstanceState.getBoolean("p1lsa_is1");
            langCode = savedInstanceState.getString("p1lsa_is3");
            phaseTwoStarted = savedInstanceState.getBoolean("p1lsa_is4");
            // After recreation the loader may no longer hold a language load that was already
            // requested. The screen then inflates its layout, ends with result 7 and marks itself
            // finished early. As a result onResume, onResumeFragments and onDestroy do nothing for
            // it.
            if (langRequested&&!AppGlobal.getInstance().getImageLoader().isLangLoaded()) {
                super.onCreate(null);
                AppUtils.applyLocale(this);
                setContentView(R.layout.activity_phase_one_ls);
                setResult(7);
                finish();
                finishedEarly=true;
                return;
            }
        } else {
            langRequested=false;
            langLoaded = false;
            langCode = AppGlobal.getInstance().getSoundManager().getLangCode();
            phaseTwoStarted = false;
        }
        super.onCreate(savedInstanceState);
        AppUtils.applyLocale(this);
        setContentView(R.layout.activity_phase_one_ls);
        loadImages();
        finishedEarly=false;
        // A load requested before recreation but not yet finished reattaches this new instance as
        // the listener.
        if (langRequested&&(!langLoaded)) {
            AppGlobal.getInstance().getImageLoader().setLangListener((LangLoadListener) this);
        }
    }

    @Override
    protected void onDestroy() {
        if (!finishedEarly) {
            mainImage.setImageBitmap(null);
            secondImage.setImageBitmap(null);
            firstImage.setImageBitmap(null);
            System.gc();
        }
        super.onDestroy();
    }

    @Override
    public void onLangActive(String langCode) {
        this.langCode=langCode;
    }

    @Override
    public void onLangError() {
        AppUtils.restartApp(this);
    }

    @Override
    public void onLangLProgress(int pos, int max) {

    }

    @Override
    public void onLangLResult(Exception error) {
        if (error==null) {
            langLoaded=true;
            checkLanguage();
        } else {
            error.printStackTrace();
            MessageDialog.show(this, MessageDialogType.MDT_ERROR, getResources().getString(R.string.dialog_generic_error_title), getResources().getString(R.string.dialog_init_error_text)+ (error.getCause() != null ? error.getCause() : error.getMessage()),2);
            Analytics.sendException(error, true);
        }
    }

    @Override
    public void onLangSelected(String langCode) {
        // Clearing langLoaded makes later resumes skip checkLanguage and take the langSelected
        // branch of onResume instead, where startPhaseTwo's guard stops a second launch.
        langLoaded = false;
        // A null code ends the screen with RESULT_CANCELED.
        if (langCode == null) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            AppGlobal.getInstance().getSoundManager().setLangCode(langCode);
            langSelected = true;
            startPhaseTwo();
        }
    }

    @Override
    public void onMessageDialogResult(int iResult) {
        setResult(2);
        finish();
    }

    @Override
    protected void onPause() {
        resumed=false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!finishedEarly) {
            // The first resume starts the language load. Later resumes after a language has been
            // selected go on to phase two.
            if (!langRequested) {
                langRequested = true;
                // The first resume sets langRequested before registering, so the load is requested
                // only once per saved state.
                AppGlobal.getInstance().getImageLoader().setLangListener((LangLoadListener) this);
                AppGlobal.getInstance().getImageLoader().bindBilling((Activity)this);
            } else if (!langLoaded && langSelected) {
                startPhaseTwo();
            }
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (!finishedEarly) {
            if (langRequested) {
                resumed=true;
                // If the load finished while the screen was not resumed, checkLanguage did nothing
                // then, so it runs here once resumed is true.
                if (langLoaded) {
                    checkLanguage();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("p1lsa_is1",langLoaded);
        outState.putBoolean("p1lsa_is2",langRequested);
        outState.putString("p1lsa_is3",langCode);
        outState.putBoolean("p1lsa_is4",phaseTwoStarted);
        super.onSaveInstanceState(outState);
        resumed=false;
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
}
