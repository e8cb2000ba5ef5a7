/*
 * Measures an ImageView so that, with adjustViewBounds on, one side shrinks to keep the drawable's
 * intrinsic aspect ratio inside the space the parent offers. The adjustViewBounds, maxWidth and
 * maxHeight setters are overridden to keep private copies that onMeasure reads. onMeasure compares
 * the spec's width/height ratio with the drawable's to pick the side to adjust, resolves both
 * sides with resolveDimension against the specs and maxima, then narrows the width or shortens the
 * height. Without a drawable, or when nothing needs adjusting, the base ImageView measures.
 */
package com.norvotix.english.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
* Instances of this class scale their image
* to fit their bounds, preserving aspect ratio.
*/
public class ScalingImageView extends ImageView {

        public ScalingImageView(Context context, AttributeSet attrs) {
                super(context, attrs);
        }

        public ScalingImageView(Context context) {
                super(context);
                // Starting uncapped means the min with max in resolveDimension leaves the desired
                // size unchanged.
                maxWidth = Integer.MAX_VALUE;
                maxHeight = Integer.MAX_VALUE;
        }

        /**
         * Clamps a desired size to a measure spec: EXACTLY takes the spec size, AT_MOST the
         * smallest of size, max and spec size, UNSPECIFIED the smaller of size and max. Example:
         * size 300, max 250, AT_MOST 200 gives 200; the same under UNSPECIFIED gives 250.
         */
        private static int resolveDimension(int size, int max, int measureSpec) {
                final int mode = MeasureSpec.getMode(measureSpec);
                final int specSize = MeasureSpec.getSize(measureSpec);
                final int result;
                switch (mode) {
                case MeasureSpec.EXACTLY:
                        result = specSize;
                        break;
                case MeasureSpec.AT_MOST:
                        result = Math.min(Math.min(size, max), specSize);
                        break;
                case MeasureSpec.UNSPECIFIED:
                        result = Math.min(size, max);
                        break;
                default:
                        result = size;
                }
                return result;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            
            final Drawable d = getDrawable();
            if (d == null) {
                    // No drawable means no aspect ratio to keep, so the stock measurement applies.
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                
                final int        dwidth = d.getIntrinsicWidth();
                final int        dheight = d.getIntrinsicHeight();

                // Set when the available bounds are relatively wider (or taller) than the image
                boolean adjustWidth = false;
                boolean adjustHeight = false;

                final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
                final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
                
                //Get scale which we should apply

                final int vw = dwidth > 0 ? dwidth : 1;
                final int vh = dheight > 0 ? dheight : 1;
                final float viewAspectRatio = (float) vw / vh;

                // Example: a 400x200 spec (ratio 2.0) with a 100x100 drawable (ratio 1.0) sets
                // adjustWidth; a 200x400 spec sets adjustHeight; equal ratios set neither. A zero
                // height spec size gives Infinity, which adjusts width, and 0/0 gives NaN, which
                // adjusts nothing.
                if (adjustViewBounds) {
                    final float specAspectRatio = (float) widthSpecSize / (float) heightSpecSize;
                    if (specAspectRatio > viewAspectRatio) {
                        adjustWidth = true;
                    } else if (specAspectRatio < viewAspectRatio) {
                        adjustHeight = true;
                    }
                }

                int pleft = getPaddingLeft();
                int pright = getPaddingRight();
                int ptop = getPaddingTop();
                int pbottom = getPaddingBottom();

                //resolve dimensions
                if (!adjustWidth && !adjustHeight) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                } else {
                        // The desired size is the drawable's intrinsic size plus padding, before
                        // clamping to the spec and the maxima.
                        int w = vw + pleft + pright;
                        int h = vh + ptop + pbottom;

                        w = resolveDimension(w, maxWidth, widthMeasureSpec);
                        h = resolveDimension(h, maxHeight, heightMeasureSpec);

                        int widthBounds = w;
                        int heightBounds = h;

                        // See what our actual aspect ratio is
                        
                        if (viewAspectRatio != 0.0f) {

                            // Ratio of the content area after resolving; a match within 1e-7 keeps
                            // the resolved size as it is.
                            float boundsAspectRatio = (float) (w - pleft - pright) / (h - ptop - pbottom);
                            boolean done = Math.abs(boundsAspectRatio - viewAspectRatio) <= 0.0000001;

                            if (!done) {
                                   boolean fixedWidth = false;
                                   // Width derived from the resolved height at the drawable's
                                   // ratio, accepted only if it does not exceed w. Example: w 400,
                                   // h 200, no padding, ratio 1.0 gives 200, so the view measures
                                   // 200x200.
                                   if (adjustWidth) {
                                       int heightWithoutPadding = h - ptop - pbottom;
                                       int widthWithPaddings = (int) (heightWithoutPadding * viewAspectRatio) + pleft + pright;
                                       if (widthWithPaddings <=w) {
                                           widthBounds = widthWithPaddings;
                                           fixedWidth = true;
                                       } 
                                   }
                                       
                                 // Height is adjusted only when the width was not; widthBounds
                                 // still equals w here. Example: 200x400 resolved with a square
                                 // drawable gives height 200. Both derivations truncate toward
                                 // zero.
                                 if (!fixedWidth && adjustHeight) {
                                    int widthWithoutPadding = widthBounds - pleft - pright;
                                    int heightWithPaddings = (int) (widthWithoutPadding / viewAspectRatio) + ptop + pbottom;

                                    if (heightWithPaddings <= h) {
                                         heightBounds = heightWithPaddings;
                                    }

                                 } 
                             }
                        }

                        // If a derived size would exceed the resolved one, the resolved size
                        // stands.
                        setMeasuredDimension(widthBounds, heightBounds);
                }
                
            }
            
        }
        
        /**
         * Copy read by onMeasure; it stays in step with ImageView only through this setter.
         */
        private boolean adjustViewBounds;
        @Override
        public void setAdjustViewBounds(boolean adjustViewBounds) {
            super.setAdjustViewBounds(adjustViewBounds);
            this.adjustViewBounds = adjustViewBounds;
        }
        
        /**
         * Cap read by onMeasure through resolveDimension; it is updated only here and in the
         * one-argument constructor.
         */
        private int maxHeight;
        @Override
        public void setMaxHeight(int maxHeight) {
            super.setMaxHeight(maxHeight);
            this.maxHeight = maxHeight;
        }
        
        private int maxWidth;
        @Override
        public void setMaxWidth(int maxWidth) {
            super.setMaxWidth(maxWidth);
            this.maxWidth = maxWidth;
        }
}
