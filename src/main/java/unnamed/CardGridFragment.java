/*
 * A four-card quiz page in which each card holds an image and a text label: English shows the
 * images, other languages the labels. handleClick passes a clicked card to onItemClicked. That
 * method lets the FindImageCache renderer judge the choice, locks every card on a right answer or
 * only the clicked one on a wrong answer, and starts that card's RippleAnimator. When an animation
 * finishes, a DelayedToggleRunnable runs 250 ms later and flips the animating flag. advance moves
 * on once the renderer reports the page checked, and onModelReady re-enables the cards for the
 * next page.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvotix.base.ui.components.RippleCardView;
import com.norvotix.base.ui.components.RippleImageView;

import java.util.ArrayList;
import java.util.List;

public class CardGridFragment extends GameFragment implements AnimationFinishListener {
    private boolean english;

    /**
     * The Title view.
     */
    public TextView titleView;

    /**
     * The Image views.
     */
    public List imageViews;

    public List textViews;
    public List cardViews;
    private List itemHolders;

    /**
     * Shared with DelayedToggleRunnable, which flips it. It is cleared when a view is created,
     * when a model is ready, or when advance finds the page unchecked.
     */
    boolean animating;

    private WeakTargetClickListener clickListener;

    /**
     * A linear scan that matches by view id and returns null when no entry shares the sender's id.
     */
    private static View findItemView(View sender, List sourceList) {
        View entry;

        for (int i = 0; i < sourceList.size(); i++) {
            entry = (View) sourceList.get(i);
            if (sender.getId() == entry.getId())
                return entry;
        }

        return null;
    }

    private void onItemClicked(View sender) {
        ImageView imageUi;
        TextView textUi;
        boolean correct;

        // The image and label are found only when their id equals the clicked view's id.
        imageUi = (ImageView) findItemView(sender, imageViews);
        textUi = (TextView) findItemView(sender, textViews);
        correct = ((FindImageCache) renderer).onChoiceChecked(this, textUi, imageUi);

        // if question is answered correctly, lock answers from choosing anything else
        if (correct == true) {
            // A right answer hides its label and disables all four cards, so no further choice
            // counts.
            textUi.setVisibility(View.INVISIBLE);

            for (View wrapper : (List<View>) cardViews) {
                AppUtils.setViewEnabled(wrapper, false);
            }
        } else {
            AppUtils.setViewEnabled(sender, false);
        }

        RippleAnimator holder = findHolder(sender, itemHolders);
        // The animation loops only for a right answer.
        holder.setLoop(correct);
        holder.startAnimation(correct);
    }

    /**
     * Returns the animator whose getImageId equals the sender's id, or null if none does.
     */
    private static RippleAnimator findHolder(View sender, List source) {
        RippleAnimator holder;

        for (int i = 0; i < source.size(); i++) {
            holder = (RippleAnimator) source.get(i);
            if (sender.getId() == holder.getImageId())
                return holder;
        }

        return null;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setTitleAlpha(float alpha) {
        if (titleView != null) {
            // ease reshapes the linear progress before it becomes the title's alpha.
            alpha = ease(alpha);
            titleView.setAlpha(alpha);
        }
    }

    void handleClick(View sender) {
        onItemClicked(sender);
    }
    /**
     * Event handler for the delayed evaluation of the answer
     */
    private void scheduleToggle() {
        // Handler() binds to the calling thread's looper, so the toggle runs on that thread 250 ms
        // later.
        new Handler().postDelayed(new DelayedToggleRunnable(this), 250);
    }

    /**
     * Advances to the next fragment once the answer is checked
     */
    final void advance() {
        // Moving on needs the renderer to report this page checked. The next position is
        // getPosition() + 1 with the renderer's count as bound; for example, page 2 of 5 forwards
        // 3 and 5. The model steps only while it is not finished.
        if (((FindImageCache) renderer).isChecked(this)) {
            forwardSelection(getPosition() + 1, ((FindImageCache) renderer).getCount());

            if (!model.isFinished())
                model.nextPage();
        } else {
            animating = false;
        }
    }

    @Override
    public void onModelReady() {
        animating = false;

        // Re-enables every card locked by the previous answer before the base class handles the
        // new model.
        if (cardViews != null)
            for (View view : (List<View>) cardViews) {
                if (view != null) {
                    AppUtils.setViewEnabled(view, true);
                }
            }

        super.onModelReady();
    }

    @Override
    public void onAnimate(View view, float factor) {
        super.onAnimate(view, factor);

        // setAlpha needs API 11, hence the runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setTitleAlpha(factor);
        }
    }

    public void setItemState(TextView sender, boolean correct) {
        RippleAnimator holder = findHolder(sender, itemHolders);
        View wrapper = findItemView(sender, cardViews);

        // The colors depend on both the result and the language; the matching card is then locked.
        holder.updateColors(correct, english);
        AppUtils.setViewEnabled(wrapper, false);
    }

    @Override
    public void onAnimationFinished() {
        scheduleToggle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.animating = false;
        // language must be non-null here; it decides whether images or labels are shown.
        english = this.language.equals("en");
        clickListener = new WeakTargetClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;

        // Without a model or renderer, the failure is reported and no view is made.
        if (model == null || renderer == null) {
            Analytics.sendException(new RuntimeException((model == null ? "leGame_ " : "gameController_ ") + "is null"), false);
            return null;
        }

        this.animating = false;
        // A fresh listener for each view, since onDestroyView releases the previous one.
        clickListener = new WeakTargetClickListener(this);
        rootView = inflater.inflate(R.layout.fragment_memo_game, container, false);
        rootView.setTag(getPosition());

        this.titleView = (TextView) rootView.findViewById(R.id.fragment_memo_title);
        this.cardViews = new ArrayList<View>(4);

        cardViews.add(rootView.findViewById(R.id.memo_first));
        cardViews.add(rootView.findViewById(R.id.memo_second));
        cardViews.add(rootView.findViewById(R.id.memo_third));
        cardViews.add(rootView.findViewById(R.id.memo_fourth));

        // textViews as bottom labels
        this.imageViews = new ArrayList<ImageView>(4);
        this.textViews = new ArrayList<TextView>(4);
        this.itemHolders = new ArrayList<RippleAnimator>(4);

        // set button events
        for (int i = 0; i < 4; i++) {
            // Each card must be a RippleCardView whose item_image is a RippleImageView. The
            // wrapper, image, text and animator are wired card by card.
            RippleCardView wrapper = (RippleCardView) cardViews.get(i);

            ImageView image = (ImageView) wrapper.findViewById(R.id.item_image);
            TextView text = (TextView) wrapper.findViewById(R.id.item_text);

            wrapper.setOnClickListener(clickListener);
            wrapper.setARLayoutMode(ArlLayoutType.ARL_IMAGE);
            AppUtils.applyFont(text);

            image.setVisibility(english ? View.VISIBLE : View.INVISIBLE);
            text.setVisibility(english ? View.INVISIBLE : View.VISIBLE);

            imageViews.add(image);
            textViews.add(text);
            itemHolders.add(new RippleAnimator(this, wrapper, (RippleImageView)image, english));
            // make sure everything is enabled by now
            AppUtils.setViewEnabled(wrapper, true);
        }

        AppUtils.applyBoldFont(this.titleView);

        // Restores the title id saved under "trID". The renderer is then bound with a flag saying
        // whether this is a fresh start rather than a restore.
        if (savedInstanceState != null) {
            titleView.setId(savedInstanceState.getInt("trID"));
        }

        ((FindImageCache) renderer).bindFragment(this, savedInstanceState == null);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Releases this view's click listener before the views are torn down.
        clickListener.release();

        if (imageViews != null) {
            ImageView view;

            // Each image's ripple is cleared before the list is dropped.
            for (Object aImageViews : imageViews) {
                view = (ImageView) aImageViews;
                ((RippleImageView) view).clearRipple();
            }

            imageViews = null;
        }

        cardViews = null;
        System.gc();

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The title id is saved only when the page was fully built.
        if (model != null && renderer != null && titleView != null) {
            outState.putInt("trID", titleView.getId());
        }
    }
}
