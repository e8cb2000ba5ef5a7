package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.norvotix.base.ui.components.UserViewPager;

/**
 * A presenter class for a 1 page game. It locks the pager from altering
 */
public final class LockedSinglePageGamePager extends BaseGamePager {


    /**
     * Creates a new pager
     */
    public LockedSinglePageGamePager(int gameId, IspIndexLoader data) {
        super(gameId, data);
        if (pagerRef != null && pagerRef.get() != null) {
            ((UserViewPager) pagerRef.get()).setEnabled(false);
        }
    }

    @Override
    public int getPageCount() {
        // A single page, backed by a GameBoardFragment.
        return 1;
    }

    @Override
    protected BaseDataLoader createEngine(Context c, int difficulty) {
        return this.createMatchGridAdapter(c, difficulty);
    }

    @Override
    protected GameFragment createPage(int position, Bundle args) {
        return new GameBoardFragment();
    }

    @Override
    protected void onPagerAttached(UserViewPager pager) {
        super.onPagerAttached(pager);
        pager.setPagingEnabled(false); // all game pagers should not have a swipable track //
    }

    protected MatchGridAdapter createMatchGridAdapter(Context c, int difficulty) {
        return new MatchGridAdapter(this, c, gameType, gameData, difficulty);
    }

    @Override
    protected void computeGameSize(int width, int height) {
        // This game sets no size; width and height stay at zero.
        setGameSize(0, 0); // dont need to set a size
    }



}
