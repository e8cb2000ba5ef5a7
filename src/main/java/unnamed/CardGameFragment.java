/*
 * Shows a CardView whose content is the view that BannerAdManager.getAdView returns, restyled
 * before insertion. It also has two buttons and a logo whose clicks go to the GameFragmentListener
 * by tag. loadCard inserts the content once per view: cardAttached blocks repeats, and
 * onDestroyView clears the flag so the next view loads again. loadCard runs from both
 * createContentView and onResume, and onResume calls markPending on the manager only when content
 * is attached. While the manager reports nothing loaded, the result container found in earlier
 * content is hidden and the card is left as it was.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CardGameFragment extends BaseGameFragment {

    private ImageView iconView;

    private ImageView badgeImage;

    private View resultContainer;

    private View leftSlot;

    private View rightSlot;

    private View cardContent;

    private FrameLayout contentFrame;

    private CardView cardView;

    private TextView titleView;

    private TextView primaryText;

    private TextView secondaryText;

    private TextView tertiaryText;

    private RatingBar ratingBar;

    private TextView scoreText;

    private Button actionButton;

    private View firstButton;

    private View secondButton;

    private CardClickListener clickListener;

    /**
     * True once content has been added to cardView for the current view; loadCard skips all work
     * while it is set.
     */
    private boolean cardAttached = false;

    /**
     * Looks up the styled widgets inside the inserted content, not in the fragment layout, so each
     * field refers to the last content passed here. It also resets cardAttached, which loadCard
     * sets again after adding.
     */
    private void bindViews(View content) {
        cardAttached = false;

        this.resultContainer = content.findViewById(R.id.result_container);
        this.contentFrame = (FrameLayout)content.findViewById(R.id.content_frame);
        this.leftSlot = content.findViewById(R.id.left_slot);
        this.rightSlot = content.findViewById(R.id.right_slot);
        this.titleView = (TextView)content.findViewById(R.id.result_title);
        this.iconView = (ImageView) content.findViewById(R.id.icon_slot);
        this.primaryText = (TextView)content.findViewById(R.id.text_slot);
        this.secondaryText = (TextView)content.findViewById(R.id.text1_slot);
        this.tertiaryText = (TextView)content.findViewById(R.id.text2_slot);
        this.ratingBar = (RatingBar)content.findViewById(R.id.rate_slot);
        this.scoreText = (TextView)content.findViewById(R.id.score_slot);
        this.actionButton = (Button)content.findViewById(R.id.button_slot);
        this.badgeImage = (ImageView) content.findViewById(R.id.bonus_image);
    }

    /**
     * The tags set in createContentView choose the callback: 0 and 1 pass the page position, 2
     * passes nothing, and other tags are ignored. The tag must be an Integer.
     */
    void handleClick(View v) {
        switch ((Integer) v.getTag()) {
            case 0:
                callbackRef.get().onFirstButtonClick(position);
                break;
            case 1:
                callbackRef.get().onSecondButtonClick(position);
                break;
            case 2:
                callbackRef.get().onThirdButtonClick();
                break;
        }
    }

    private void loadCard() {
        if (!cardAttached) {
            final BannerAdManager config = AppGlobal.getInstance().getConfigManager();

            // Nothing to show: hide whatever container earlier content provided and leave cardView
            // untouched.
            if (!config.isAdLoaded()) {
                if (resultContainer != null)
                    resultContainer.setVisibility(View.INVISIBLE);
                this.cardAttached = false;
                return;
            }

            cardContent = config.getAdView(getActivity());
            // Style is applied before the content is added; applyStyle dereferences cardContent,
            // so it is only applied when getAdView returned a view.
            if (cardContent != null)
                applyStyle();

            // Clears the previous child so the card never holds two contents; with no new view the
            // card ends up empty.
            cardView.removeAllViews();

            if (cardContent != null) {
                cardView.addView(cardContent);
                cardAttached = true;
            } else {
                cardAttached = false;
            }
        }
    }

    private void applyStyle()
    {
        bindViews(cardContent);

        // The masked size is an ordered constant (small, normal, large, xlarge), so only xlarge
        // screens count as tablets.
        int screenSize = getActivity().getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        boolean tablet = screenSize >= Configuration.SCREENLAYOUT_SIZE_XLARGE;

        int textColor = AppUtils.getColorFromResources(getResources(), R.color.dark_grey);
        int titleColor = AppUtils.getColorFromResources(getResources(), R.color.white);

        primaryText.setTextColor(textColor);
        secondaryText.setTextColor(textColor);
        tertiaryText.setTextColor(textColor);
        scoreText.setTextColor(textColor);
        titleView.setTextColor(titleColor);

        // getDimension already returns pixels, so sizes are set in COMPLEX_UNIT_PX to avoid
        // scaling them twice.
        primaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.result_primary_text_size));
        secondaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.result_secondary_text_size));
        tertiaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.result_secondary_text_size));
        scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.result_secondary_text_size));

        // The third text line is shown only on tablet-size screens.
        if (!tablet) {
            tertiaryText.setVisibility(View.GONE);
        }

        // A rating whose magnitude is under 0.1, such as 0.0, hides the bar, while 3.5 keeps it.
        if (Math.abs(this.ratingBar.getRating()) < 0.1)
            this.ratingBar.setVisibility(View.GONE);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card, container, false);
        clickListener = new CardClickListener(this);
        cardContent = null;
        // cardView must be bound before loadCard, which adds content to it.
        cardView = (CardView)view.findViewById(R.id.main_card);

        // reload view
        loadCard();

        // Tags 0 and 1 select the first and second callbacks in handleClick. Both buttons also get
        // the shared touch listener.
        firstButton = view.findViewById(R.id.phoneme_expand_button);
        firstButton.setTag(0);
        firstButton.setOnClickListener(clickListener);

        secondButton = view.findViewById(R.id.phoneme_collapse_button);
        secondButton.setTag(1);
        secondButton.setOnClickListener(clickListener);

        firstButton.setOnTouchListener(this.touchListener);
        secondButton.setOnTouchListener(this.touchListener);

        View logoView = view.findViewById(R.id.phoneme_logo);
        logoView.setTag(2);
        logoView.setOnClickListener(clickListener);

        // The logo, tag 2, is shown only in landscape.
        if (!AppUtils.isLandscape((Context) getActivity()))
            logoView.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.cardAttached = false;

        // resultContainer must be a RelativeLayout for this cleanup.
        if (resultContainer != null)
            ((RelativeLayout) resultContainer).removeAllViews();

        iconView = badgeImage = null;
        resultContainer = null;
        contentFrame = null;
        actionButton = null;
        titleView = null;
        primaryText = secondaryText = tertiaryText = null;
        ratingBar = null;
        scoreText = null;
        firstButton = secondButton = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing the weak reference turns any click still delivered to the old buttons into a
        // no-op.
        if (clickListener != null) {
            clickListener.clear();
            clickListener = null;
        }

        // Lets the next created view insert content again.
        cardAttached = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadCard();

        // markPending is called only when content is on the card after this resume.
        if (cardAttached)
            AppGlobal.getInstance().getConfigManager().markPending();
    }
}
