/*
 * Runs one page of the card game through a FindImageAdapter renderer: four cards, each an image
 * plus a TextSwitcher, with hint and skip buttons. onCreateView builds parallel lists of card
 * views, images, switchers and RippleAnimator controllers, and lookups between them compare view
 * ids. A card click passes the matching switcher to applyChoice. On true every card is locked; on
 * false only the clicked card is locked, and the card's controller animates either way.
 * onAnimationFinished schedules autoAdvance 350 ms later, which moves to the next position and,
 * unless the model is finished, the next page. The revealed-hint flag survives recreation under
 * bundle key si0.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.norvotix.base.ui.components.RippleCardView;
import com.norvotix.base.ui.components.RippleImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class GameCardFragment extends GameFragment implements AnimationFinishListener {
    private ImageButton hintButton;
    public ImageButton skipButton;
    public TextView hintText;
    /**
     * onCreateView fills the four lists in the same card order, so index i of each list belongs to
     * card i.
     */
    public List<View> cardViews;
    public List<ImageView> cardImages;
    public List<TextSwitcher> cardSwitchers;
    private List cardControllers;
    /**
     * Weak listener shared by the hint and skip buttons, released in onDestroyView.
     */
    private WeakFragmentClickListener clickListener;
    /**
     * Set in onCreate. When true, each card shows its hint view and hides its text switcher.
     */
    private boolean englishLocale;
    /**
     * Whether the hint text is shown. It also picks the next-arrow icon for the hint button, and
     * it is saved under si0.
     */
    private boolean hintRevealed;
    /**
     * Set by onModelReady, so the next onCreate discards the restored hint state.
     */
    private boolean resumeSkipped;

    /**
     * Linear search for the entry whose id equals target's id. The first match wins when ids
     * repeat, and null is returned when none matches.
     */
    private static View findMatchingView(View target, List views) {
        View candidate;
        for(int index = 0; index < views.size(); ++index) {
            candidate = (View)views.get(index);
            if(target.getId() == candidate.getId()) {
                return candidate;
            }
        }

        candidate = null;
        return candidate;
    }

    /**
     * The hint button reveals the hint and the skip button goes to the adapter. Any other id is
     * ignored.
     */
    private void handleButtonClick(View view) {
        if (view.getId() == R.id.menu_hints) {
            revealHint();
        } else if (view.getId() == R.id.menu_skip) {
            skipToNext();
        }
    }

    /**
     * Static entry that GameCardClickListener uses to reach the private card handler.
     */
    static void dispatchCardClick(GameCardFragment fragment, View view) {
        fragment.onCardClicked(view);
    }

    /**
     * Same search as findMatchingView, but it compares target's id with each controller's image
     * id. Returns null when none matches.
     */
    private static RippleAnimator findCardController(View target, List controllers) {
        RippleAnimator controller;
        for(int index = 0; index < controllers.size(); ++index) {
            controller = (RippleAnimator)controllers.get(index);
            if(target.getId() == controller.getImageId()) {
                return controller;
            }
        }

        controller = null;
        return controller;
    }

    /**
     * Fades the hint button, skip button and hint text together by the fraction passed through
     * ease. It does nothing until onCreateView has found the hint button.
     */
    @TargetApi(11)
    private void updateHintAlpha(float fraction) {
        if(this.hintButton != null) {
            fraction = this.ease(fraction);
            this.hintButton.setAlpha(fraction);
            this.skipButton.setAlpha(fraction);
            this.hintText.setAlpha(fraction);
        }

    }

    /**
     * Finds the switcher whose id equals the clicked card's id and hands its id to applyChoice. On
     * true, the adapter refreshes the text and every card is disabled; on false, only the clicked
     * card is disabled. The card's controller then loops and animates only for a match.
     */
    private void onCardClicked(View view) {
        TextSwitcher switcher = (TextSwitcher) findMatchingView(view, this.cardSwitchers);
        boolean isMatched = ((FindImageAdapter) this.renderer).applyChoice(this, switcher.getId());
        if(isMatched) {
            ((FindImageAdapter) this.renderer).refreshText(this);
            Iterator iterator = this.cardViews.iterator();
            while(iterator.hasNext()) {
                View cardView = (View)iterator.next();
                AppUtils.setViewEnabled(cardView, false);
            }
        } else {
            AppUtils.setViewEnabled(view, false);
        }

        RippleAnimator controller = findCardController(view, this.cardControllers);
        controller.setLoop(isMatched);
        controller.startAnimation(isMatched);
    }

    /**
     * Static entry that WeakFragmentClickListener uses to reach the private button handler.
     */
    static void dispatchButtonClick(GameCardFragment fragment, View view) {
        fragment.handleButtonClick(view);
    }

    /**
     * Restores the hint controls from hintRevealed, so a recreated view shows the hint text and
     * next-arrow icon if the hint was already revealed.
     */
    private void bindButtons() {
        this.hintButton.setOnClickListener(this.clickListener);
        this.hintButton.setVisibility(View.VISIBLE);
        this.hintText.setVisibility(this.hintRevealed? View.VISIBLE: View.INVISIBLE);
        this.hintButton.setImageResource(this.hintRevealed? R.drawable.icon_arrow_next_active: R.drawable.icon_hint);
    }

    /**
     * Skip passes true to the adapter's setChoiceEnabled; the outcome is up to the adapter.
     */
    private void skipToNext() {
        ((FindImageAdapter) this.renderer).setChoiceEnabled(this, true);
    }

    /**
     * Shows the hint and disables the hint button after use. The flag is saved for recreation.
     */
    private void revealHint() {
        this.hintRevealed = true;
        this.hintText.setVisibility(View.VISIBLE);
        this.hintButton.setEnabled(false);
        this.hintButton.setImageResource(R.drawable.icon_arrow_next_active);
    }

    /**
     * Does nothing unless the fragment is active. It passes position + 1 and the adapter's count
     * to forwardSelection, then asks the model for the next page unless it is finished. For
     * example, at position 2 it forwards to 3.
     */
    final void autoAdvance() {
        if(this.isActive()) {
            this.forwardSelection(this.getPosition() + 1, ((FindImageAdapter) this.renderer).getCount());
            if(!this.model.isFinished()) {
                this.model.nextPage();
            }
        }

    }

    /**
     * A new model clears the hint. Setting resumeSkipped makes the next onCreate ignore any saved
     * hint state.
     */
    @Override
    public void onModelReady() {
        super.onModelReady();
        this.hintRevealed = false;
        this.resumeSkipped = true;
    }

    /**
     * Besides the base animation, this fades the hint controls. setAlpha needs API 11, hence the
     * version check.
     */
    @Override
    public void onAnimate(View view, float fraction) {
        super.onAnimate(view, fraction);
        if(Build.VERSION.SDK_INT >= 11) {
            this.updateHintAlpha(fraction);
        }

    }

    /**
     * Takes a card's switcher, recolors that card's controller by correct and disables the card.
     * Both lookups compare ids, so they must find a card and a controller for this switcher.
     */
    public void setCardState(TextSwitcher switcher, boolean correct) {
        RippleAnimator controller = findCardController(switcher, this.cardControllers);
        View cardView = findMatchingView(switcher, this.cardViews);
        controller.updateColors(correct, true);
        AppUtils.setViewEnabled(cardView, false);
    }

    /**
     * A new Handler on the calling thread is created for each finished animation. autoAdvance
     * still checks isActive when it runs.
     */
    @Override
    public void onAnimationFinished() {
        (new Handler()).postDelayed(new CardAutoAdvanceRunnable(this), 350L);
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        this.englishLocale = this.language.equals("en");
        // The saved hint flag is read first and may then be discarded just below.
        if(savedState != null) {
            this.hintRevealed = savedState.getBoolean("si0");
        } else {
            this.hintRevealed = false;
        }

        // resumeSkipped is consumed here, so only the first onCreate after onModelReady discards
        // the saved hint.
        if(this.resumeSkipped) {
            this.hintRevealed = false;
            this.resumeSkipped = false;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View view;
        if(this.model != null && this.renderer != null) {
            view = inflater.inflate(R.layout.canvas_item, container, false);
            view.setTag(this.getPosition());
            this.clickListener = new WeakFragmentClickListener(this);
            GameCardClickListener clickListener = new GameCardClickListener(this);
            this.skipButton = (ImageButton) view.findViewById(R.id.menu_skip);
            this.hintButton = (ImageButton) view.findViewById(R.id.menu_hints);
            this.hintText = (TextView) view.findViewById(R.id.hint_text);
            // Four card ids fix the card count, and the loop below relies on the same number.
            this.cardViews = new ArrayList(4);
            this.cardViews.add(view.findViewById(R.id.card_1));
            this.cardViews.add(view.findViewById(R.id.card_2));
            this.cardViews.add(view.findViewById(R.id.card_3));
            this.cardViews.add(view.findViewById(R.id.card_4));
            this.cardImages = new ArrayList(4);
            this.cardSwitchers = new ArrayList(4);
            this.cardControllers = new ArrayList(4);

            for(int i = 0; i < 4; ++i) {
                // The casts assume each card is a RippleCardView and its image a RippleImageView.
                RippleCardView card = (RippleCardView) this.cardViews.get(i);
                ImageView imgView = (ImageView) card.findViewById(R.id.card_image);
                TextSwitcher textSwitcher = (TextSwitcher) card.findViewById(R.id.card_text);
                card.setOnClickListener(clickListener);
                // The locale decides which of the two views each card shows: the text switcher or
                // the hint view.
                textSwitcher.setVisibility(this.englishLocale? View.GONE: View.VISIBLE);
                card.findViewById(R.id.card_hint).setVisibility(this.englishLocale? View.VISIBLE: View.GONE);
                this.cardImages.add(imgView);
                this.cardSwitchers.add(textSwitcher);
                this.cardControllers.add(new RippleAnimator(this, card, (RippleImageView)imgView, true));
                AppUtils.setViewEnabled(card, true);
                textSwitcher.setFactory(new CardTextViewFactory(this));
                textSwitcher.setInAnimation(this.getActivity(), R.anim.fade_in);
                textSwitcher.setOutAnimation(this.getActivity(), R.anim.slide_out);
                // The first text appears without animation; only later changes fade and slide.
                textSwitcher.setAnimateFirstView(false);
            }

            // The hint and skip buttons share the weak listener, so they do not keep the fragment
            // reachable through it.
            this.skipButton.setOnClickListener(this.clickListener);
            this.bindButtons();
            ((FindImageAdapter) this.renderer).getChoices(this);
        } else {
            // Without a model or renderer no view is built. An exception names the model when it
            // is null, otherwise the renderer, and null is returned.
            Analytics.sendException(new RuntimeException((this.model == null? "leGame_": "gameController_") + "is null"), false);
            view = null;
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(this.clickListener != null) {
            this.clickListener.release();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Saves hintRevealed under si0 for onCreate to read back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("si0", this.hintRevealed);
    }
}
