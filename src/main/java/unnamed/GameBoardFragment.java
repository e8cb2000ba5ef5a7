/*
 * Runs the pair-matching board, which is two LinearLayout rows of toggle buttons driven by a
 * MatchGridAdapter renderer. A back-button click asks the adapter to pick a random pair.
 * onPairSelected and markPairWrong play ripple animations on a pair, and only the first selected
 * button's ripple reports its end through WeakAnimationListener, which posts back to
 * onAnimationEnded. That method removes matched buttons, resets pending ones, and then posts
 * either FinishRoundRunnable or BoardReadyRunnable after the rows' disappearing transition. The
 * animating flag, the two button lists and the back button's enabled state are shared across these
 * callbacks and the posted runnables.
 */
package unnamed;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.norvotix.base.ui.components.MaterialToggleButton;

import java.util.ArrayList;
import java.util.List;

public class GameBoardFragment extends GameFragment
{   
    /**
     * Top and bottom button rows. Matched buttons are removed from both rows, and the rows are
     * exposed through getTopLayout and getBottomLayout.
     */
    LinearLayout layout1 = null, layout2 = null; 
    private FrameLayout vGrids = null;
    
    private ImageButton vBack;
    private WeakAnimationListener mAnimationListener;

    /**
     * Blocks repeated picks while set. It is cleared by AnimationUnlockRunnable 500 ms after a
     * click, and also by onCreate and onModelReady.
     */
    boolean animating;

    void handleClick(View v)
    {
        // A click that arrives while the flag is set is dropped, so clicks during the 500 ms
        // window pick no further pair.
        if (animating)
            return;
        animating = true;
        ((MatchGridAdapter)renderer).pickRandomPair(this);
        
        // animating stays true; it is cleared again after 500 ms.
        Handler handler = new Handler();
        handler.postDelayed(new AnimationUnlockRunnable(this), 500);
    }

    /**
     * Attaches a layout animation built from the given resource, with a 233 ms duration and
     * reverse child order. The rows play it on their next layout pass.
     */
    private void runLayoutAnimation(final ViewGroup layout, int resId)
    {
        LayoutAnimationController controller;

        Animation anim = AnimationUtils.loadAnimation(this.getActivity(), resId);
        controller = new LayoutAnimationController(anim);
        // Math.round turns 233.333 into 233 ms. The duration is set on the same Animation object
        // the controller was built from.
        anim.setDuration(Math.round(233.33333333333334));
        // Reverse order starts the stagger from the last child of the row.
        controller.setOrder(LayoutAnimationController.ORDER_REVERSE); 
        layout.setLayoutAnimation(controller);
    }

    /**
     * Installs a LayoutTransition on the group so removed children slide out to one side and added
     * children slide in from that same side. It needs the group's measured width, which is why
     * LayoutMeasureListener calls it after a layout pass.
     */
    @TargetApi(11)
    void setSlideTransition(final ViewGroup group, boolean leftToRight)
    {
        final LayoutTransition SlideTransition = new LayoutTransition();

        // 1. Calculate Target Location
        float slideTo = group.getMeasuredWidth();
        // With a measured width of 720 and leftToRight true, slideTo is -720. An old card then
        // moves from 0 to -720, and a new card eases from -720 back to 0.
        if (leftToRight)
            slideTo *= -1;

        // 2. New Card Transition.
        ObjectAnimator newCard = ObjectAnimator.ofFloat(null, "translationX", slideTo, 0.0f);
        newCard.setInterpolator(new AnticipateInterpolator());
        newCard.setDuration(SlideTransition.getDuration(LayoutTransition.APPEARING));
        // Delaying the start by the disappearing duration lets the old card leave before the new
        // one slides in.
        newCard.setStartDelay(SlideTransition.getDuration(LayoutTransition.DISAPPEARING));

        // 3. Old Card Transition. 
        ObjectAnimator oldCard = ObjectAnimator.ofFloat(null, "translationX", 0.0f, slideTo);
        oldCard.setInterpolator(new AccelerateInterpolator());
        oldCard.setDuration(SlideTransition.getDuration(LayoutTransition.DISAPPEARING));

        SlideTransition.setAnimator(LayoutTransition.APPEARING, newCard);
        SlideTransition.setAnimator(LayoutTransition.DISAPPEARING, oldCard);

        // 4. Apply.
        group.setLayoutTransition(SlideTransition);
    }

    /**
     * Reached through BoardAnimationEndRunnable when the first button's 350 ms ripple from
     * onPairSelected ends, so it runs once per matched pair.
     */
    @SuppressLint("NewApi")
    void onAnimationEnded(final Animation anim)
    {
        MatchGridAdapter matchAdapter = ((MatchGridAdapter)renderer);

        // Progress reported to forwardSelection. With 8 pairs and 3 remaining, it reports 5 of 8.
        int cCompleted = matchAdapter.getPairCount() - matchAdapter.getRemainingCount();
        int cTotal = matchAdapter.getPairCount();
        forwardSelection(cCompleted, cTotal);
        
        // to finish they just get removed from the card views.
        for (int cnt = 0; cnt < selectedButtons.size(); cnt++) {
            // The animation is cleared before removal. removeView does nothing on a row that does
            // not contain the button, so calling it on both rows covers either one.
            ToggleButton tb = (ToggleButton)selectedButtons.get(cnt);
            tb.setAnimation(null);
            tb.setChecked(false);
            tb.setVisibility(View.GONE);
            layout1.removeView(tb);
            layout2.removeView(tb);
        }
        // Emptied so the next pick starts fresh; onPairSelected adds buttons two at a time.
        selectedButtons.clear();

        // to fail, we just reset
        for (int cnt = 0; cnt < pendingButtons.size(); cnt++) {
            ToggleButton tb = (ToggleButton)pendingButtons.get(cnt);
            tb.setAnimation(null);
            // Pending buttons stay in their rows and only get their normal background and
            // unchecked state back.
            tb.setBackgroundResource(R.drawable.pair_button);
            tb.setChecked(false);
        }
        pendingButtons.clear();

        // The round ends here; otherwise the board is refilled.
        if (matchAdapter.isFinished(this)) {
            // short delay before finishing the round
            Handler handler = new Handler();
            handler.postDelayed(new FinishRoundRunnable(this), 700);
        }
        else {
            // delay stays 0 below API 11, where LayoutTransition is not available.
            int delay = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // wait for the disappearing transition, if there is one
                LayoutTransition layoutTransition = layout1.getLayoutTransition();
                if (layoutTransition != null)
                    delay = (int)layoutTransition.getDuration(LayoutTransition.DISAPPEARING);
                else
                    delay = 0;
            }
            // BoardReadyRunnable then calls onBoardReady, which also re-enables the back button
            // that onPairSelected disabled.
            Handler handler = new Handler();
            handler.postDelayed(new BoardReadyRunnable(this), delay);
        }
    }
    
    final void finishRound()
    {
        model.finishGame();
    }
    
    /**
     * Clears the checked state of every ToggleButton child in both rows. A failed cast leaves tb
     * null, and the null check then skips that child.
     */
    private void uncheckAll() 
    {
        // first, uncheck everything         
        for (int cnt = 0; cnt < layout1.getChildCount(); cnt++)
        {
            ToggleButton tb = null;
            try {
                tb = (ToggleButton)layout1.getChildAt(cnt);
            }
            catch(Exception ex)
            {
                // not a toggle button, skip it
            }
            if (tb != null)
                tb.setChecked(false);
        }
        
        for (int cnt = 0; cnt < layout2.getChildCount(); cnt++)
        {
            ToggleButton tb = null;
            try {
                tb = (ToggleButton)layout2.getChildAt(cnt);
            }
            catch(Exception ex)
            {
                // not a toggle button, skip it
            }
            if (tb != null)
                tb.setChecked(false);
        }
    }
    
    /**
     * Asks the adapter to fill the emptied slots and ends the back-button lock set in
     * onPairSelected.
     */
    final void onBoardReady()
    {
        ((MatchGridAdapter) renderer).fillMissingButtons(this);
        AppUtils.setViewEnabled(vBack, true);
    }

    /**
     * A new model clears the click lock, so the first click is accepted even if an unlock is still
     * pending.
     */
    @Override
    public void onModelReady() {
        super.onModelReady();
        animating = false;
    }

    /**
     * Records the pair for removal, disables the back button until onBoardReady, and plays a 350
     * ms ripple on both buttons.
     */
    public void onPairSelected(ToggleButton button1, ToggleButton button2)
    {
        AppUtils.setViewEnabled(vBack, false);
        selectedButtons.add(button1);
        selectedButtons.add(button2);
        uncheckAll();
        
        {
            MaterialToggleButton tb1 = (MaterialToggleButton)button1;
            MaterialToggleButton tb2 = (MaterialToggleButton)button2;
            
            // Only the first ripple gets mAnimationListener, so onAnimationEnded runs once per
            // pair rather than twice.
            tb1.animateRipple(R.color.cMatchPairBackground, R.drawable.match_check, 350, mAnimationListener, false);
            tb2.animateRipple(R.color.cMatchPairBackground, R.drawable.match_check, 350, null, false);
        }
    }

    /**
     * Plays a 700 ms ripple in the wrong-pair colour on both buttons and leaves them in their
     * rows. No listener is passed, so this path never reaches onAnimationEnded and the back button
     * stays enabled.
     */
    public void markPairWrong(ToggleButton button1, ToggleButton button2)
    {
        uncheckAll();
        
        {
            MaterialToggleButton tb1 = (MaterialToggleButton)button1;
            MaterialToggleButton tb2 = (MaterialToggleButton)button2;
            
            tb1.animateRipple(R.color.cMatchWrongBackground, R.drawable.pair_button, 700, null, true);
            tb2.animateRipple(R.color.cMatchWrongBackground, R.drawable.pair_button, 700, null, true);
        }
    }   

    public LinearLayout getTopLayout() 
    {
        return layout1;
    }
    
    public LinearLayout getBottomLayout()
    {
        return layout2;
    }
    
    /**
     * Both lists are created in onCreateView and emptied in onAnimationEnded and onDestroyView.
     * Selected buttons are removed from the rows, while pending ones are only reset.
     */
    private List selectedButtons;
    private List pendingButtons;

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        animating = false;
    }

    /**
     * Returns no view when the model or renderer is missing, and reports that as a non-fatal
     * exception. Otherwise it creates the listener and lists, empties both rows, resets the
     * adapter and hooks the back button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        if (model == null || renderer == null)
        {
            // With model null the message reads "leGame_is null".
            Analytics.sendException(new RuntimeException((model == null ? "leGame" : "gameController") + "_" + "is" + " null"), false);
            return null;
        }

        mAnimationListener = new WeakAnimationListener(this);
        selectedButtons = new ArrayList();
        pendingButtons = new ArrayList();

        View rootView = inflater.inflate(R.layout.fragment_board, container, false);

        layout1 = (LinearLayout)rootView.findViewById(R.id.topLayout);
        layout1.setLayoutAnimation(null);
        layout1.removeAllViews();

        layout2 = (LinearLayout)rootView.findViewById(R.id.bottomLayout);
        layout2.setLayoutAnimation(null);
        layout2.removeAllViews();
        
        vGrids = (FrameLayout)rootView.findViewById(R.id.grids);
        vGrids.setLayoutAnimation(null);
        
        ((MatchGridAdapter) renderer).reset(this);

        vBack = (ImageButton)rootView.findViewById(R.id.back);
        View.OnClickListener back = new BoardClickListener(this);
        vBack.setOnClickListener(back);

        // Entrance animations run only on a fresh start, with the two rows coming from opposite
        // sides; they are skipped when restoring state.
        if (savedInstanceState == null)
        {   
            runLayoutAnimation(layout2, R.anim.from_left);
            runLayoutAnimation(layout1, R.anim.from_right);
        }
        
        // The listener needs measured sizes, so it waits for the first global layout; the slide
        // transitions it installs require API 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutMeasureListener(this, rootView)); 
        
        return rootView;
    }

    /**
     * Clearing the listener's weak reference makes any animation end posted later drop its call
     * instead of touching this fragment. The early return mirrors onCreateView, which builds
     * nothing in that case.
     */
    @Override
    public void onDestroyView() 
    {
        super.onDestroyView();
        if (model == null || renderer == null)
        {
            return;
        }
        if (selectedButtons != null)
            selectedButtons.clear();
        if (pendingButtons != null)
            pendingButtons.clear();
        if (mAnimationListener != null) {
            mAnimationListener.clearBoardRef();
            mAnimationListener = null;
        }
    }

    /**
     * Detaches the layout animations set in onCreateView from both rows.
     */
    @Override
    public void onPause() 
    {
        super.onPause();
        if (layout1 != null)
            layout1.setLayoutAnimation(null);
        if (layout2 != null)
            layout2.setLayoutAnimation(null);
    }

    @Override
    public void onResume() 
    {
        super.onResume();
    }
}
