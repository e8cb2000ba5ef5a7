/*
 * Runs a one-page game on a HangmanAdapter engine, showing a single GameQuestionFragment with
 * swiping disabled. The game area is a square whose side is the smaller screen dimension.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.norvotix.base.ui.components.UserViewPager;

/**
 * Has only one page
 */
public final class SinglePageAltGamePager extends BaseGamePager {
    /**
     * Creates a new pager
     */
    public SinglePageAltGamePager(int gameId, IspIndexLoader data) {
        super(gameId, data);
    }

    @Override
    public int getPageCount() {
        return 1;
    }

    @Override
    protected BaseDataLoader createEngine(Context c, int difficulty) {
        // startLoading calls this only while no engine exists. An exception thrown here makes
        // startLoading return false.
        return this.createHangmanAdapter(c, difficulty);
    }

    @Override
    protected GameFragment createPage(int position, Bundle args) {
        // Position and args are not read here, because newPage sets the arguments on the returned
        // fragment.
        return new GameQuestionFragment();
    }

    @Override
    protected void onPagerAttached(UserViewPager pager) {
        super.onPagerAttached(pager);
        pager.setPagingEnabled(false); // all game pagers should not have a swipable track
    }

    protected HangmanAdapter createHangmanAdapter(Context c, int difficulty) {
        return new HangmanAdapter(this, c, gameType, gameData, difficulty);
    }

    @Override
    protected void computeGameSize(int width, int height) {
        // For example, 1080x1920 gives a 1080x1080 area.
        int fixedWidth = Math.min(width, height);
        setGameSize(fixedWidth, fixedWidth); // just a square
    }
}
