/*
 * Hosts the main screen and drives the app's setup and play flow through child activities, each
 * tied to a request code. On a fresh start without course data, onResume launches the first setup
 * activity. Settings always lead on to the second setup activity, and games run through
 * GameLSActivity. onActivityResult turns each child's result into flag changes. onResumeFragments
 * reads those flags to show or refresh the home fragment and hand off to the presenter, but it
 * skips that work while a setup child is locked or a game is running. Flags that must survive
 * recreation go through onSaveInstanceState and are read back in onCreate.
 */
package com.norvotix.english;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norvotix.english.fragment.ActionListener;
import com.norvotix.english.fragment.ActivityCallback;
import com.norvotix.english.fragment.ErrorDialog;
import com.norvotix.english.fragment.EventData;
import com.norvotix.english.fragment.HomeFragment;
import com.norvotix.english.fragment.LevelUpDialog;
import com.norvotix.english.fragment.MenuListener;
import com.norvotix.english.fragment.MessageDialogType;
import com.norvotix.english.fragment.NavigationListener;
import com.norvotix.english.fragment.PresenterView;
import com.norvotix.english.fragment.ResultListener;
import com.norvotix.english.fragment.ScreenListener;
import com.norvotix.english.fragment.SearchController;
import com.norvotix.english.fragment.SearchListener;
import com.norvotix.english.game.CourseProgress;
import com.norvotix.english.global.AppContext;
import com.norvotix.english.global.AppSettings;
import com.norvotix.english.global.CourseCallback;
import com.norvotix.english.model.LevelInfo;
import com.norvotix.english.tutorial.TutorialManager;
import com.norvotix.english.tutorial.TutorialType;
import com.norvotix.english.util.Analytics;
import com.norvotix.english.util.AnalyticsEvent;
import com.norvotix.english.util.AppUtils;
import com.norvotix.english.util.ClearableAutoCompleteTextView;
import com.norvotix.english.util.SessionTracker;

import java.lang.ref.WeakReference;

public class MainActivity extends SherlockFragmentActivity implements SearchListener, MenuListener, NavigationListener, ScreenListener, ActivityCallback, PresenterView, ActionListener, ResultListener,
        CourseCallback, AppSettings
{
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	private static final int RA_PHASE_1 = 3, RA_IAB = 7, RA_GAME = 1, RA_SETTINGS = 5, RA_PHASE_2 = 2;
	/**
	 * Bundle keys: each one is written in onSaveInstanceState and read back in onCreate;
	 * SI_RUNNING carries activityLocked, SI_NOTIFY lastWordId and SI_SAVE exitOnNextPress.
	 */
	private static final String SI_PHASE_1 = "si0", SI_REFRESH = "si1", SI_TUTORIAL = "si3", SI_IAB = "si4", SI_SEARCH = "si5", SI_NOTIFY = "si6", SI_RUNNING = "si7", SI_SAVE = "si8";

	public boolean phaseOneDone;
	/**
	 * phaseTwoRequested makes onResume rebuild the layout and lets onResumeFragments refresh an
	 * existing home fragment. iabPending stops the main tutorial from being shown twice and is
	 * cleared when RA_IAB returns. adsEligible decides whether the ad manager is initialised,
	 * resumed and paused.
	 */
	private boolean phaseTwoRequested, showTutorial, iabPending, searchMode, adsEligible;
	private boolean refreshNeeded = false;

	/**
	 * homePresented lets onResumeFragments create the home fragment only once; activityRunning
	 * stays true from startGameActivity until RA_GAME returns.
	 */
	private boolean homePresented = false, activityRunning = false;

	/**
	 * Id of the last word delivered by a notification intent, used so that the same word is not
	 * started twice.
	 */
	private int lastWordId;
	private HomeFragment homeFragment = null;

	private SearchController searchFragment;
	private MainPresenter presenter;

	private MenuItem statsMenu = null, searchMenu = null;

	/**
	 * Learned-word counts for levels 1 to 3, filled by updateStatsMenu.
	 */
	private int[] statistics = new int[3];

	/**
	 * A word item finds its chapter through its parent subcategory; if that lookup throws,
	 * chapterID stays -1 and no game starts. For example, a non-word item with id 12 and parent 3
	 * gives cID 3, scID 12 and fwID -1.
	 */
	private void startGameForItem(LevelInfo level, GameType gType)
	{
		int chapterID = -1;
		int scatterID = -1;
		int wordID = -1;

		if (!level.isWord)
		{
			chapterID = level.parentId;
			scatterID = level.id;
		}
		else
		{
			try
			{
				chapterID = AppContext.getInstance().getGameManager().getCourseProgress().getCourseData().getSubcategory(level.parentId).parentId;
			}
			catch (Exception e)
			{
			}

			scatterID = level.parentId;
			wordID = level.id;
		}

		if (chapterID != -1 && scatterID != -1)
		{
			startGameActivity(chapterID, scatterID, wordID, gType);
		}
	}

	private void startGameActivity(int chapterID, int scatterID, int wordID, GameType gType)
	{
		// Set before launching, so banner loading and home refreshes are held off until RA_GAME
		// returns.
		activityRunning = true;

		Intent game = new Intent(MainActivity.this, GameLSActivity.class);
		game.putExtra("gType", gType.ordinal());
		game.putExtra("scID", scatterID);
		game.putExtra("cID", chapterID);
		game.putExtra("fwID", wordID);
		startActivityForResult(game, RA_GAME);
	}

	@Override
	public void onDialogResult(int dialogId)
	{
	}

	public void replaceFragment(Fragment newFragment, boolean addToBackStack)
	{
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

		fragmentTransaction.replace(R.id.root_layout, newFragment);

		if (addToBackStack)
		{
			fragmentTransaction.addToBackStack(null);
		}

		// Allowing state loss keeps the commit from throwing when it runs after the instance state
		// has been saved.
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * This initialiser reads settings at construction time, before onCreate; it is read again in
	 * onItemSelected, onCreate and after settings return.
	 */
	private int maxUnlockedLevel = AppContext.getInstance().getSettings().getMaxLevel();

	@Override
	public void onItemSelected(LevelInfo level)
	{
		resetHome();

		maxUnlockedLevel = AppContext.getInstance().getSettings().getMaxLevel();

		// Levels above the unlocked maximum may still start up to the reachable level. With max 2
		// and reachable 3, level 3 starts and level 4 opens the level-up dialog.
		if (level.level > maxUnlockedLevel)
		{
			int nextLevel = AppContext.getInstance().getStatistics().getReachableLevel();

			if (level.level > nextLevel)
			{
				LevelUpDialog.show(this);
				return;
			}
		}

		startGameForItem(level, GameType.GAMETYPE_VOCABULARY);
	}

	@Override
	public void onEventReceived(EventData event)
	{
		presenter.handleEvent(event, this);
	}

	@Override
	public void onAdsStateChanged(boolean visible)
	{
	}

	public boolean isGameIdle()
	{
		return !activityRunning;
	}

	@Override
	public void onLoadError(Exception exception)
	{
		if (searchMenu != null) searchMenu.setVisible(false);

		Analytics.reportException(this, exception, false);
	}

	private boolean exitOnNextPress;

	@Override
	public void clearExitPending()
	{
		exitOnNextPress = false;
	}

	@Override
	public void setExitPending()
	{
		exitOnNextPress = true;
	}

	@Override
	public void onExitConfirmed()
	{
		exitOnNextPress = true;
		Analytics.trackAction(this, AnalyticsEvent.EUA_EXIT);
		finish();
	}

	@Override
	public void onBackPressed()
	{
		// In search mode, back only leaves search. Otherwise the first press shows the exit prompt
		// and arms exit, and the next press leaves.
		if (searchMode)
		{
			searchMode = false;

			setHomeActionBar();
			updateStatsMenu();
		}
		else
		{
			if (!exitOnNextPress)
			{
				AppContext.getInstance().getAdManager().showExitPrompt(this);
				exitOnNextPress = true;
			}
			else
			{
				Analytics.trackAction(this, AnalyticsEvent.EUA_EXIT);
				super.onBackPressed();
			}
		}
	}

	private void setHomeActionBar()
	{
		searchMode = false;
		supportInvalidateOptionsMenu();

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		getSupportActionBar().setLogo(R.drawable.main_caption);
		getSupportActionBar().setCustomView(null);
	}

	private void setSearchActionBar()
	{
		searchMode = true;
		// Invalidating the menu lets onPrepareOptionsMenu hide it while searching.
		supportInvalidateOptionsMenu();

		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayOptions(getSupportActionBar().getDisplayOptions() | ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.search_view);

		// A new SearchController is bound to the search field of the freshly set custom view each
		// time search opens.
		searchFragment = new SearchController(this, (ClearableAutoCompleteTextView)getSupportActionBar().getCustomView().findViewById(R.id.searchATV));
		searchFragment.init();
	}

	private void updateStatsMenu()
	{
		// Clamped to at least 1 before the level index is taken; icons has three entries, so the
		// index must fall between 0 and 2.
		int currentLevel = Math.max(1, AppContext.getInstance().getSettings().getMaxLevel());
		int[] icons = {R.drawable.abb_stat_beg, R.drawable.abb_stat_int, R.drawable.abb_stat_exp};
		int level = AppUtils.getLevelIndex(currentLevel);

		if (statsMenu != null)
		{
			statistics[0] = AppContext.getInstance().getStatistics().getLearnedCount(1);
			statistics[1] = AppContext.getInstance().getStatistics().getLearnedCount(2);
			statistics[2] = AppContext.getInstance().getStatistics().getLearnedCount(3);

			statsMenu.setIcon(icons[level]);

			// Each title reads learned count over WORDS_PER_LEVEL, for example "40 / " followed by
			// that constant.
			statsMenu.getSubMenu().findItem(R.id.menu_stat_beginner).setTitle(Integer.toString(statistics[0]) + " / " + Integer.toString(AppConstants.WORDS_PER_LEVEL));
			statsMenu.getSubMenu().findItem(R.id.menu_stat_intermediate).setTitle(Integer.toString(statistics[1]) + " / " + Integer.toString(AppConstants.WORDS_PER_LEVEL));
			statsMenu.getSubMenu().findItem(R.id.menu_stat_advanced).setTitle(Integer.toString(statistics[2]) + " / " + Integer.toString(AppConstants.WORDS_PER_LEVEL));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getSupportMenuInflater().inflate(R.menu.menu_main2, menu);

		searchMenu = menu.findItem(R.id.menu_search);
		// Search is offered only once language data for the chosen language and "en" is loaded.
		searchMenu.setVisible(isLanguageSet());
		statsMenu = menu.findItem(R.id.menu_stats);

		// Remove-ads is hidden for premium users or when billing is not available.
		if (AppContext.getInstance().getSettings().isPremium() || !AppContext.getInstance().getBillingManager().isAvailable())
		{
			menu.findItem(R.id.menu_remove_ads).setVisible(false);
		}

		updateStatsMenu();

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		boolean result = false;

		if (statsMenu == null)
		{
			statsMenu = menu.findItem(R.id.menu_stats);
		}

		if (searchMenu == null)
		{
			searchMenu = menu.findItem(R.id.menu_search);
		}

		// Returning false while in search mode keeps the options menu from being shown.
		if (!searchMode)
		{
			updateStatsMenu();
			result = super.onPrepareOptionsMenu(menu);
		}

		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		String packageName = getApplicationContext().getPackageName();

		switch (item.getItemId())
		{

			case R.id.menu_settings:
				startActivityForResult(new Intent(this, SettingsActivity.class), RA_SETTINGS);
				break;

			case R.id.menu_remove_ads:
				Analytics.trackAction(this, AnalyticsEvent.EUA_REMOVE_ADS);
				openSettingsForPurchase();
				break;

			case R.id.menu_rate:
				try
				{
					// The store app's market URI is tried first; without an app that handles it,
					// the web page opens instead.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
				}
				catch (ActivityNotFoundException anfe)
				{
					AppUtils.openUrl("https://play.google.com/store/apps/details?id=com.example.app", this);
				}
				Analytics.trackAction(this, AnalyticsEvent.EUA_RATE);
				break;

			case R.id.menu_more_apps:
				try
				{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Publisher")));
				}
				catch (ActivityNotFoundException anfe)
				{
					AppUtils.openUrl("https://play.google.com/store/apps/developer?id=Example+Publisher", this);
				}
				Analytics.trackAction(this, AnalyticsEvent.EUA_MORE_APPS);
				break;

			case R.id.menu_facebook:
				AppUtils.openUrl("https://www.facebook.com/examplepublisher", this);
				Analytics.trackEvent(this, "us-facebook", null);
				break;

			case R.id.menu_twitter:
				AppUtils.openUrl("https://twitter.com/examplepublisher", this);
				Analytics.trackEvent(this, "us-twitter", null);
				break;

			case R.id.menu_gplus:
				AppUtils.openUrl("https://plus.google.com/examplepublisher", this);
				Analytics.trackEvent(this, "us-gplus", null);
				break;

			case R.id.menu_youtube:
				AppUtils.openUrl("http://www.youtube.com/user/examplepublisher", this);
				Analytics.trackEvent(this, "us-youtube", null);
				break;

			case R.id.menu_contact:
				AppUtils.openUrl("http://www.publisher.example/contact-us/", this);
				Analytics.trackEvent(this, "us-contact", null);
				break;

			case R.id.menu_search:
				setSearchActionBar();
				break;

			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	@Override
	public void onFacebookOpen()
	{
		AppContext.getInstance().getSettings().setFacebookVisited();
		AppUtils.openUrl("https://www.facebook.com/examplepublisher", this);
	}

	@Override
	public void onTutorialDone()
	{
	}

	@Override
	public void openSettingsForPurchase()
	{
		Intent settings = new Intent(this, SettingsActivity.class);
		settings.putExtra("startIAB", true);
		startActivityForResult(settings, RA_SETTINGS);
	}

	private boolean activityLocked = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{

			case RA_GAME: //game activity
				// Without course data the presenter and stats are skipped, but the flags below
				// still mark a refresh and end the running game.
				if (!isDataMissing())
				{
					presenter.onGameFinished();
					updateStatsMenu();
				}

				refreshNeeded = true;
				showTutorial = true;
				activityRunning = false;

				// Canceled and code 9 return early, so the common tail below never finishes this
				// activity for a game result of 0.
				if (resultCode == RESULT_CANCELED)
				{
					return;
				}
				if (resultCode == 9)
				{
					ErrorDialog.show(this, MessageDialogType.MDT_MESSAGE, "", getString(R.string.not_enough_words), 0);
					return;
				}
				break;

			case RA_SETTINGS:
				// Whatever settings returns, the second setup activity follows. The lock keeps
				// onResume and onResumeFragments from acting until it answers.
				phaseTwoRequested = true;
				activityLocked = true;
				startActivityForResult(new Intent(this, PhaseTwoLSActivity.class), RA_PHASE_2);
				maxUnlockedLevel = AppContext.getInstance().getSettings().getMaxLevel();
				return; //Skip common finish

			case RA_IAB:
				iabPending = false;
				refreshNeeded = true;
				// Language data is reloaded after a purchase flow; returning skips the common
				// result handling.
				AppContext.getInstance().getLanguageData().load(this, AppContext.getInstance().getSettings().getLanguage(), "en");
				return; //Skip common finish

			case RA_PHASE_2: //Phase 2
			case RA_PHASE_1: //Phase 1
				activityLocked = false;

				if (resultCode == RESULT_OK)
				{
					// Replaying the current intent lets a pending notification or purchase request
					// run now that the lock is released; lastWordId and the "old" extra keep it
					// from repeating.
					onNewIntent(getIntent());

					AppContext.getInstance().getLanguageData().load(this, AppContext.getInstance().getSettings().getLanguage(), "en");

					refreshNeeded = true;
					presenter.onCourseChanged();
				}
				else if (resultCode == 7)
				{
					phaseOneDone = true;
					startActivityForResult(new Intent(this, PhaseOneLSActivity.class), RA_PHASE_1);
					activityLocked = true;
				}

				break;
		}

		// Code 2, which GameLSActivity returns after a game error, and code 0 from the other
		// children close this activity.
		if (resultCode == 2)
		{
			Analytics.reportException(this, new RuntimeException("Data loading failed"), true);
			finish();
		}
		else if (resultCode == 0)
		{
			finish();
		}
	}

	@Override
	public void onConnectionChanged(boolean connected)
	{
		if (connected)
		{
			// The runnable is posted to the current thread's looper rather than run inline.
			new Handler().post(new ConnectionRunnable(this));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		boolean searchActive = false;

		phaseTwoRequested = false;
		homeFragment = null;

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		maxUnlockedLevel = AppContext.getInstance().getSettings().getMaxLevel();

		for (int i = 0; i < 3; i++)
		{
			statistics[i] = 0;
		}

		presenter = new MainPresenter(savedInstanceState);
		searchFragment = null;

		if (savedInstanceState != null)
		{
			showTutorial = savedInstanceState.getBoolean(SI_TUTORIAL);
			activityLocked = savedInstanceState.getBoolean(SI_RUNNING);
			phaseOneDone = savedInstanceState.getBoolean(SI_PHASE_1);
			refreshNeeded = savedInstanceState.getBoolean(SI_REFRESH);
			iabPending = savedInstanceState.getBoolean(SI_IAB);
			searchActive = searchMode = savedInstanceState.getBoolean(SI_SEARCH);
			lastWordId = savedInstanceState.getInt(SI_NOTIFY);
			exitOnNextPress = savedInstanceState.getBoolean(SI_SAVE);

			// A restore without course data and no locked child restarts cleanly. super gets a
			// null bundle so no fragments come back, and phaseOneDone false makes onResume launch
			// the first setup activity. The update check, ads and language load are skipped.
			if (isDataMissing() && !activityLocked)
			{
				refreshNeeded = false;
				phaseOneDone = false;

				super.onCreate(null);

				setupLayout(false);

				return;
			}
		}
		else
		{
			activityLocked = false;
			phaseOneDone = false;
			refreshNeeded = true;
			showTutorial = false;
			iabPending = false;
			searchActive = searchMode = false;
			lastWordId = -1;
			// A fresh start leaves exit unarmed, so the first back press shows the prompt.
			exitOnNextPress = false;

			if (!isDataMissing())
			{
				// Course data already present means the first setup activity is not needed.
				phaseOneDone = true;
			}
		}

		// While a setup child is locked, the saved fragment state is dropped.
		super.onCreate(activityLocked ? null : savedInstanceState);

		setupLayout(searchActive);

		AppContext.getInstance().getUpdateChecker().check();

		// Ads apply only to non-premium users with no ad-free days left.
		adsEligible = !AppContext.getInstance().getSettings().isPremium() && AppContext.getInstance().getSettings().getAdFreeDays() <= 0;

		if (adsEligible)
		{
			AppContext.getInstance().getAdManager().init(this);
		}

		AppContext.getInstance().getLanguageData().load(this, AppContext.getInstance().getSettings().getLanguage(), "en");
	}

	@Override
	protected void onDestroy()
	{
		searchFragment = null;
		System.gc();

		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		int rID = intent.getIntExtra("rid", -1);

		// rid 8 starts a game for the notified word unless it matches lastWordId or a setup child
		// is locked; lastWordId is updated either way.
		if (rID == 8)
		{
			int wordId = intent.getIntExtra("wid", -1);
			boolean started = false;

			if (wordId != lastWordId && !activityLocked)
			{
				int scatterId = intent.getIntExtra("sid", -1);
				int chapterId = intent.getIntExtra("cid", -1);

				startGameActivity(chapterId, scatterId, wordId, GameType.GAMETYPE_VOCABULARY);
				started = true;
			}

			lastWordId = wordId;

			if (started)
			{
				Analytics.trackEvent((Context)this, "un-reacted", Integer.toString(wordId));
			}
		}
		else if (rID == 9)
		{
			//open the purchase screen only once for this intent
			boolean old = intent.getBooleanExtra("old", false);

			if (!old)
			{
				// Marking the intent means a later replay of the same intent, as after setup, does
				// not open the purchase screen again.
				intent.putExtra("old", true);

				Analytics.trackAction(this, AnalyticsEvent.EUA_REMOVE_ADS);
				openSettingsForPurchase();
			}
		}

		// Any new intent after setup asks onResumeFragments to refresh the home screen.
		if (phaseOneDone)
		{
			refreshNeeded = true;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		updateAdVisibility();

		AppContext.getInstance().getAdManager().attach(this, this);

		if (adsEligible)
		{
			AppContext.getInstance().getAdManager().resume(this);
		}

		if (phaseTwoRequested)
		{
			// Coming back from the second setup activity rebuilds the layout and replaces the home
			// fragment.
			setupLayout(false);
			showHomeFragment();
		}

		if (!activityLocked)
		{
			// The first setup activity is launched only once; phaseOneDone is set before
			// launching, so a later resume does not start it again.
			if (!phaseOneDone)
			{
				refreshNeeded = false;
				phaseOneDone = true;

				startActivityForResult(new Intent(this, PhaseOneLSActivity.class), RA_PHASE_1);
			}
			else
			{
				updateStatsMenu();

				if (!isLanguageSet())
				{
					AppContext.getInstance().getLanguageData().load(this, AppContext.getInstance().getSettings().getLanguage(), "en");
				}

				// No banner is loaded while a game launched from here is still running.
				if (!activityRunning)
				{
					AppContext.getInstance().getAdManager().loadBanner(R.id.ad_layout, this);
					AppContext.getInstance().getAdManager().showBanner(R.id.ad_layout);
				}
			}
		}
	}

	@Override
	protected void onPause()
	{
		// Each onResume loads the banner again, so it is removed on every pause.
		AppContext.getInstance().getAdManager().removeBanner(R.id.ad_layout);

		if (adsEligible)
		{
			AppContext.getInstance().getAdManager().pause(this);
		}

		super.onPause();
	}

	@Override
	public void onDataRefreshed(int wordsCount)
	{
		presenter.onDataRefreshed();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		outState.putBoolean(SI_PHASE_1, phaseOneDone);
		outState.putBoolean(SI_REFRESH, refreshNeeded);
		outState.putBoolean(SI_TUTORIAL, showTutorial);
		outState.putBoolean(SI_IAB, iabPending);
		outState.putBoolean(SI_SEARCH, searchMode);
		outState.putInt(SI_NOTIFY, lastWordId);
		outState.putBoolean(SI_RUNNING, activityLocked);
		outState.putBoolean(SI_SAVE, exitOnNextPress);

		// The presenter saves its own state into the same bundle; MainPresenter reads it back in
		// onCreate.
		presenter.saveState(outState);

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResumeFragments()
	{
		super.onResumeFragments();

		if (isFinishing())
		{
			return;
		}

		if (activityLocked)
		{
			return;
		}

		if (activityRunning)
		{
			//games and other activities running
			return;
		}

		if (phaseOneDone && refreshNeeded)
		{
			if (refreshNeeded)
			{
				FragmentManager fm = getSupportFragmentManager();

				try
				{
					// The root container may hold a different fragment type, so a failed cast is
					// treated as no home fragment.
					homeFragment = (HomeFragment)fm.findFragmentById(R.id.root_layout);
				}
				catch (ClassCastException e)
				{
					homeFragment = null;
					e.printStackTrace();
				}

				// A new home fragment is created only the first time. After that, an existing one
				// is refreshed only when the second setup activity has just returned; in other
				// cases refreshNeeded stays set.
				if (homeFragment == null && !homePresented)
				{
					showHomeFragment();
					refreshNeeded = false;
				}
				else if (homeFragment != null && phaseTwoRequested)
				{
					homeFragment.refresh(false);
					refreshNeeded = false;
				}

				phaseTwoRequested = false;
			}

			// The main tutorial has priority over the presenter; iabPending stops it from showing
			// again on later resumes until RA_IAB clears it.
			if (AppContext.getInstance().getSettings().isTutorialPending(TutorialType.ET_MAIN) && !iabPending)
			{
				iabPending = true;
				TutorialManager.show(TutorialType.ET_MAIN, this);
			}
			else
			{
				presenter.present(this, showTutorial);
			}

			if (searchMode && searchFragment != null)
			{
				// The search controller is handed over through a weak reference and posted, so it
				// runs after this pass and does not keep the controller alive.
				new Handler().post(new SearchRunnable(MainActivity.this, new WeakReference<SearchController>(searchFragment)));
			}
		}
	}

	private void setupLayout(boolean search)
	{
		AppUtils.prepareWindow(this);

		setContentView(R.layout.activity_main);
		AppUtils.fitToScreen(this, R.id.container_linear_layout);

		if (search) setSearchActionBar();
		else setHomeActionBar();

		updateStatsMenu();

		updateAdVisibility();
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		Analytics.onActivityStart(this);

		SessionTracker.update();
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		Analytics.onActivityStop(this);
	}

	@Override
	public Context getAppContext()
	{
		return getApplicationContext();
	}

	@Override
	public void resetHome()
	{
		searchMode = false;
		setHomeActionBar();
		updateStatsMenu();
	}

	@Override
	public void onDialogDismissed()
	{
	}

	@Override
	public void showSearchMenu()
	{
		if (searchMenu != null) searchMenu.setVisible(true);
	}

	private static boolean isDataMissing()
	{
		CourseProgress progress = AppContext.getInstance().getGameManager().getCourseProgress();

		return progress == null || progress.getCourseData() == null;
	}

	private static boolean isLanguageSet()
	{
		return AppContext.getInstance().getLanguageData().isLoaded(AppContext.getInstance().getSettings().getLanguage(), "en");
	}

	private void updateAdVisibility()
	{

		// The ad area is hidden on small or smaller screens that are not wide, or for premium
		// users. This method only ever hides it.
		if ((((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) <= Configuration.SCREENLAYOUT_SIZE_SMALL) && ((!AppUtils
				.isWideScreen((Context)this)))) || AppContext.getInstance().getSettings().isPremium())
		{
			findViewById(R.id.ad_layout).setVisibility(View.GONE);
		}

	}

	private void showHomeFragment()
	{
		homePresented = true;

		homeFragment = HomeFragment.newInstance(0);

		// Added without a back stack entry, so back never returns to an empty container.
		replaceFragment(homeFragment, false);
	}
}
