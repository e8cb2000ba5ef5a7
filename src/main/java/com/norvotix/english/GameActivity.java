/*
 * Runs one game session taken from the shared AppContext course. A pager shows the session's
 * fragments, an action-bar progress bar follows the session's updates, and an overlay shows either
 * a pause panel or an end-of-game panel with rating and scores. onCreate restores or initializes
 * the pause and end state, progress, pager position and play-order seed. If the course or session
 * is not loaded, it sets reloading and starts a loading activity, and while reloading is set the
 * lifecycle callbacks skip their game work until onActivityResult rebuilds the UI or finishes.
 * Play time is kept in startTime, pauseStartTime and elapsedTime and is pushed to the session's
 * score on each tick. Panel buttons carry integer action tags, and the chosen action decides the
 * result code returned to the caller.
 */
package com.norvotix.english;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norvotix.english.fragment.ReportDialog;
import com.norvotix.english.fragment.ReportListener;
import com.norvotix.english.fragment.adapter.GamePagerAdapter;
import com.norvotix.english.game.CourseProgress;
import com.norvotix.english.game.GameFragment;
import com.norvotix.english.game.GameProgressListener;
import com.norvotix.english.game.GameScore;
import com.norvotix.english.game.GameSession;
import com.norvotix.english.global.AppContext;
import com.norvotix.english.global.GameTheme;
import com.norvotix.english.model.GameUtil;
import com.norvotix.english.model.LevelInfo;
import com.norvotix.english.tutorial.TutorialManager;
import com.norvotix.english.tutorial.TutorialType;
import com.norvotix.english.util.Analytics;
import com.norvotix.english.util.AnalyticsEvent;
import com.norvotix.english.util.AppUtils;
import com.norvotix.english.util.UserViewPager;

import java.text.Bidi;
import java.util.List;

/**
 * Receives progress, tick and end callbacks from the GameSession as GameProgressListener, and the
 * report dialog's outcome as ReportListener.
 */
public class GameActivity extends SherlockFragmentActivity implements GameProgressListener, ReportListener {

	private UserViewPager viewPager;
	private View stopGameLayout;
	private View endGameLayout;
	private View pauseGameLayout;
	/**
	 * A single listener is set on every panel button by bindButton; onDestroy releases it and
	 * drops the reference.
	 */
	private ButtonClickListener buttonClickListener;
	
	// constants
	private static final String DEBUG_TAG = "GA";
	/**
	 * The SI_* keys name the values written in onSaveInstanceState and read back in onCreate after
	 * recreation.
	 */
	private static final String SI_PAUSE_TIME = "pTime"; /** paused time */
	private static final String SI_PAUSED = "siPause"; /** paused state */
	private static final String SI_ENDED = "siEnd"; /** ended state */
	private static final String SI_PB_POSITION = "siPBPos"; /** position of progress bar */
	private static final String SI_PB_SIZE = "siPBSize"; /** size time of progress bar */
	private static final String SI_VP_POSITION = "siVPPos"; /** position item in view pager */
	private static final String SI_RANDOM_SEED = "siRandSeed"; /** random seed for play order */
	private static final String SI_WEIGHT_LIST = "siWeights"; /** optional weights for play order */
	private static final String SI_RELOAD = "siReload"; /** flag caused by reloading data instead of saved state */ 
	private static final String SI_TUTORIAL_SHOWN = "siTutorial"; /** some tutorial is shown flag */ 
	
	private ProgressBar progressBar = null;
	private MenuItem pauseMenuItem;
	
	/**
	 * The last position and range reported by onGameUpdate, kept so onResume can redraw the bar
	 * and onSaveInstanceState can persist them.
	 */
	private int progressPosition;
	private int progressMax; 
	
	private boolean paused;
	private boolean ended;
	/**
	 * While true, onStart, onResume, onResumeFragments and onPause leave the game untouched
	 * because a loading activity is rebuilding the data.
	 */
	private boolean reloading; /** indicates the need to reload data if state of app changes */
	/**
	 * Set when the game tutorial is launched. It makes pauseGame return early until request code 7
	 * comes back in onActivityResult.
	 */
	private boolean tutorialShown;
	
	/**
	 * The pager page to return to after a pause or recreation. It is -1 until known and 0 after a
	 * restart; only values above 0 move the pager.
	 */
	private int viewPagerPosition;
	/**
	 * The seed and optional weights let a reload rebuild the same play order; randomSeed is -1 for
	 * a fresh start.
	 */
	private int randomSeed;
	private int[] weights;
	
	private List games;
	
	/**
	 * startTime marks when the current running stretch began, pauseStartTime when the last pause
	 * began (0 if none), and elapsedTime adds up finished stretches in milliseconds.
	 */
	private long startTime = 0;
	private long pauseStartTime = 0;
	private long elapsedTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.setupActivity(this);
		
		setContentView(R.layout.activity_game);		
		AppUtils.setupRootLayout(this, R.id.root_layout);		
		
		viewPager = (UserViewPager)findViewById(R.id.viewPager_gf);
		stopGameLayout = findViewById(R.id.layout_stop_game);
		
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// init button click listener
		buttonClickListener = new ButtonClickListener(this);
		viewPagerPosition = -1;
		
		pauseGameLayout = findViewById(R.id.layout_pause_game);
		endGameLayout = findViewById(R.id.layout_end_game);

		// init action bar
		setupActionBar();
		
		// Recreation restores every value from the bundle written by onSaveInstanceState, with the
		// accumulated play time read from the SI_PAUSE_TIME entry.
		if (savedInstanceState != null) {
			elapsedTime = savedInstanceState.getLong(SI_PAUSE_TIME);
			
			paused = savedInstanceState.getBoolean(SI_PAUSED);
			ended = savedInstanceState.getBoolean(SI_ENDED);		

			progressPosition = savedInstanceState.getInt(SI_PB_POSITION);
			progressMax = savedInstanceState.getInt(SI_PB_SIZE);
			viewPagerPosition = savedInstanceState.getInt(SI_VP_POSITION);
			tutorialShown = savedInstanceState.getBoolean(SI_TUTORIAL_SHOWN);
			randomSeed = savedInstanceState.getInt(SI_RANDOM_SEED);
			weights = savedInstanceState.getIntArray(SI_WEIGHT_LIST);			
			reloading = savedInstanceState.getBoolean(SI_RELOAD);			
			
			// check to reload data instead of using saved instance state
			if (reloading || !ensureGameLoaded()) {
				// If a reload was already flagged, ensureGameLoaded is short-circuited, so no
				// second loading activity starts. Setting the flag here also covers the
				// locked-section case, where ensureGameLoaded returns false without setting it.
				// Either way the rest of onCreate is skipped.
				reloading = true;
				
				return;
			}
			
		} else {
							
			paused = false;
			ended = false;

			// These are fresh-start defaults; progressMax 100 holds only until the session's own
			// maximum is read below, once the load check passes.
			progressPosition = 1;
			randomSeed = -1;
			tutorialShown = false;
			weights = null;
			progressMax = 100;
			
			// For a new instance reloading is still false, so this reduces to the load check.
			if (reloading || !ensureGameLoaded()) {
				reloading = true;
				
				return;
			}
			
			// initialize defaults based on model
			progressMax = AppContext.getInstance().getCourse().getGameSession().getMaxProgress();
		}
		
		// proceed only if rounds left
		if (checkRoundsLeft()) {
			// clear reloading flag
			reloading = false;

			// The result of getSectionRange(0, 3) is cached in games, which setGameTitle searches
			// by game type.
			CourseProgress cwt = AppContext.getInstance().getCourse().getCourseProgress();
			if (cwt != null) {
				games = cwt.getSections().getSectionRange(0, 3);

				updateUi();				
			} else {
				// Without course progress the game cannot run, so the error is logged and the
				// caller receives RESULT_CANCELED.
				Analytics.logError(this, new RuntimeException("cwt is null"), false);
				setResult(RESULT_CANCELED);
				finish();				
			}
		} 
	}
	
	private void setGameTitle(GameSession gameSession) {

		String title = "";

		// The level is found by the game type's ordinal among the cached games; if none matches,
		// the title stays empty.
		LevelInfo level = GameUtil.findLevel(games, gameSession.getGameType().ordinal());		
		if (level != null) {
			title = level.title;
		}

		int section_id = gameSession.getSectionId();
		
		CourseProgress cwt = AppContext.getInstance().getCourse().getCourseProgress();
	    // Only the size bits of screenLayout are compared. On large or extra-large screens, or
	    // when AppUtils.isTablet says tablet, the section title is appended, giving for example
	    // "Level - Section".
	    int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	    
		if (cwt != null && (size == Configuration.SCREENLAYOUT_SIZE_LARGE || size == Configuration.SCREENLAYOUT_SIZE_XLARGE || AppUtils.isTablet(this))) {
			LevelInfo section = cwt.getSections().getSection(section_id);
			if (section != null) {
				if (title != "") {
					title += " - ";
				}
				title += section.title;
			}
		} 

		if (title != null)
			setTitle(title+ "  ");
	}
	
	/**
	 * Tags the button with its action code so the shared listener can tell the buttons apart; ids
	 * missing from the layout are skipped.
	 */
	private void bindButton(int resId, int tag) {
		ImageButton button = (ImageButton)findViewById(resId);
		if (button == null) 
			return;
		
		button.setTag(tag);
		button.setOnClickListener(buttonClickListener);
	}

	/**
	 * Reset game view to initial state 
	 */
	private void resetGameView(boolean loadAd) {
		if (loadAd) {
			AppContext.getInstance().getAds().releaseAd(R.id.ll_pause_ads, this);
			AppContext.getInstance().getAds().loadAd(R.id.ll_pause_ads, this);
		}
		
		// Reset pause layout view to initial state
		stopGameLayout.setVisibility(View.GONE);
		AppUtils.setPagingEnabled(this.viewPager, true);
		
		// Starts a new running stretch: startTime becomes now and pauseStartTime is cleared, while
		// elapsedTime keeps what earlier stretches added up.
		startTime = System.currentTimeMillis();
		pauseStartTime = 0;
		
		paused = false;
		ended = false;
		
		// if game is resumed, set correct view pager item
		if (viewPagerPosition > 0) {			
			// The pager is moved only while it still shows the first page, so a page it already
			// restored is not overridden.
			if (viewPager.getCurrentItem() <= 0)			
				viewPager.setCurrentItem(viewPagerPosition);
		}
		
		if (pauseMenuItem != null) {
			pauseMenuItem.setIcon(R.drawable.abb_pause);
			pauseMenuItem.setChecked(false);
		}

		GameType gameType = AppContext.getInstance().getCourse().getGameSession().getGameType();
		// game tutorial - show if wasn't already
		if (!AppContext.getInstance().getSettings().isTutorialDone(gameType) && !tutorialShown) {
			// The flag is set before showing, so later resets do not reopen the tutorial, and
			// pauseGame does nothing while it stays set.
			tutorialShown = true;
			TutorialManager.show(TutorialType.ET_GAME, this);
		}
	}

	private void setupActionBar() {
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		// DISPLAY_SHOW_CUSTOM is OR-ed into the current options, so the custom progress-bar view
		// appears alongside the title and up arrow.
		getSupportActionBar().setDisplayOptions(getSupportActionBar().getDisplayOptions() | ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setIcon(R.drawable.ic_launcher);
		// The progress bar is looked up inside the inflated pb_game custom view, not in the
		// activity's content view.
		getSupportActionBar().setCustomView(R.layout.pb_game);
		
		//find the progress bar
		progressBar = (ProgressBar) getSupportActionBar().getCustomView().findViewById(R.id.pb_game);
	}

	private void showActiveGame() {
		GameSession gameSession = AppContext.getInstance().getCourse().getGameSession();
		
		if (gameSession == null){ // while game wasn't created yet
			this.setResult(Activity.RESULT_CANCELED);
			finish();
			
			return;
		} 

		Log.i(DEBUG_TAG, "showActiveGame");
		
		FragmentManager fm = getSupportFragmentManager();

		// register progress listener
		gameSession.addProgressListener(this);
		// set up pager fragment
		viewPager.setAdapter(new GamePagerAdapter(fm, gameSession));
		// A new adapter is built from the session. executePendingTransactions runs the pager's
		// fragment transactions now, before attachPager hands the pager to the session.
		viewPager.getAdapter().notifyDataSetChanged();
		fm.executePendingTransactions();
		gameSession.attachPager(viewPager);

		// set game title
		setGameTitle(gameSession);			
	}
	
	private void restartGame() {
		GameSession gameSession = AppContext.getInstance().getCourse().getGameSession();
		
		if (gameSession == null){ // while game wasn't created yet
			this.setResult(Activity.RESULT_CANCELED);
			finish();
			
			return;
		} 

		// Position 0 makes resetGameView and onResumeFragments leave the pager alone, since they
		// only act on positions above 0.
		viewPagerPosition = 0; 

		// reset game session
		gameSession.reset();
		resetGameView(false);
		
		viewPager.scrollToItem(0, false);
		
		// The timers are cleared after resetGameView set startTime, so the clock reads 0. The
		// resetGameView call that follows restartGame in handleButtonClick starts it again.
		startTime = 0;
		pauseStartTime = 0;
		elapsedTime = 0;
		
		// Progress is reset to 0 and max to 0, so the bar stays empty until onGameUpdate reports
		// the new range.
		progressBar.setProgress(0);
		progressBar.setMax(0);
        
		showActiveGame();
	}

	/**
	 * Restore the pause or end state and bind the panel buttons
	 */
	private void updateUi() {
		// A restored paused or ended state reopens its panel; otherwise the game runs with a new
		// timing stretch.
		if (paused) {
			pauseGame();
		} else if (ended) {
			showEndGame();
		} else {
			resetGameView(false);
		}
		
		AppUtils.applyFont((TextView)findViewById(R.id.textViewRating));
		AppUtils.applyFont((TextView)findViewById(R.id.textViewBestScore));
		AppUtils.applyFont((TextView)findViewById(R.id.textViewScore));
		
		bindButton(R.id.imageButtonMM, actionCancel);
		bindButton(R.id.imageButtonPA, actionRetry);
		bindButton(R.id.imageButtonEndMM, actionCancel);
		bindButton(R.id.imageButtonEndPA, actionRetry);
		bindButton(R.id.imageButtonEndNG, actionNext);
		bindButton(R.id.imageButtonPlay, actionPlay);
		
		// The ad container loaded is the one belonging to the visible panel: the end-game banner
		// or the pause-panel ad.
		if (ended) {
			AppContext.getInstance().getAds().loadAd(R.id.ll_endg_banner, this);
		} else {
			AppContext.getInstance().getAds().loadAd(R.id.ll_pause_ads, this);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){        
         // Request 1 returns from GameLSActivity. On success the data is ready, so the UI is
         // rebuilt and the session shown, the steps onCreate skipped while reloading.
         case 1:
			reloading = false;
			// A failed load breaks out to the check after the switch, which finishes with
			// RESULT_CANCELED.
			if (resultCode != RESULT_OK)
				break;
			// With no rounds left, checkRoundsLeft has already finished the activity with result
			// 9.
			if (!checkRoundsLeft())
				return;
			CourseProgress cwt = AppContext.getInstance().getCourse().getCourseProgress();
			if (cwt != null)
				games = cwt.getSections().getSectionRange(0, 3);
			updateUi();				
			showActiveGame();
			break;

		// Request 3 comes from the PhaseOneLSActivity started by ensureGameLoaded. Requests 2 and
		// 3 restart loading through GameLSActivity with the original intent's game type, section
		// and course, plus the seed and weights, and its result arrives as request 1.
		case 2: case 3:
			// reload the game through the loading screen
			reloading = true;
			
			// GAMETYPE_INVALID's ordinal is the fallback when the intent has no gType; the section
			// and course ids default to -1.
			GameType type = GameType.values()[getIntent().getIntExtra("gType", GameType.GAMETYPE_INVALID.ordinal())]; 
			int sectionID = getIntent().getIntExtra("scID", -1);		
			int courseID = getIntent().getIntExtra("cID", -1);

			Intent i = new Intent(this, GameLSActivity.class);
			
			i.putExtra("gType", type.ordinal());			
			i.putExtra("scID", sectionID);
			i.putExtra("cID", courseID);
			i.putExtra("startGame", false);			
			i.putExtra("randSeed", randomSeed);
			i.putExtra("weights", weights);
			
			startActivityForResult(i, 1);	
			break;
			
		// Request 7 only clears tutorialShown, so pauseGame works again. It returns before the
		// result check, so the activity stays open.
		case 7:
			tutorialShown = false;
			return;
        }
        
		// Any result other than RESULT_OK here closes the game with RESULT_CANCELED.
		if (resultCode != RESULT_OK) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * Ensure game loaded and ready to use. 
	 * If not, fire PhaseOneLSActivity in which data will be reloaded 
	 * @return true if game loaded and false otherwise
	 */
	private boolean ensureGameLoaded() {
		boolean isLoaded = false;
		
		CourseProgress cwt = AppContext.getInstance().getCourse().getCourseProgress();

		if (cwt != null && cwt.getSections() != null) {
			// An unlocked section whose session is absent or not loaded also starts the reload,
			// under request code 3.
			if (cwt.getSections().isUnlocked()) {				
				GameSession gameSession = AppContext.getInstance().getCourse().getGameSession();
				
				if (gameSession != null && gameSession.isLoaded())
					isLoaded = true;
				else {
					reloading = true;
					startActivityForResult(new Intent(this, PhaseOneLSActivity.class), 3);
				}
			}
		} else {
			reloading = true;
			
			// Missing course progress or sections, like an unloaded session, starts PhaseOneLSActivity.
			// A locked section returns false without setting reloading.
			startActivityForResult(new Intent(this, PhaseOneLSActivity.class), 3);
		}
		
		return isLoaded;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {	
		GameSession gameSession = AppContext.getInstance().getCourse().getGameSession(); 
		// A missing session counts as GAMETYPE_INVALID, so only vocabulary games get the
		// report-word menu.
		GameType type = gameSession != null ?  gameSession.getGameType() : GameType.GAMETYPE_INVALID;
		if (type.equals(GameType.GAMETYPE_VOCABULARY)) {
			getSupportMenuInflater().inflate(R.menu.menu_game_report_word, menu);
		} else {
			getSupportMenuInflater().inflate(R.menu.menu_game, menu);
		}
		
		// The pause item mirrors the current state: checked with a play icon while paused, and
		// disabled once the game has ended.
		pauseMenuItem = menu.findItem(R.id.menu_pause);
		pauseMenuItem.setChecked(paused);
		pauseMenuItem.setIcon(paused ? R.drawable.abb_play : R.drawable.abb_pause);
		pauseMenuItem.setEnabled(!ended);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {	
		GameSession gameSession = AppContext.getInstance().getCourse().getGameSession();
		
		if (gameSession != null) {
			// The session is held by AppContext, so the listener is removed here to stop its
			// callbacks from reaching this destroyed activity.
			gameSession.removeProgressListener(this);
		} 

		if (buttonClickListener != null) {
			buttonClickListener.release();
			buttonClickListener = null;
		}
		
		System.gc();
		
		super.onDestroy();
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean retValue = true;
		
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.menu_pause:
			// The checked state is the pause switch: checking it pauses the game, and unchecking
			// it resumes with a new timing stretch.
			item.setChecked(!item.isChecked());
			paused = item.isChecked();
			if (paused) {
				pauseGame();
			} else {
				resetGameView(false);
			}
			
			break;
		case R.id.menu_report_word:
			reportWord();
			break;
		default:
			retValue = super.onMenuItemSelected(featureId, item);
		}
		
		return retValue;		
	}

	/**
	 * Show dialog to report error in word in vocabulary 
	 */
	private void reportWord() {		
		LevelInfo voc = null;
		GameSession gameSession = AppContext.getInstance().getCourse().getGameSession();
		// With no session, or no level info, no dialog opens.
		if (gameSession != null) {
			voc = gameSession.getLevel().getLevelInfo();				 			
		}
		
		if (voc != null) {
			ReportDialog.show(this, voc.id, voc.title, voc.subtitle, voc.detail);
		}
	}
	
	@Override
	protected void onPause() {
		// Skipped while reloading. Otherwise a running game records the pause moment, and the
		// pager page is saved for onResumeFragments. An unfinished game is paused so it reopens on
		// the pause panel.
		if (!reloading) {
			// update pause time depends on paused state of the app
			if (!paused) 
				pauseStartTime = System.currentTimeMillis();
			
			// remember current view pager position
	        viewPagerPosition = viewPager.getCurrentItem();

			// pause game on leave
			if (!ended)
				pauseGame();

			AppContext.getInstance().getAds().pauseAds();			
		}
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (!reloading) {
			// Zeroing max and progress first, then setting the stored range, redraws the bar from
			// the last onGameUpdate or the restored state. For example, max 20 and position 5 come
			// back as they were.
			progressBar.setMax(0);
			progressBar.setProgress(0);
			progressBar.setMax(progressMax);
			progressBar.setProgress(progressPosition);
			
			AppContext.getInstance().getAds().resumeAds();
		}
	}
	
	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();

		// Skipped while reloading. Otherwise the saved page is restored and the fragment on the
		// current page is shown again.
		if (!reloading) {
			
			// set correct view pager item
			if (viewPagerPosition > 0 && viewPager != null)
				viewPager.scrollToItem(viewPagerPosition, false);

			// Restore visibility of the active fragment
			GameFragment fragment = null;
			GameSession gameSession = AppContext.getInstance().getCourse().getGameSession();
			if (gameSession != null)
				fragment = gameSession.getFragment(viewPager.getCurrentItem());

			// A show transaction makes the active fragment visible again if it was hidden; a
			// missing fragment is only logged.
			if (fragment != null) {
				FragmentManager fm = this.getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.show(fragment);
				ft.commit();
			} else {
				Log.e(DEBUG_TAG, "onResumeFramgents >> null fragment found at position " + viewPager.getCurrentItem());
			}

			Handler handler = new Handler();

			// DelayedAction is posted to run 500 ms later through a new Handler on this thread.
			handler.postDelayed(new DelayedAction(GameActivity.this), 500);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	
		super.onSaveInstanceState(outState);
		
		// elapsedTime gains the current stretch, up to the pause moment if one was recorded and up
		// to now otherwise. For example, startTime 10000, no pause and now 13000 add 3000 ms.
		if (startTime > 0) {
			elapsedTime += (pauseStartTime > 0 ? pauseStartTime : System.currentTimeMillis()) - startTime;
		}

		// pause game if it's not finished when application destroyed
		if (!ended && !paused) {
			pauseGame();
		}
		
		int position = viewPager.getCurrentItem();
		// A negative current item falls back to the saved viewPagerPosition.
		position = position >= 0 ? position : viewPagerPosition;
		outState.putLong(SI_PAUSE_TIME, elapsedTime);
		
		outState.putBoolean(SI_PAUSED, paused);
		outState.putBoolean(SI_ENDED, ended);
		outState.putInt(SI_PB_POSITION, progressPosition);
		outState.putInt(SI_PB_SIZE, progressMax);
		outState.putInt(SI_VP_POSITION, position);
		outState.putBoolean(SI_RELOAD, reloading);
		outState.putBoolean(SI_TUTORIAL_SHOWN, tutorialShown);

		GameSession gameSession = AppContext.getInstance().getCourse().getGameSession();
		
		// random seed and weight list to reproduce previous rounds
		int seed = randomSeed;
		int[] ws = weights;
		// A live session's seed and weight list replace the stored values, so a reload can rebuild
		// the same rounds. The Integer list is unboxed into an int array for the bundle.
		if (gameSession != null) {			
			seed = gameSession.getRandomSeed();			
			List wl = gameSession.getWeights();
			if (wl != null) {
				ws = new int[wl.size()];
				for (int i = 0; i < wl.size(); i++)
					ws[i] = (Integer)wl.get(i);
			}
		}
		
		outState.putInt(SI_RANDOM_SEED, seed);
		// Weights are written only when present; for the absent key, onCreate's getIntArray
		// returns null.
		if (ws != null)
			outState.putIntArray(SI_WEIGHT_LIST, ws);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// The session is attached to the pager on every start except while reloading.
		if (!reloading) {

			showActiveGame();
		}

		Analytics.start(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		if (!reloading) {
		}
		
		Analytics.stop(this);
	}
	
	private void pauseGame() {
		// Pausing does nothing while a tutorial is shown.
		if (tutorialShown) 
			return;

		AppContext.getInstance().getAds().showAd(R.id.ll_pause_ads, this);
		
		endGameLayout.setVisibility(View.GONE);
		
		pauseGameLayout.setVisibility(View.VISIBLE);
		
		stopGameLayout.setVisibility(View.VISIBLE);
		AppUtils.setPagingEnabled(this.viewPager, false);
		
		// Closes the running stretch. With startTime 5000 and a pause at 8000, 3000 ms go into
		// elapsedTime and startTime moves to 8000, so a second pause at 9000 adds only 1000 ms.
		if (startTime > 0) {
			pauseStartTime = System.currentTimeMillis();
			elapsedTime += pauseStartTime - startTime;
			startTime = pauseStartTime;
		}	
		
		paused = true;
		if (pauseMenuItem != null) {
			pauseMenuItem.setIcon(R.drawable.abb_play);
			pauseMenuItem.setChecked(true);
		}
	}
	
	@Override
	public void onGameUpdate(int position, int maxProgress) {
		// The session reports each position and range here. They are stored so onResume and
		// onSaveInstanceState can reuse them.
		progressBar.setMax(0);
		progressBar.setProgress(0);
		progressBar.setMax(maxProgress);
		progressBar.setProgress(position);

		progressPosition = position;
		progressMax = maxProgress;
	}

	/**
	 * Dispatches on the tag set by bindButton. Retry restarts the session, and play resumes from
	 * the pause panel. Cancel and next close the activity with a result code for the caller, and
	 * the sound action flips the sound setting.
	 */
	void handleButtonClick(View v) {
		
		switch ((Integer) v.getTag()) {
		case actionRetry:
			pauseMenuItem.setEnabled(true);
			
			// restartGame zeroes the timers, so the resetGameView call after it starts a new
			// timing stretch and hides the overlay.
			restartGame();
			
			resetGameView(false);
			findViewById(R.id.layout_pause_game).setVisibility(View.VISIBLE);
    		findViewById(R.id.layout_end_game).setVisibility(View.GONE);

    		Analytics.logEvent(this, AnalyticsEvent.EUA_REPEAT);
			break;			
		case actionCancel:
			Analytics.logEvent(this, ended ? AnalyticsEvent.EUA_BACK : AnalyticsEvent.EUA_CANCEL);
			// A finished game reports RESULT_OK and an abandoned one RESULT_CANCELED; the session
			// is cleared in both cases.
			setResult(ended ? RESULT_OK : RESULT_CANCELED);
			
			 AppContext.getInstance().getCourse().clearGameSession();
			finish();
			
			AppContext.getInstance().getAds().releaseAd(R.id.ll_pause_ads, this);
			AppContext.getInstance().getAds().releaseAd(R.id.ll_endg_banner, this);
			break;			
		case actionPlay:
			resetGameView(false);
			break;			
		case actionNext:
			// The caller gets 3 when the course reports the game won and 4 when lost; in those two
			// cases the session is kept. Otherwise the result is RESULT_OK and the session is
			// cleared.
			if(AppContext.getInstance().getCourse().isGameWon()) {
				setResult(3);
			} else if(AppContext.getInstance().getCourse().isGameLost()) {
				setResult(4);
			} else {
				setResult(RESULT_OK);
				AppContext.getInstance().getCourse().clearGameSession();
			}
			
			Analytics.logEvent(this, AnalyticsEvent.EUA_NEXT);
			
			finish();
			break;
		case actionSoundBtn:
			boolean active = !AppContext.getInstance().getSettings().isSoundOn();
			AppContext.getInstance().getSettings().setSoundOn(active);
			break;
		default:
			break;
		}
	}

	@Override
	public void onReportResult(boolean result) {
		
		AppUtils.showMessage(this, getString(result ? R.string.send_report_succes : R.string.send_report_error), true);
	}

	public boolean checkRoundsLeft() {
		GameSession gameSession = AppContext.getInstance().getCourse().getGameSession(); 
		// Rounds count up to and including the total. For example, round 5 of 5 still plays, while
		// round 6 finishes the activity with result code 9.
		boolean roundsLeft = gameSession.getCurrentRound() <= gameSession.getTotalRounds();
		if (!roundsLeft) {
			this.setResult(9);
			finish();
		}

		return roundsLeft;
	}

	@Override
	public void onTimeTick() {		
		GameSession lsg = AppContext.getInstance().getCourse().getGameSession();
		// Each tick copies the play time from getElapsedTime into the session's score.
		lsg.getScore().setPlayTime(getElapsedTime());
	}

	@Override
	public void onGameEnd() {
		showEndGame();
	}
	
	/**
	 * Returns 0 before the clock starts. While paused, elapsedTime already holds everything;
	 * otherwise the current stretch is added up to the pause moment or now. For example,
	 * elapsedTime 4000, startTime 10000 and now 12500 give 6500 ms.
	 */
	private long getElapsedTime() {
		long elapsedMs = 0;
		if (startTime > 0) {
			elapsedMs = paused ? elapsedTime : 
				elapsedTime + (pauseStartTime > 0 ? pauseStartTime : System.currentTimeMillis()) - startTime;
		}
				
		return elapsedMs;
	}

	private void showEndGame() {
		AppContext.getInstance().getAds().loadAd(R.id.ll_endg_banner, this);
		
		int[] message = {R.string.rating_0, R.string.rating_1, R.string.rating_2, R.string.rating_3};
		
		// four images per theme, indexed by rating
		int[] images = {
			R.drawable.rating_eg_0, R.drawable.rating_beg_eg_1, R.drawable.rating_beg_eg_2, R.drawable.rating_beg_eg_3, 
			R.drawable.rating_eg_0, R.drawable.rating_int_eg_1, R.drawable.rating_int_eg_2, R.drawable.rating_int_eg_3, 
			R.drawable.rating_eg_0, R.drawable.rating_exp_eg_1, R.drawable.rating_exp_eg_2, R.drawable.rating_exp_eg_3, 
		};
		
		// GameTheme.getThemeIndex maps the theme id to a row of four images in the table above.
		int theme = AppContext.getInstance().getSettings().getThemeId();

		if (pauseMenuItem != null) {
			pauseMenuItem.setEnabled(false);			
		}
		
		// put progress bar in the state of ended game
		if (progressBar != null) {
			progressBar.setMax(0);
			progressBar.setProgress(0);
			progressBar.setMax(100);
			progressBar.setProgress(100);
		}
		
		// mark as ended
		ended = true;
		
		GameSession gameSession = AppContext.getInstance().getCourse().getGameSession();
		GameScore score = gameSession.getScore();

		// find UI elements
		TextView rating = (TextView)findViewById(R.id.textViewRating);
		ImageView imageView = (ImageView)findViewById(R.id.imageViewRating);
		TextView textScore = (TextView)findViewById(R.id.textViewScore);
		TextView bestScore = (TextView)findViewById(R.id.textViewBestScore);
		
		//calculate rating out of 3
		int _rating = (int) Math.round(score.getScore() * 3.0 / 1000);
		
		//defend against 0
		_rating = Math.max(1, _rating);
		// The score maps to a rating out of 3 on a 1000-point scale, then is held within 1 to 3.
		// For example, 500 gives round(1.5) = 2, 900 gives round(2.7) = 3, and 100 gives 0, which
		// becomes 1.
		_rating = Math.min(3, _rating);

		//write rating to screen
		rating.setText(getResources().getString(message[_rating]));

		//print scores if not zero
		if (score.getScore() > 0 ){
			
			//Print score
			String s = getResources().getString(R.string.score);            
			//Create Bidi (bidirectional) to test if the text runs left to right
			Bidi bidi = new Bidi(s, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
			String finalString;

			// Below API 14 the number is placed before a right-to-left label; otherwise it is
			// appended after the label.
			if (!(bidi.baseIsLeftToRight()) && Build.VERSION.SDK_INT < 14 ){
				// right-to-left phrase: put the number first
				finalString = Integer.toString(score.getScore()) + " " + s;
			} else {
				// left-to-right phrase: append the number
				finalString = s + " " + Integer.toString(score.getScore());
			}

			// finally display score
			textScore.setText(finalString);

			//Print best score
			String b = getResources().getString(R.string.score_best);            
			//Create Bidi (bidirectional) to test if the text runs left to right
			bidi = new Bidi(b, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);

			// The same ordering applies to the best score. The best score shown is the larger of
			// the stored best and this score, so a new record shows at once.
			if (!(bidi.baseIsLeftToRight())  && Build.VERSION.SDK_INT < 14 ){
				// right-to-left phrase: put the number first
				finalString = Integer.toString(Math.max(score.getBestScore(), score.getScore())) + " " + b;
			} else {
				// left-to-right phrase: append the number
				finalString = b + " " + Integer.toString(Math.max(score.getBestScore(), score.getScore()));
			}

			// finally display score
			bestScore.setText(finalString);
		} else {
			// A zero score hides both score lines rather than printing 0.
			textScore.setVisibility(View.INVISIBLE);
			bestScore.setVisibility(View.INVISIBLE);
		}
		
		// Vocabulary sections hide the best score and show a fixed review image. Other sections
		// use images[themeIndex * 4 + rating]; for example, theme index 1 and rating 2 pick
		// rating_int_eg_2.
		if (GameUtil.isVocabulary(gameSession.getSectionId())) {
			bestScore.setVisibility(View.INVISIBLE);
			imageView.setImageResource(R.drawable.review_endg);
		} else {
			imageView.setImageResource(images[GameTheme.getThemeIndex(theme) * 4 + _rating]);
		}
		
		// show panel
		pauseGameLayout.setVisibility(View.GONE);
		endGameLayout.setVisibility(View.VISIBLE);
		stopGameLayout.setVisibility(View.VISIBLE);
		AppUtils.setPagingEnabled(this.viewPager, false);
		
		gameSession.setEnded(true);		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Swallow multi-touch and touches while the pager is disabled
		if (event.getPointerCount() > 1 || (this.viewPager != null && !this.viewPager.isEnabled())) {
			return true;
		}

		return super.onTouchEvent(event);
	}
	
	@Override
	public void onBackPressed() {
		// From the pause or end panel, back clears the session, releases both ads and leaves, and
		// only an ended game sets RESULT_OK. During play, back only pauses and shows a hint, so
		// leaving takes a second press.
		if (paused || ended) {
			AppContext.getInstance().getCourse().clearGameSession();
			if (ended) {
				setResult(RESULT_OK);
				Analytics.logEvent(this, AnalyticsEvent.EUA_BACK);
			} else {
				Analytics.logEvent(this, AnalyticsEvent.EUA_CANCEL);
			}
			
			AppContext.getInstance().getAds().releaseAd(R.id.ll_pause_ads, this);
			AppContext.getInstance().getAds().releaseAd(R.id.ll_endg_banner, this);
			
			super.onBackPressed();
		} else {
			pauseGame();
			AppUtils.showMessage(this, getResources().getString(R.string.back_msg), false);
		}		
	}
	
	/**
	 * Action codes stored as button tags by bindButton and matched in handleButtonClick.
	 */
	private static final int actionCancel = 2;
	private static final int actionPlay = 5;
	private static final int actionNext = 4;
	private static final int actionRetry = 1;
	private static final int actionSoundBtn = 3;

}
