/*
 * Loading screen that runs a chain of game rounds. onResume builds a game from the progress store
 * (normal, scatter or bonus) and starts it loading with this activity as listener.
 * onLoadingDataFinished then launches GameActivity with request code 4. That result comes back
 * through onActivityResult, which either ends the chain or picks the next mode, and the following
 * onResume builds the next round. The gameActive, scatterMode and bonusMode flags carry that
 * choice from one callback to the next.
 */
package com.norvotix.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.Arrays;

import unnamed.AppGlobal;
import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.BaseGamePager;
import unnamed.CacheFactory;
import unnamed.GameType;
import unnamed.LoadingListener;
import unnamed.MessageDialog;
import unnamed.MessageDialogResultHandler;
import unnamed.MessageDialogType;

public class GameLSActivity extends FragmentActivity implements LoadingListener, MessageDialogResultHandler {

    /**
     * Set once the activity has decided to end, so a later onCreate skips its setup.
     */
    private boolean finishing;

    private boolean gameActive;
    private boolean scatterMode;
    private boolean bonusMode;

    /**
     * Maps a GameActivity result to the next round. The codes -1 and 0 (RESULT_OK and
     * RESULT_CANCELED) and 9 stop the chain, and 5 switches to a bonus round. Codes 3 and 4 switch
     * to scatter only when the store reports that kind of scatter as available. Any other code
     * keeps playing in the current mode. Only onCreate clears the mode flags, so once set they
     * stay set for later rounds.
     */
    private void applyResultCode(int iResult) {
        gameActive = true;
        switch (iResult) {
            case -1:
            case 0: {
                gameActive = false;
                break;
            }
            case 5: {
                bonusMode = true;
                break;
            }
            case 3: {
                if (AppGlobal.getInstance().getProgressStore().isScatterAvailable())
                    scatterMode = true;
                break;
            }
            case 4: {
                if (AppGlobal.getInstance().getProgressStore().isLessonScatterAvailable())
                    scatterMode = true;
                break;
            }
            case 9: {
                gameActive = false;
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4) {
            applyResultCode(resultCode);
            if (!gameActive) {
                finishing = true;
                setResult(resultCode, data);
                finish();
            } else {
                // Staying here means the next round is built by onResume, which runs after this
                // callback; the zero transition replaces the animation when returning to this
                // screen.
                overridePendingTransition(0, 0);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        if (!finishing) {
            //check if we have anything to play
            CacheFactory cFactory = AppGlobal.getInstance().getProgressStore().getCacheFactory();
            if ((cFactory == null) || (cFactory.getCache() == null)) {
                finishing = true;
                setResult(RESULT_CANCELED);
                finish();
            } else {
                AppUtils.applyLocale(this);
                setContentView(R.layout.activity_game_ls);

                finishing = false;
                gameActive = true;
                scatterMode = false;
                bonusMode = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onLoadingDataException(Exception e) {
        // The dialog text is the generic message followed by the exception's cause if it has one,
        // otherwise by its message.
        MessageDialog.show(this, MessageDialogType.MDT_ERROR, getResources().getString(R.string.dialog_generic_error_title), getResources().getString(R.string.dialog_generic_error_text) + (e.getCause() != null ? e.getCause() : e.getMessage()), 2);
        Analytics.sendException(e, true);
    }

    @Override
    public void onLoadingDataFinished() {
        Intent intent = getIntent();
        // With "startGame" false, loading alone ends the screen with RESULT_OK and no game is
        // launched; when the extra is absent it counts as true.
        if (!intent.getBooleanExtra("startGame", true)) {
            setResult(RESULT_OK);
            finish();
        } else {
            Intent nextIntent = new Intent(this, GameActivity.class);
            // The game type and ids from this screen's intent are passed on, with
            // GAMETYPE_INVALID's ordinal and -1 as defaults.
            nextIntent.putExtra("gType", intent.getIntExtra("gType", GameType.GAMETYPE_INVALID.ordinal()));
            nextIntent.putExtra("scID", intent.getIntExtra("scID", -1));
            nextIntent.putExtra("cID", intent.getIntExtra("cID", -1));
            startActivityForResult(nextIntent, 4);
        }
    }

    @Override
    public void onLoadingDataProgress(int pos, int max) {

    }

    @Override
    public void onMessageDialogResult(int iResult) {
        // Any dialog result, including the loading error's, ends the screen with result 2.
        setResult(2);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gameActive) {
            BaseGamePager game = null;
            boolean moveBack = false;
            final Context context = this;
            // Scatter is checked before bonus, so if both flags are set the round is a scatter
            // round.
            if (scatterMode) {
                game = AppGlobal.getInstance().getProgressStore().createScatterGame();
                if (game != null) {
                    Analytics.sendProgressEvent("uprog-scat",Integer.toString(AppGlobal.getInstance().getProgressStore().getScatterCategory().id));
                }
            } else if (bonusMode) {
                game = AppGlobal.getInstance().getProgressStore().createBonusGame();
            } else {
                // Before a normal round the current cache is stopped; createGame then gets the
                // type and ids from the intent, with gType used as an index into
                // GameType.values().
                if (AppGlobal.getInstance().getProgressStore().getCacheFactory() != null) {
                    AppGlobal.getInstance().getProgressStore().getCacheFactory().getCache().stop();
                }
                int gType = getIntent().getIntExtra("gType", GameType.GAMETYPE_INVALID.ordinal());
                int scID = getIntent().getIntExtra("scID", -1);
                int cID = getIntent().getIntExtra("cID", -1);
                int fwID = getIntent().getIntExtra("fwID", -1);
                game = AppGlobal.getInstance().getProgressStore().createGame(GameType.values()[gType], scID, cID, fwID);
            }
            if (game != null) {
                int rndSeed = getIntent().getIntExtra("randSeed", -1);
                int[] rawArray = getIntent().getIntArrayExtra("weights");
                // Arrays.asList needs an object array; given an int[] it would yield a one-element
                // list holding the array, which is why the values are boxed first.
                if (rawArray != null) {
                    Integer[] intArray = new Integer[rawArray.length];
                    for (int i = 0; i < rawArray.length; i++) {
                        intArray[i] = rawArray[i];
                    }
                    game.setWordList(Arrays.asList(intArray));
                }
                // The "randSeed" extra, -1 when absent, is what is passed as the difficulty.
                game.setDifficulty(rndSeed);
                Point dDim = AppUtils.getScreenSize(context);
                if (!game.startLoading(this, dDim.x, dDim.y))
                    moveBack = true;
            } else {
                moveBack = true;
            }
            // A null game or a refused startLoading ends the screen with RESULT_CANCELED.
            if (moveBack) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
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
