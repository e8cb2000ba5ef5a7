/*
 * Sets up BaseGamePager for four lesson pages, each a new GameCardFragment, on a FindImageAdapter
 * engine. The pager cannot be swiped after attach, and the game area is a square cut from half the
 * screen.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.norvotix.base.ui.components.UserViewPager;

/**
 * A presenter class to hold and manage pages for the lesson pages.
 */
public final class FourPageLessonPager extends BaseGamePager {
    /**
     * Creates a new pager
     */
    public FourPageLessonPager(int gameId, IspIndexLoader data) {
        super(gameId, data);
    }

    @Override
    public int getPageCount() {
        return 4;
    }

    @Override
    protected BaseDataLoader createEngine(Context c, int difficulty) {
        return this.createFindImageAdapter(c, difficulty);
    }

    @Override
    protected GameFragment createPage(int position, Bundle args) {
        return new GameCardFragment();
    }

    @Override
    protected void onPagerAttached(UserViewPager pager) {
        super.onPagerAttached(pager);
        pager.setPagingEnabled(false); // do not have a swipable track //
    }

    protected FindImageAdapter createFindImageAdapter(Context c, int difficulty) {
        FindImageAdapter cache = new FindImageAdapter(this, c, gameType, gameData, difficulty);
        // The random word count is set to 4, the same number getPageCount returns.
        cache.setRandWordListCount(4);
        return cache;
    }

    @Override
    protected void computeGameSize(int width, int height) {
        // For 720x1280 this is max(360-72, 640-256) = 384, so a 384x384 square. On a portrait
        // screen the height term wins.
        int fixedSize = Math.max(width / 2 - (int) (width * .1), height / 2 - (int) (height * .20));
        setGameSize(fixedSize, fixedSize);
    }
}
