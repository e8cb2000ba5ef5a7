/*
 * Shows one square image inside a frame, either still or as an animation, and can expand it into a
 * full-screen zoomable view with a small position map. The show methods set appId first; drawImage
 * then stores imageId, builds placeholderBitmap from both and picks the frame background, and the
 * three-argument showImage also swaps in an AnimatedDrawable. toggleFullScreen opens by cloning
 * the image into a tagged ImageView in the window's content container and growing it with
 * ZoomAnimation. It closes by finding that tagged clone again and shrinking it back. While the
 * view is open, scale gestures update frameSize, and position changes go through messageHandler to
 * LayoutMessageCallback, which moves and resizes pointImage.
 */
package com.norvotix.widgets.imageView;

import aa.ImageProvider;
import aa.MessageHandler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ca.MessageDialog;

import com.norvotix.activities.BaseActivity;
import com.norvotix.english.R;
import com.norvotix.utils.AppUtils;
import com.norvotix.utils.LocaleUtils;

import d1.ColorCompat;

import ga.DataManager;

import ip.EventDispatcher;

import n9.NotificationSpinner;

import ra.GestureListener;
import ra.ZoomImageView;

import u2.AnimationCallback;

import w7.FullScreenEvent;

import w8.FavoritesManager;

import w9.NavigationEvent;

import xa.AnimatedDrawableController;

import ya.AnimatedDrawable;

import z6.AnimationEasing;
import z6.AnimationOptions;
import z6.AnimationRunner;

import za.FrameDecoder;

public class ImageViewer extends RelativeLayout  {

    /**
     * Bundle key under which onSaveInstanceState nests the RelativeLayout's own state, so that
     * onRestoreInstanceState can hand it back to super.
     */
    public final String savedInstanceKey= "saved_instance";
    public ImageView baseImage;
    public ImageView pointImage;

    public ImageView frameImage;
    public ImageView animatedImage;
    public ZoomImageView zoomImageView;
    public RelativeLayout zoomContainer;
    public RelativeLayout fullScreenLayout;
    public MessageHandler messageHandler;


    /**
     * Inset in pixels from the frame's on-screen position to the image; toggleFullScreen adds it
     * to the clone's start point and subtracts it twice from the clone's size.
     */
    public int ringWidth;
    public int backgroundColor;
    public int padding;
    /**
     * Side of the square image layers, set in onSizeChanged from the smaller positive dimension;
     * ZoomAnimation also uses it as its start size.
     */
    public int imageSize;
    /**
     * Configuration orientation, read on each toggle; 2 is Configuration.ORIENTATION_LANDSCAPE and
     * selects the landscape branches of the map layout.
     */
    public int orientation;
    /**
     * Composite built by getBitmap; it is null when no source bitmap exists or compositing throws,
     * and setImageBitmap then shows nothing.
     */
    public Bitmap placeholderBitmap;


    /**
     * Passed to ImageProvider, ZoomImageView and FavoritesManager; value 3 suppresses the
     * AnimatedDrawable, the show-full button, the collapse button and the double-click toggle. It
     * must be set before drawImage runs, because getBitmap reads it.
     */
    public int appId;
    /**
     * Id of the current image, -1 before any is shown; the full-screen clone is tagged "image_"
     * plus this id, so if it changes while the view is open, the next toggle finds no clone and
     * opens again.
     */
    public int imageId;
    /**
     * Virtual width in pixels of the zoomed image, used to map gesture offsets onto the position
     * map; it starts at the larger screen side and follows onScaleChanged.
     */
    public float frameSize;
    public int screenWidth;
    public int screenHeight;
    /**
     * Map pointer size in pixels, derived from the full_scr_back bitmap when full screen opens and
     * zeroed when it closes.
     */
    public int imageWidth;
    public int imageHeight;
    /**
     * Pointer size after scaling by the larger screen side over frameSize; sent to
     * LayoutMessageCallback as pointW and pointH.
     */
    public float pointWidth;
    public float pointHeight;
    /**
     * True from the start of an open until a close; it is saved in the instance state, so a
     * restore rebuilds the overlay.
     */
    public boolean fullScreenOpened;
    /**
     * True when the last drawImage call received a positive delay.
     */
    public boolean animated;

    /**
     * Receives the new imageSize from onSizeChanged before the two image layers are resized.
     */
    public interface SizeChangedListener
    {
        public void onImageSizeChanged(int size);
    }

    /**
     * Created lazily by getListenerWork; onSizeChanged skips the call when the holder or its
     * listener is null.
     */
    public static class ListenerHolder
    {
        public SizeChangedListener listener;
    }

    public ListenerHolder listenerHolder;

    // fires onDebouncedClick when two clicks come within debounceMs
    public abstract class DebouncedClickListener implements OnClickListener {

        /**
         * Starts at 0, so a first click fires only if it lands within debounceMs of device boot.
         */
        public long lastClickTime = 0;
        public long debounceMs = 200;

        @Override
        public void onClick(View v) {

            // Example: clicks at 1000 and 1150 ms differ by 150, which is below 200, so the second
            // click fires; the time is stored on every click, so a third click 150 ms later fires
            // again.
            if (SystemClock.elapsedRealtime() - lastClickTime < debounceMs)
                onDebouncedClick();

            lastClickTime = SystemClock.elapsedRealtime();
        }

        public abstract void onDebouncedClick();
    }

    /**
     * Defaults are set before initViews because initViews reads backgroundColor and padding when
     * it creates the two image layers; appId starts at 2 and imageId at -1.
     */
    public ImageViewer(Context context, AttributeSet attrs)
    {
        super(context, attrs, 0);
        backgroundColor = getResources().getColor(R.color.image_viewer_background);
        appId = 2;
        orientation = 0;

        frameSize = 0;
        pointWidth = 0;
        pointHeight = 0;
        animated = false;
        imageId = -1;
        ringWidth = getResources().getInteger(R.integer.image_ring);
        padding = LocaleUtils.dpToPx(4);
        imageSize = 0;
        fullScreenOpened = false;

        initViews();
    }

    /**
     * The fixed delay of 1 counts as animated, so for a valid imID this path loads an
     * AnimatedDrawable unless appId is 3.
     */
    public void showAppImage(int app,int iconId, int imID)
    {

        appId = app;
        showImage(iconId, imID, 1);
    }


    /**
     * Unlike the three-argument form, this passes imageType straight through, keeps messageHandler
     * and loads no AnimatedDrawable; a positive delay only schedules start() on whatever baseImage
     * holds when the delay ends.
     */
    public void showImage(int iconId, int imageType, int layoutId, long delay)
    {
        drawImage(iconId, imageType, layoutId, delay);
    }

    /**
     * The parameter shadows the field of the same name; true becomes a 500 ms delay and false
     * becomes none.
     */
    public void showImageAnimated(int iconId, int imageType, int layoutId, boolean animated)
    {
        long delay = animated?500:0;
        drawImage(iconId, imageType, layoutId, delay);
    }


    /**
     * Any positive delay marks the image as animated and is also the wait before the animation
     * starts.
     */
    public void showAppImageWithDuration(int app,int iconId, int imID, long delay )
    {
        appId = app;
        showImage(iconId, imID, delay);
    }

    /**
     * Icons 201 and 301 get a 1 ms delay instead of 500, which still counts as animated; with
     * animated true they therefore take drawImage's animated branch and get no collapse listener
     * or show-full button.
     */
    public void showAppImageAnimated(int app,int iconId, int imID, boolean animated)
    {
        long delay = animated?500:0;
        if(iconId == 201 || iconId == 301)
            delay = animated?1:0;

        appId = app;
        showImage(iconId, imID, delay);
    }

    /**
     * drawImage runs before the drawable swap because it stores imageId and builds
     * placeholderBitmap, which the static fallbacks below reuse.
     */
    public final void showImage(int iconId, int layoutId, long delay)
    {
        new StringBuilder().append(iconId).append(" ").append(layoutId).append(" ").append(delay).append(" ").append(appId);
        // Replaces the handler on every call; when full screen is flagged open, this also reruns
        // toggleFullScreen(false).
        initMessageHandler();

        // games 202, 214 and 303 use the orange frame
        int image = (iconId != 202 && iconId != 214 && iconId != 303) ? 1 : 2;

        drawImage(iconId, image, layoutId, delay);

        if (layoutId != -1) {
            // The path comes from ImageProvider for the current appId, so the caller must set
            // appId first.
            String path = ImageProvider.getPath(getContext(), appId, layoutId);
            // For appId 3, or when there is no delay, the static composite from drawImage stays in
            // place.
            if (delay > 0 && appId != 3) {
                AnimatedDrawableController drawable = AnimatedDrawable.fromPath(path);
                drawable.setLoopCount(3);
                baseImage.setImageDrawable(drawable);
                // a single frame is shown as the plain bitmap
                if (((FrameDecoder) drawable.getDecoder()).getFrameCount() < 2) {
                    baseImage.setImageDrawable(null);
                    baseImage.setImageBitmap(placeholderBitmap);
                }
            } else {
                baseImage.setImageBitmap(placeholderBitmap);
            }
        }

    }

    /**
     * imageId and the animated flag are stored before getBitmap because getBitmap reads imageId;
     * for layoutId -1, baseImage keeps its previous content.
     */
    public final void drawImage(int iconId, int imageType, int layoutId, long delay)
    {
        imageId = layoutId;
        animated = delay>0;
        placeholderBitmap = getBitmap();

        if (layoutId != -1) {
            baseImage.setImageBitmap(placeholderBitmap);
        }

        // Types 1 to 4 each pick a frame background; any other value leaves the previous frame in
        // place.
        switch (imageType) {
            case 1: {
                frameImage.setBackground(ColorCompat.getDrawable(getContext(), R.drawable.img_regular));
                break;
            }
            case 3: {
                frameImage.setBackground(ColorCompat.getDrawable(getContext(), R.drawable.img_right));
                break;
            }
            case 4: {
                frameImage.setBackground(ColorCompat.getDrawable(getContext(), R.drawable.img_wrong));
                break;
            }
            case 2: {
                frameImage.setBackground(ColorCompat.getDrawable(getContext(), R.drawable.img_orange));
                break;
            }
        }

        // Types 3 and 4 fade the new frame in from transparent over 500 ms.
        if (imageType == 3 || imageType == 4) {
            Animation animation = new AlphaAnimation(0, 1);
            animation.scaleCurrentDuration(500);
            animation.setDuration(500);
            frameImage.startAnimation(animation);
        }

        // Animated images restart on a frame click when stopped, except icons 202, 214 and 303,
        // which get neither the click handler nor the delayed start.
        if (animated) {
            if (iconId != 214 && iconId != 303 && iconId != 202) {
                frameImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Drawable d = baseImage.getDrawable();
                        if (d instanceof AnimatedDrawable) {
                            AnimatedDrawable image = (AnimatedDrawable) d;
                            if(!image.isRunning())
                                image.start();
                        }
                    }
                });

                // The delay is the same value that marked the image as animated.
                if(delay>0)
                    startDelayedAnimation(delay);
            }
        }
        else
        {
            // Still images for icons 201 and 301 get the double-click collapse listener and,
            // unless appId is 3, a show-full button.
            if( iconId == 201 || iconId == 301)
            {
                frameImage.setOnClickListener(new CollapseClickListener(ImageViewer.this));
                if(appId != 3) {

                    // Removing the tagged button first means repeated calls replace the button
                    // instead of stacking copies.
                    View oldBtnLayout = findViewWithTag("show_full_button");
                    if (oldBtnLayout != null)
                        removeView(oldBtnLayout);
                    RelativeLayout btnLayout = new RelativeLayout(getContext());
                    btnLayout.setTag("show_full_button");
                    LayoutParams btnLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // With no layout rules the button sits at the top-left; the 50 px right and
                    // bottom padding widens its touch area.
                    btnLayout.setPadding(padding, padding, 50, 50);
                    addView(btnLayout, btnLayoutParams);
                    ImageView showImage = new ImageView(getContext());
                    showImage.setBackground(ColorCompat.getDrawable(getContext(), R.drawable.show_full));
                    btnLayout.addView(showImage, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                    btnLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            toggleFullScreen(true);
                        }
                    });
                }
            }
        }


        // This runs after both branches, so icons 201 and 301 get a favourite button whether or
        // not they are animated, whenever AppUtils reports favourites enabled.
        if((iconId == 201 || iconId == 301) && AppUtils.isFavoritesEnabled(getContext())) {
            addFavoriteButton(ImageViewer.this,layoutId);
        }

    }

    /**
     * Places a toggle at the parent's top end and replaces any earlier one by tag; layoutId is
     * captured when the button is built, but appId is read on each click, so a later change to
     * appId changes which entry is toggled.
     */
    public final void addFavoriteButton(RelativeLayout parentView, int layoutId) {
        FavoritesManager favorites = new FavoritesManager(getContext());
        View oldFavorBtnLayout = parentView.findViewWithTag("favorite_button");
        if (oldFavorBtnLayout != null)
            parentView.removeView(oldFavorBtnLayout);
        RelativeLayout favorBtnLayout = new RelativeLayout(getContext());
        favorBtnLayout.setTag("favorite_button");
        LayoutParams favorBtnLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        favorBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        favorBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        favorBtnLayout.setPadding(padding*2,padding,padding, padding);
        parentView.addView(favorBtnLayout, favorBtnLayoutParams);
        ImageView favorImage = new ImageView(getContext());
        // fav_voc_x26_a marks a stored favourite and fav_voc_x26_b an absent one;
        // revealFavoriteIcon swaps between the same two.
        int favId = R.drawable.fav_voc_x26_b;
        if(favorites.isFavorite(getContext(), appId,layoutId))
            favId = R.drawable.fav_voc_x26_a;
        favorImage.setBackground(ColorCompat.getDrawable(getContext(), favId));
        favorBtnLayout.addView(favorImage, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        final ImageView favorView = favorImage;
        favorBtnLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Favourites change only when DataManager reports the active language available;
                // otherwise a dialog appears instead.
                if(DataManager.getInstance(getContext()).isAvailable(LocaleUtils.getActiveLanguageId(getContext()))) {
                    // The stored state is re-read on every click, so the toggle follows
                    // FavoritesManager even when the icon is out of date.
                    boolean need2Add = !favorites.isFavorite(getContext(), appId, layoutId);
                    if (need2Add) {
                        favorites.addFavorite(appId, layoutId);
                        NotificationSpinner nSpiner = new NotificationSpinner();
                        nSpiner.show(getContext());
                    } else {
                        favorites.removeFavorite(appId, layoutId);
                    }
                    // Runs for both add and remove; need2Add picks the icon shown once the reveal
                    // is over.
                    revealFavoriteIcon(favorView, need2Add);
                }
                else
                {
                    MessageDialog alertDialog = new MessageDialog(getContext());
                    alertDialog.showMessage(getResources().getString(R.string.vo_fa_di_t),getResources().getString(R.string.vo_fa_di_m),getResources().getString(R.string.vo_fa_di_n),getResources().getString(R.string.vo_fa_di_y),false);
                    alertDialog.setListener(new MessageDialog.DialogListener() {

                        @Override
                        public boolean onCancel() {
                            return false;
                        }

                        // Finishes the hosting activity, which must be a BaseActivity or the cast
                        // fails, then posts NavigationEvent(3) 150 ms later through a Handler on
                        // the current thread's Looper.
                        @Override
                        public boolean onConfirm() {
                            ((BaseActivity) getContext()).finish();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EventDispatcher.getInstance().post(new NavigationEvent(3));
                                }
                            }, 150);
                            return false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs two 300 ms circular reveals centred on the view's top-right corner: the first shrinks
     * the visible circle from the diagonal to 0, hiding the icon, and the second grows it back
     * after the background swap. Example: a 60 by 80 px view gives a radius of 100.
     */
    public final void revealFavoriteIcon(final ImageView favorView, final boolean need2Add)
    {
        final int x = favorView.getWidth();
        int y = favorView.getHeight();
        int startRadius = 0;
        int endRadius = (int) Math.hypot(x, y);


        // The radii are passed end first, so this reveal runs from endRadius down to 0.
        Animator circularReveal = ViewAnimationUtils.createCircularReveal(favorView, x, 0, endRadius, startRadius);
        circularReveal.setDuration(300);

        circularReveal.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The second reveal is skipped when the view was detached during the first,
                // because Android will not start a reveal on a detached view.
                if (favorView.isAttachedToWindow()) {

                    if(need2Add)
                        favorView.setBackground(ColorCompat.getDrawable(getContext(), R.drawable.fav_voc_x26_a));
                    else
                        favorView.setBackground(ColorCompat.getDrawable(getContext(), R.drawable.fav_voc_x26_b));

                    Animator circularReveal = ViewAnimationUtils.createCircularReveal(favorView, x, 0, 0, endRadius);
                    circularReveal.setDuration(300);
                    circularReveal.start();
                }
            }
        });

        circularReveal.start();
    }

    /**
     * Calls toggleFullScreen(true), which closes only when the tagged clone exists; otherwise it
     * opens full screen.
     */
    public void collapseFullScreen()
    {
        toggleFullScreen(true);

    }

    public boolean isFullScreenOpened()
    {
        return fullScreenOpened;
    }

    /**
     * Called only from initViews at construction, so the stored size is the one from that moment;
     * when the context is not an Activity, both values stay 0.
     */
    public final void readScreenSize()
    {
        if(getContext() instanceof Activity) {
             DisplayMetrics metrics = new DisplayMetrics();
             ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
             screenWidth = metrics.widthPixels;
             screenHeight = metrics.heightPixels;
        }
    }

    /**
     * With animated false, toggleFullScreen always takes its opening branch, so when
     * fullScreenOpened is set, this rebuilds the full-screen overlay at once with a zero-length
     * zoom.
     */
    public final void initMessageHandler()
    {
        messageHandler = new MessageHandler();
        messageHandler.setCallback(new LayoutMessageCallback(ImageViewer.this));

        if(fullScreenOpened)
            toggleFullScreen(false);
    }

    /**
     * Forces left-to-right layout so child positions do not mirror in right-to-left locales;
     * baseImage is added before frameImage, so the frame draws over the image, and the null check
     * keeps a second call from adding the layers again.
     */
    public final void initViews()
    {
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        // imageWidth is still 0 during construction, so the screen size is always read here.
        if(imageWidth<=0)
            readScreenSize();

        if(frameImage == null || baseImage == null) {
            baseImage = new ImageView(getContext());
            frameImage = new ImageView(getContext());

            addView(baseImage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(frameImage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            baseImage.setBackgroundColor(backgroundColor);
            baseImage.setPadding(padding, padding, padding, padding);

            frameImage.setBackground(ColorCompat.getDrawable(getContext(),R.drawable.img_regular));
        }
    }

    /**
     * Picks the smaller side when it is positive: 600 by 400 gives 400, while equal sides or a
     * zero width fall back to h.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if(w>h && h>0)
            imageSize = h;
        else if(w < h && w>0)
            imageSize = w;
        else
            imageSize = h;

        // The listener runs before updateImageSize resizes the child layers.
        if(listenerHolder != null && listenerHolder.listener!= null)
            listenerHolder.listener.onImageSizeChanged(imageSize);
        updateImageSize();
    }

    /**
     * Makes both layers imageSize squares; the casts hold because both layers were added to this
     * RelativeLayout, which gives its children its own LayoutParams type.
     */
    public final void updateImageSize()
    {
        new StringBuilder().append(getMeasuredWidth()).append(" ").append(getMeasuredHeight()).append(" ").append(imageSize);

        if(baseImage != null)
        {
            RelativeLayout.LayoutParams params = (LayoutParams) baseImage.getLayoutParams();
            params.width = imageSize;
            params.height = imageSize;
            baseImage.setLayoutParams(params);
            // Padding is reapplied so the image stays inset by the same amount inside the frame.
            baseImage.setPadding(padding, padding, padding, padding);
            baseImage.invalidate();
        }
        if(frameImage != null)
        {
            RelativeLayout.LayoutParams params = (LayoutParams) frameImage.getLayoutParams();
            params.width = imageSize;
            params.height = imageSize;
            frameImage.setLayoutParams(params);
            frameImage.invalidate();

            new StringBuilder().append("imageSize: ").append(imageSize).append(" ").append(frameImage.getMeasuredWidth()).append(" ").append(frameImage.getMeasuredHeight());
        }
    }

    // keeps the view square, using the smaller side
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if(getMeasuredHeight()>getMeasuredWidth() && getMeasuredWidth()>0)
        {
            setMeasuredDimension(getMeasuredWidth(),getMeasuredWidth());
        }
        else if(getMeasuredWidth()>getMeasuredHeight() && getMeasuredHeight()>0)
        {
            setMeasuredDimension(getMeasuredHeight(),getMeasuredHeight());
        }
        else {
            // Equal sides or a zero height end here: 500 by 0 becomes 500 by 500, while 0 by 500
            // becomes 0 by 0.
            setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
        }
    }

    /**
     * Replaces any earlier listener, because the holder keeps only one.
     */
    public void setOnImageSizeChanged(SizeChangedListener listener)
    {
        ListenerHolder holder = getListenerWork();
        holder.listener = listener;
    }

    private ListenerHolder getListenerWork() {

        if (listenerHolder != null)
            return listenerHolder;

        listenerHolder = new ListenerHolder();
        return listenerHolder;
    }

    // mode 1 grows the image to full screen, mode 2 shrinks it back
    public class ZoomAnimation extends Animation
    {

        public ImageView view;
        /**
         * endSize is the visible height, which is screenHeight minus the status bar height that
         * getActionBarHeight reports.
         */
        public float startSize, endSize, actionBarHeight;
        public float startX, startY;
        public int mode;
        /**
         * Read from the configuration for each animation; it shadows the viewer's own orientation
         * field.
         */
        public int orientation;

        /**
         * Subtracting actionBarHeight from startY offsets the start point by the status bar
         * height; making an INVISIBLE view visible here lets toggleFullScreen prepare the clone
         * hidden.
         */
        public ZoomAnimation(Context context, ImageView view, int size, int startX, int startY, int mode)
        {
            this.view = view;
            this.startSize = size;
            this.mode = mode;
            this.startX = startX;
            this.startY = startY;

            orientation = context.getResources().getConfiguration().orientation;
            actionBarHeight = getActionBarHeight();
            endSize = screenHeight - actionBarHeight;
            this.startY -= actionBarHeight;

            if(view.getVisibility() == View.INVISIBLE)
                view.setVisibility(View.VISIBLE);
        }

        /**
         * Portrait example, mode 1, screen 1080 by 1920 with a 60 px bar: endSize is 1860, so at
         * time 1 the side is 1860, x is -(1860 - 1080) / 2 = -390 and y is 0, which centres the
         * square horizontally.
         */
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            float curentSize = 0;
            float curentX = 0;
            float curentY = 0;

            if(mode == 1) {
                // Landscape example, 1920 by 1080 with a 60 px bar: endSize is 1020, the side
                // grows to 1920, x goes to 0 and y to -(1920 - 1020) / 2 = -450, which centres the
                // square vertically.
                if(orientation == 2) {
                    curentSize = startSize + (screenWidth - startSize) * interpolatedTime;
                    curentX = startX - startX * interpolatedTime;
                    curentY = startY - (((float)(screenWidth - endSize)/2f + startY) * interpolatedTime);
                }
                else {
                    curentSize = startSize + (endSize - startSize) * interpolatedTime;
                    curentX = startX - (((float)(endSize - screenWidth)/2f + startX) * interpolatedTime);
                    curentY = startY - startY * interpolatedTime;
                }
            }
            else{
                // Mode 2 runs the same endpoints backwards: at time 0 it starts from mode 1's
                // final size and offset, and at time 1 it lands on startSize at startX and startY.
                if(orientation == 2) {
                    curentSize = screenWidth - (screenWidth - startSize) * interpolatedTime;
                    curentX = startX * interpolatedTime;
                    curentY = startY - (((float)(screenWidth - endSize)/2f + startY) - (((float)(screenWidth - endSize)/2f + startY) * interpolatedTime));
                }
                else {
                    curentSize = endSize - (endSize - startSize) * interpolatedTime;
                    curentX = startX - (((float)(endSize - screenWidth)/2f + startX) - (((float)(endSize - screenWidth)/2f + startX) * interpolatedTime));
                    curentY = startY * interpolatedTime;
                }
            }

            // The cast relies on the clone's parent being a FrameLayout, as the window content
            // container is; the layout params are rewritten every frame, so each step requests a
            // new layout.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.width = (int)curentSize;
            params.height = (int)curentSize;
            view.setLayoutParams(params);
            view.setX(curentX);
            view.setY(curentY);

            new StringBuilder().append(curentSize).append(" ").append(curentX).append(" ").append(curentY).append(" ").append(interpolatedTime);

        }
    }

    /**
     * Opens when no view tagged "image_" plus imageId is in the window's content container, or
     * when animated is false; otherwise it closes. The hidden clone left behind by an open is what
     * marks the view as open, and the context must be an Activity.
     */
    public final void toggleFullScreen(boolean animated)
    {
        // frameSize restarts at the larger screen side, so relativePage in onPositionChanged is 1
        // until the first scale change.
        frameSize = Math.max(screenWidth,screenHeight);
        orientation = getContext().getResources().getConfiguration().orientation;

        final Window win = ((Activity)getContext()).getWindow();
        if(win != null)
        {
            final ViewGroup decorViewGroup = (ViewGroup)win.getDecorView();
            final ViewGroup layoutParams = (ViewGroup)decorViewGroup.findViewById(android.R.id.content);

            View view = layoutParams.findViewWithTag("image_"+imageId);

            if(view == null || !animated) {
                fullScreenOpened = true;
                // Listeners hear about the open before the zoom starts, while the close event is
                // posted only after the shrink finishes.
                EventDispatcher.getInstance().post(new FullScreenEvent(1, true));

                // The clone starts invisible; ZoomAnimation's constructor shows it only after its
                // position, bitmap and size have been set.
                animatedImage = new ImageView(getContext());
                animatedImage.setVisibility(View.INVISIBLE);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                layoutParams.addView(animatedImage,params );

                int[] xyLoc = LocaleUtils.getViewLocation((Activity)getContext(),frameImage);

                // Offsetting by ringWidth and shrinking by twice that amount places the clone over
                // the image inside the frame ring; for example, imageSize 300 and ringWidth 10
                // give a 280 px clone starting 10 px right of and below the frame.
                int startX = xyLoc[0]+ringWidth;
                int startY = xyLoc[1]+ringWidth;

                animatedImage.setX((int)startX);
                animatedImage.setY((int)startY);

                // A later toggle finds the clone by this tag and takes that as the signal to
                // close.
                animatedImage.setTag("image_"+imageId);
                animatedImage.setImageBitmap(placeholderBitmap);

                animatedImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                animatedImage.getLayoutParams().width = imageSize-ringWidth*2;
                animatedImage.getLayoutParams().height = imageSize-ringWidth*2;
                animatedImage.invalidate();

                final ZoomAnimation animation = new ZoomAnimation(getContext(),animatedImage,imageSize,startX,startY,1);
                // Not animated means a duration of 0, which initMessageHandler relies on to
                // rebuild the overlay at once.
                if(animated) {
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(200);
                }
                else
                    animation.setDuration(0);

                animatedImage.startAnimation(animation);

                fullScreenLayout = new RelativeLayout(getContext());

                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {


                        // The clone stays in the container, hidden, so the closing branch can find
                        // it by tag and shrink it back.
                        animatedImage.setVisibility(View.INVISIBLE);

                        // The zoomable image fills the container and receives the gestures wired
                        // up below.
                        zoomImageView = new ZoomImageView(getContext());
                        zoomImageView.setAppID(appId);
                        ViewGroup.LayoutParams zoomParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
                        layoutParams.addView(zoomImageView, zoomParams);
                        zoomImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);


                        // For appId 3 there is no collapse button, which leaves the gesture
                        // listener's onClose or an outside collapseFullScreen call to close the
                        // view.
                        if(appId != 3) {
                            zoomContainer = new RelativeLayout(getContext());
                            RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            zoomContainer.setPadding(padding, padding, 50, 50);
                            layoutParams.addView(zoomContainer, closeButtonParams);

                            final ImageView show = new ImageView(getContext());
                            show.setBackground(ColorCompat.getDrawable(getContext(), R.drawable.collapse));
                            zoomContainer.addView(show, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            new AnimationRunner.ViewAnimator(show).setOptions(new AnimationOptions().setDuration(600).setEasing(AnimationEasing.IN)).build().start();

                            zoomContainer.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    collapseFullScreen();
                                }
                            });
                        }

                        // The map size comes from the larger side of the full_scr_back bitmap, so
                        // the pointer matches that background; the cast requires the drawable to
                        // be a BitmapDrawable.
                        BitmapDrawable bitmapDrawable =  (BitmapDrawable) ColorCompat.getDrawable(getContext(), R.drawable.full_scr_back);

                        int depth = Math.max(bitmapDrawable.getBitmap().getWidth(),bitmapDrawable.getBitmap().getHeight());

                        // Landscape example, depth 161 on a 1600 by 900 screen: imageWidth is 160,
                        // imageHeight is round(160 * 56.25 / 100) - 1 = 89, and the pointer starts
                        // at 160 by 89.
                        if(orientation == 2) {
                            imageWidth = depth - 1;
                            imageHeight = Math.round(imageWidth * (100f / screenWidth * screenHeight) / 100f) - 1;
                            pointWidth = imageWidth;
                            pointHeight = imageHeight;
                        }
                        else
                        {
                            // Portrait mirrors this: 900 by 1600 gives imageHeight 160 and
                            // imageWidth 89, but pointWidth takes the height and pointHeight the
                            // width.
                            imageHeight = depth - 1;
                            imageWidth = Math.round(imageHeight * (100f / screenHeight * screenWidth) / 100f) - 1;
                            pointWidth = imageHeight;
                            pointHeight = imageWidth;
                        }

                        RelativeLayout.LayoutParams fullParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

                        // Added after zoomImageView and the collapse button, so the map layer
                        // draws above both.
                        layoutParams.addView(fullScreenLayout, fullParams);
                        new AnimationRunner.ViewAnimator(fullScreenLayout).setOptions(new AnimationOptions().setDuration(600).setEasing(AnimationEasing.IN)).build().start();

                        RelativeLayout scaleImageLayout = new RelativeLayout(getContext());
                        RelativeLayout.LayoutParams scaleImageParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                        // The map sits at the bottom-left of the full-screen layer, 20 px in from
                        // the edges.
                        scaleImageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        scaleImageParams.addRule(RelativeLayout.ALIGN_BOTTOM);
                        scaleImageParams.bottomMargin = 20;
                        scaleImageParams.leftMargin = 20;
                        scaleImageLayout.setLayoutParams(scaleImageParams);

                        scaleImageLayout.setBackground(ColorCompat.getDrawable(getContext(),R.drawable.full_scr_back));
                        fullScreenLayout.addView(scaleImageLayout);

                        RelativeLayout imageLayout = new RelativeLayout(getContext());
                        // A square of the longer pointer side, offset 1 px from the top-left of
                        // the map background.
                        RelativeLayout.MarginLayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(Math.max(imageWidth, imageHeight),Math.max(imageWidth, imageHeight));
                        imageLayoutParams.setMargins(1,1,0,0);
                        scaleImageLayout.addView(imageLayout,imageLayoutParams);

                        pointImage = new ImageView(getContext());

                        pointImage.setBackground(ColorCompat.getDrawable(getContext(),R.drawable.zoom_point_map));

                        RelativeLayout.MarginLayoutParams params = new RelativeLayout.LayoutParams(imageWidth, imageHeight);

                        // Centres the pointer across the short axis: with 160 by 89 in landscape,
                        // the top margin is (160 - 89) / 2 = 35 after integer division.
                        if(orientation == 2)
                        {
                            params.setMargins(0, (imageWidth-imageHeight)/2, 0,0);
                        }
                        else
                        {
                            params.setMargins((imageHeight-imageWidth)/2, 0, 0,0);
                        }
                        imageLayout.addView(pointImage, params);

                        pointImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        // Loads by imageId, which must still be the id of the image shown in the
                        // viewer.
                        zoomImageView.loadImage(imageId, backgroundColor);
                        zoomImageView.setGestureImageViewListener(new GestureListener() {
                            @Override
                            public void onClose() {
                                collapseFullScreen();
                            }

                            @Override
                            public void onPositionChanged(float x, float y) {

                                // relativePage is the larger screen side over frameSize: 1 at
                                // first, and one third once onScaleChanged sets frameSize to three
                                // screen sides at maximum scale, which shrinks a 160 px pointer to
                                // about 53.
                                float relativePage = 100f/frameSize * Math.max(screenWidth,screenHeight)/100f;
                                pointWidth = imageWidth*relativePage;
                                pointHeight = imageHeight*relativePage;

                                float rectX, rectY;
                                // Both branches give frameSize / 2 - x: with frameSize 1920, x =
                                // -100 gives 1060 and x = 100 gives 860.
                                if(x <= 0)
                                    rectX = frameSize/2+Math.abs(x);
                                else
                                    rectX = frameSize/2 - x;

                                if(y <= 0)
                                    rectY = frameSize/2+Math.abs(y);
                                else
                                    rectY = frameSize/2 - y;

                                // Turns the offset into a fraction of frameSize: 960 of 1920 gives
                                // 0.5, which with a 160 px map becomes a left margin of 80.
                                float parentXPercent   = 100f/frameSize * rectX/100f;
                                float parentYPercent = 100f/frameSize * rectY/100f;

                                float imageMarginLeft = 0;
                                float imageMarginTop = 0;


                                float newLeft = Math.max(imageWidth,imageHeight)*parentXPercent;
                                float newTop = Math.max(imageWidth,imageHeight)*parentYPercent;


                                // Past frameSize / 2 the fraction turns negative: newLeft is
                                // halved, so -20 becomes -10, and half of that, -5, goes out as
                                // marginRight.
                                if(rectX<0)
                                {
                                    newLeft+= Math.abs(newLeft / 2);
                                    imageMarginLeft = newLeft/2;
                                }
                                // For a negative newTop, adding its absolute value yields 0, so
                                // both marginTop and marginBottom go out as 0.
                                if(rectY<0)
                                {
                                    newTop+=Math.abs(newTop);
                                    imageMarginTop = newTop/2;
                                }

                                // These keys must match the ones LayoutMessageCallback reads; the
                                // right and bottom entries carry the extra margins computed above.
                                if(messageHandler != null){

                                    Bundle bundle = new Bundle();
                                    bundle.putFloat("pointW", pointWidth);
                                    bundle.putFloat("pointH", pointHeight);
                                    bundle.putFloat("marginLeft", newLeft);
                                    bundle.putFloat("marginTop", newTop);
                                    bundle.putFloat("marginRight", imageMarginLeft);
                                    bundle.putFloat("marginBottom", imageMarginTop);

                                    Message msg = new Message();
                                    msg.setData(bundle);
                                    messageHandler.sendMessage(msg);
                                }


                                new StringBuilder().append("x:").append(x).append(" y:").append(y).append(" frameSize:").append(frameSize).append(" ").append(newLeft).append(" ").append(newTop).append(" parentXpercent:").append(parentXPercent).append(" parentW: pointW:").append(pointWidth).append(" rectX:").append(rectX).append(" rectY:").append(rectY).append(zoomImageView.getMaxWidth());

                            }

                            @Override
                            public void onDrag(float x, float y) {

                            }

                            @Override
                            public void onScaleChanged(float scale) {

                                // Takes scale as a share of maxScale times three screen sides:
                                // with a 1920 px larger side, maxScale 4 and scale 2, frameSize
                                // becomes 2880, and only later onPositionChanged calls see the new
                                // value.
                                float maxScale = zoomImageView.getMaxScale();
                                float maxScalePercent = 100/maxScale*scale;

                                float maxRelativeSize = 3*Math.max(screenWidth,screenHeight);
                                frameSize = maxRelativeSize*(maxScalePercent/100);
                            }
                        });

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
            else
            {
                // zoomContainer is created only by opens with an appId other than 3, hence the
                // null check.
                if(zoomContainer != null)
                    layoutParams.removeView(zoomContainer);

                layoutParams.removeView(fullScreenLayout);
                pointWidth = 0;
                pointHeight = 0;
                imageWidth = 0;
                imageHeight = 0;
                // frameSize resets to the screen width here, and the next toggle sets it to the
                // larger side again.
                frameSize = screenWidth;
                fullScreenOpened = false;

                // Non-null here, because this branch runs only when the lookup by the same tag
                // found the clone.
                animatedImage = (ImageView)layoutParams.findViewWithTag("image_"+imageId);



                // The location is read again, so the shrink ends where the frame is now.
                int[] xyLoc = LocaleUtils.getViewLocation((Activity)getContext(),frameImage);
                int startX = xyLoc[0]+ringWidth;
                int startY = xyLoc[1]+ringWidth;

                if(zoomImageView != null)
                {
                    zoomImageView.setVisibility(View.INVISIBLE);

                    layoutParams.removeView(zoomImageView);

                }

                // The clone was hidden when the open finished; it becomes visible again to carry
                // the shrink.
                animatedImage.setVisibility(View.VISIBLE);

                ZoomAnimation animation = new ZoomAnimation(getContext(),animatedImage,imageSize,startX,startY,2);
                animation.setDuration(200);
                animation.setInterpolator(new LinearInterpolator());
                animatedImage.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // Removing the clone also removes its tag, so the next toggle opens again.
                        if(animatedImage!= null)
                            layoutParams.removeView(animatedImage);
                        EventDispatcher.getInstance().post(new FullScreenEvent(1, false));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }

        }
    }

    /**
     * Always uses appId 1 and icon 1 with a 1 ms delay, so the image counts as animated and is
     * loaded as an AnimatedDrawable.
     */
    public void setImageResource(int layoutId) {
        appId = 1;
        showImage(1, layoutId, 1);
    }

    /**
     * Paints the source bitmap over a same-size layer filled with backgroundColor, so transparent
     * pixels take the viewer's background; it returns null when ImageProvider gives no bitmap or
     * when anything here throws, including OutOfMemoryError.
     */
    private Bitmap getBitmap(){
        try {
            Bitmap icon = ImageProvider.getBitmap(getContext(), appId, imageId);
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            if (icon != null) {
                Bitmap colorBitmap = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), config);
                colorBitmap.eraseColor(backgroundColor);

                Bitmap mutableColorBitmap = colorBitmap.copy(config, true);
                // Scaling to the same size and then copying gives a mutable ARGB_8888 version of
                // the source for drawing.
                Bitmap mutableBitmap = Bitmap.createScaledBitmap(icon, icon.getWidth(), icon.getHeight(), false).copy(config, true);
                Bitmap resultBitmap = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), mutableBitmap.getConfig());

                Paint paint = new Paint();
                paint.setAntiAlias(true);
                Canvas canvas = new Canvas(resultBitmap);

                canvas.drawBitmap(mutableColorBitmap, new Matrix(), paint);
                canvas.drawBitmap(mutableBitmap, 0, 0, paint);

                icon = resultBitmap;


                return icon;
            }

        } catch (OutOfMemoryError oom){}
        catch (Exception ex){}

        return null;
    }

    public void startDelayedAnimation(long delay)
    {

        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread; when the delay ends, it starts only an
        // AnimatedDrawable that is not already running.
        new Handler().postDelayed(new Runnable() {

            @Override

            public void run() {

                Drawable d = baseImage.getDrawable();
                if (d instanceof AnimatedDrawable) {
                    AnimatedDrawable image = (AnimatedDrawable) d;
                    if(!image.isRunning())
                        image.start();
                }

            }

        }, delay);
    }

    /**
     * Returns the system status_bar_height dimension, or 0 when R.bool.full_screen_app is true or
     * that dimension is not found.
     */
    public int getActionBarHeight()
    {
        int actBarHeight = 0;
        boolean toolBar = getResources().getBoolean(R.bool.full_screen_app);
        if(!toolBar)
        {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                actBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        }
        return actBarHeight;
    }


    public int getImageSize() {
        return imageSize;
    }

    public AnimatedDrawable getAnimationDrawable()
    {
        if(baseImage.getDrawable() instanceof AnimatedDrawable)
            return (AnimatedDrawable) baseImage.getDrawable();
        else
            return null;
    }

    /**
     * Attaches only when baseImage already holds an AnimatedDrawable, so call it after a show
     * method has loaded one; otherwise the callback is dropped.
     */
    public void setAnimationListener(AnimationCallback animationStatus)
    {
        Drawable d = baseImage.getDrawable();
        if(d instanceof AnimatedDrawable && animationStatus != null)
        {
            ((AnimatedDrawable) d).addAnimationCallback(animationStatus);
        }
    }

    /**
     * Of these entries, only fullScreenOpened is read back on restore; the framework saves view
     * state only for views that have an id.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        new StringBuilder().append("onSaveInstanceState ").append(imageId);
        bundle.putBoolean("fullScreenOpened", fullScreenOpened);
        bundle.putInt("backgroundColor", backgroundColor);
        bundle.putBoolean("animated", animated);
        bundle.putParcelable(savedInstanceKey, super.onSaveInstanceState());
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;

            fullScreenOpened = bundle.getBoolean("fullScreenOpened");
            new StringBuilder().append("onRestoreInstanceState ").append(imageId);
            // With fullScreenOpened restored, initMessageHandler reopens the full-screen overlay
            // without animation.
            initMessageHandler();

            super.onRestoreInstanceState(bundle.getParcelable(savedInstanceKey));
            return;
        }
        super.onRestoreInstanceState(state);
    }
}
