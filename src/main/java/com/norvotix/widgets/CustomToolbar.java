/*
 * A three-page ViewPager that drives a tab header made of three labels, a coloured indicator and a
 * view whose LinearLayout weight follows the page. setColors and setViews supply these pieces, and
 * setCurrentPosition applies the resting look for one page through setFirstStartScale. During a
 * scroll, onPageScrolled blends text colours, label scales and the indicator colour between the
 * two pages involved. It uses selectedPosition and pendingDirection to tell which pair that is.
 * onPageScrollStateChanged resets those two fields from the current item when scrolling stops or
 * when a drag interrupts settling.
 */
package com.norvotix.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.norvotix.widgets.textview.TextViewCustom;

import colors.ColorBlender;

public class CustomToolbar extends ViewPager implements ViewPager.OnPageChangeListener {
    public View weightedView, indicatorView;
    public TextViewCustom firstLabel, secondLabel, thirdLabel;
    public int firstColor, secondColor, thirdColor;
    public int textColor, selectedTextColor;

    /**
     * The page the header treats as selected. onPageScrolled keeps it within 0..2, and it is reset
     * from getCurrentItem when scrolling stops.
     */
    public int selectedPosition = 1;
    /**
     * The direction a scroll from the middle page is taking: 0 toward the first page, 2 toward the
     * third, 1 while still unknown.
     */
    public int pendingDirection = 1;
    /**
     * The last state passed to onPageScrollStateChanged; the next call compares against it.
     */
    public int scrollState;
    /**
     * The positionOffset from the previous applied scroll frame. A jump of more than 0.4 from it
     * is read as crossing into a neighbouring page.
     */
    public float lastOffset = 0;
    /**
     * The difference between unselectedScale and selectedScale, 0.2 by default, is the range that
     * scrolling interpolates.
     */
    public float unselectedScale = 0.8f;
    public float selectedScale = 1.f;

    public boolean sizable = false;

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns 0 when no adapter is set.
     */
    private int getAdapterCount() {
        int adapterCount = 0;
        if (null != getAdapter()) {
            adapterCount = getAdapter().getCount();
        }
        return adapterCount;
    }

    /**
     * Applies the resting look for a page with no blending: the weight equals the index, the
     * chosen label is full size in selectedTextColor, the other labels are shrunk in textColor,
     * and the indicator takes that page's colour. An index outside 0..2 changes only the weight.
     * Null views are skipped.
     */
    private void setFirstStartScale(int position) {
        if (weightedView != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) weightedView.getLayoutParams();
            lp.weight = position;
            weightedView.setLayoutParams(lp);
        }

        switch (position) {
            case 0:
                if (null != firstLabel) {
                    firstLabel.setScaleX(selectedScale);
                    firstLabel.setScaleY(selectedScale);

                    firstLabel.setTextColor(selectedTextColor);
                }

                if (null != secondLabel) {
                    secondLabel.setScaleX(unselectedScale);
                    secondLabel.setScaleY(unselectedScale);

                    secondLabel.setTextColor(textColor);
                }

                if (null != thirdLabel) {
                    thirdLabel.setScaleX(unselectedScale);
                    thirdLabel.setScaleY(unselectedScale);

                    thirdLabel.setTextColor(textColor);
                }

                if (null != indicatorView) {
                    indicatorView.setBackgroundColor(firstColor);
                }

                break;
            case 1:
                if (null != firstLabel) {
                    firstLabel.setScaleX(unselectedScale);
                    firstLabel.setScaleY(unselectedScale);

                    firstLabel.setTextColor(textColor);
                }

                if (null != secondLabel) {
                    secondLabel.setScaleX(selectedScale);
                    secondLabel.setScaleY(selectedScale);

                    secondLabel.setTextColor(selectedTextColor);
                }

                if (null != thirdLabel) {
                    thirdLabel.setScaleX(unselectedScale);
                    thirdLabel.setScaleY(unselectedScale);

                    thirdLabel.setTextColor(textColor);
                }

                if (null != indicatorView) {
                    indicatorView.setBackgroundColor(secondColor);
                }

                break;
            case 2:
                if (null != firstLabel) {
                    firstLabel.setScaleX(unselectedScale);
                    firstLabel.setScaleY(unselectedScale);

                    firstLabel.setTextColor(textColor);
                }

                if (null != secondLabel) {
                    secondLabel.setScaleX(unselectedScale);
                    secondLabel.setScaleY(unselectedScale);

                    secondLabel.setTextColor(textColor);
                }

                if (null != thirdLabel) {

                    thirdLabel.setScaleX(selectedScale);
                    thirdLabel.setScaleY(selectedScale);

                    thirdLabel.setTextColor(selectedTextColor);
                }


                if (null != indicatorView) {
                    indicatorView.setBackgroundColor(thirdColor);
                }

                break;
        }
    }

    /**
     * Setters
     */

    public final void requestLayoutIfSizable() {
        // Adds a listener that requests a layout on every page selection, so onMeasure resizes the
        // pager to the new page. Each call adds one more such listener; nothing is added while
        // sizable is false.
        if (sizable) {
            // A listener that requests a new layout when a page is selected.
            addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    requestLayout();
                }
            });
        }
    }

    /**
     * Only stores the colours. They show up on the next setCurrentPosition or scroll frame.
     */
    public void setColors(int textColor, int selectedTextColor, int firstColor, int secondColor, int thirdColor) {
        this.textColor = textColor;
        this.selectedTextColor = selectedTextColor;

        this.firstColor = firstColor;
        this.secondColor = secondColor;
        this.thirdColor = thirdColor;
    }

    /**
     * The labels map to pages 0, 1 and 2. Any of these views may be null, and a null view is then
     * left alone.
     */
    public void setViews(View weightedView, View indicatorView, TextViewCustom firstLabel, TextViewCustom secondLabel, TextViewCustom thirdLabel) {
        this.weightedView = weightedView;
        this.indicatorView = indicatorView;

        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
    }

    /**
     * Moves the pager if needed, restyles the header and then seeds the scroll tracking.
     * pendingDirection becomes 2, 1 or 0 for pages 0, 1 or 2. lastOffset starts at 1 only on page
     * 2, so the first frame's offset is compared against 1 there.
     */
    public void setCurrentPosition(int currentPosition) {
        this.selectedPosition = currentPosition;

        if (selectedPosition != this.getCurrentItem()) {
            this.setCurrentItem(selectedPosition);
        }

        setFirstStartScale(selectedPosition);
        requestLayoutIfSizable();

        this.pendingDirection = selectedPosition == 0 ? 2 : (selectedPosition == 1 ? 1 : 0);
        this.lastOffset = selectedPosition == 2 ? 1f : 0f;
    }

    /**
     * Override
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);

        // The weight equals position plus offset, so the weighted view follows the scroll
        // continuously. For example, position 1 with offset 0.3 gives a weight of 1.3. An offset
        // of 0 is skipped, so the resting weight comes from setFirstStartScale.
        if (weightedView != null && positionOffset > 0) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) weightedView.getLayoutParams();
            lp.weight = position + positionOffset;
            weightedView.setLayoutParams(lp);
        }

        if (positionOffset > 0 && positionOffset < 1) {
            // A drop of more than 0.4 in one frame, such as 0.95 to 0.05, means the scroll passed
            // into the next page. The index then moves up, capped at 2, and the direction is reset
            // to unknown.
            if (lastOffset - positionOffset > 0.4f) {
                lastOffset = 0;

                selectedPosition++;
                pendingDirection = 1;

                if (selectedPosition > 2) {
                    selectedPosition = 2;
                }
            } else if (positionOffset - lastOffset > 0.4f) {
                lastOffset = positionOffset + positionOffset;

                // A rise of more than 0.4 in one frame, such as 0.05 to 0.95, means the scroll
                // passed back into the previous page. The index then moves down, floored at 0, and
                // the direction is reset.
                selectedPosition--;
                pendingDirection = 1;

                if (selectedPosition < 0) {
                    selectedPosition = 0;
                }
            }

            // Applies nothing when the offset equals the last applied one.
            if (lastOffset != positionOffset) {
                // The amount of scale moved from the leaving label to the arriving one. With the
                // default scales and offset 0.5 this is 0.1, so both labels sit at 0.9.
                float iScale = (selectedScale - unselectedScale) * positionOffset;

                // These defaults stay in effect only if selectedPosition matches no case below.
                int indicatorColor = ColorBlender.blend(firstColor, secondColor, positionOffset);
                int firstTextColor = ColorBlender.blend(textColor, textColor, positionOffset);
                int secondTextColor = ColorBlender.blend(textColor, selectedTextColor, positionOffset);
                int thirdTextColor = ColorBlender.blend(textColor, textColor, positionOffset);

                float firstScale = unselectedScale;
                float secondScale = unselectedScale;
                float thirdScale = unselectedScale;

                // Each case fixes which pair of pages blends. Page 0 uses the first and second
                // labels, page 2 uses the second and third, and page 1 picks one of those pairs by
                // direction. Every blend runs from the lower page of the pair at offset 0 to the
                // higher page at offset 1.
                switch (selectedPosition) {
                    case 0:
                        indicatorColor = ColorBlender.blend(firstColor, secondColor, positionOffset);
                        firstTextColor = ColorBlender.blend(selectedTextColor, textColor, positionOffset);
                        secondTextColor = ColorBlender.blend(textColor, selectedTextColor, positionOffset);
                        thirdTextColor = ColorBlender.blend(textColor, textColor, positionOffset);

                        firstScale = selectedScale - iScale;
                        secondScale = unselectedScale + iScale;
                        thirdScale = unselectedScale;

                        break;
                    case 1:
                        // On the middle page, the first frame that moves decides the direction. An
                        // offset above lastOffset means heading toward page 2; otherwise the
                        // direction is page 0. The direction stays fixed until a jump or a state
                        // change resets it to 1.
                        if (pendingDirection == 1) {
                            if (lastOffset < positionOffset) {
                                pendingDirection = 2;
                            } else {
                                pendingDirection = 0;
                            }
                        }

                        switch (pendingDirection) {
                            case 0:
                                indicatorColor = ColorBlender.blend(firstColor, secondColor, positionOffset);
                                firstTextColor = ColorBlender.blend(selectedTextColor, textColor, positionOffset);
                                secondTextColor = ColorBlender.blend(textColor, selectedTextColor, positionOffset);
                                thirdTextColor = ColorBlender.blend(textColor, textColor, positionOffset);

                                firstScale = selectedScale - iScale;
                                secondScale = unselectedScale + iScale;
                                thirdScale = unselectedScale;

                                break;
                            case 1:

                                break;
                            case 2:
                                indicatorColor = ColorBlender.blend(secondColor, thirdColor, positionOffset);
                                firstTextColor = ColorBlender.blend(textColor, textColor, positionOffset);
                                secondTextColor = ColorBlender.blend(selectedTextColor, textColor, positionOffset);
                                thirdTextColor = ColorBlender.blend(textColor, selectedTextColor, positionOffset);

                                firstScale = unselectedScale;
                                secondScale = selectedScale - iScale;
                                thirdScale = unselectedScale + iScale;

                                break;
                        }
                        break;
                    case 2:
                        indicatorColor = ColorBlender.blend(secondColor, thirdColor, positionOffset);
                        firstTextColor = ColorBlender.blend(textColor, textColor, positionOffset);
                        secondTextColor = ColorBlender.blend(selectedTextColor, textColor, positionOffset);
                        thirdTextColor = ColorBlender.blend(textColor, selectedTextColor, positionOffset);

                        firstScale = unselectedScale;
                        secondScale = selectedScale - iScale;
                        thirdScale = unselectedScale + iScale;

                        break;
                }

                if (null != indicatorView)
                    indicatorView.setBackgroundColor(indicatorColor);

                if (null != firstLabel) {
                    firstLabel.setTextColor(firstTextColor);
                    firstLabel.setScaleX(firstScale);
                    firstLabel.setScaleY(firstScale);
                }

                if (null != secondLabel) {
                    secondLabel.setTextColor(secondTextColor);
                    secondLabel.setScaleX(secondScale);
                    secondLabel.setScaleY(secondScale);
                }

                if (null != thirdLabel) {
                    thirdLabel.setTextColor(thirdTextColor);
                    thirdLabel.setScaleX(thirdScale);
                    thirdLabel.setScaleY(thirdScale);
                }

                // Recorded only after the values are applied, so the jump tests compare against
                // the last frame actually shown.
                lastOffset = positionOffset;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Uses ViewPager's states: 0 is idle, 1 dragging, 2 settling. When scrolling comes to
        // rest, the selection is taken from the pager's current item and the resting look is
        // applied again. This replaces whatever the offset-based tracking had concluded.
        if (scrollState != 0 && state == 0) {
            selectedPosition = this.getCurrentItem();
            pendingDirection = 1;

            setFirstStartScale(selectedPosition);
        } else if (state == 1) {
            // A drag that interrupts settling also resets the index and clears the direction, so
            // blending for the new drag starts from the page actually shown.
            if (scrollState == 2) {
                pendingDirection = 1;

                selectedPosition = this.getCurrentItem();
            }
        }

        // Stored last so the tests above still see the previous state.
        scrollState = state;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The child is looked up by the current item's index. An IllegalStateException from either
        // measure call is caught, and this pass ends with no further measuring.
        try {
            View tab = this.getChildAt(this.getCurrentItem());
            if (sizable && tab != null) {
                // Measures the current page with unbounded height, then sizes the pager to that
                // height.
                tab.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(tab.getMeasuredHeight(), View.MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (IllegalStateException ex) {
        }
    }

    /**
     * onMeasure uses the new value on the next layout. The page-selection listener is added only
     * when requestLayoutIfSizable runs later, from setCurrentPosition.
     */
    public void setSizable(boolean sizable) {
        this.sizable = sizable;
    }
}
