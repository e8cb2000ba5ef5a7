/*
 * A page that switches between a phonemes panel and a detail panel with slide animations. It
 * tracks the state in expanded and saves it under "siPhonemes". Expanding adds one
 * ExpandableListFragment per wrap position to the list container, then animates both panels; a
 * listener hides the phonemes panel when its animation ends. Collapsing does the reverse. Clicks
 * on the two buttons and the logo go by tag to the GameFragmentListener. The fragment attaches
 * itself to that listener whenever its view is built or it is reset.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class PhonemesFragment extends BaseGameFragment {

    // Views
    ViewGroup phonemesPanel;

    ViewGroup detailPanel;

    private ImageView imageView = null;

    private TextView titleView = null;

    private View expandButton;

    private View collapseButton;

    private ViewGroup fragmentContainer;

    private boolean expanded;

    private PhonemeClickListener clickListener;

    /**
     * Registers clickListener, so createContentView must create the listener before calling this.
     */
    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.fragment_choice_title);
        AppUtils.applyFont(titleView);

        imageView = (ImageView) view.findViewById(R.id.main_image);
        phonemesPanel = (ViewGroup) view.findViewById(R.id.main_card);
        fragmentContainer = (ViewGroup) view.findViewById(R.id.list_container);
        detailPanel = (ViewGroup) view.findViewById(R.id.activity_phoneme_detail_panel);

        expandButton = view.findViewById(R.id.phoneme_expand_button);
        expandButton.setTag(0);
        expandButton.setOnClickListener(clickListener);

        collapseButton = view.findViewById(R.id.phoneme_collapse_button);
        collapseButton.setTag(1);
        collapseButton.setOnClickListener(clickListener);

        View logoView = view.findViewById(R.id.phoneme_logo);
        logoView.setTag(2);
        logoView.setOnClickListener(clickListener);

        if (!AppUtils.isLandscape((Context) getActivity()))
            logoView.setVisibility(View.GONE);

        // override for on touch
        expandButton.setOnTouchListener(this.touchListener);
        collapseButton.setOnTouchListener(this.touchListener);
    }

    /**
     * Tags 0 and 1 pass the page position to the first two callbacks and tag 2 calls the third;
     * other tags do nothing.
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

    private void expand() {
        int pos = getWrapPosition();

        // With a negative wrap position, nothing on screen changes.
        if (pos >= 0) {
            // One child per wrap position, for example "pf_3" for 3; an existing child is reused.
            String fTag = "pf_" + pos;
            FragmentManager fragmentManager = this.getChildFragmentManager();

            if (fragmentManager.findFragmentByTag(fTag) == null) {
                ExpandableListFragment fragment = ExpandableListFragment.newInstance(pos);
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                transaction.add(fragmentContainer.getId(), fragment, fTag);
                // The add joins the back stack, so back navigation removes the list again.
                // Executing pending transactions makes the list present before the animations
                // start.
                transaction.addToBackStack(null);
                transaction.commit();
                fragmentManager.executePendingTransactions();
            }

            // The detail panel becomes visible before the two animations start.
            detailPanel.setVisibility(View.VISIBLE);

            Animation rtl = AnimationUtils.loadAnimation(getActivity(), R.anim.left_out);
            Animation ltr = AnimationUtils.loadAnimation(getActivity(), R.anim.right_in);

            // Only the phonemes panel's animation has a listener. fillAfter keeps that animation's
            // end state until the listener hides the panel.
            ltr.setAnimationListener(new PhonemeCollapseListener(this));
            ltr.setFillAfter(true);

            this.phonemesPanel.setAnimation(ltr);
            this.detailPanel.setAnimation(rtl);

            rtl.start();
            ltr.start();
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        // Forces the collapsed state and replays the collapse animation even if the page is
        // already collapsed, then attaches to the listener again.
        expanded = false;
        collapse();
        // force update
        if (callbackRef != null && callbackRef.get() != null) {
            callbackRef.get().attachFragment(this);
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean toggle() {
        // Flips the state first, so the return value is the new state.
        expanded = !expanded;

        if (expanded) {
            expand();
        } else {
            collapse();
        }

        return expanded;
    }

    private void collapse() {
        // The phonemes panel must be visible for its left_in animation. PhonemeExpandListener
        // hides the detail panel when right_out ends.
        phonemesPanel.setVisibility(View.VISIBLE);

        Animation rtl = AnimationUtils.loadAnimation(getActivity(), R.anim.left_in);
        Animation ltr = AnimationUtils.loadAnimation(getActivity(), R.anim.right_out);

        ltr.setAnimationListener(new PhonemeExpandListener(this));

        this.phonemesPanel.setAnimation(rtl);
        this.detailPanel.setAnimation(ltr);

        rtl.start();
        ltr.start();
    }

    public void setImage(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to collapsed when there is no saved state.
        if (savedInstanceState != null) {
            this.expanded = savedInstanceState.getBoolean("siPhonemes");
        } else {
            this.expanded = false;
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        clickListener = new PhonemeClickListener(this);

        View view = inflater.inflate(R.layout.list_phonemes, container, false);
        bindViews(view);

        // The language comes from the global sound manager, not from a base-class field.
        if (AppGlobal.getInstance().getSoundManager().getLangCode().equals("en")) {
            titleView.setVisibility(View.GONE);
            view.findViewById(R.id.logo_title).setVisibility(View.VISIBLE);
        }

        // Restored state is applied directly, without animation.
        this.phonemesPanel.setVisibility(expanded ? View.INVISIBLE : View.VISIBLE);
        this.detailPanel.setVisibility(!expanded ? View.INVISIBLE : View.VISIBLE);

        // Relies on BaseGameFragment.onCreateView having set callbackRef before calling this
        // method.
        callbackRef.get().attachFragment(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (clickListener != null) {
            // Clicks delivered after the view is gone reach no fragment.
            clickListener.clear();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("siPhonemes", expanded);
    }
}
