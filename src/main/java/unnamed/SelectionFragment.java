/*
 * Hosts three CardPagerFragment children, one per SizeLevel (IS_L1, IS_L2, IS_L3), and a toggle
 * button that either starts a game or shuffles the unchecked pages. Children are created or found
 * in showFragments, or registered through onChildAttached, and stored in a map keyed by level.
 * Their callbacks onItemChanged and onItemLoaded pass choices down the chain: L1 sets L2's parent,
 * L2 sets L3's parent and scrolls L1. The button's view ID holds its mode (1 = start, 2 =
 * shuffle), and the button is shown with an animation only while buttonShown is false. Work that
 * needs the fragment to be resumed is deferred through pendingShow until onResume.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * インタラクティブセット関連のフラグメントを含む
 */
public class SelectionFragment extends Fragment implements FragmentCallback {

    /**
     * The host activity as an ISGroupListener, set in onAttach and held weakly.
     */
    private WeakReference listener;
    /**
     * Children by SizeLevel, sized for every level; created lazily by showFragments or
     * onChildAttached, so it can still be null before either runs.
     */
    private Map fragments;
    private ImageButton toggleButton;
    private SelectionClickListener clickListener;
    /**
     * True only between onResume and onPause; refresh uses it to choose between showing now and
     * deferring.
     */
    private boolean resumed;
    /**
     * Set by refresh when children are missing while not resumed; saved across recreation and run
     * by onResume.
     */
    private boolean pendingShow;
    /**
     * Cache taken from the progress store's cache factory; showFragments builds nothing while it
     * is null.
     */
    private CategoryImageCache controller;
    /**
     * Guards showButton so the entry animation plays once; clearing it lets the next showButton
     * replay it.
     */
    private boolean buttonShown;

    /**
     * SizeLevel.IS_L2とIS_L3の選択完了時にインタラクティブセットをスタート
     */
    void handleClick(View view) {
        // ボタンのIDがモードを表す: 1 = ゲーム開始, 2 = 未選択のページをランダムに選ぶ
        if (view.getId() == 1) {
            // The IS_L3 pick is passed as the top word and the IS_L2 pick as the bottom word.
            final Word item1 = ((CardPagerFragment) fragments.get(SizeLevel.IS_L3)).getCurrentItem();
            final Word item2 = ((CardPagerFragment) fragments.get(SizeLevel.IS_L2)).getCurrentItem();

            if (listener != null && listener.get() != null) {
                ((ISGroupListener) listener.get()).onISGroupGameSelected(item1, item2);
            }

            // Cleared so the button animates in again the next time it is shown.
            buttonShown = false;
        }

        if (view.getId() == 2) {
            final CardPagerFragment leftFragment = (CardPagerFragment) fragments.get(SizeLevel.IS_L2);
            final CardPagerFragment rightFragment = (CardPagerFragment) fragments.get(SizeLevel.IS_L3);

            // Only levels the user has not checked are shuffled; for example, with IS_L2 checked
            // and IS_L3 not, only IS_L3 gets a random item.
            if (!leftFragment.isChecked()) {
                leftFragment.pickRandomItem(true);
            }

            if (!rightFragment.isChecked()) {
                rightFragment.pickRandomItem(true);
            }
        }
    }

    /**
     * 位置を設定して再描画する
     */
    private static void applyStyle(CardPagerFragment fragment, int position) {
        // A missing child is skipped, so refresh can apply a style to all three levels without
        // separate null checks.
        if (fragment == null)
            return;

        fragment.setPosition(position);
        fragment.refresh();
    }

    /**
     * fragmentのインスタンスを作成する
     */
    private static CardPagerFragment createFragment(SizeLevel search, int position, boolean newAdapter) {
        // Maps IS_L1, IS_L2 and IS_L3 to 1, 2 and 3; any other level stays 0.
        int poS = 0;
        switch (search) {
            case IS_L1:
                poS = 1;
                break;
            case IS_L2:
                poS = 2;
                break;
            case IS_L3:
                poS = 3;
                break;
        }
        return CardPagerFragment.newInstance(position, poS, search, newAdapter);
    }

    public static SelectionFragment newInstance(int categoryId, boolean reuse, boolean forceLoad) {
        final SelectionFragment instance = new SelectionFragment();

        // A new fragment normally has no arguments yet, so a fresh Bundle is used.
        Bundle args = instance.getArguments();
        if (args == null)
            args = new Bundle();

        args.putInt("wordID", categoryId);
        args.putBoolean("showFr", reuse);
        args.putBoolean("animate", forceLoad);

        instance.setArguments(args);
        return instance;
    }

    private void replaceFragment(Fragment fragment, int containerViewId) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(containerViewId, fragment);
        transaction.commit();
    }

    /**
     * The flag goes to any newly created child as its newAdapter argument; children that already
     * exist are reused unchanged.
     */
    private void showFragments(boolean adAsIt) {
        if (fragments == null)
            fragments = new HashMap(SizeLevel.values().length);

        if (controller != null) {
            getOrCreateFragment(SizeLevel.IS_L1, R.id.pageSelect1, adAsIt);
            getOrCreateFragment(SizeLevel.IS_L2, R.id.pageSelect2, adAsIt);
            getOrCreateFragment(SizeLevel.IS_L3, R.id.pageSelect3, adAsIt);

            showButton(true);
        }
    }

    /**
     * Looks first in the map, then in the child fragment manager by container ID (for example, a
     * restored child), and only then creates one and commits it into the container. A newly
     * created child clears buttonShown so the button animates in again.
     */
    private CardPagerFragment getOrCreateFragment(SizeLevel infinite, int pageSelect1, boolean adAsIt) {
        CardPagerFragment fragment = (CardPagerFragment) fragments.get(infinite);
        if (fragment == null) {
            fragment = (CardPagerFragment) getChildFragmentManager().findFragmentById(pageSelect1);

            if (fragment == null) {
                fragment = createFragment(infinite, 0, adAsIt);
                replaceFragment(fragment, pageSelect1);

                buttonShown = false;
            }

            fragments.put(infinite, fragment);
        }
        return fragment;
    }

    private void updateToggleButton() {
        // The button's ID stores its current mode.
        final int prevButtonMode = toggleButton.getId();
        int nextButtonMode;
        CardPagerFragment leftFragment;
        CardPagerFragment rightFragment;

        rightFragment = (CardPagerFragment) fragments.get(SizeLevel.IS_L3);
        leftFragment = (CardPagerFragment) fragments.get(SizeLevel.IS_L2);

        // Start mode (1) only when both IS_L3 and IS_L2 are checked; otherwise shuffle mode (2).
        nextButtonMode = rightFragment.isChecked() && leftFragment.isChecked() ? 1 : 2;
        if (prevButtonMode != nextButtonMode) {
            toggleButton.setId(nextButtonMode);
            // The image changes only when the mode changes, and the new drawable is cast to
            // AnimationDrawable and started, so both transition resources must be animation
            // drawables.
            toggleButton.setImageResource(nextButtonMode == 2 ? R.drawable.hat_to_shuffle_drawable : R.drawable.shuffle_to_hat_drawable);
            ((AnimationDrawable) toggleButton.getDrawable()).start();
        }
    }

    private void showButton(boolean adAsIt) {
        // Does nothing before onCreateView has set the button, or while it is already shown.
        if (toggleButton != null && !buttonShown) {
            buttonShown = true;

            toggleButton.setVisibility(View.VISIBLE);
            // The starting image follows the mode stored in the button's ID.
            toggleButton.setImageResource(toggleButton.getId() == 2 ? R.drawable.shuffle_hat : R.drawable.hat_shuffle);
            // The flag chooses between the moving and static rotate-in animations; the duration is
            // forced to 350 ms either way.
            Animation animation = AnimationUtils.loadAnimation(getActivity(), adAsIt ? R.anim.rotate_in_from_center_180 : R.anim.rotate_in_from_center_180_static);
            animation.setDuration(350);
            toggleButton.startAnimation(animation);
        }
    }

    @Override
    public void onChildAttached(CardPagerFragment fragment, SizeLevel level) {
        if (fragments == null)
            fragments = new HashMap(SizeLevel.values().length);
        fragments.put(level, fragment);
    }

    public void pauseFragments() {
        if (fragments == null)
            return;

        CardPagerFragment fragment;
        fragment = (CardPagerFragment) fragments.get(SizeLevel.IS_L1);
        if (fragment != null)
            fragment.recenter();

        fragment = (CardPagerFragment) fragments.get(SizeLevel.IS_L2);
        if (fragment != null)
            fragment.recenter();

        fragment = (CardPagerFragment) fragments.get(SizeLevel.IS_L3);
        if (fragment != null)
            fragment.recenter();
    }

    /**
     * Clearing the controller means later showFragments calls build nothing until onCreate or
     * refresh reloads it.
     */
    public void releaseFragments() {
        controller = null;

        if (fragments == null)
            return;

        CardPagerFragment fragment;
        fragment = (CardPagerFragment) fragments.get(SizeLevel.IS_L1);
        if (fragment != null)
            fragment.reset();

        fragment = (CardPagerFragment) fragments.get(SizeLevel.IS_L2);
        if (fragment != null)
            fragment.reset();

        fragment = (CardPagerFragment) fragments.get(SizeLevel.IS_L3);
        if (fragment != null)
            fragment.reset();
    }

    @Override
    public void onItemLoaded(SizeLevel fragment, Word item) {
        // Assumes the map already holds children, since it is read without a null check.
        final CardPagerFragment m = (CardPagerFragment) fragments.get(SizeLevel.IS_L1);
        // Only an IS_L2 load moves IS_L1, and only while IS_L1 is unchecked; IS_L1 is scrolled to
        // the loaded word's category, passing false.
        if (fragment == SizeLevel.IS_L2 && !m.isChecked()) {
            m.scrollToWord(item.category, false);
        }
    }

    @Override
    public void onItemChanged(SizeLevel fragment, Word item, boolean checked, ChangeDirection direction) {
        if (item == null)
            return;

        CardPagerFragment l = (CardPagerFragment) fragments.get(SizeLevel.IS_L2);
        CardPagerFragment r = (CardPagerFragment) fragments.get(SizeLevel.IS_L3);

        // Each level drives the next: checking an IS_L1 item makes its ID the parent of IS_L2, and
        // unchecking sets parent 0; any IS_L2 change makes its item's ID the parent of IS_L3.
        // IS_L3 changes only update the button.
        switch (fragment) {
            case IS_L1:
                l.setParent(checked ? item.id : 0, direction);
                break;
            case IS_L2:
                r.setParent(item.id, direction);
                break;
        }

        updateToggleButton();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The activity must implement ISGroupListener, or this cast throws; it is told at once
        // that this fragment has attached.
        listener = new WeakReference((ISGroupListener) activity);
        ((ISGroupListener) listener.get()).onISGroupFragmentAttached(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CacheFactory factory = AppGlobal.getInstance().getProgressStore().getCacheFactory();
        if (factory != null)
            controller = factory.getCache();

        // After recreation, the deferred-show and button state are restored instead of building
        // children here; restored children report themselves through onChildAttached.
        if (savedInstanceState != null) {
            pendingShow = savedInstanceState.getBoolean("cons");
            buttonShown = savedInstanceState.getBoolean("rp_anim");
        } else {
            // A refresh that came before this creation has set pendingShow; onResume still runs it.
            // When "showFr" is absent it defaults to true.
            if (getArguments().getBoolean("showFr", true))
                showFragments(getArguments().getBoolean("animate"));

            buttonShown = false;
        }

        // Not resumed until onResume runs.
        resumed = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keeps a deferred show and the button's shown state across recreation.
        outState.putBoolean("cons", pendingShow);
        outState.putBoolean("rp_anim", buttonShown);
    }

    @Override
    public void onResume() {
        super.onResume();

        resumed = true;

        // Runs a show that refresh deferred while the fragment was not resumed.
        if (pendingShow) {
            showFragments(true);
        }

        // The button is shown only once at least one child is known.
        if (fragments != null && fragments.size() > 0) {
            showButton(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        resumed = false;
    }

    /**
     * Reloads the controller, then decides: if the map or any child is missing, the children are
     * shown now when resumed or deferred to onResume otherwise. With all three present and the
     * flag set, their positions are synced and the button animation is replayed; without it, the
     * sound manager's difficulty is applied to each child as its position.
     */
    public void refresh(boolean adAgain) {
        CacheFactory factory = AppGlobal.getInstance().getProgressStore().getCacheFactory();
        if (factory != null)
            controller = factory.getCache();

        boolean showPageFragments = false;

        if (fragments == null)
            showPageFragments = true;
        else {
            CardPagerFragment fr1 = (CardPagerFragment) fragments.get(SizeLevel.IS_L1);
            CardPagerFragment fr2 = (CardPagerFragment) fragments.get(SizeLevel.IS_L2);
            CardPagerFragment fr3 = (CardPagerFragment) fragments.get(SizeLevel.IS_L3);

            if (fr1 == null || fr2 == null || fr3 == null) {
                showPageFragments = true;
            } else if (adAgain) {
                // fr2 is synced only when fr1's syncPosition returns false, through the && short
                // circuit; fr3 is always synced.
                if (!fr1.syncPosition() && fr2.syncPosition())
                    ;
                fr3.syncPosition();

                buttonShown = false;
                showButton(true);
            } else {
                int poS = AppGlobal.getInstance().getSoundManager().getDifficulty();
                applyStyle(fr1, poS);
                applyStyle(fr2, poS);
                applyStyle(fr3, poS);
            }
        }

        if (showPageFragments) {
            if (resumed)
                showFragments(true);
            else
                pendingShow = true;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        if (controller == null)
            Log.w("isrvg", "onCreateView >> null controller");

        final View rootView = inflater.inflate(R.layout.inter_set_swipe, container, false);

        clickListener = new SelectionClickListener(this);

        toggleButton = (ImageButton) rootView.findViewById(R.id.s_anim_button);
        toggleButton.setOnClickListener(clickListener);

        boolean show;

        // The initial mode comes from stored selections: both IS_L2 and IS_L3 selected gives start
        // mode 1, otherwise shuffle mode 2.
        show = AppGlobal.getInstance().getDataStore().hasSelection(SizeLevel.IS_L2) && AppGlobal.getInstance().getDataStore().hasSelection(SizeLevel.IS_L3);
        toggleButton.setImageResource(show ? R.drawable.hat_shuffle : R.drawable.shuffle_hat);
        toggleButton.setId(show ? 1 : 2);
        // A button already shown before (for example, restored from saved state) reappears without
        // its entry animation.
        if (buttonShown)
            toggleButton.setVisibility(View.VISIBLE);
        else
            toggleButton.setVisibility(View.INVISIBLE);

        // The header is hidden in landscape when compact or full-screen mode is on.
        if (AppUtils.isLandscape((Context) getActivity()) && (AppGlobal.getInstance().getSoundManager().isCompactMode() || AppGlobal.getInstance().getSoundManager().isFullScreenMode()))
            rootView.findViewById(R.id.header).setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Re-applies visibility from buttonShown each time the fragment starts.
        if (buttonShown)
            toggleButton.setVisibility(View.VISIBLE);
        else
            toggleButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the listener's reference, so clicks that still arrive do not reach this fragment.
        clickListener.release();
    }
}
