/*
 * Runs one word game inside a view pager and switches between playing, a pause panel and an
 * end-of-game result panel. On create it checks that the global progress store holds a loaded word
 * cache and a complete active game. If either is missing it sets reloading and starts a loader
 * activity (request 3), whose result starts a game loader (request 1), and only then are the views
 * built and the game attached. The pager reports progress and game over back through listener
 * callbacks. Flags, progress, pager position, seed and weights go into the instance bundle, and
 * most lifecycle methods skip game work while reloading is true.
 */
package com.norvotix.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvotix.base.ui.components.GProgressBar;
import com.norvotix.base.tutorial.TutorialActivity;
import com.norvotix.base.ui.components.UserViewPager;

import java.util.List;

import unnamed.BannerAdListener;
import unnamed.BannerAdManager;
import unnamed.BannerCloseListener;
import unnamed.AppGlobal;
import unnamed.BaseGamePager;
import unnamed.BitmapUtils;
import unnamed.GameControlClickListener;
import unnamed.CacheFactory;
import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.FragmentResumeTask;
import unnamed.GameFragment;
import unnamed.GameProgressListener;
import unnamed.GameStatistics;
import unnamed.GameStats;
import unnamed.GameType;
import unnamed.HidePanelAnimationListener;
import unnamed.ReportWordDialog;
import unnamed.ReportWordResultHandler;
import unnamed.ShowPanelAnimationListener;
import unnamed.TutorialType;
import unnamed.UserAction;
import unnamed.Word;
import unnamed.WordQueries;

public class GameActivity extends AppCompatActivity implements GameProgressListener, BannerAdListener, ReportWordResultHandler
{
    /**
     * Set in onCreate and nulled in onDestroy; the static getViewPager exposes it to helper
     * classes.
     */
    private UserViewPager viewPager;
    private GProgressBar progressBar;
    private View transitionView;
    private ImageView backgroundImage, typeIcon;
    private View gamePanel, resultPanel, pausePanel, bottomBar, pauseAnimTarget, endPanel, endAnimTarget;
    private ImageButton toggleButton;
    /**
     * paused is set by pauseGame and ended by finishGame, and setPauseState clears both.
     * tutorialShown blocks a second tutorial launch and makes pauseGame a no-op until request 7
     * returns.
     */
    private boolean paused, ended, tutorialShown;
    /**
     * progress and progressMax mirror the bar so onResume can redraw it. pagerPosition is -1 on a
     * fresh start. randomSeed and weights are passed to the game loader on reload. animState 0
     * means the game runs and 1 means the toggle paused it.
     */
    private int progress, progressMax, pagerPosition, randomSeed, weights[], animState;
    private GameControlClickListener clickListener;
    private MenuItem repeatMenuItem;
    private List pages;
    /**
     * True while a loader activity is in flight; onStart, onResume, onResumeFragments and onPause
     * then skip their game work.
     */
    private boolean reloading;
    /**
     * Tracking stats chosen in onCreate; its session is started when play resumes and ended on
     * pause, stop and end of game.
     */
    private GameStats activeController = null;

    public GameActivity()
    {
    }

    public static UserViewPager getViewPager(GameActivity gameActivty)
    {
        return gameActivty.viewPager;
    }

    /**
     * A negative starCount fills that many category stars, so -2 lights the first two. Otherwise a
     * grey/filled pair is taken from imageData at mapModeToIndex(difficulty) * 2. For example,
     * mapped index 1 gives iv = 2, so with starCount 2 the first two stars get imageData[3] and
     * the third gets imageData[2]. Because imageData has six entries, iv + 1 stays in range only
     * when the mapped index is 0 to 2.
     */
    private void updateStars(int starCount, int difficulty)
    {
        int imageData[] = {R.drawable.menu_sm_star_grey, R.drawable.menu_sm_star1, R.drawable.menu_sm_star2, R.drawable.menu_sm_star3,
                R.drawable.menu_result_star2, R.drawable.menu_result_star1};

        ImageView starOne = (ImageView) findViewById(R.id.imgStar1);
        ImageView starTwo = (ImageView) findViewById(R.id.imgStar2);
        ImageView starThree = (ImageView) findViewById(R.id.imgStar3);

        if (starCount < 0)
        {
            starOne.setImageResource(starCount <= -1 ? R.drawable.menu_category_star : R.drawable.menu_category_star_grey);
            starTwo.setImageResource(starCount <= -2 ? R.drawable.menu_category_star : R.drawable.menu_category_star_grey);
            starThree.setImageResource(starCount <= -3 ? R.drawable.menu_category_star : R.drawable.menu_category_star_grey);
        }
        else
        {
            int iv = AppUtils.mapModeToIndex(difficulty) * 2;

            starOne.setImageResource(starCount >= 1 ? imageData[iv + 1] : imageData[iv]);
            starTwo.setImageResource(starCount >= 2 ? imageData[iv + 1] : imageData[iv]);
            starThree.setImageResource(starCount >= 3 ? imageData[iv + 1] : imageData[iv]);
        }
    }

    /**
     * The end animation reuses the pause panel as the moving view and passes the result panel as
     * its target. The pause animation passes the game panel as its target.
     */
    private void bindViews(Activity activity)
    {
        transitionView = activity.findViewById(R.id.flGame);
        gamePanel = activity.findViewById(R.id.frmLayoutGame);
        resultPanel = activity.findViewById(R.id.frmLayoutResult);
        bottomBar = activity.findViewById(R.id.bottomBar);
        pausePanel = activity.findViewById(R.id.frmLayoutPause);

        pauseAnimTarget = gamePanel;
        endPanel = pausePanel;
        endAnimTarget = resultPanel;
    }

    /**
     * The tag is the Integer set by bindButton, so any view routed here must carry one or the cast
     * fails. Clicks arrive through GameControlClickListener via dispatchClick, or from
     * onToggleClicked.
     */
    private void onControlClick(View v)
    {
        switch ((Integer) v.getTag())
        {
            case 1: //restart
                restartGame();
                Analytics.sendUserAction(UserAction.EUA_REPEAT);
                break;

            case 2: //back
                // The result is OK only after the game has ended, otherwise it is cancelled. The
                // session is cleared before finishing either way.
                Analytics.sendUserAction(ended ? UserAction.EUA_BACK : UserAction.EUA_CANCEL);

                setResult(ended ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                AppGlobal.getInstance().getProgressStore().clearSession();

                if (bottomBar != null)
                    bottomBar.setVisibility(View.INVISIBLE);

                AppGlobal.getInstance().getConfigManager().removeAdView(R.id.flAd, this);
                finish();
                break;

            case 3: //mute master
            {
                boolean enabled = !AppGlobal.getInstance().getSoundManager().isSoundEnabled();
                AppGlobal.getInstance().getSoundManager().setSoundEnabled(enabled);
            }
            break;

            // The result code is 3 when the level is finished, 4 when another level follows, and
            // otherwise OK with the session cleared. The game cache is cleared in all three cases.
            case 4: //next
                if (AppGlobal.getInstance().getProgressStore().isLevelFinished())
                {
                    setResult(3);
                }
                else
                {
                    if (AppGlobal.getInstance().getProgressStore().hasNextLevel())
                        setResult(4);
                    else
                    {
                        setResult(Activity.RESULT_OK);
                        AppGlobal.getInstance().getProgressStore().clearSession();
                    }
                }

                AppGlobal.getInstance().getGameCache().clear();
                Analytics.sendUserAction(UserAction.EUA_NEXT);
                AppGlobal.getInstance().getConfigManager().removeAdView(R.id.flAd, this);
                finish();
                break;

            // A manual resume, so setPauseState also refreshes the banner ad.
            case 5: //unpause
                setPauseState(true);
                break;

            // In running state (0), setPlayingIcon pauses the pager. In paused state (1),
            // setPausedIcon resumes it.
            case 6: //toggle
                if (animState == 0)
                    setPlayingIcon(true);
                else
                    setPausedIcon(true);
                break;

            default:
                break;
        }
    }

    /**
     * Slides the panel in over 350 ms, using the left-hand variant in landscape. It fades the
     * transitionView background from transparent to light blue, disables the pager and animates
     * the overlay alongside. The listener gets the target and overlay for when the slide ends. It
     * does nothing if panel or target is null.
     */
    private void animateInPanel(View panel, View target, View overlay)
    {
        if (panel == null || target == null)
            return;

        boolean isLandscape = AppUtils.isLandscape(this);
        // Lifts the transition container above the pager so the panel and its tinted background
        // are drawn on top.
        transitionView.bringToFront();

        Animation animIn = AnimationUtils.loadAnimation(this, isLandscape ? R.anim.pause_panel_in_left : R.anim.pause_panel_in);
        animIn.setDuration(350);
        animIn.setAnimationListener(new ShowPanelAnimationListener(this, target, overlay));

        if (viewPager != null)
            viewPager.setEnabled(false);

        panel.startAnimation(animIn);
        TransitionDrawable td = createTransitionDrawable();
        td.startTransition(350);

        if (overlay != null)
        {
            Animation statsIn = AnimationUtils.loadAnimation(this, R.anim.pause_overlay_in);
            statsIn.setDuration(350);
            overlay.startAnimation(statsIn);
        }
    }

    /**
     * The title is the text of the word in pages whose id equals the game type ordinal. The
     * subtitle is the cache entry matching the game id, with the original text appended in
     * parentheses for non-English languages unless the entry is a favorite. The action bar is
     * updated only with non-empty strings, so a failed lookup leaves the earlier titles in place.
     */
    private void showGameInfo(BaseGamePager pager)
    {
        Word ret = WordQueries.findWordById(pages, pager.getGameType().ordinal());
        String gameTitle = ret != null ? ret.prefixlessText : "";
        String gameSubtitle = "";
        int gameID = pager.getGameId();
        CacheFactory factory = AppGlobal.getInstance().getProgressStore().getCacheFactory();

        if (factory != null && ret != null)
        {
            Word w = factory.getCache().findItemById(gameID);

            if (w != null)
            {
                gameSubtitle = w.prefixlessText;

                if (!AppGlobal.getInstance().getSoundManager().getLangCode().equals("en"))
                {
                    if (!w.isFavorite) gameSubtitle += " (" + w.text + ")";
                }

                // Only the landscape layout has dedicated title, subtitle and game-type icon
                // views; the find calls may still return null, which is checked below.
                if (AppUtils.isLandscape(this))
                {
                    TextView title = (TextView) findViewById(R.id.txtTitle);
                    TextView subtitle = (TextView) findViewById(R.id.txtSubtitle);
                    typeIcon = (ImageView) findViewById(R.id.imgGameType);

                    if (title != null)
                        title.setText(w.prefixlessText);

                    if (subtitle != null)
                    {
                        if (!w.isFavorite)
                            subtitle.setText(w.text);
                        else
                            subtitle.setVisibility(View.GONE);
                    }

                    if (typeIcon != null)
                    {
                        int res = 0;

                        // ret.id is treated as a GameType ordinal, matching the lookup above that
                        // used the ordinal as an id. Types not listed leave res at 0, and then no
                        // icon is set.
                        switch (GameType.values()[ret.id])
                        {
                            case GAMETYPE_CHOOSE_WORD:
                                res = R.drawable.game_word_choose;
                                break;

                            case GAMETYPE_FIND_IMAGE:
                                res = R.drawable.game_image_finder;
                                break;

                            case GAMETYPE_LISTEN_CHOOSE:
                                res = R.drawable.game_listen_choose;
                                break;

                            case GAMETYPE_LISTEN_WRITE:
                                res = R.drawable.game_listen_write;
                                break;

                            case GAMETYPE_MATCH_WORDS:
                                res = R.drawable.game_image_pair;
                                break;

                            case GAMETYPE_VOCABULARY:
                                res = R.drawable.menu_vocabulary;
                                break;

                            case GAMETYPE_WRITE_WORD:
                                res = R.drawable.game_word_write;
                                break;
                        }

                        if (res != 0)
                        {
                            // The icon is decoded at a tenth of the screen size; for example, a
                            // 1080x1920 screen gives a 108x192 target.
                            Point size = AppUtils.getScreenSize(this);
                            size.x /= 10;
                            size.y /= 10;

                            typeIcon.setImageBitmap(BitmapUtils.decodeSampledResource(this, res, size, true));
                        }
                    }
                }
            }
        }

        if (getSupportActionBar() != null)
        {
            if (!gameTitle.isEmpty())
                getSupportActionBar().setTitle(gameTitle);

            if (!gameSubtitle.isEmpty())
                getSupportActionBar().setSubtitle(gameSubtitle);
        }
    }

    public static void dispatchClick(GameActivity ga, View v)
    {
        ga.onControlClick(v);
    }

    /**
     * Leaves the pause or result state. A manual call first removes the banner and rechecks ad
     * availability. The panel that is showing is animated out, or the transition container is just
     * hidden when neither is showing. Both flags are then cleared, the pager is re-enabled, the
     * report item and, for vocabulary games, the toggle are shown, and the tracking session is
     * started.
     */
    private void setPauseState(boolean isManual)
    {
        if (isManual)
        {
            AppGlobal.getInstance().getConfigManager().removeAdView(R.id.flAd, this);
            AppGlobal.getInstance().getConfigManager().checkAvailability(this); //check-out ad availability
        }

        if (paused) //hide pause panel
            animateOutPanel(pausePanel, pauseAnimTarget, bottomBar);
        else if (ended) //hide result panel
            animateOutPanel(endPanel, endAnimTarget, bottomBar);
        else
            transitionView.setVisibility(View.GONE);

        AppUtils.setViewEnabled(viewPager, true);

        paused = false;
        ended = false;

        // Restores the saved page only when one was recorded and the pager has fallen back to the
        // start; the fresh-start value -1 and 0 skip this.
        if (pagerPosition > 0 && viewPager.getCurrentItem() <= 0) //restore fragment position
            viewPager.setCurrentItem(pagerPosition);

        if (repeatMenuItem != null)
            repeatMenuItem.setVisible(true);

        BaseGamePager pager = AppGlobal.getInstance().getProgressStore().getActiveGame();

        if (toggleButton != null && pager != null && pager.getGameType() == GameType.GAMETYPE_VOCABULARY)
            toggleButton.setVisibility(View.VISIBLE);

        if (activeController != null)
            activeController.startSession();
    }

    /**
     * Without an active game the activity cancels and finishes. Otherwise it registers for
     * progress callbacks, attaches the game's fragments to the pager and fills the titles. It runs
     * from onStart and after a successful reload.
     */
    private void showActiveGame()
    {
        BaseGamePager pager = AppGlobal.getInstance().getProgressStore().getActiveGame(); //get active game

        if (pager == null)
        {
            setResult(RESULT_CANCELED);
            finish();
        }
        else
        {
            Log.i("GA", "showActiveGame");
            pager.addProgressListener(this);
            pager.attachPager(viewPager, getSupportFragmentManager());
            showGameInfo(pager);
        }
    }

    /**
     * The index becomes the tag that onControlClick switches on. A button missing from the current
     * layout is skipped. Both back buttons map to 2.
     */
    private void bindButton(int resourceID, int index)
    {
        ImageButton b = (ImageButton) findViewById(resourceID);

        if (b != null)
        {
            b.setTag(index);
            b.setOnClickListener(clickListener);
        }
    }

    /**
     * Reverses animateInPanel. It reuses the TransitionDrawable already on transitionView. If the
     * background is some other drawable (the cast exception is swallowed) or null, it builds a new
     * one and jumps it to its end with startTransition(0), so the reverse fades from light blue to
     * transparent. The overlay animation keeps its final state through setFillAfter.
     */
    private void animateOutPanel(View panel, View target, View overlay)
    {
        if (panel == null || target == null)
            return;

        boolean isLandscape = AppUtils.isLandscape(this);
        final View liftTarget = transitionView;
        transitionView.setVisibility(View.VISIBLE);
        transitionView.bringToFront();

        Animation animOut = AnimationUtils.loadAnimation(this, isLandscape ? R.anim.pause_panel_out_left : R.anim.pause_panel_out);
        animOut.setDuration(350);
        animOut.setAnimationListener(new HidePanelAnimationListener(this, target, liftTarget, overlay));

        if (viewPager != null)
            viewPager.setEnabled(true);

        panel.startAnimation(animOut);

        TransitionDrawable td = null;

        try
        {
            td = (TransitionDrawable) liftTarget.getBackground();
        }
        catch (ClassCastException ex)
        {
        }

        if (td == null)
        {
            td = createTransitionDrawable();
            td.startTransition(0);
        }

        td.reverseTransition(350);

        if (overlay != null)
        {
            Animation statsOut = AnimationUtils.loadAnimation(this, R.anim.pause_overlay_out);
            statsOut.setDuration(350);
            statsOut.setFillAfter(true);
            overlay.startAnimation(statsOut);
        }
    }

    /**
     * The rating is round(bestCombo * 3 / 1000) clamped to 1..3. For example, bestCombo 500 gives
     * 1.5, which rounds to 2 and selects the high comment; bestCombo 0 clamps to 1. Stars show the
     * larger of stars and best combo. Category games hide the star count and pass the rating
     * negated to use category star images. The pager must be non-null.
     */
    private void updateStats(BaseGamePager pager)
    {
        int difficulty = AppGlobal.getInstance().getSoundManager().getDifficulty();
        GameStatistics stats = pager.getStats();

        TextView lblComments = (TextView) findViewById(R.id.lblComments);
        TextView txtCombo = (TextView) findViewById(R.id.txtCombo);
        TextView txtStars = (TextView) findViewById(R.id.txtStars);
        TextView lblCombo = (TextView) findViewById(R.id.lblCombo);
        TextView lblStars = (TextView) findViewById(R.id.lblStars);

        int s = Math.max(1, Math.min(3, (int) Math.round(stats.getBestCombo() * 3.0 / 1000.0)));
        int resources[] = {R.string.end_game_comment_low, R.string.end_game_comment_med, R.string.end_game_comment_high, R.string.end_game_comment_perfect};

        lblComments.setText(getResources().getString(resources[s]));

        if (stats.getBestCombo() > 0)
        {
            txtCombo.setText(Integer.toString(stats.getBestCombo()));
            txtStars.setText(Integer.toString(Math.max(stats.getStars(), stats.getBestCombo())));
        }
        else
        {
            txtCombo.setVisibility(View.INVISIBLE);
            txtStars.setVisibility(View.INVISIBLE);
            lblCombo.setVisibility(View.INVISIBLE);
            lblStars.setVisibility(View.INVISIBLE);
        }

        if (WordQueries.isCategoryId(pager.getGameId()))
        {
            txtStars.setVisibility(View.INVISIBLE);
            lblStars.setVisibility(View.INVISIBLE);
            updateStars(-s, difficulty);
        }
        else
            updateStars(s, difficulty);
    }

    /**
     * Pauses the pager and marks the toggle as paused. The frame animation plays only when
     * animated is requested and the state actually changes; otherwise the static end-state image
     * is set.
     */
    private void setPlayingIcon(boolean animated)
    {
        BaseGamePager pager = AppGlobal.getInstance().getProgressStore().getActiveGame();

        if (pager != null)
            pager.pause();

        int oldState = animState;
        animState = 1;

        if (toggleButton != null)
        {
            if (animated && oldState != animState)
            {
                toggleButton.setImageResource(R.drawable.progbar_pause_play);
                ((AnimationDrawable) toggleButton.getDrawable()).start();
            }
            else
                toggleButton.setImageResource(R.drawable.progbar_pause_play_state);
        }
    }

    public static boolean canShowHint(GameActivity ga)
    {
        return ga.isHintAllowed();
    }

    public static void showTutorial(GameActivity ga)
    {
        ga.startTutorial();
    }

    /**
     * Opens the game tutorial (request 7) once per game type, while the game is running.
     */
    private void startTutorial()
    {
        // Tutorial requests are ignored while reloading, paused, ended, already showing, without a
        // game, or when the settings say this game type needs no tutorial.
        BaseGamePager pager = AppGlobal.getInstance().getProgressStore().getActiveGame();

        if (reloading || paused || ended || tutorialShown || pager == null
                || !AppGlobal.getInstance().getSoundManager().isTutorialGamePending(pager.getGameType()))
            return;

        // Set before launching so that repeated calls, and the pauseGame triggered when this
        // activity stops, do nothing until request 7 returns.
        tutorialShown = true;
        Intent intent = new Intent(this, TutorialActivity.class);
        intent.putExtra("tutorialType", TutorialType.ET_GAME.ordinal());
        startActivityForResult(intent, 7);
    }

    private void setupToolbar()
    {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        supportInvalidateOptionsMenu();

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayShowCustomEnabled(false);
        }
    }

    /**
     * Mirror of setPlayingIcon: resumes the pager, marks the toggle as running and animates only
     * on a real state change.
     */
    private void setPausedIcon(boolean animated)
    {
        BaseGamePager pager = AppGlobal.getInstance().getProgressStore().getActiveGame();

        if (pager != null)
            pager.resume();

        int oldState = animState;
        animState = 0;

        if (toggleButton != null)
        {
            if (animated && oldState != animState)
            {
                toggleButton.setImageResource(R.drawable.progbar_play_pause);
                ((AnimationDrawable) toggleButton.getDrawable()).start();
            }
            else
                toggleButton.setImageResource(R.drawable.progbar_play_pause_state);
        }
    }

    /**
     * When the game has more pages than words, it returns result 9 with the progress data id and
     * finishes; callers must stop when this returns false. It dereferences the active game, so it
     * is called only after ensureSession or a successful loader result.
     */
    private boolean canContinueGame()
    {
        BaseGamePager pager = AppGlobal.getInstance().getProgressStore().getActiveGame(); //get active game

        if (pager.getPageCount() > pager.getWordCount())
        {
            Intent nIntent = new Intent();
            nIntent.putExtra("scID", pager.getProgressData().id);
            setResult(9, nIntent);
            finish();

            return false;
        }

        return true;
    }

    /**
     * Zeroes pagerPosition so setPauseState does not jump back to the old page. It resets the bar
     * to 0 of progressMax, restarts the pager, shows the running icon without animation, leaves
     * any panel and resets the tracking session.
     */
    private void restartGame()
    {
        BaseGamePager pager = AppGlobal.getInstance().getProgressStore().getActiveGame();

        if (pager == null)
        {
            setResult(RESULT_CANCELED);
            finish();
        }
        else
        {
            pagerPosition = 0;
            onGameProgress(0, progressMax);

            pager.restart();

            setPausedIcon(false);
            setPauseState(false);

            if (activeController != null)
                activeController.resetSession(pager.getGameType());
        }
    }

    /**
     * Returns early while a tutorial is up, so the stop caused by launching it does not cover the
     * game with the pause panel. The panel is animated in only when not already paused, which
     * prevents a replay when this runs again from onStop or initViews.
     */
    private void pauseGame()
    {
        if (tutorialShown)
            return;

        AppGlobal.getInstance().getConfigManager().onActivityStop(R.id.flAd, this);

        if (repeatMenuItem != null)
            repeatMenuItem.setVisible(false);

        if (toggleButton != null)
            toggleButton.setVisibility(View.INVISIBLE);

        resultPanel.setVisibility(View.INVISIBLE);
        transitionView.setVisibility(View.VISIBLE);
        gamePanel.setVisibility(View.VISIBLE);

        if (!paused)
            animateInPanel(pausePanel, pauseAnimTarget, bottomBar);

        setPausedIcon(false);

        paused = true;

        AppUtils.setViewEnabled(viewPager, false);

        if (activeController != null)
            activeController.endSession();
    }

    /**
     * Hints are allowed only for the find-image game, on API 18 or lower, with a language other
     * than English. The literal-first equals tolerates a null language code.
     */
    private boolean isHintAllowed()
    {
        BaseGamePager pager = AppGlobal.getInstance().getProgressStore().getActiveGame();

        if (pager != null)
        {
            boolean isFindImage = (pager.getGameType() == GameType.GAMETYPE_FIND_IMAGE);
            return isFindImage && Build.VERSION.SDK_INT <= 18 && !"en".equals(AppGlobal.getInstance().getSoundManager().getLangCode());
        }

        return false;
    }

    /**
     * Builds a two-layer fade from transparent to light blue and installs it as the transitionView
     * background, using setBackground on API 16+ and setBackgroundDrawable before. The caller
     * starts or reverses it.
     */
    @SuppressLint("NewApi")
    private TransitionDrawable createTransitionDrawable()
    {
        ColorDrawable[] layers = new ColorDrawable[2];
        layers[0] = new ColorDrawable(getResources().getColor(android.R.color.transparent)); //before fade in
        layers[1] = new ColorDrawable(getResources().getColor(R.color.transparent_light_blue_actionbar)); //after fade in
        TransitionDrawable td = new TransitionDrawable(layers);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) //set target background
            transitionView.setBackground(td);
        else
            transitionView.setBackgroundDrawable(td);

        return td;
    }

    /**
     * Shows the result panel filled with stats. The active game must exist because updateStats and
     * setMusicEnabled dereference it. The panel is animated in only the first time, and each call
     * reports the word count to the tracker.
     */
    private void finishGame()
    {
        AppGlobal.getInstance().getConfigManager().onActivityStop(R.id.flAd, this);

        setPausedIcon(false);

        if (repeatMenuItem != null)
            repeatMenuItem.setVisible(false);

        if (toggleButton != null)
            toggleButton.setVisibility(View.INVISIBLE);

        BaseGamePager pager = AppGlobal.getInstance().getProgressStore().getActiveGame();

        updateStats(pager);

        gamePanel.setVisibility(View.INVISIBLE);
        resultPanel.setVisibility(View.VISIBLE);
        transitionView.setVisibility(View.VISIBLE);

        AppUtils.setViewEnabled(viewPager, false);
        pager.setMusicEnabled(true);

        if (!ended)
            animateInPanel(endPanel, endAnimTarget, bottomBar);

        ended = true;

        if (activeController != null)
            activeController.addWords(pager.getWordCount());
    }

    /**
     * First re-enters whichever state the flags hold. That happens before progressBar and
     * toggleButton are looked up, so on the first call the toggle changes inside those methods see
     * null; the block at the end hides the toggle for paused or ended to cover that. Then it sets
     * fonts, binds button tags to click actions, draws the background at a tenth of screen size
     * and starts the banner load.
     */
    private void initViews()
    {
        if (paused)
            pauseGame();
        else
        {
            if (ended)
                finishGame();
            else
                setPauseState(false);
        }

        progressBar = (GProgressBar) findViewById(R.id.customProgressBar);
        backgroundImage = (ImageView) findViewById(R.id.imgBackground);

        TextView lblComments = (TextView) findViewById(R.id.lblComments);
        TextView txtStars = (TextView) findViewById(R.id.txtStars);
        TextView txtCombo = (TextView) findViewById(R.id.txtCombo);

        AppUtils.applyFont(lblComments);
        AppUtils.applyFont(txtStars);
        AppUtils.applyFont(txtCombo);

        bindButton(R.id.btnPauseBack, 2); //back
        bindButton(R.id.btnRestart, 1); //restart
        bindButton(R.id.btnNext, 4); //next
        bindButton(R.id.btnUnpause, 5); //unpause
        bindButton(R.id.btnToggle, 6); //toggle
        bindButton(R.id.btnBack, 2); //back

        Point size = AppUtils.getScreenSize(this);
        size.x /= 10;
        size.y /= 10;

        backgroundImage.setImageBitmap(BitmapUtils.decodeSampledResource(this, R.drawable.menu_bg, size, true));
        AppGlobal.getInstance().getConfigManager().checkAvailability(this);
        AppGlobal.getInstance().getConfigManager().loadBanner(getApplicationContext());

        BaseGamePager pager = AppGlobal.getInstance().getProgressStore().getActiveGame(); //get active game
        toggleButton = (ImageButton) findViewById(R.id.btnToggle);

        // The toggle exists only for vocabulary games, and its static icon follows the pager's
        // paused state.
        if (pager != null)
        {
            if (pager.getGameType() != GameType.GAMETYPE_VOCABULARY)
                toggleButton.setVisibility(View.GONE);

            if (pager.isPaused())
            {
                animState = 1;
                toggleButton.setImageResource(R.drawable.progbar_pause_play_state);
            }
            else
            {
                animState = 0;
                toggleButton.setImageResource(R.drawable.progbar_play_pause_state);
            }
        }
        else
            animState = 0;

        if (paused || ended) //hide
            toggleButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Three checks each launch the loader with request 3 and return false: no cache factory or
     * cache, cache not loaded, active game missing or incomplete. It returns true only when all
     * pass, and every failure leaves reloading true.
     */
    private boolean ensureSession()
    {
        CacheFactory factory = AppGlobal.getInstance().getProgressStore().getCacheFactory();

        if (factory == null || factory.getCache() == null)
        {
            reloading = true;
            startActivityForResult(new Intent(this, PhaseOneLSActivity.class), 3);
            return false;
        }

        if (!factory.getCache().isLoaded())
        {
            reloading = true;
            startActivityForResult(new Intent(this, PhaseOneLSActivity.class), 3);
            return false;
        }

        BaseGamePager pager = AppGlobal.getInstance().getProgressStore().getActiveGame();

        if (pager != null && pager.isComplete())
            return true;

        reloading = true;
        startActivityForResult(new Intent(this, PhaseOneLSActivity.class), 3);
        return false;
    }

    /**
     * Opens the report dialog for the word currently shown by the game engine; the outcome arrives
     * in onReportWordDialogResult.
     */
    private void showInfoDialog()
    {
        Word w = null;
        BaseGamePager pager = AppGlobal.getInstance().getProgressStore().getActiveGame();

        if (pager != null)
            w = pager.getEngine().getCurrentItem();

        if (w != null)
            ReportWordDialog.showReportWordDialog(this, w.id, w.prefixlessText, w.text, w.normalizedText);
    }

    /**
     * Before API 11 this always reports true, so onStop never auto-pauses on those versions.
     */
    @SuppressLint("NewApi")
    private boolean isRecreating()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            return isChangingConfigurations();

        return true;
    }

    /**
     * Routes through the same click path as the button, using tag 6 set in initViews.
     */
    public void onToggleClicked()
    {
        if (toggleButton != null)
            onControlClick(toggleButton);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Requests 2 and 3 relaunch the game loader with the original extras plus the saved seed
        // and weights (request 1). Request 1 clears reloading and, on OK, builds views and
        // attaches the game. Requests 7 and 0x0F return directly; the others fall through to the
        // cancel check below.
        switch (requestCode)
        {
            case 2:
            case 3:
                reloading = true;

                Intent intent = new Intent(this, GameLSActivity.class);
                // A missing gType extra falls back to the GAMETYPE_INVALID ordinal.
                GameType gt = GameType.values()[getIntent().getIntExtra("gType", GameType.GAMETYPE_INVALID.ordinal())];
                int scID = getIntent().getIntExtra("scID", -1);
                int cID = getIntent().getIntExtra("cID", -1);

                intent.putExtra("gType", gt.ordinal());
                intent.putExtra("scID", scID);
                intent.putExtra("cID", cID);
                intent.putExtra("startGame", false);
                intent.putExtra("randSeed", randomSeed);
                intent.putExtra("weights", weights);
                startActivityForResult(intent, 1);
                break;

            case 1:
                reloading = false;

                if (resultCode != RESULT_OK)
                    break;

                if (canContinueGame())
                {
                    CacheFactory factory = AppGlobal.getInstance().getProgressStore().getCacheFactory();

                    if (factory != null)
                        pages = factory.getCache().getItems(0, 3);

                    initViews();
                    showActiveGame();
                }
                else
                    return;
                break;

            case 7:
                tutorialShown = false;
                return;

            case 0x0F:
                return;
        }

        // A failed loader result for requests 1, 2 or 3 ends this activity as cancelled.
        if (resultCode != RESULT_OK)
        {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        // From the pause or result panel, back leaves the game and clears the session, with result
        // OK only after the game has ended. During play it opens the pause panel instead.
        if (paused || ended)
        {
            AppGlobal.getInstance().getProgressStore().clearSession();
            if (ended)
            {
                setResult(RESULT_OK);
                Analytics.sendUserAction(UserAction.EUA_BACK);
            }
            else
                Analytics.sendUserAction(UserAction.EUA_CANCEL);

            if (bottomBar != null)
                bottomBar.setVisibility(View.INVISIBLE);

            AppGlobal.getInstance().getConfigManager().removeAdView(R.id.flAd, this);

            super.onBackPressed();
        }
        else
            pauseGame();
    }

    @Override
    public void onBannerAdAvailable(boolean available)
    {
        final View bannerHolder = findViewById(R.id.flBannerHolder);

        // With an ad available the banner goes into flAd and the placeholder is hidden. Without
        // one, the placeholder shows an icon and a click listener.
        if (available)
        {
            AppGlobal.getInstance().getConfigManager().showBanner(R.id.flAd, this);
            bannerHolder.setVisibility(View.INVISIBLE);
        }
        else
        {
            BannerAdManager.setAdIcon(this, true, (ImageView) findViewById(R.id.imgAdLogo), (TextView) findViewById(R.id.lblBanner));
            bannerHolder.setOnClickListener(new BannerCloseListener(this));
            bannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBeforeGameOver()
    {
        AppGlobal.getInstance().getProgressStore().getActiveGame(); //get active game
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppUtils.applyLocale(this);
        setContentView(R.layout.activity_game_ls);
        viewPager = (UserViewPager) findViewById(R.id.vpGame);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        clickListener = new GameControlClickListener(this);
        // -1 marks that no page position has been saved yet.
        pagerPosition = -1;

        bindViews(this);
        setupToolbar();

        // When the saved state already says reloading, no new check runs and the method returns.
        // The loader launched before recreation reports back through onActivityResult, which
        // builds the views.
        if (savedInstanceState != null)
        {
            paused = savedInstanceState.getBoolean("siPause");
            ended = savedInstanceState.getBoolean("siEnd");
            progress = savedInstanceState.getInt("siPBPos");
            progressMax = savedInstanceState.getInt("siPBSize");
            pagerPosition = savedInstanceState.getInt("siVPPos");
            tutorialShown = savedInstanceState.getBoolean("siTutorial");
            randomSeed = savedInstanceState.getInt("siRandSeed");
            weights = savedInstanceState.getIntArray("siWeights");
            reloading = savedInstanceState.getBoolean("siReload");

            if (reloading || !ensureSession())
            {
                reloading = true;
                return;
            }
        }
        else
        {
            paused = false;
            ended = false;
            randomSeed = -1;
            tutorialShown = false;
            weights = null;

            if (reloading || !ensureSession())
            {
                reloading = true;
                return;
            }

            progress = 0;
            // ensureSession returned true, so the active game is known to exist here.
            progressMax = AppGlobal.getInstance().getProgressStore().getActiveGame().getMaxAnswers();
        }

        // May finish the activity with result 9.
        if (!canContinueGame()) return;

        reloading = false;
        final CacheFactory factory = AppGlobal.getInstance().getProgressStore().getCacheFactory();

        if (factory != null)
        {
            pages = factory.getCache().getItems(0, 3);
            initViews();

            final BaseGamePager pager = AppGlobal.getInstance().getProgressStore().getActiveGame();

            if (pager != null)
            {
                pager.addProgressListener(this);

                // Category game ids use the review tracker; all other games use the default one.
                if (WordQueries.isCategoryId(pager.getGameId()))
                {
                    activeController = AppGlobal.getInstance().getTrackingManager().getReviewStats();
                }
                else
                {
                    activeController = AppGlobal.getInstance().getTrackingManager().getDefaultStats();
                }

                if (activeController != null)
                {
                    activeController.resetSession(pager.getGameType());
                }
            }
        }
        else
        {
            // Without a cache factory the game cannot be shown, so the error is reported and the
            // activity cancels.
            Analytics.sendException(new RuntimeException("cwt is null"), false);
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        GameType gameType = GameType.GAMETYPE_INVALID;

        if (AppGlobal.getInstance().getProgressStore().getActiveGame() != null)
            gameType = AppGlobal.getInstance().getProgressStore().getActiveGame().getGameType();

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_game, menu);

        // Despite its name this field holds the report item, which pause and end hide and
        // setPauseState shows again. It stays null until the menu is created.
        repeatMenuItem = menu.findItem(R.id.action_report);

        MenuItem info = menu.findItem(R.id.action_info);

        // The info item stays visible but disabled for vocabulary games, and is hidden for every
        // other type.
        if (info != null)
        {
            if (gameType == GameType.GAMETYPE_VOCABULARY)
                info.setEnabled(false);
            else
                info.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Unregisters from the shared active game so it no longer calls back into this destroyed
        // activity. It then releases the bitmaps and view references before requesting garbage
        // collection.
        BaseGamePager pager = AppGlobal.getInstance().getProgressStore().getActiveGame();

        if (pager != null)
            pager.removeProgressListener(this);

        if (clickListener != null)
        {
            clickListener.stripPrefix();
            clickListener = null;
        }

        if (backgroundImage != null)
        {
            backgroundImage.setImageBitmap(null);
            backgroundImage = null;
        }

        if (typeIcon != null)
        {
            typeIcon.setImageBitmap(null);
            typeIcon = null;
        }

        viewPager = null;
        System.gc();
    }

    @Override
    public void onGameOver()
    {
        finishGame();
    }

    /**
     * Values are stored only when the bar exists, so progress reported before initViews is not
     * kept. restartGame calls this with 0 to zero the bar.
     */
    @Override
    public void onGameProgress(int pos, int max)
    {
        if (progressBar != null)
        {
            progressBar.setMax(max);
            progressBar.setProgress(pos);

            progress = pos;
            progressMax = max;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The report item opens the dialog, and the up arrow behaves exactly like the back key.
        switch (item.getItemId())
        {
            case R.id.action_report:
                showInfoDialog();
                break;

            case android.R.id.home:
                onBackPressed();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onPause()
    {
        // While reloading the pager may have no game attached, so no position is saved and banners
        // are left alone.
        if (!reloading)
        {
            pagerPosition = viewPager.getCurrentItem(); //save position

            //ensure banners are paused
            AppGlobal.getInstance().getConfigManager().pauseAll();
        }

        if (activeController != null)
            activeController.endSession();

        super.onPause();
    }

    @Override
    public void onReportWordDialogResult(boolean success)
    {
        AppUtils.showToast(this, getString(success ? R.string.REPORT_SUBMITTED : R.string.REPORT_IN_QUEUE), true);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Redraws the bar from the fields saved across pause or recreation, resumes banners and
        // starts the tracking session.
        if (!reloading)
        {
            onGameProgress(progress, progressMax);

            AppGlobal.getInstance().getConfigManager().resumeAll();

            if (activeController != null)
                activeController.startSession();
        }
    }

    @Override
    protected void onResumeFragments()
    {
        super.onResumeFragments();

        // Returns to the saved page without a scroll animation and explicitly shows the fragment
        // at the current page. FragmentResumeTask is then posted after 500 ms on a Handler tied to
        // this thread.
        if (!reloading)
        {
            if (pagerPosition > 0 && viewPager != null)
                viewPager.setCurrentItem(pagerPosition, false);

            BaseGamePager pager = AppGlobal.getInstance().getProgressStore().getActiveGame(); //get active game
            GameFragment frag = null;

            if (pager != null)
                frag = pager.getPage(viewPager.getCurrentItem());

            if (frag != null)
            {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.show(frag);
                ft.commit();
            }
            else
                Log.w("GA", "onResumeFramgents >> null fragment found at position " + viewPager.getCurrentItem());

            new Handler().postDelayed(new FragmentResumeTask(this), 500L);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        int currentPosition = viewPager.getCurrentItem();

        // A negative current item falls back to the last saved position.
        if (currentPosition < 0) currentPosition = pagerPosition;

        outState.putBoolean("siPause", paused);
        outState.putBoolean("siEnd", ended);
        outState.putInt("siPBPos", progress);
        outState.putInt("siPBSize", progressMax);
        outState.putInt("siVPPos", currentPosition);
        outState.putBoolean("siReload", reloading);
        outState.putBoolean("siTutorial", tutorialShown);

        // The seed becomes the pager's current level and the weights its word list, copied as
        // ints. For example, [4, 7, 2] gives {4, 7, 2}. Without a pager the previous values are
        // kept, and null weights are not written, so restoring reads null.
        int seed = randomSeed;
        int warr[] = weights;
        BaseGamePager pager = AppGlobal.getInstance().getProgressStore().getActiveGame();

        if (pager != null)
        {
            seed = pager.getCurrentLevel();
            List wl = pager.getWordList();

            if (wl != null)
            {
                warr = new int[wl.size()];

                for (int i = 0; i < wl.size(); ++i)
                {
                    warr[i] = (Integer) wl.get(i);
                }
            }
        }

        outState.putInt("siRandSeed", seed);

        if (warr != null)
            outState.putIntArray("siWeights", warr);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        Analytics.startActivityTracking(this);

        // The game is re-attached on every start, except while loaders run.
        if (!reloading)
            showActiveGame();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        if (!reloading)
        {
        }

        Analytics.stopActivityTracking(this);

        if (activeController != null)
            activeController.endSession();

        // Stopping mid-game opens the pause panel unless the stop is only a configuration change.
        if (!ended && !isRecreating())
            pauseGame();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Consumes multi-touch gestures and every touch while the pager is disabled behind a
        // panel; other events get default handling.
        return event.getPointerCount() > 1 || viewPager != null && !viewPager.isEnabled() || super.onTouchEvent(event);
    }
}
