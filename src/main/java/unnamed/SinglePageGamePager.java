package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.norvotix.base.ui.components.UserViewPager;

/**
 * A presenter class for a single page game.
 */
public final class SinglePageGamePager extends BaseGamePager {


    /**
     * Creates a new pager
     */
    public SinglePageGamePager(int gameId, IspIndexLoader data) {
        super(gameId, data);
    }

    @Override
    public int getPageCount() {
        // A single page, so nextPage always returns false.
        return 1;
    }

    @Override
    protected BaseDataLoader createEngine(Context c, int difficulty) {
        return this.createListenWriteAdapter(c, difficulty);
    }

    @Override
    protected GameFragment createPage(int position, Bundle args) {
        return new LetterGameFragment();
    }

    @Override
    protected void onPagerAttached(UserViewPager pager) {
        super.onPagerAttached(pager);
        pager.setPagingEnabled(false); // all game pagers should not have a swipable track //
    }

    protected ListenWriteAdapter createListenWriteAdapter(Context c, int difficulty) {
        return new ListenWriteAdapter(this, c, gameType, gameData, difficulty);
    }

    @Override
    protected void computeGameSize(int width, int height) {
        // The largest square that fits. For example, 720x1280 gives 720.
        int fixedWidth = Math.min(width, height);
        setGameSize(fixedWidth, fixedWidth); // just a square
    }
}
