/*
 * Runs a loop of game rounds. onResume builds a GameSession from the launching intent's extras and
 * starts it at screen size. launchGame then calls startGame, which either returns RESULT_OK at
 * once or opens GameActivity under request code 4. The round's code comes back in
 * onActivityResult, where applyResult resets running, useScatter and useSpecial; Android delivers
 * that result before the next onResume, which reads the flags to pick a scatter, special or normal
 * session. Codes -1, 9 and 0 end the loop and go back to the caller unchanged.
 */
package com.norvotix.english;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.norvotix.english.fragment.ActivityCallback;
import com.norvotix.english.fragment.ErrorDialog;
import com.norvotix.english.fragment.MessageDialogType;
import com.norvotix.english.game.CourseProgress;
import com.norvotix.english.game.GameCallback;
import com.norvotix.english.game.GameSession;
import com.norvotix.english.global.AppContext;
import com.norvotix.english.util.Analytics;
import com.norvotix.english.util.AppUtils;

import java.util.Arrays;

public class GameLSActivity extends FragmentActivity implements GameCallback, ActivityCallback
{
	/**
	 * running gates onResume, and useScatter and useSpecial choose the session kind; applyResult
	 * rewrites all three for every returned round.
	 */
	private boolean running, finishing, useScatter, useSpecial;

	private void startGame()
	{
		// With the startGame extra set to false, no GameActivity is opened and the caller gets -1
		// (RESULT_OK) straight away.
		if (!getIntent().getBooleanExtra("startGame", true))
		{
			setResult(-1);
			finish();
		}
		else
		{
			Intent i = getIntent();
			Intent game = new Intent(GameLSActivity.this, GameActivity.class);
			// The three extras are copied from this activity's intent with the same defaults; fwID
			// and randSeed are not forwarded.
			game.putExtra("gType", i.getIntExtra("gType", GameType.GAMETYPE_INVALID.ordinal()));
			game.putExtra("scID", i.getIntExtra("scID", -1));
			game.putExtra("cID", i.getIntExtra("cID", -1));
			startActivityForResult(game, 4);
		}
	}

	@Override
	public void launchGame()
	{
		startGame();
	}

	@Override
	public void onDialogResult(int dialogId)
	{
		// MainActivity treats result 2 as a data failure: it reports an exception and finishes as
		// well.
		setResult(2);
		finish();
	}

	@Override
	public void onGameUpdate(int failedCount, int bombsCount)
	{}

	@Override
	public void onGameError(Exception exception)
	{
		// The cause is appended to the error text if there is one, otherwise the message; dialog
		// id 2 later reaches onDialogResult.
		ErrorDialog.show(this, MessageDialogType.MDT_ERROR, getResources().getString(R.string.error_title), getResources().getString(R.string.error_game_message) + (exception.getCause() != null ? exception.getCause() : exception.getMessage()), 2);
		Analytics.reportException((Context)this, exception, true);
	}

	private void applyResult(int result)
	{
		// Any code not listed below, for example 1, leaves running true with both flags false, so
		// the next onResume starts a normal session again.
		running = true;
		useScatter = false;
		useSpecial = false;

		switch (result)
		{

			case -1:
			case 9:
			case 0:
				running = false;
				break;

			case 3:
				// Codes 3 and 4 fall back to a normal session when the game manager reports no
				// scatter available.
				if (AppContext.getInstance().getGameManager().isScatterAvailable())
				{
					useScatter = true;
				}
				break;

			case 4:
				if (AppContext.getInstance().getGameManager().isNextScatterAvailable())
				{
					useScatter = true;
				}
				break;

			case 5:
				useSpecial = true;
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 4)
		{
			applyResult(resultCode);

			// When the loop ends, the round's own code is passed back to the caller, and the
			// following onResume returns early because running is false.
			if (!running)
			{
				finishing = true;
				setResult(resultCode);
				finish();
			}
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		if (finishing) return;

		CourseProgress progress = AppContext.getInstance().getGameManager().getCourseProgress();

		// Same test as MainActivity.isDataMissing; without course data there is nothing to play,
		// so the caller gets RESULT_CANCELED.
		if (progress == null || progress.getCourseData() == null)
		{
			finishing = true;
			setResult(RESULT_CANCELED);
			finish();
		}
		else
		{
			AppUtils.prepareWindow(this);

			setContentView(R.layout.activity_phase_2);

			finishing = false;
			running = true;
			useScatter = false;
			useSpecial = false;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		System.gc();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if (!running) return;

		GameSession session = null;
		boolean failed = false;

		// The scatter and special flags are not cleared here; applyResult sets them afresh for
		// each returned round.
		if (useScatter)
		{
			session = AppContext.getInstance().getGameManager().createScatterSession();

			if (session != null)
			{
				Analytics.trackProgress(this, "uprog-scat", Integer.toString(AppContext.getInstance().getGameManager().getCurrentScatter().getId()));
			}
		}
		else if (useSpecial)
		{
			session = AppContext.getInstance().getGameManager().createSpecialSession();
		}
		else
		{
			if (AppContext.getInstance().getGameManager().getCourseProgress() != null)
			{
				// Normal rounds reset the course data before a new session is built; scatter and
				// special rounds do not.
				AppContext.getInstance().getGameManager().getCourseProgress().getCourseData().reset();
			}

			// A missing gType extra maps to GAMETYPE_INVALID through its ordinal.
			GameType gameType = GameType.values()[getIntent().getIntExtra("gType", GameType.GAMETYPE_INVALID.ordinal())];
			int scID = getIntent().getIntExtra("scID", -1);
			int cID = getIntent().getIntExtra("cID", -1);
			int fwID = getIntent().getIntExtra("fwID", -1);

			session = AppContext.getInstance().getGameManager().createSession(gameType, scID, cID, fwID);
		}

		if (session != null)
		{
			int randSeed = getIntent().getIntExtra("randSeed", -1);
			int[] weights = getIntent().getIntArrayExtra("weights");

			if (weights != null)
			{
				// Arrays.asList on an int[] would give a one-element List<int[]>, so the values
				// are boxed into an Integer[] first.
				Integer[] ww = new Integer[weights.length];

				for (int i = 0; i < weights.length; i++)
				{
					ww[i] = weights[i];
				}

				session.setWeights(Arrays.asList(ww));
			}

			// The seed is set even when the extra is absent, in which case it is -1.
			session.setRandomSeed(randSeed);

			Point size = AppUtils.getScreenSize(this);

			if (!session.start(this, size.x, size.y))
			{
				failed = true;
			}
		}
		else
		{
			failed = true;
		}

		// A null session or a false return from start ends with RESULT_CANCELED, which
		// MainActivity accepts without any message.
		if (failed)
		{
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Analytics.onActivityStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		Analytics.onActivityStop(this);
	}
}
