/*
 * A ViewPager that drives a tab header with any number of labels, a coloured indicator and a view
 * whose LinearLayout weight marks the page. setColors and setViews supply the colours and views.
 * setItemCountAndPosition fixes the count and applies the resting look. animateToPosition then
 * moves the pager and animates the header over 300 ms from the old page to the new one.
 */
package com.norvotix.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.norvotix.widgets.textview.TextViewCustom;

import colors.ColorBlender;

import java.util.Arrays;

public class StatsColorToolBar extends ViewPager {
    public View weightedView, indicatorView;
    /**
     * The indicator colour for each page, indexed by position.
     */
    public Integer colors[];
    /**
     * Sets the size of the per-frame colour and scale arrays in animateToPosition, so it must
     * cover every position passed there.
     */
    public int itemCount;

    public TextViewCustom labels[];
    public int unselectedTextColor, selectedTextColor;
    public float unselectedScale = 0.8f;
    public float selectedScale = 1.f;

    public StatsColorToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Resting look: the weight equals the index, the matching label is full size in
     * selectedTextColor, and the others are shrunk in unselectedTextColor. Entries in labels must
     * be non-null.
     */
    private void setFirstStartScale(int position) {
        if (weightedView != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) weightedView.getLayoutParams();
            lp.weight = position;
            weightedView.setLayoutParams(lp);
        }

        if (labels != null && labels.length > 0) {
            for (int i = 0; i < labels.length; i++) {
                if (i == position) {
                    labels[i].setScaleX(selectedScale);
                    labels[i].setScaleY(selectedScale);

                    labels[i].setTextColor(selectedTextColor); //делаем target текущий индекс
                } else {
                    labels[i].setScaleX(unselectedScale);
                    labels[i].setScaleY(unselectedScale);

                    labels[i].setTextColor(unselectedTextColor);
                }
            }
        }
    }

    /**
     * Needs setItemCountAndPosition first, because itemCount sets the array sizes. The previous
     * page's label shrinks and fades while the new one grows, all other labels stay unselected,
     * and the weight moves linearly. For example, going from 0 to 2 at value 0.5 gives a weight of
     * 1 and both labels at scale 0.9 with the defaults. If position equals previous, the later
     * writes win and that label ends up selected.
     */
    public void animateToPosition(final int position) {
        final int previous = this.getCurrentItem();

        this.setCurrentItem(position);

        final float[] scales = new float[itemCount];
        Arrays.fill(scales, unselectedScale);

        int[] textColors = new int[itemCount];
        Arrays.fill(textColors, unselectedTextColor);

        final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                if (null != labels && labels.length > 0) {
                    float iScale = (selectedScale - unselectedScale) * value;

                    textColors[previous] = ColorBlender.blend(selectedTextColor, unselectedTextColor, value);
                    textColors[position] = ColorBlender.blend(unselectedTextColor, selectedTextColor, value);

                    scales[previous] = selectedScale - iScale;
                    scales[position] = unselectedScale + iScale;

                    for (int i = 0; i < labels.length; i++) {
                        labels[i].setTextColor(textColors[i]);
                        labels[i].setScaleX(scales[i]);
                        labels[i].setScaleY(scales[i]);
                    }
                }

                if (weightedView != null) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) weightedView.getLayoutParams();

                    if (previous < position)
                        lp.weight = previous + (position - previous) * value;
                    else
                        lp.weight = previous - (previous - position) * value;

                    weightedView.setLayoutParams(lp);
                }
            }
        });

        animator.setDuration(300);
        animator.start();

        // The indicator switches colour at once rather than blending, and colors must have an
        // entry for position.
        if (null != indicatorView) {
            indicatorView.setBackgroundColor(colors[position]);
        }
    }

    public void setColors(int unselectedTextColor, int selectedTextColor, Integer... colors) {
        this.unselectedTextColor = unselectedTextColor;
        this.selectedTextColor = selectedTextColor;

        this.colors = colors;
    }

    public void setViews(View weightedView, View indicatorView, TextViewCustom... labels) {
        this.weightedView = weightedView;
        this.indicatorView = indicatorView;

        this.labels = labels;
    }

    /**
     * Sets the count before styling so later animations size their arrays correctly. The pager is
     * moved only if it is not already on that page.
     */
    public void setItemCountAndPosition(int count, int position) {
        this.itemCount = count;

        setFirstStartScale(position);

        if (this.getCurrentItem() != position)
            this.setCurrentItem(position);
    }
}
