package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.norvotix.base.ui.components.UserViewPager;

/**
 * A game pager that runs a periodic advance task on its current page while paused
 */
public final class AutoAdvanceGamePager extends BaseGamePager {


    final Handler handler; // handler for the advance task //
    Runnable advanceTask;
    boolean advancing = false;

    /**
     * Creates a new pager
     */
    public AutoAdvanceGamePager(int gameId, IspIndexLoader data) {
        super(gameId, data);
        if (pagerRef != null && pagerRef.get() != null) {
            ((UserViewPager) pagerRef.get()).setEnabled(false);
        }

        // the handler //
        this.handler = new Handler();
        this.advanceTask = new AutoAdvanceRunnable(this);
    }

    @Override
    public int getPageCount() {
        // Three pages, each backed by a GamePagerFragment.
        return 3;
    }

    @Override
    protected BaseDataLoader createEngine(Context c, int difficulty) {
        return this.createImageCardAdapter(c, difficulty);
    }

    @Override
    protected GameFragment createPage(int position, Bundle args) {
        return new GamePagerFragment();
    }

    @Override
    protected void onPagerAttached(UserViewPager pager) {
        super.onPagerAttached(pager);
        pager.setPagingEnabled(false); // all game pagers should not have a swipable track
    }

    protected ImageCardAdapter createImageCardAdapter(Context c, int difficulty) {
        return new ImageCardAdapter(this, c, gameType, gameData, difficulty);
    }

    @Override
    public void pause() {
        super.pause();

        // start the periodic advance task //
        this.advancing = true;
        // Any earlier posting is removed first, so repeated pause calls never stack several
        // advance loops.
        handler.removeCallbacksAndMessages(null);
        // The first advance runs 3000 ms after pausing. AutoAdvanceRunnable then repeats it at the
        // same interval.
        handler.postDelayed(advanceTask, 3000);

        // set the first arrow as not visible while the game is paused //
        GamePagerFragment first = (GamePagerFragment) this.getPage(0);
        if (first != null) {
            // Only page 0's arrows are hidden; other pages are left as they are.
            first.setArrowsVisible(false);
        }

    }

    @Override
    public void resume() {
        super.resume();
        advancing = false;
        // Clearing the flag and pending callbacks stops the loop, even if a run is already queued.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void computeGameSize(int width, int height) {
        int fixedWidth = Math.min(width, height);
        setGameSize(fixedWidth, fixedWidth); // just a square
    }



    @Override
    public void reset() {
        super.reset();
        // Runs after the base reset, so the game cache and engine source are already cleared.
        AppGlobal.getInstance().getConfigManager().loadIfPending();
    }


}
