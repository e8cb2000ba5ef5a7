/*
 * Runs one page of the letter game through a ListenWriteAdapter renderer: ten keys, a cover image,
 * a title, and hint and next buttons. An accepted key ripples green. When the adapter reports the
 * row empty, all keys animate away, hideButtons refreshes them, and they animate back. When a
 * ripple ends, onShowDone refreshes the text and scheduleHintBlink may let the adapter auto-fill;
 * that posts one advance to the next position and page 500 ms later. All delayed steps share one
 * Handler, which is cleared on pause and on a new model. The two auto-advance flags carry one
 * advance across a pause.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvotix.base.ui.components.ARCardView;
import com.norvotix.base.ui.components.MaterialButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LetterGameFragment extends GameFragment {

    /**
     * Key order used by bindViews; each id must resolve to a MaterialButton.
     */
    private static final int[] buttonIds = {
            R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5,
            R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9, R.id.key_blank
    };
    private ImageButton nextButton;
    private ImageButton hintButton;
    /**
     * Package-visible so DelayedLayoutRunnable can animate it second when tablet is false.
     */
    ViewGroup resultLayout;
    private ViewGroup gridLayout;
    private ViewGroup contentLayout;
    public TextView titleText;
    public ImageView coverImage;
    /**
     * Filled in buttonIds order by bindViews. It is null until the first view is built, which
     * onResume checks.
     */
    public List<Button> buttons;
    private ARCardView cardView;
    /**
     * Shared by all keys; released and nulled in onDestroyView.
     */
    private ControllerClickListener buttonClickListener;
    /**
     * Created in onCreate. Every delayed step is posted here, so onPause and onModelReady can drop
     * them all at once.
     */
    private Handler handler;
    /**
     * Gets the end of an accepted key's ripple and calls onShowDone; released in onDestroyView.
     */
    private WeakButtonAnimationListener animationListener;
    /**
     * Set when scheduleHintBlink posts an advance, and it blocks a second post. It is cleared by
     * onModelReady, onCreateView, or DelayedRetryRunnable finding the fragment inactive.
     */
    boolean autoAdvancePending = false;
    /**
     * Set while that advance is posted and has not run yet, so a resume posts only one dropped at pause.
     */
    private boolean autoAdvanceQueued = false;
    /**
     * Saved under si1 and read back in onCreate unless restoreSkipped is set.
     */
    private boolean panelVisible = true;
    /**
     * Set by onModelReady. It makes onCreate ignore the saved panelVisible and makes
     * onSaveInstanceState save true.
     */
    private boolean restoreSkipped = false;
    /**
     * True when the activity is landscape at attach. It picks the popup animations and animates
     * contentLayout as one group.
     */
    private boolean tablet;

    /**
     * Clears running animations and disables every key first, so no key can be pressed
     * mid-animation; LayoutAnimationEndListener re-enables them after a showing false run. When
     * tablet is true, contentLayout animates at once. Otherwise gridLayout starts now and
     * resultLayout follows half the duration later, for example 175 / 2 = 87 ms.
     */
    private void animateButtons(int animResId, boolean showing) {
        MaterialButton button;
        for(Iterator animLength = this.buttons.iterator(); animLength.hasNext(); setButtonEnabled(button, false)) {
            button = (MaterialButton) animLength.next();
            button.clearAnimation();
        }

        Animation anim1 = AnimationUtils.loadAnimation(this.getActivity(), animResId);
        // Fill-after keeps each key at the animation's end state once it stops.
        anim1.setFillAfter(true);
        anim1.setDuration(175L);
        if(this.tablet) {
            this.animateGroup(this.contentLayout, anim1, showing, true);
        } else {
            this.animateGroup(this.gridLayout, anim1, showing, false);
            int delay = (int)(anim1.getDuration() / 2);
            this.handler.postDelayed(new DelayedLayoutRunnable(this, anim1, showing), (long)delay);
        }

    }

    /**
     * Looks up every view this fragment uses and attaches the key, hint and next listeners.
     */
    private void bindViews(View view) {
        this.buttons = new ArrayList(buttonIds.length);
        this.buttonClickListener = new ControllerClickListener(this);
        int[] btnIds = LetterGameFragment.buttonIds;

        for (int id : btnIds) {
            MaterialButton button = (MaterialButton) view.findViewById(id);
            this.buttons.add(button);
            button.setOnClickListener(this.buttonClickListener);
        }

        this.coverImage = (ImageView) view.findViewById(R.id.cover_image);
        this.titleText = (TextView) view.findViewById(R.id.title_text);
        this.hintButton = (ImageButton) view.findViewById(R.id.menu_hints);
        this.nextButton = (ImageButton) view.findViewById(R.id.menu_skip);
        this.cardView = (ARCardView)view.findViewById(R.id.maincontainer);
        this.hintButton.setImageResource(R.drawable.icon_hint_active);
        this.hintButton.setOnClickListener(new HintClickListener(this));
        this.nextButton.setOnClickListener(new NextClickListener(this));
        this.gridLayout = (ViewGroup) view.findViewById(R.id.game_container);
        this.resultLayout = (ViewGroup) view.findViewById(R.id.game_container_result);
        this.contentLayout = (ViewGroup)view.findViewById(R.id.content_container);
        // Letter spacing needs API 21; older devices keep the default spacing.
        if(Build.VERSION.SDK_INT >= 21) {
            AppUtils.applyLetterSpacing(this.titleText, 0.05F);
        }

    }

    /**
     * Reuses the group's LayoutAnimationController and swaps in the new Animation, or creates a
     * controller the first time. With showing false the group is made visible before animating;
     * with showing true the end listener hides it. When showing and flag are both true,
     * hideButtons is posted after child count × controller delay × duration. For example, 5
     * children, delay 0.5 and 175 ms give 437 ms.
     */
    final void animateGroup(ViewGroup layout, Animation anim, boolean showing, boolean flag) {
        // Cancels any animation still on the group before restarting.
        layout.clearAnimation();
        LayoutAnimationController animController = layout.getLayoutAnimation();
        if(animController == null) {
            animController = new LayoutAnimationController(anim);
            layout.setLayoutAnimation(animController);
        } else {
            animController.setAnimation(anim);
        }

        if(!showing) {
            layout.setVisibility(View.VISIBLE);
        }

        layout.setLayoutAnimationListener(new LayoutAnimationEndListener(this, showing, layout));
        layout.startLayoutAnimation();
        layout.invalidate();
        if(showing && flag) {
            int delay = (int)((float) layout.getChildCount() * animController.getDelay() * (float) anim.getDuration());
            this.handler.postDelayed(new DelayedFinishRunnable(this), (long)delay);
        }
    }

    /**
     * Disabled keys are ignored. An accepted letter ripples green, refreshes the text and, when
     * isRowEmpty is true, starts the hide animation for all keys. A rejected letter ripples red
     * only while checkAnswerCompleted returns false; that call itself invokes popLetter.
     */
    final void onLetterClicked(View view) {
        MaterialButton button = (MaterialButton) view;
        if(view.isEnabled()) {
            boolean accepted = ((ListenWriteAdapter) this.renderer).tryLetter(this, button);
            if(accepted) {
                // The target is set before the ripple starts, so its end reaches onShowDone with
                // this key.
                this.animationListener.setTarget(button, true);
                button.animateRipple(R.color.color_green_trasparent, -1, 700, this.animationListener, true);
                ((ListenWriteAdapter) this.renderer).refreshText(this);
                if(((ListenWriteAdapter) this.renderer).isRowEmpty(this)) {
                    this.animateButtons(this.tablet? R.anim.buttons_popup_hide: R.anim.buttons_zoomout_hide, true);
                }
            } else if(!this.checkAnswerCompleted()) {
                button.animateRipple(R.color.color_red_transparent, -1, 700, null, true);
            }
        }

    }

    /**
     * Tags the key 0 when state is true and 1 when false, then applies state. From then on,
     * setButtonEnabled keeps a key tagged 1 disabled.
     */
    public void setButtonTagged(Button button, boolean state) {
        button.setTag(Integer.valueOf(state?0:1));
        this.setButtonEnabled(button, state);
    }

    /**
     * Untagged keys follow state. For a key tagged 1, a request to enable it disables it instead.
     * A key with any other tag, or a tag that is not an Integer (read as 0), follows state.
     * setEnabled is skipped when the state would not change.
     */
    final void setButtonEnabled(Button button, boolean state) {
        if(button.getTag() == null) {
            if(button.isEnabled() != state) {
                button.setEnabled(state);
            }
        } else {
            int tag = 0;

            try {
                tag = ((Integer)button.getTag()).intValue();
            } catch (Exception e) {
                ;
            }

            if(tag == 1 && state) {
                button.setEnabled(false);
            } else if(button.isEnabled() != state) {
                button.setEnabled(state);
            }
        }
    }

    /**
     * End of a key animation whose target was set with showing false; nothing needs doing.
     */
    final void onHideDone(View view) {
    }

    /**
     * Runs when an accepted key's ripple ends: it refreshes the text, then lets the adapter
     * auto-fill and perhaps schedule the advance.
     */
    final void onShowDone(View view) {
        ((ListenWriteAdapter) this.renderer).refreshText(this);
        this.scheduleHintBlink();
    }

    /**
     * Returns true when popLetter returns null, and then also runs scheduleHintBlink. Each call
     * invokes popLetter exactly once.
     */
    private boolean checkAnswerCompleted() {
        Character letter = ((ListenWriteAdapter) this.renderer).popLetter(this);
        boolean completed = false;
        if(letter == null) {
            completed = true;
            this.scheduleHintBlink();
        }

        return completed;
    }

    /**
     * Refreshes the keys from the adapter, then plays the show animation with showing false. That
     * makes the groups visible and re-enables the keys when it ends.
     */
    final void hideButtons() {
        ((ListenWriteAdapter) this.renderer).refreshButtons(this);
        this.animateButtons(this.tablet? R.anim.buttons_popup_show: R.anim.buttons_zoomout_show, false);
    }

    /**
     * On this path popLetter runs twice: once inside checkAnswerCompleted and once here. The key
     * pressed is the first one whose text contains the returned letter in English lower case, as
     * if the user had clicked it. If no key matches, nothing happens.
     */
    final void showHint() {
        boolean doCheckAnswer = this.checkAnswerCompleted();
        if(!doCheckAnswer) {
            Character lastChar = ((ListenWriteAdapter) this.renderer).popLetter(this);
            Iterator iterator = this.buttons.iterator();

            while(iterator.hasNext()) {
                Button button = (Button)iterator.next();
                if(AppUtils.toLowerCaseEn(button.getText().toString()).contains(AppUtils.toLowerCaseEn(lastChar.toString()))) {
                    this.onLetterClicked(button);
                    break;
                }
            }
        }

    }

    /**
     * Asks the adapter's autoFill. On true, the hint button shows the next arrow. Unless an
     * advance is already pending, one DelayedRetryRunnable is posted 500 ms later, with both flags
     * set.
     */
    private boolean scheduleHintBlink() {
        boolean state = ((ListenWriteAdapter) this.renderer).autoFill(this);
        if(state) {
            this.hintButton.setImageResource(R.drawable.icon_arrow_next_active);
            boolean schedule = false;
            if(!this.autoAdvancePending) {
                this.autoAdvancePending = true;
                schedule = true;
            }

            if(schedule) {
                this.autoAdvanceQueued = true;
                this.handler.postDelayed(new DelayedRetryRunnable(this), 500L);
            }
        }

        return state;
    }

    /**
     * Clears autoAdvanceQueued first, so onResume will not post it again. DelayedRetryRunnable
     * checks isActive before calling this. Position + 1 and the adapter's count go to
     * forwardSelection.
     */
    final void autoAdvance() {
        this.autoAdvanceQueued = false;
        this.forwardSelection(this.getPosition() + 1, ((ListenWriteAdapter) this.renderer).getCount());
        // The page advances only when an advance was queued.
        if(this.autoAdvancePending && !this.model.isFinished()) {
            this.model.nextPage();
        }

    }

    /**
     * Called by NextClickListener; passes true to the adapter's setRowEnabled.
     */
    final void requestNext() {
        ((ListenWriteAdapter) this.renderer).setRowEnabled(this, true);
    }

    /**
     * A new model resets the panel and pending-advance state and drops every posted step, so no
     * advance meant for the old model runs.
     */
    @Override
    public void onModelReady() {
        super.onModelReady();
        this.panelVisible = true;
        this.restoreSkipped = true;
        this.autoAdvancePending = false;
        if(this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onAnimate(View item, float pos) {
        super.onAnimate(item, pos);
    }

    @Override
    public void onClear() {
        super.onClear();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    /**
     * tablet is decided once here, from the orientation at attach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.tablet = AppUtils.isLandscape((Context)activity);
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The saved flag is ignored once onModelReady has set restoreSkipped.
        if(savedState != null && !this.restoreSkipped) {
            this.panelVisible = savedState.getBoolean("si1");
        }

        // The Handler binds to the thread running onCreate and is reused for every delayed step.
        this.handler = new Handler();
        this.animationListener = new WeakButtonAnimationListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if(this.model != null && this.renderer != null) {
            // A fresh view starts with no pending advance, so scheduleHintBlink may post again.
            this.autoAdvancePending = false;
            view = inflater.inflate(R.layout.fragment_letter_game, container, false);
            view.setTag(Integer.valueOf(this.getPosition()));
            this.bindViews(view);
            this.cardView.setARLayoutMode(ArlLayoutType.ARL_IMAGE);
            AppUtils.applyBoldFont(this.titleText);
            int bi = 0;

            while(bi < this.buttons.size()) {
                AppUtils.applyBoldFont((Button)this.buttons.get(bi));
                ++bi;
            }

            ((ListenWriteAdapter) this.renderer).refreshRow(this);
        } else {
            // Without a model or renderer no view is built. The exception names the model when it
            // is null, otherwise the renderer, and null is returned.
            Analytics.sendException(new RuntimeException((this.model == null? "leGame_": "gameController_") + "is null"), false);
            view = null;
        }

        return view;
    }

    /**
     * Detaches click listeners and animations from the keys and releases the shared listeners, but
     * only when the view was built with a model and renderer. The buttons list itself is kept.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(this.model != null && this.renderer != null && this.buttons != null) {
            Iterator iterator = this.buttons.iterator();

            while(iterator.hasNext()) {
                Button button = (Button)iterator.next();
                if(button != null) {
                    button.setOnClickListener((View.OnClickListener)null);
                    button.setAnimation((Animation)null);
                }
            }

            if(this.buttonClickListener != null) {
                this.buttonClickListener.release();
                this.buttonClickListener = null;
            }

            if(this.animationListener != null) {
                this.animationListener.release();
                this.animationListener = null;
            }
        }

    }

    /**
     * Drops every posted step, including a posted advance. autoAdvanceQueued stays set, so
     * onResume can post it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Re-enables every key through setButtonEnabled, so keys tagged 1 remain disabled.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(this.buttons != null) {
            Iterator iterator = this.buttons.iterator();

            while(iterator.hasNext()) {
                Button button = (Button)iterator.next();
                this.setButtonEnabled(button, true);
            }
        }

        // An auto-advance dropped at pause is queued again.
        if(this.autoAdvancePending && this.autoAdvanceQueued && this.handler != null) {
            this.handler.postDelayed(new DelayedRetryRunnable(this), 500L);
        }

    }

    /**
     * Saves true whenever restoreSkipped is set, otherwise panelVisible, under si1.
     */
    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        outstate.putBoolean("si1", this.restoreSkipped? true: this.panelVisible);
    }
}
