/*
 * Supplies game pages to a ViewPager. The page count comes from the pager source's getMaxAnswers,
 * and fragments are kept in the shared GameCache under the source's game type. getItem reuses a
 * cached fragment or builds one with newPage, while instantiateItem records whichever fragment the
 * base class actually attaches, including a restored one. notifyDataSetChanged first tells every
 * cached fragment that its model is ready, then rereads the count before the base class refreshes.
 */
package unnamed;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

public class LessonPagerAdapter
    extends FragmentStatePagerAdapter {

    private final BaseGamePager pageSource;
    private final GameType cacheKey;
    private final GameCache fragmentCache;
    private int pageCount;

    public LessonPagerAdapter(FragmentManager fm,
            BaseGamePager pa) {
        super(fm);
        pageSource = pa;
        pageCount = pa.getMaxAnswers();
        fragmentCache =
            AppGlobal.getInstance().getGameCache();
        cacheKey = pa.getGameType();
    }

    private void refreshFragments() {
        // Walks indices from 0 up to the cache's count for this game type, skipping empty slots.
        for (int i = 0;
             i < fragmentCache
                 .count(cacheKey);
             i++) {
            GameFragment pf =
                fragmentCache.get(cacheKey, i);
            if (pf != null) {
                pf.onModelReady();
            }
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment
        getItem(int i) {
        Fragment fragment =
            fragmentCache.get(cacheKey, i);
        // A fresh page is cached before onModelReady runs, so later refreshFragments passes reach
        // it as well.
        if (fragment == null) {
            fragment = pageSource.newPage(i);
            fragmentCache.put(cacheKey, i,
                (GameFragment) fragment);
            ((GameFragment) fragment)
                .onModelReady();
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(
        ViewGroup viewgroup, int i) {
        GameFragment fragment =
            (GameFragment) super
                .instantiateItem(viewgroup, i);
        fragmentCache.put(cacheKey, i, fragment);
        return fragment;
    }

    @Override
    public void notifyDataSetChanged() {
        refreshFragments();
        // The count is updated before super.notifyDataSetChanged so that the pager reads the new
        // value.
        pageCount = pageSource.getMaxAnswers();
        super.notifyDataSetChanged();
    }

    @Override
    public void restoreState(
        Parcelable parcelable,
        ClassLoader classloader) {
        super.restoreState(parcelable, classloader);
    }

    @Override
    public Parcelable saveState() {
        return super.saveState();
    }
}
