/*
 * Configures BaseGamePager for a four-page game whose engine is a FindImageCache and whose pages
 * are CardGridFragment instances, with swiping turned off once a pager is attached. The game area
 * is a square sized from half the screen minus a margin.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.norvotix.base.ui.components.UserViewPager;

/**
 * A presenter class for a 4 page game.
 */
public class FourPageGamePager extends BaseGamePager  {

    /**
     * Creates a new pager
     */
    public FourPageGamePager(int gameId, IspIndexLoader data) {
        super(gameId, data);
    }

    @Override
    public int getPageCount() {
        return 4;
    }

    @Override
    protected BaseDataLoader createEngine(Context c, int difficulty) {
        return this.createFindImageCache(c, difficulty);
    }

    @Override
    protected GameFragment createPage(int position, Bundle args) {
        return new CardGridFragment();
    }

    @Override
    protected void onPagerAttached(UserViewPager pager) {
        super.onPagerAttached(pager);
        pager.setPagingEnabled(false); // all game pagers should not have a swipable track
    }

    protected FindImageCache createFindImageCache(Context c, int difficulty) {
        return new FindImageCache(this, c, gameType, gameData, difficulty);
    }

    @Override
    protected void computeGameSize(int width, int height) {
        // Takes the larger of width/2 minus 10% and height/2 minus 20%. For example, 1000x800
        // gives max(500-100, 400-160) = 400, so the area is 400x400.
        int fixedSize = Math.max(width / 2 - (int) (width * .1), height / 2 - (int) (height * .20));
        setGameSize(fixedSize, fixedSize);
    }
}
