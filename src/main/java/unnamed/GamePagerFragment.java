/*
 * Runs a paged level browser: a UserViewPager backed by PagerAdapter shows PhonemesFragment pages,
 * plus an optional extra page when the native ad is used. An ImageCardAdapter renderer binds data
 * to the header and pages. Header clicks reach handleClick through a weak FragmentClickListener
 * and are dispatched by the integer tag each view gets in bindViews. Scroll callbacks rebind the
 * header whenever the page covering most of the view changes. A page selection collapses the other
 * pages and restarts a 5 s timer that shows the arrows. The pager position, the extra page index
 * and the native-ad choice are saved and restored across recreation.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norvotix.base.GameActivity;
import com.norvotix.base.StoreActivity;
import android.support.v4.view.ViewPager;

import com.norvotix.base.ui.components.UserViewPager;

public class GamePagerFragment extends GameFragment implements GameFragmentListener, ViewPager.OnPageChangeListener
{
    private TextView vName = null, vRelated = null;
    private ImageButton vThird = null;
    private UserViewPager vPager;
    private PagerAdapter vPagerAdapter;
    private View vLeft, vRight;
    private Button vNativeAdButton;
    private ImageButton vDoneButton;
    private View vButtons, vNativeAdProgress, vNativeAdRoot;
    /**
     * Counts onPageScrolled calls made at the last page. Going past 2 calls onSecondButtonClick,
     * which finishes the game. The count resets when a drag ends or another page scrolls.
     */
    private int mSwipeCount;
    private FragmentClickListener mClickListener;
    /**
     * Holds the pending ShowArrowsRunnable; all its messages are removed on page selection and on
     * pause.
     */
    private Handler mHandler;
    /**
     * Whether the pager includes the extra ad page. It is chosen once by shouldUseNativeAd and
     * then restored, so the page count stays the same across recreation.
     */
    private boolean mNativeAdHandled;

    /**
     * Holds a pager position, not a data position; getCurrentLevel converts between the two.
     */
    private int _currentLevelIndex = 0; // current level

    /**
     * mClickListener must exist before this runs, as onCreateView ensures. Each clickable view
     * gets the code handleClick switches on: 2 for vThird, 3 for the button row, 4 for the left
     * arrow, 5 for the right arrow, 6 for upgrade and 7 for done. vName's tag instead stores the
     * pager position last bound.
     */
    private void bindViews(View rootView)
    {
        vName = (TextView)rootView.findViewById(R.id.level);
        vName.setTag(_currentLevelIndex);
        
        vRelated = (TextView)rootView.findViewById(R.id.level_related);
        vLeft = rootView.findViewById(R.id.left);
        vRight = rootView.findViewById(R.id.right);

        setArrowsVisible(false);
        
        AppUtils.applyFont(vName);
        AppUtils.applyFont(vRelated);
        
        vLeft.setTag(4);
        vRight.setTag(5);

        vRight.setOnClickListener(mClickListener);
        vLeft.setOnClickListener(mClickListener);

        vThird = (ImageButton)rootView.findViewById(R.id.second);
        vThird.setTag(2); 
        vThird.setOnClickListener(mClickListener);

        vDoneButton = (ImageButton)rootView.findViewById(R.id.third);
        vDoneButton.setTag(7); 
        vDoneButton.setOnClickListener(mClickListener);

        vNativeAdProgress = rootView.findViewById(R.id.layoutProgress);
        vNativeAdRoot = rootView.findViewById(R.id.card);
        vNativeAdButton = (Button)rootView.findViewById(R.id.upgrade);
        vNativeAdButton.setTag(6); 
        vNativeAdButton.setOnClickListener(mClickListener);

        vNativeAdProgress.setVisibility(View.GONE);

        vButtons = rootView.findViewById(R.id.button_layout);
        vButtons.setTag(3);
        vButtons.setClickable(true);
        vButtons.setOnClickListener(mClickListener);
    }

    /**
     * The extra page index is restored before setAdapter, so the adapter's layout is in place when
     * the pager first reads it. An offscreen limit of 2 keeps two pages on each side of the
     * current one attached.
     */
    private void setupPager(View rootView, boolean usesNativeAd, Bundle savedInstanceState)
    {
        vPager = (UserViewPager)rootView.findViewById(R.id.pager);
        vPagerAdapter = new PagerAdapter(this.getChildFragmentManager(), (ImageCardAdapter)renderer, this, usesNativeAd);
        if (savedInstanceState != null) {
            vPagerAdapter.setExtraPageIndex(savedInstanceState.getInt("siNAP"));
        }
        vPager.setAdapter(vPagerAdapter);
        vPager.setOffscreenPageLimit(2);
        vPager.addOnPageChangeListener(this);
        // Opens at the position restored in onCreate, or at 0.
        vPager.setCurrentItem(_currentLevelIndex);

        ViewPagerScroller.install(vPager);
    }

    /**
     * Views without a tag are ignored, and a tag outside 2 to 7 matches no case. Codes 4 and 5
     * move one page back or forward from the current pager position.
     */
    void handleClick(View v)
    {
        if (v == null || v.getTag() == null)
            return;
        int code = (Integer)(v.getTag()); 

        switch (code) {
        case 2:
            onLeftButtonClick();
            break;
        case 3:
            onDoneClick();
            break;
        case 4:
            onFirstButtonClick(getCurrentPosition());
            break;
        case 5:
            onSecondButtonClick(getCurrentPosition());
            break;
        case 6:
            Intent intent = new Intent(getActivity(), StoreActivity.class);
            // The source is passed as the enum's ordinal, and the store is started for a result
            // with request code 15.
            intent.putExtra("pSource", PurchaseSource.NATIVE_AD.ordinal());
            getActivity().startActivityForResult(intent, 15);
            break;
        case 7: {
                // The renderer returns the item's new state, and the done button's icon is
                // switched to match it.
                boolean newState = ((ImageCardAdapter)renderer).toggleItem(this);
                setToggleState(newState);
                break;
            }
        }

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void transformPage(View view, float position)
    {
        if (vThird != null) {
            transformPageItem(view, position);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void transformPageItem(View view, float position)
    {
    }

    /**
     * Swaps the subtitle's right compound drawable for the opening or closing animation and starts
     * it. Index 2 of getCompoundDrawables is the right drawable, which the cast expects to be an
     * AnimationDrawable.
     */
    private void playRelatedAnimation(boolean status)
    {
        vRelated.setCompoundDrawablesWithIntrinsicBounds(0, 0, status ? R.drawable.animation_vertical_close : R.drawable.animation_vertical, 0);
        AnimationDrawable animation = (AnimationDrawable)vRelated.getCompoundDrawables()[2];
        animation.start();
    }

    /**
     * Returns null for the extra page instead of casting it to PhonemesFragment. Otherwise it
     * casts the adapter's cached fragment at that pager position.
     */
    private PhonemesFragment getPageFragment(int index)
    {
        return vPagerAdapter.isExtraPage(index) ? null : (PhonemesFragment)vPagerAdapter.getCachedFragment(index);
    }

    /**
     * The ad page is used only on API 14 and above, when the cache store is not LOW, and when the
     * sound manager reports neither isUp nor rate accepted. Past those checks, the config
     * manager's flag decides.
     */
    private boolean shouldUseNativeAd()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            return false;
        if (AppGlobal.getInstance().getCacheStore().equals(MemoryClass.LOW))
            return false;
        if (AppGlobal.getInstance().getSoundManager().isUp() ||
            AppGlobal.getInstance().getSoundManager().isRateAccepted())
            return false;
        else
            return AppGlobal.getInstance().getConfigManager().isNativeAdEnabled();
    }

    /**
     * Reached by tag 2; marks the current item as checked in the renderer.
     */
    private void onLeftButtonClick()
    {
        ((ImageCardAdapter)renderer).setItemChecked(this, true);
    }

    /**
     * Reached by tag 3; toggles the current page's expansion. Expanding while the model is paused
     * also calls onThirdButtonClick, and the subtitle arrow animates toward the new state.
     */
    private void onDoneClick()
    {
        PhonemesFragment page = getPageFragment(getCurrentPosition());
        boolean expanded = page.toggle();

        if (expanded && model.isPaused()) {
            onThirdButtonClick();
        }

        playRelatedAnimation(expanded);
    }

    /**
     * Used while the extra page is showing: the card and buttons are hidden and the progress view
     * is shown. showControls reverses each step.
     */
    private void hideControls() 
    {
        vNativeAdRoot.setVisibility(View.INVISIBLE);
        vThird.setVisibility(View.INVISIBLE);
        vDoneButton.setVisibility(View.INVISIBLE);
        vButtons.setVisibility(View.INVISIBLE);
        vNativeAdProgress.setVisibility(View.VISIBLE);
    }

    private void showControls() 
    {
        vNativeAdRoot.setVisibility(View.VISIBLE);
        vThird.setVisibility(View.VISIBLE);
        vDoneButton.setVisibility(View.VISIBLE);
        vButtons.setVisibility(View.VISIBLE);
        vNativeAdProgress.setVisibility(View.GONE);
    }

    /**
     * A new model returns to page 0 without animation and tells the adapter its data changed.
     * Before the views exist, only the index is reset, and setupPager later uses it.
     */
    @Override
    public void onModelReady()
    {
        super.onModelReady();
        _currentLevelIndex = 0;
        
        if (vPagerAdapter == null || vPager == null)
            return;
        
        vPager.setCurrentItem(_currentLevelIndex, false);
        vPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrollStateChanged(int state) 
    {
        // 1 is the dragging state
        if (state != 1) {
            // Any state other than dragging, such as idle or settling, ends a drag, so the
            // overscroll count restarts.
            mSwipeCount = 0;
        }
    }

    /**
     * At the last page, each call during a drag increments mSwipeCount. On the third call the
     * count resets and onSecondButtonClick runs, which at the last page finishes the game.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
    {
        if (position == vPagerAdapter.getCount() - 1) {
            mSwipeCount++;
            if (mSwipeCount > 2) {
                mSwipeCount = 0;
                onSecondButtonClick(position);
            }
        }
        else {
            mSwipeCount = 0;
        }
        // Any scroll hides the arrows until ShowArrowsRunnable shows them again.
        setArrowsVisible(false);

        // The pager position last bound to the header; a page is rebound only when it differs from
        // this.
        int lastCachedPage = (Integer)(vName.getTag());

        // The page covering more than half the view is bound. At position 2 with offset 0.7, page
        // 3 is bound; once the offset drops to 0.5 or below, page 2 is bound again.
        if (positionOffset > 0.5 && lastCachedPage != position + 1) {
            int level = vPagerAdapter.toDataPosition(position + 1);
            vName.setTag(position + 1);
            if (vPagerAdapter.isExtraPage(position + 1)) {
                hideControls();
            } else {
                showControls();
                ((ImageCardAdapter)renderer).bindPage(this, level);
            }
        } else if (positionOffset <= 0.5 && lastCachedPage != position) {
            int level = vPagerAdapter.toDataPosition(position);
            vName.setTag(position);
            if (vPagerAdapter.isExtraPage(position)) {
                hideControls();
            } else {
                showControls();
                ((ImageCardAdapter)renderer).bindPage(this, level);
            }
        }

    }

    /**
     * The extra page transform runs only on API 11 and above, after the base class has handled the
     * page.
     */
    @Override
    public void onAnimate(View page, float position) 
    {
        super.onAnimate(page, position);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            transformPage(page, position);
        }
    }

    /**
     * GameFragmentListener callback that hands each page holder to the renderer to bind.
     */
    @Override
    public void attachFragment(PhonemesFragment holder)
    {
        ((ImageCardAdapter)renderer).bindHolder(holder);
    }

    /**
     * This setter and the subtitle setters below ignore calls made before bindViews has found the
     * views.
     */
    public void setTitle(CharSequence text)
    {
        if (vName != null)
            vName.setText(text);
    }

    public void setSubtitle(CharSequence data, Integer replayReason)
    {
        if (vRelated != null)
            vRelated.setText(data);
    }

    /**
     * Sets the arrow drawable without starting it, unlike playRelatedAnimation.
     */
    public void setSubtitleArrow(boolean expanded)
    {
        if (vRelated != null)
            vRelated.setCompoundDrawablesWithIntrinsicBounds(0, 0, expanded ? R.drawable.animation_vertical : R.drawable.animation_vertical_close, 0);
    }

    /**
     * Reports progress to forwardSelection, restarts the arrow timer, and collapses every other
     * cached page that is expanded, so only the selected page can stay open.
     */
    @Override
    public void onPageSelected(int position)
    {
        forwardSelection(position, vPagerAdapter.getCount());

        // Compared before _currentLevelIndex is updated, so the item is unchecked only when moving
        // to a different real page; landing on the extra page unchecks nothing.
        if (_currentLevelIndex != position && !vPagerAdapter.isExtraPage(position))
            ((ImageCardAdapter)renderer).setItemChecked(this, false);

        _currentLevelIndex = position;
        if (mHandler != null) {
            // Dropping the pending callbacks first means only one ShowArrowsRunnable is queued
            // after scheduleAutoAdvance.
            mHandler.removeCallbacksAndMessages(null);
        }
        setArrowsVisible(false);
        scheduleAutoAdvance();

        for (int i = 0; i < vPagerAdapter.getCount(); i++) {
            if (!vPagerAdapter.isExtraPage(i)) {
                PhonemesFragment page = (PhonemesFragment)vPagerAdapter.getCachedFragment(i);
                if (page != null && i != position) {
                    if (page.isExpanded())
                        page.toggle();
                }
            }
        }
        
        if (model != null && model.isPaused())
        {
            model.resume();
            model.pause();
        }
    }

    public void setToggleState(boolean newState)
    {
        if (vDoneButton != null)
        {
            vDoneButton.setImageResource((newState ? R.drawable.queue_start : R.drawable.queue_add));
        }
    }


    /**
     * Moves back one page. Position 0, or the -1 that getCurrentPosition returns before the pager
     * exists, does nothing.
     */
    @Override
    public void onFirstButtonClick(int position)
    {
        if (position <= 0)
            return;
        
        vPager.setCurrentItem(position - 1);
    }

    /**
     * Showing the arrows is refused while the model is paused, but hiding always works. The left
     * arrow appears only past page 0. The right arrow appears on every page, and on the last page
     * its click finishes the game.
     */
    public void setArrowsVisible(boolean arrowsVisible)
    {
        if (arrowsVisible && model != null && model.isPaused())
            return;
        vLeft.setVisibility(arrowsVisible && this.getCurrentPosition() > 0 ? View.VISIBLE : View.INVISIBLE);
        vRight.setVisibility(arrowsVisible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onThirdButtonClick()
    {
        ((GameActivity)getActivity()).onToggleClicked();
    }

    /**
     * Advances one page, or finishes the game when position is already the last index; with 5
     * pages, position 4 finishes.
     */
    @Override
    public void onSecondButtonClick(int position)
    {
        if (position >= vPagerAdapter.getCount() - 1) {
            model.finishGame();
            return;
        }
        
        vPager.setCurrentItem(position + 1);
    }

    /**
     * Takes a data index and converts it to a pager position before looking up the cached page.
     */
    public PhonemesFragment getPageAt(int index)
    {
        return (PhonemesFragment)vPagerAdapter.getCachedFragment(vPagerAdapter.toPagerPosition(index));
    }

    /**
     * -1 means the pager has not been set up yet; getCurrentLevel uses the same signal.
     */
    public int getCurrentPosition()
    {
        return vPager == null ? -1 : vPager.getCurrentItem();
    }

    public int getCurrentLevel()
    {
        return vPager == null ? -1 : vPagerAdapter.toDataPosition(vPager.getCurrentItem());
    }

    /**
     * Restores the pager position saved under siLUP and creates the handler used for the arrow
     * timer. It also asks the config manager to load a banner using the application context.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            _currentLevelIndex = savedInstanceState.getInt("siLUP");
        }
        else {
            _currentLevelIndex = 0;
        }

        mHandler = new Handler();
        mSwipeCount = 0;

        AppGlobal.getInstance().getConfigManager().loadBanner(getActivity().getApplicationContext());
    }

    /**
     * Returns no view when the model or renderer is missing, matching the early return in
     * onDestroyView. The native-ad choice is computed on a fresh start and read back on restore,
     * so the pager's page count stays stable.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (model == null || renderer == null)
        {
            Analytics.sendException(new RuntimeException((model == null ? "leGame" : "gameController") + "_" + "is" + " null"), false);
            return null;
        }
        
        mClickListener = new FragmentClickListener(this);
        
        View rootView = inflater.inflate(R.layout.fragment_pager, container, false);
        rootView.setTag(getPosition());

        bindViews(rootView);

        if (savedInstanceState == null) {
            mNativeAdHandled = shouldUseNativeAd();
        }
        else {
            mNativeAdHandled = savedInstanceState.getBoolean("siCSNA");
        }

        setupPager(rootView, mNativeAdHandled, savedInstanceState);
        
        // Holds a pager position. The extra page gets the progress view instead of the controls.
        int level = getCurrentPosition();
        if (vPagerAdapter.isExtraPage(level)) {
            hideControls();
        } else {
            showControls();
            ((ImageCardAdapter)renderer).updatePage(this, false);
        }

        PhonemesFragment pagerPage = getPageFragment(getCurrentPosition());
        boolean status = pagerPage != null ? pagerPage.isExpanded() : false;

        // Sets the last or first frame of the arrow, depending on whether the current page is
        // already expanded, without animating.
        vRelated.setCompoundDrawablesWithIntrinsicBounds(0, 0, status ? R.drawable.animation_vertical_step_3 : R.drawable.animation_vertical_step_1, 0);

        return rootView;
    }

    /**
     * Clearing the weak click reference and the page listeners stops the old views from calling
     * back into this fragment.
     */
    @Override
    public void onDestroyView() 
    {
        super.onDestroyView();
        if (model == null || renderer == null)
        {
            return;
        }
        
        if (mClickListener != null) 
            mClickListener.clearFragmentRef();

        if (vPager != null) {
            vPager.clearOnPageChangeListeners();
        }
    }

    /**
     * Cancels the pending arrow timer; onResume posts a fresh one.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() 
    {
        super.onResume();
        scheduleAutoAdvance();
    }

    private void scheduleAutoAdvance()
    {
        // The runnable holds the fragment strongly until it runs or is removed in onPageSelected
        // or onPause.
        mHandler.postDelayed(new ShowArrowsRunnable(this), 5000);
    }

    /**
     * These keys are read back in onCreate (siLUP), setupPager (siNAP) and onCreateView (siCSNA).
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("siLUP", _currentLevelIndex);
        outState.putInt("siNAP", vPagerAdapter.getExtraPageIndex());
        outState.putBoolean("siCSNA", mNativeAdHandled);
    }
}
