/*
 * Runs a three-page game on a ChoiceCache engine, with a new ChoiceGameFragment for each page.
 * Swiping is disabled once a pager is attached, so pages change only through calls such as
 * nextPage. The game area is a square with side min(width, height).
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.norvotix.base.ui.components.UserViewPager;

/**
 * A presenter class for a 3 page game.
 */
public class ThreePageGamePager extends BaseGamePager {

    /**
     * Creates a new pager
     */
    public ThreePageGamePager(int gameId, IspIndexLoader data) {
        super(gameId, data);
    }

    @Override
    public int getPageCount() {
        return 3;
    }

    @Override
    protected BaseDataLoader createEngine(Context c, int difficulty) {
        return this.createChoiceCache(c, difficulty);
    }

    @Override
    protected GameFragment createPage(int position, Bundle args) {
        // Each call must return a new fragment, because newPage sets the arguments bundle on it
        // after this method returns.
        return new ChoiceGameFragment();
    }

    @Override
    protected void onPagerAttached(UserViewPager pager) {
        super.onPagerAttached(pager);
        pager.setPagingEnabled(false); // all game pagers should not have a swipable track
    }

    protected ChoiceCache createChoiceCache(Context c, int difficulty) {
        return new ChoiceCache(this, c, gameType, gameData, difficulty);
    }

    @Override
    protected void computeGameSize(int width, int height) {
        // For example, 1200x900 gives a 900x900 area.
        int fixedWidth = Math.min(width, height);
        setGameSize(fixedWidth, fixedWidth); // just a square
    }
}
