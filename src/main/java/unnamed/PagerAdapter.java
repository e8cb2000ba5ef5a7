/*
 * Supplies fragments to a ViewPager: one PhonemesFragment per word reported by ImageCardAdapter,
 * plus, if requested, one CardGameFragment page inserted at a random index. toDataPosition and
 * toPagerPosition convert between pager positions and word positions around that extra page.
 * Fragments are cached weakly by pager position. getItem and instantiateItem both set the
 * position, the word position and the listener. notifyDataSetChanged resets every live cached
 * fragment, empties the cache and recounts the pages from the word count.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Random;

public class PagerAdapter extends FragmentPagerAdapter {

    private final WeakReference activityRef;
    private final WeakReference listenerRef;
    private final boolean hasExtraPage;
    private final SparseArray fragmentCache;
    private int extraPageIndex;
    private int count;

    public PagerAdapter(FragmentManager fm, ImageCardAdapter activity,
                        GameFragmentListener listener, boolean showExtraPage) {
        super(fm);

        activityRef = new WeakReference(activity);
        count = activity.getWordCount();
        fragmentCache = new SparseArray(count);
        listenerRef = new WeakReference(listener);

        hasExtraPage = showExtraPage;
        // nextInt(count - 2) + 1 picks an index from 1 to count - 2. With 5 words, for example,
        // the extra page lands at 1 to 3 among 6 pages, never at 0, 4 or 5. With count at 2 or
        // below, nextInt throws IllegalArgumentException.
        if (hasExtraPage) {
            // select random page
            extraPageIndex = new Random().nextInt(count - 2) + 1;
            count++;
        } else {
            // -1 is never compared without hasExtraPage being checked first.
            extraPageIndex = -1;
        }
    }

    private void refreshFragments() {
        for (int i = 0; i < fragmentCache.size(); i++) {
            WeakReference ref = (WeakReference) fragmentCache.valueAt(i);
            // Only fragments that are still alive get onReset.
            if (ref != null && ref.get() != null)
                ((BaseGameFragment) ref.get()).onReset();
        }
    }

    private BaseGameFragment createFragment(int position) {
        BaseGameFragment fragment;
        if (hasExtraPage && position == extraPageIndex) {
            fragment = new CardGameFragment();
        } else {
            fragment = new PhonemesFragment();
        }
        fragmentCache.append(position, new WeakReference(fragment));
        return fragment;
    }

    public int getExtraPageIndex() {
        return extraPageIndex;
    }

    public BaseGameFragment getCachedFragment(int position) {
        final WeakReference ref = (WeakReference) fragmentCache.get(position);
        return ref != null ? (BaseGameFragment) ref.get() : null;
    }

    public boolean isExtraPage(int position) {
        return hasExtraPage && position == extraPageIndex;
    }

    public int toDataPosition(int pagerPosition) {
        // Example with the extra page at 2: pager 1 gives word 1 and pager 3 gives word 2. Pager
        // 2, the extra page itself, also maps to word 1.
        if (hasExtraPage && pagerPosition >= extraPageIndex) {
            return pagerPosition - 1;
        }

        return pagerPosition;
    }

    public int toPagerPosition(int dataPosition) {
        // Example with the extra page at 2: word 2 gives pager 3, while words 0 and 1 keep their
        // index.
        if (hasExtraPage && dataPosition >= extraPageIndex) {
            return dataPosition + 1;
        }

        return dataPosition;
    }

    public void setExtraPageIndex(int position) {
        // Only the index changes; count and the cached fragments stay as they are.
        extraPageIndex = position;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        // Reuses a cached fragment while it is alive and otherwise creates one for this position.
        final WeakReference ref = (WeakReference) fragmentCache.get(position);
        BaseGameFragment fragment = ref != null ? (BaseGameFragment) ref.get() : null;

        if (fragment == null)
            fragment = createFragment(position);

        fragment.setPosition(position);
        fragment.setCallback((GameFragmentListener) listenerRef.get());
        fragment.setWrapPosition(toDataPosition(position));

        return fragment;
    }

    @Override
    public float getPageWidth(int position) {
        return 1f;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass can return a fragment that FragmentManager already holds rather than one
        // from getItem, so position, word position and listener are set again and that fragment
        // replaces the cache entry.
        BaseGameFragment fragment = (BaseGameFragment) super.instantiateItem(container, position);
        fragment.setPosition(position);
        fragment.setWrapPosition(toDataPosition(position));
        fragment.setCallback((GameFragmentListener) listenerRef.get());
        fragmentCache.put(position, new WeakReference(fragment));

        return fragment;
    }

    @Override
    public void notifyDataSetChanged() {
        // Once the word source has been collected, count, cache and pages stay as they were.
        if (activityRef.get() == null)
            return;

        // Fragments are reset before the cache is cleared, because clearing drops the only
        // references this adapter has to them.
        refreshFragments();
        fragmentCache.clear();

        count = ((ImageCardAdapter) activityRef.get()).getWordCount();
        if (hasExtraPage)
            count++;

        super.notifyDataSetChanged();
    }
}
