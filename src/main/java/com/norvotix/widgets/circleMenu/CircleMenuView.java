/*
 * Draws a circular menu: a ring split into equal wedges, one per SectionItem (twelve when no items
 * are set), each with its icon and a per-item progress arc, around an inner disc that can later
 * hold a center image and a progress bar. The outer RelativeLayout holds the state, and the inner
 * CircleView measures, draws and handles touches by reading and writing those shared fields
 * directly. A touch becomes an angle from the top, the ring's current rotation is subtracted, and
 * the result is matched against the Sector spans to report an item id, or -1, -2 or -3, to the
 * OnSelectedListener. With circleType 3 the ring follows the finger, and a fast release starts a
 * fling rotation of the container that holds the wedges and icons. Setters such as setListItems,
 * setCircleType and setOnSelectedListener are expected before initViews and the first measure,
 * because sectors are built once there and the geometry is computed once, on the first draw.
 */
package com.norvotix.widgets.circleMenu;

import interpolator.ElasticInterpolator;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import animation.AnimationEasing;
import animation.AnimationOptions;
import animation.ViewAnimator;
import com.norvotix.english.R;
import com.norvotix.utils.AppUtils;
import com.norvotix.utils.LocaleUtils;
import com.norvotix.widgets.circleProgressDownloader.CircleProgressBar;

import java.util.ArrayList;
import java.util.Collections;

import model.SectionItem;

/**
 * Acts as the frame for the menu: initViews adds a rotating container that holds the CircleView
 * and a layer of icons, and setUpViews later adds the progress bar and center image as direct
 * children. The fields declared here are read and written by the inner CircleView and by both
 * animation classes, so a value changed in one place is seen by all of them on the next draw or
 * touch.
 */
public class CircleMenuView extends RelativeLayout
{

    //FIELDS

    private final int modeTap = 1;
    /**
     * handleTouchAt compares its mode argument with modeSwipe to highlight during a move; the
     * touch-down and release paths pass the literals 0 and 1 instead of named fields.
     */
    private final int modeSwipe = 2;
    private final int modeRotate = 3;

    /**
     * Set by onRestoreInstanceState and consumed by the next onDraw, which clears it and replays
     * the restored rotation with a zero-length animation so the ring appears at the saved angle.
     */
    private boolean restoring = false;

    /**
     * Created lazily by getListenerCircleInfo. The touch and auto-select code dereference
     * listenerInfo.listener directly, so setOnSelectedListener has to be called before the view
     * receives touches or starts auto-selection.
     */
    private ListenerInfo listenerInfo;
    private CircleView circleView;
    private ImageView centerImageView;
    /**
     * Only addProgressBar creates this, so it stays null for circleType 3 and when neither
     * inactive nor active progress is positive.
     */
    private CircleProgressBar progressBar;
    /**
     * Shared scratch rectangle: onMeasure sets it to the measured spec, and onDraw resets it
     * before each drawing stage, so no stage may rely on the bounds left by the one before.
     */
    private RectF arcBounds = new RectF();
    private RectF lineBounds = new RectF();
    /**
     * ringPaint and detailPaint are reused for every shape in onDraw, and each stage sets its own
     * color first. ringPaint is set to null on detach, which makes onDraw return without drawing.
     */
    private Paint ringPaint = new Paint();
    private Paint detailPaint = new Paint();
    /**
     * handler and autoSelectTask exist only while auto-selection is scheduled; scheduleAutoSelect
     * creates them, and setSelection or a detach drops them.
     */
    private Handler handler;
    private Runnable autoSelectTask;
    /**
     * 100 dp in pixels, computed in the CircleView constructor and returned as both the suggested
     * minimum width and height.
     */
    private int suggestedMinSize;

    /**
     * Filled once from the items' icons in initSections; an empty list is the signal that sectors
     * have not been built yet.
     */
    private ArrayList<Drawable> drawables = new ArrayList<>();
    /**
     * Item order decides wedge order: index i sits at i * sectorAngle clockwise from the top
     * before rotation. setListItems may reorder the list for right-to-left locales.
     */
    private ArrayList<SectionItem> listItems = new ArrayList<>();

    /**
     * Geometry in pixels, all derived in onDraw while diameter is still zero; the starting
     * ringWidth of 15 is replaced there by a percentage of the view size.
     */
    private float centerRadius = 0, diameter = 0, centerPos = 0, ringWidth = 15, innerRadius = 0, outerRadius = 0, sectorAngle = 0;
    /**
     * Selection indices use item positions 0..n-1 and three sentinels: -1 for nothing, -2 for the
     * inner circle and -3 for outside the ring. lastTouchedSection stores the slice count at which
     * icons were last added and starts at -2 so the first draw scans.
     */
    private int sectionCount = 9, currentSection = -1, lastSelPos, highlightedSection = -1, lastTouchedSection = -2, backgroundColor, unfinishedColor, finishedColor, clickedColor, linesColor, waveCenterColor, inactiveColor, activeColor, knowColor, circleSize;
    /**
     * centerSize is the inner circle's radius as a percentage of the ring radius, and ringPercent
     * is the ring width as a percentage of the view's shorter side; both are read only when onDraw
     * computes the geometry.
     */
    private float marginCircle = 0, centerSize = 50, ringPercent = 1.2f;
    /**
     * currentAngle is the ring's rotation in degrees, kept roughly within 0..360 by
     * normalizeAngle; previousAngle is where the next rotation animation starts; angleDelta is the
     * offset between the finger's angle and the ring's rotation at touch down.
     */
    private float currentAngle, previousAngle, angleDelta;
    /**
     * The first three feed the progress bar built in addProgressBar; lastAnimProgress throttles
     * layout requests in EntranceAnimation.
     */
    private float inactiveProgress, activeProgress, knowProgress, lastAnimProgress;
    /**
     * Delay in milliseconds before auto-selection starts when the ring animates in; without the
     * entrance, auto-selection starts at once.
     */
    private long hintDuration = 7000;
    /**
     * Duration in milliseconds and rotation in degrees of the last fling, recomputed on each fast
     * release and kept in the saved state.
     */
    private float animDuration = 700, animDistance = 120;
    /**
     * animDirection is the fling direction returned by computeSector, where 1 adds to the angle
     * and -1 subtracts. pendingSection is the index of the icon currently held enlarged, or -1.
     */
    private int animDirection = 1, centerImageRes, pendingSection = -1;
    /**
     * autoSelection is cleared by setSelection, so any user selection stops the automatic cycle
     * for good. centerClick marks the inner circle as pressed and tints it in onDraw.
     */
    private boolean autoSelection = false, centerClick = false, lastCenterClick = false;
    /**
     * animationPending gates all touches: onTouch ignores events while it is false, which covers
     * the time until the entrance animation ends. drawComplete is true while a fling rotation runs
     * and is cleared when that rotation finishes. angleLocked stops the ring from following the
     * finger once a drag enters the inner circle. ringReady makes setUpViews run only once.
     */
    private boolean animatingIn = false, tracking = false, animationPending = true, angleLocked = false, ringReady = false, drawComplete = false, interactionEnabled = true, centerIconSet = false;
    /**
     * progressBackgroundColor and progressColor paint the per-item progress arcs; marginColor
     * paints the outermost full-size wedges.
     */
    private int progressBackgroundColor, progressColor, marginColor;

    /**
     * outerLayout is the view that rotation animations run on. It holds circleView and
     * centerLayout, so the wedges and the icon layer turn together. centerLayout holds the icon
     * ImageViews, which are found by the tag position + 500.
     */
    private RelativeLayout outerLayout;
    private RelativeLayout centerLayout;
    /**
     * Compared against 1, 2 and 3: 3 enables drag and fling rotation and skips the progress bar, 2
     * and 3 allow tap confirmation, and 1 changes the inner circle's colors.
     */
    private int circleType;

    //template colors
    private final int defaultBackgroundColor = Color.parseColor("#FF9800");
    private final int defaultUnfinishedColor = Color.parseColor("#FDC459");
    private final int defaultFinishedColor = Color.parseColor("#FF7E00");
    private final int defaultClickedColor = Color.parseColor("#8CFFFFFF");
    private final int defaultLinesColor = Color.parseColor("#F1F1F1");
    private final int transparentColor = Color.parseColor("#00FFFFFF");
    private final int defaultWaveCenterColor = Color.parseColor("#FDC459");

    private final int defaultInactiveColor = Color.parseColor("#50ff7e00");
    private final int defaultActiveColor = Color.parseColor("#ff7f00");
    private final int defaultKnowColor = Color.parseColor("#ff7f00");


    //CONSTRUCTOR


    public CircleMenuView(Context context, AttributeSet attrs)
    {
        // Chains to the three-argument constructor with no default style attribute.
        this(context, attrs, 0);
    }

    public CircleMenuView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        // Attributes are resolved through the theme against defStyle and read into fields. The
        // TypedArray is then recycled, because the framework pools these arrays and they must not
        // be used afterwards.
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleMenuView, defStyle, 0);
        readAttributes(a);
        a.recycle();
    }

    //PRIVATE METHODS

    private void setUpViews(float ringSize, float centerSize)
    {
        eg.g_2.a().g("vrfdgrvfdd", "setUp " + drawComplete);
        //progress bar backgrounds
        addProgressBar(inactiveProgress, activeProgress, knowProgress, ringSize);

        //center image view
        showCenterImage(centerSize);
    }

    /**
     * Adds a progress bar in its own centered square container whose side is ringSize. onDraw
     * passes the inner fill diameter, so an inner fill radius of 142.8 px gives a 285 px
     * container. The bar is skipped for circleType 3 and when neither inactive nor active progress
     * is positive.
     */
    private void addProgressBar(float inactiveProgress, float activeProgress, float knowProgress, float ringSize)
    {
        if(circleType == 3)
            return;
        if(inactiveProgress > 0 || activeProgress > 0)
        {
            int color = d1.a_2.c(getContext(), R.color.transparent);
            int outerSize = (int) ringSize;

            LayoutParams params = new LayoutParams(outerSize, outerSize);
            params.addRule(CENTER_HORIZONTAL);
            params.addRule(CENTER_VERTICAL);

            ViewGroup outer = new RelativeLayout(getContext());
            addView(outer, params);

            progressBar = new CircleProgressBar(getContext());
            outer.addView(progressBar, -1, -1);
            progressBar.setBackgroundColor(color);
            progressBar.setRingColor(Color.parseColor("#00ffffff"));
            // With equal inactive and active progress, the inactive arc is painted in the
            // transparent resource color, so only the active arc shows.
            if (inactiveProgress == activeProgress)
                progressBar.setInactiveColor(color);
            else
                progressBar.setInactiveColor(inactiveColor);

            progressBar.setActiveColor(activeColor);
            progressBar.setKnowColor(knowColor);

            progressBar.setProgressInactive(inactiveProgress);
            progressBar.setProgressActive(activeProgress);
            progressBar.setProgressKnow(knowProgress);

            // Animates over 800 ms only when the system reports animations enabled; otherwise it
            // just redraws at the final values.
            if(AppUtils.areAnimationsEnabled(getContext()))
                progressBar.animateProgress(800);
            else
                progressBar.redraw();
        }
    }

    /**
     * Runs only after every icon is placed and a center image resource is set. The swap takes 500
     * ms when the ring animated in and 0 ms otherwise.
     */
    private void showCenterImage(float centerSize)
    {
        if(centerImageRes != -1 && centerIconSet)
        {
            // The inscribed square of a circle has side d·√2, which is then scaled to 50% on
            // tablets and 65% otherwise. The int cast comes after the scaling, so for centerSize
            // 100 on a phone: 141.42 / 100 * 65 = 91.9, which gives 91 px.
            int imageSize = (int) (centerSize * Math.sqrt(2) / 100 * (getResources().getInteger(R.integer.tablete) == 1 ? 50 : 65));
            addCenterImage(imageSize);
            if(centerImageView != null)
            {
                centerImageView.setVisibility(VISIBLE);
                swapCenterImage(centerImageView, centerImageRes, animatingIn ? 500 : 0);
            }
        }
    }

    /**
     * Creates the center ImageView as a centered square of imageSize, hidden until showCenterImage
     * makes it visible. The transition name lets an activity transition match this view with a
     * view of the same name on another screen.
     */
    private void addCenterImage(int imageSize)
    {
        LayoutParams params = new LayoutParams(imageSize, imageSize);
        params.addRule(CENTER_HORIZONTAL);
        params.addRule(CENTER_VERTICAL);

        centerImageView = new ImageView(getContext());
        centerImageView.setTransitionName("subtopicIcon");
        centerImageView.setVisibility(INVISIBLE);
        centerImageView.setImageResource(R.drawable.circle_words_1);
        addView(centerImageView, params);
    }

    /**
     * Sets the new image, then starts two animations of the same duration, the first with OUT
     * easing and the second with IN. Any Exception or OutOfMemoryError from loading the resource
     * or starting the animations is caught and dropped, so a failed swap does not propagate. A
     * null view is ignored.
     */
    public void swapCenterImage(final ImageView currentImageView, final int imageResourceId, long animationDuration)
    {
        if(currentImageView != null)
        {
            try
            {
                currentImageView.setImageResource(imageResourceId);

                new ViewAnimator.Builder(currentImageView)
                        .setOptions(new AnimationOptions()
                                .setDuration(animationDuration)
                                .setEasing(AnimationEasing.OUT))
                        .build()
                        .start();

                new ViewAnimator.Builder(currentImageView)
                        .setOptions(new AnimationOptions()
                                .setDuration(animationDuration)
                                .setEasing(AnimationEasing.IN))
                        .build()
                        .start();
            } catch (OutOfMemoryError | Exception ignored) {}
        }
    }

    /**
     * Create the circle view and its layouts and attach them to this view.
     */
    public void initViews()
    {
        // Touches are blocked from here until the ring is ready: at once when there is no entrance
        // animation, or when the entrance animation ends.
        animationPending = false;
        LayoutParams params = new LayoutParams(-2, -2);
        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setLayoutParams(params);
        addView(layout);
        // circleView starts invisible; the entrance animation shows it on its first frame, and the
        // non-animated branch shows it directly.
        layout.addView(circleView = new CircleView(getContext()));
        circleView.setVisibility(INVISIBLE);
        outerLayout = layout;
        // The wrapper takes the same layout params as circleView, so both cover the same area.
        layout.setLayoutParams(circleView.getLayoutParams());

        if (animatingIn)
        {
            // setAnimation attaches the animation without an explicit start call. Its length
            // scales with sectionCount as it stands at this point, before initSections has counted
            // the items, so the default of 9 gives 900 ms.
            Animation animation = new EntranceAnimation(circleView);
            animation.setDuration(sectionCount * 100L);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            setAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Touches are enabled again only when the entrance finishes; onAnimationStart
                    // disables them for the whole run.
                    animationPending = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationStart(Animation animation) {
                    animationPending = false;
                }
            });
        }
        else
        {
            circleView.setVisibility(VISIBLE);
            animationPending = true;
        }

        (centerLayout = new RelativeLayout(getContext())).setLayoutParams(circleView.getLayoutParams());
        outerLayout.addView(centerLayout);
        outerLayout.invalidate();

        // Runs once after the first layout pass and then unregisters itself. By then
        // CircleView.onMeasure has stored circleSize, and this view is given LinearLayout params
        // for a square of that size.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(circleSize, circleSize);
                setLayoutParams(params);
            }
        });
    }

    /**
     * Adds 0.5 so a later int cast rounds to the nearest pixel: 100 dp at density 2.625 gives
     * 262.5 + 0.5 = 263.0, which casts to 263.
     */
    private float dpToPx(Resources res, float dp) {
        final float scale = res.getDisplayMetrics().density;
        return (dp * scale + 0.5f);
    }

    /**
     * Each color falls back to its default when the attribute is not set in XML or a style;
     * animateIn defaults to false.
     */
    private void readAttributes(TypedArray a) {
        backgroundColor = a.getColor(R.styleable.CircleMenuView_backgroundColor, defaultBackgroundColor);
        unfinishedColor = a.getColor(R.styleable.CircleMenuView_unfinishedColor, defaultUnfinishedColor);
        finishedColor = a.getColor(R.styleable.CircleMenuView_finishedColor, defaultFinishedColor);
        clickedColor = a.getColor(R.styleable.CircleMenuView_clickedColor, defaultClickedColor);
        linesColor = a.getColor(R.styleable.CircleMenuView_linesColor, defaultLinesColor);
        waveCenterColor = a.getColor(R.styleable.CircleMenuView_waveCenterColor, defaultWaveCenterColor);
        animatingIn = a.getBoolean(R.styleable.CircleMenuView_animateIn, false);

        inactiveColor = a.getColor(R.styleable.CircleMenuView_inactiveColor, defaultInactiveColor);
        activeColor = a.getColor(R.styleable.CircleMenuView_activeColor, defaultActiveColor);
        knowColor = a.getColor(R.styleable.CircleMenuView_knowColor, defaultKnowColor);
    }

    //PUBLIC METHODS

    /**
     * Redraw the CircleMenu object.
     */
    public void redraw()
    {
        // Invalidates this layout, not circleView directly.
        invalidate();
    }

    /**
     * Set the circle's background color.
     *
     * @param backgroundColor Color to be set as the background.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Overrides View.setBackgroundColor without calling the superclass. The layout's own
        // background is left unchanged, and the color is used only to fill the wedges in onDraw.
        this.backgroundColor = backgroundColor;
        invalidate();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Set the circle's unfinished arch color.
     *
     * @param unfinishedColor Color to be set.
     */
    public void setUnfinishedColor(int unfinishedColor) {
        this.unfinishedColor = unfinishedColor;
        invalidate();
    }

    public int getUnfinishedColor() {
        return unfinishedColor;
    }

    /**
     * Set the circle's finished arch color.
     *
     * @param finishedColor Color to be set.
     */
    public void setFinishedColor(int finishedColor) {
        this.finishedColor = finishedColor;
        invalidate();
    }

    public int getFinishedColor() {
        return finishedColor;
    }

    /**
     * Set the circle's clicked fill color.
     *
     * @param clickedColor Color to be set.
     */
    public void setClickedColor(int clickedColor) {
        this.clickedColor = clickedColor;
        invalidate();
    }

    public int getClickedColor() {
        return clickedColor;
    }

    public ImageView getCenterImageView()
    {
        return centerImageView;
    }

    public int getCircleSize()
    {
        return this.circleSize;
    }

    /**
     * Returns the holder and creates it on first use, so setOnSelectedListener works before any
     * touch.
     */
    public ListenerInfo getListenerCircleInfo()
    {

        ListenerInfo li = listenerInfo;
        return li != null ? li : (listenerInfo = new ListenerInfo());
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // These references are released on detach. Later draws are guarded by the null check on
        // ringPaint and measures by the one on drawables, but touch and icon code still
        // dereference listItems.
        if (listItems != null)
        {
            listItems.clear();
            listItems = null;
        }

        if (circleView != null)
            circleView = null;

        // Removing the queued callback keeps the auto-select cycle from running after detach; the
        // handler and task are cleared only when both exist.
        if (handler != null && autoSelectTask != null)
        {
            handler.removeCallbacks(autoSelectTask);
            handler = null;
            autoSelectTask = null;
        }

        if (drawables != null)
        {
            drawables.clear();
            drawables = null;
        }

        ringPaint = null;
        outerLayout = null;
        centerLayout = null;
        progressBar = null;
        centerImageView = null;

    }

    /**
     * Makes the layout square by shrinking the longer side: a 1080 x 600 result becomes 600 x 600,
     * and an already square size is kept.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.getMeasuredHeight() > this.getMeasuredWidth())
            setMeasuredDimension(this.getMeasuredWidth(), this.getMeasuredWidth());
        else if (this.getMeasuredWidth() > this.getMeasuredHeight())
            setMeasuredDimension(this.getMeasuredHeight(), this.getMeasuredHeight());
    }

    @Override
    public void onRestoreInstanceState(Parcelable state)
    {
        // Only a Bundle is unpacked as this view's state; any other Parcelable goes straight to
        // the superclass.
        if (state instanceof Bundle)
        {
            Bundle bundle = (Bundle) state;
            sectorAngle = bundle.getFloat("sectorDegrees");
            autoSelection = bundle.getBoolean("autoSelectionState");
            // lastSelPos falls back to its current value when the key is missing; the other keys
            // fall back to zero or false.
            lastSelPos = bundle.getInt("lastSelPos", lastSelPos);
            highlightedSection = bundle.getInt("drawSection");
            currentSection = bundle.getInt("lastSection");
            centerClick = bundle.getBoolean("centerClick");
            lastCenterClick = bundle.getBoolean("lastCenterClick");
            backgroundColor = bundle.getInt("backgroundColor");
            unfinishedColor = bundle.getInt("unfinishedColor");
            finishedColor = bundle.getInt("finishedColor");
            clickedColor = bundle.getInt("clickedColor");
            linesColor = bundle.getInt("linesColor");
            waveCenterColor = bundle.getInt("waveCenterColor");

            inactiveColor = bundle.getInt("inactiveColor");
            activeColor = bundle.getInt("activeColor");

            inactiveProgress = bundle.getFloat("inactiveProgress");
            activeProgress = bundle.getFloat("activeProgress");
            knowProgress = bundle.getFloat("knowProgress");
            sectionCount = bundle.getInt("sections");

            currentAngle = bundle.getFloat("mCurrAngle");
            previousAngle = bundle.getFloat("mPrevAngle");
            angleDelta = bundle.getFloat("difference");

            // animatingIn is forced off, so the restored ring is drawn whole at once with no
            // entrance sweep or icon pop-in.
            animatingIn = false;
            animDuration = bundle.getFloat("duration");
            animDistance = bundle.getFloat("distance");
            animDirection = bundle.getInt("direction");

            // The next onDraw sees this flag and rotates the ring to the restored currentAngle.
            restoring = true;
            // The superclass state was stored under "saved_instance" and is handed back unwrapped.
            super.onRestoreInstanceState(bundle.getParcelable("saved_instance"));
            return;
        }
        else
        {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState()
    {
        // Wraps the superclass state in a Bundle together with this view's fields; every key
        // written here must match the key read in onRestoreInstanceState.
        Bundle state = new Bundle();
        state.putParcelable("saved_instance", super.onSaveInstanceState());
        state.putFloat("sectorDegrees", sectorAngle);
        state.putBoolean("autoSelectionState", autoSelection);
        state.putInt("lastSelPos", lastSelPos);
        state.putInt("drawSection", highlightedSection);
        state.putInt("lastSection", currentSection);
        state.putBoolean("centerClick", centerClick);
        state.putBoolean("lastCenterClick", lastCenterClick);
        state.putInt("backgroundColor", getBackgroundColor());
        state.putInt("unfinishedColor", getUnfinishedColor());
        state.putInt("finishedColor", getFinishedColor());
        state.putInt("clickedColor", getClickedColor());
        state.putInt("linesColor", getLinesColor());
        state.putInt("waveCenterColor", waveCenterColor);

        state.putInt("inactiveColor", inactiveColor);
        state.putInt("activeColor", activeColor);

        // The angle fields are read back in onRestoreInstanceState.
        state.putFloat("mCurrAngle", currentAngle);
        state.putFloat("mPrevAngle", previousAngle);
        state.putFloat("difference", angleDelta);

        state.putFloat("inactiveProgress",inactiveProgress );
        state.putFloat("activeProgress",activeProgress );
        state.putFloat("knowProgress",knowProgress );
        state.putInt("sections",sectionCount);

        state.putFloat("duration", animDuration);
        state.putFloat("distance", animDistance);
        state.putInt("direction", animDirection);
        return state;
    }

    /**
     * Set the circle's margins color.
     *
     * @param marginColor Color to be set.
     */
    public void setMarginColor(int marginColor) {
        this.marginColor = marginColor;
        invalidate();
    }

    /**
     * Set the circle's active color.
     *
     * @param color int color.
     */
    public void setActiveColor(int color)
    {
        this.activeColor = color;
        invalidate();
    }

    /**
     * Set the circle's inactive color.
     *
     * @param color int color.
     */
    public void setInactiveColor(int color)
    {
        this.inactiveColor = color;
        invalidate();
    }

    /**
     * Set the circle's know color.
     *
     * @param color int color.
     */
    public void setKnowColor(int color)
    {
        this.knowColor = color;
        invalidate();
    }

    /**
     * Set the circle's inactive progress line.
     *
     * @param inactiveProgress float .
     */
    public void setInactiveProgress(float inactiveProgress) 
    {
        // Read once, when setUpViews builds the progress bar. Later calls update the field and
        // invalidate but do not reach an existing bar; the same holds for the active and known
        // values below.
        this.inactiveProgress = inactiveProgress;
        invalidate();
    }

    /**
     * Set the circle's active progress line.
     *
     * @param activeProgress float .
     */
    public void setActiveProgress(float activeProgress) 
    {
        this.activeProgress = activeProgress;
        invalidate();
    }

    /**
     * Set the circle's known progress line.
     *
     * @param knowProgress float .
     */
    public void setKnowProgress(float knowProgress) 
    {
        this.knowProgress = knowProgress;
        invalidate();
    }

    /**
     * Set the circle's lines color.
     *
     * @param linesColor Color to be set.
     */
    public void setLinesColor(int linesColor) {
        this.linesColor = linesColor;
        invalidate();
    }

    public int getLinesColor() {
        return linesColor;
    }

    /**
     * Read when initSections schedules the cycle, and by onDraw to choose between the hold and
     * pulse icon animations. Setting it after the sectors are built schedules nothing.
     */
    public void setAutoSelection(boolean auto)
    {
        this.autoSelection = auto;
    }

    /**
     * Used only as the start delay when the ring animates in.
     */
    public void setHintDuration(long duration)
    {
        this.hintDuration = duration;
    }

    public void setAnimatingIn(boolean animatingIn)
    {
        this.animatingIn = animatingIn;
    }

    /**
     * Set the interface which receives updates on item selection events.
     *
     * @param onSelectedListener CircleMenuView.OnSelectedListener
     */
    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        getListenerCircleInfo().listener = onSelectedListener;
    }

    /**
     * For right-to-left locales the list is reversed in place after its first element, which
     * changes the caller's list too: [A, B, C, D] becomes [A, D, C, B]. The list has to be set
     * before the first measure, which reads it to build sectors and count sections.
     */
    public void setListItems(ArrayList<SectionItem> list) {
        listItems = list;
        if(LocaleUtils.isRtl(getContext()) && listItems != null && listItems.size() > 0) {
            Collections.reverse(listItems.subList(1, listItems.size()));
        }
    }

    /**
     * ringWidth is derived from this only while diameter is zero, so a change after the first draw
     * does not resize the ring.
     */
    public void setRingPercent(float percent)
    {
        this.ringPercent = percent;
        invalidate();
    }

    public void setCenterImage(int centerImage)
    {
        this.centerImageRes = centerImage;
    }

    /**
     * Percentage of the ring radius used for the inner circle: with a 300 px radius, 50 gives an
     * inner radius of 150 px.
     */
    public void setCenterSize(float percent)
    {
        this.centerSize = percent;
    }

    /**
     * onDraw sets marginCircle to 0 when it first computes the geometry, which replaces this
     * value.
     */
    public void setMarginCircle(float percent)
    {
        this.marginCircle = percent;
    }

    /**
     * Read by onDraw, the touch handlers and addProgressBar, so it should be set before the view
     * is drawn or touched.
     */
    public void setCircleType(int type)
    {
        this.circleType = type;
    }

    public void setProgressBackgroundColor(int progressBackgroundColor)
    {
        this.progressBackgroundColor = progressBackgroundColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    /**
     * Mutable holder for the listener; the outer view keeps one instance and creates it on demand.
     */
    public static class ListenerInfo
    {
        private OnSelectedListener listener;
    }

    /**
     * Drives circleView's progress from 0 to 1, so onDraw reveals the wedges one by one. The first
     * frame with a positive time makes the ring visible, and it runs an alpha animation to 1 over
     * 500 ms only when drawComplete is set.
     */
    private class EntranceAnimation extends Animation {

        CircleView circleView;

        private EntranceAnimation(CircleView circleView)
        {
            this.circleView = circleView;
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t)
        {
            circleView.setProgress(interpolatedTime);
            if (interpolatedTime > 0)
            {
                if(CircleMenuView.this.circleView.getVisibility() == INVISIBLE)
                {
                    CircleMenuView.this.circleView.setVisibility(VISIBLE);
                    if(drawComplete)
                        CircleMenuView.this.circleView.animate().alpha(1).setDuration(500).start();
                }

                // Layout is requested only when time has advanced by at least 0.001 since the last
                // request, or on the final frame, so the end state is always laid out.
                if (interpolatedTime - lastAnimProgress >= 0.001f || interpolatedTime == 1) {
                    circleView.requestLayout();
                    lastAnimProgress = interpolatedTime;
                }
            }
        }
    }

    /**
     * Inner, non-static view that reads and writes the enclosing view's fields for geometry,
     * rotation and selection, so it works only inside a CircleMenuView.
     */
    public class CircleView extends View
    {
        /**
         * One Sector per section, spanning equal angles clockwise from 0; handleTouchAt uses them
         * only for hit testing.
         */
        private ArrayList<Sector> sectors = new ArrayList<>();
        private VelocityTracker velocityTracker = null;
        /**
         * lastX and lastY hold the latest touch sample and startX and startY the one before it,
         * which gives computeSector the direction of the last step. touchOffset is x + y at touch
         * down and is compared at release to tell a tap from a drag.
         */
        private float lastX, lastY, startX, startY, velocityX, velocityY, touchOffset;
        /**
         * Fraction of the entrance reveal. It stays 1 when there is no entrance animation, so
         * everything is drawn.
         */
        private float progress = 1.0f;
        /**
         * Icon rotation last applied by rotateIcons, used to skip updates of 0.8 degrees or less.
         */
        private float lastAngle = 0;

        //CONSTRUCTORS

        public CircleView(Context context)
        {
            this(context, null);
        }

        public CircleView(Context context, AttributeSet attrs)
        {
            this(context, attrs, 0);
        }

        public CircleView(Context context, AttributeSet attrs, int defStyle)
        {
            super(context, attrs, defStyle);

            new ViewAnimator.Builder(getRootView())
                    .setOptions(new AnimationOptions()
                            .setDuration(600))
                    .build()
                    .start();

            this.setOnSystemUiVisibilityChangeListener(new  OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    eg.g_2.a().g("dffdsjkfekwrfw", visibility + " " );

                    // When the system bars become visible the current selection is cleared, which
                    // also stops auto-selection.
                    if (visibility == SYSTEM_UI_FLAG_VISIBLE)
                        setSelection(-1);
                }
            });

            this.setOnTouchListener(new OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // Events are consumed but ignored until the ring is ready, so a touch during
                    // the entrance never selects anything.
                    if (!animationPending)
                        return true;

                    // The view is square with the ring centered at (centerPos, centerPos), so this
                    // is the distance from the ring's center.
                    float distance = distanceBetween(event.getX(), event.getY(), centerPos, centerPos);

                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:

                            if (velocityTracker == null) {
                                // Retrieve a new VelocityTracker object to watch the velocity of a motion.
                                velocityTracker = VelocityTracker.obtain();
                            } else {
                                // Reset the velocity tracker back to its initial state.
                                velocityTracker.clear();
                            }

                            // Add a user's movement to the tracker.
                            velocityTracker.addMovement(event);

                            touchOffset = event.getX() + event.getY();
                            tracking = true;
                            angleLocked = false;
                            // atan2 gives the angle from the positive x axis, positive downward
                            // because screen y grows downward.
                            double currentAnglePro = Math.atan2(event.getY() - centerPos, event.getX() - centerPos);

                            // Any touch while auto-selection is scheduled clears the selection and
                            // stops the cycle.
                            if (handler != null)
                                setSelection(-1);

                            // For circleType 3 while a fling runs, a touch outside the ring band
                            // only updates the highlight and lets the rotation continue. Every
                            // other touch clears running animations and pins the ring.
                            if (circleType == 3 && drawComplete && !(distance > innerRadius && distance < outerRadius))
                            {
                                handleTouchAt(event, 0);
                            } else
                            {
                                drawComplete = false;
                                resetAnimations();
                                handleTouchAt(event, 0);

                                // Converts to degrees with 0 at the top, running clockwise. Left
                                // of center atan2 gives 180, so the result is 270. Upper left
                                // gives -135 + 90 = -45, which maps to 180 - 45 + 180 = 315.
                                currentAngle = (float) (currentAnglePro * 180 / Math.PI % 360) + 90;

                                if (currentAngle < 0)
                                    currentAngle = 180 - (-currentAngle) + 180;

                                // Records how far the finger is ahead of the ring, then sets
                                // currentAngle back to previousAngle. With the ring at 30 and the
                                // finger at 100, angleDelta becomes 70 and the ring stays at 30.
                                // Later moves subtract this offset, so the ring does not jump to
                                // the finger.
                                angleDelta = currentAngle - previousAngle;
                                currentAngle = currentAngle - angleDelta;
                                currentAngle = normalizeAngle(currentAngle);

                                // A zero-length animation with fill-after holds the ring at its
                                // current angle now that resetAnimations has cleared the previous
                                // transform.
                                animateRotation(new b2.c_2(), previousAngle, currentAngle, 0);
                                previousAngle = currentAngle;
                            }

                            break;

                        case MotionEvent.ACTION_MOVE:

                            // Moves are followed only after a touch down; once tracking is off,
                            // the rest of the gesture is ignored.
                            if (tracking)
                            {
                                if (velocityTracker != null)
                                {
                                    velocityTracker.addMovement(event);
                                    // Velocity is in pixels per second because the units argument
                                    // is 1000; the values read here are also used by computeSector
                                    // at release.
                                    velocityTracker.computeCurrentVelocity(1000);

                                    velocityX = velocityTracker.getXVelocity();
                                    velocityY = velocityTracker.getYVelocity();

                                    // Only positive coordinates are recorded, so samples at or
                                    // beyond the left or top edge do not replace the previous
                                    // ones.
                                    if (event.getX() > 0)
                                    {
                                        startX = lastX;
                                        lastX = event.getX();
                                    }

                                    if (event.getY() > 0)
                                    {
                                        startY = lastY;
                                        lastY = event.getY();
                                    }

                                }
                            } else
                                break;

                            // While a fling runs, or after the drag has entered the center, moving
                            // past the outer radius reports -1 and marks the selection as outside
                            // (-3), once per exit.
                            if (drawComplete || angleLocked)
                            {
                                //check if outside circle move out
                                if (distance > outerRadius)
                                {
                                    if (lastSelPos != -3)
                                    {
                                        listenerInfo.listener.onSelectionChanged(-1);
                                        setSelection(-3);
                                    }


                                }
                            } else
                            {
                                //check circle type
                                if (circleType == 3)
                                {
                                    // Within the ring band the ring follows the finger minus the
                                    // grab offset: with angleDelta 70 and the finger at 160, the
                                    // ring turns to 90.
                                    if (distance > innerRadius && distance < outerRadius)
                                    {
                                        double touchAngle = Math.atan2(event.getY() - centerPos, event.getX() - centerPos);
                                        currentAngle = (float) (touchAngle * 180 / Math.PI % 360) + 90;

                                        if (currentAngle < 0)
                                            currentAngle = 180 - (-currentAngle) + 180;

                                        angleDelta = normalizeAngle(angleDelta);
                                        currentAngle = currentAngle - angleDelta;
                                        currentAngle = normalizeAngle(currentAngle);

                                        animateRotation(new b2.c_2(), previousAngle, currentAngle, 0);
                                        previousAngle = currentAngle;
                                    } else
                                    {
                                        // Leaving the band ends the drag by feeding a synthetic
                                        // ACTION_UP at (0, 0) through this view. That runs the
                                        // release branch below, including the fling check, and the
                                        // event is recycled after dispatch.
                                        MotionEvent upEvent = MotionEvent.obtain(SystemClock
                                                .uptimeMillis(), SystemClock
                                                .uptimeMillis(),
                                                MotionEvent.ACTION_UP, 0.0f, 0.0f,
                                                0);
                                        dispatchTouchEvent(upEvent);
                                        upEvent.recycle();
                                    }

                                    // Hit testing after the rotation: past the outer radius
                                    // tracking stops, inside the inner radius the ring stops
                                    // following the finger, and within the band the highlight
                                    // follows the finger until the angle is locked.
                                    if (distance > outerRadius && lastSelPos != -1)
                                    {
                                        tracking = false;
                                        handleTouchAt(event, modeSwipe);
                                    } else if (distance < innerRadius && lastSelPos != -1)
                                    {
                                        angleLocked = true;
                                        handleTouchAt(event, modeSwipe);
                                    } else if (distance > innerRadius && lastSelPos != -1 && !angleLocked)
                                        handleTouchAt(event, modeSwipe);
                                } else
                                    handleTouchAt(event, modeSwipe);
                            }

                            break;

                        case MotionEvent.ACTION_UP:

                            // Ends tracking; the next gesture starts again with ACTION_DOWN.
                            tracking = false;

                            if (!drawComplete)
                            {
                                if (circleType == 3)
                                {
                                    if (velocityTracker != null)
                                    {
                                        // Speed factor from the faster axis: 4000 px/s gives 0.05
                                        // * 4000 / 1000 = 0.2. Below 0.1 (2000 px/s) the release
                                        // counts as a tap. Above 1 (20000 px/s) the factor is
                                        // capped at 1 and a longer, narrower profile is used.
                                        float velRatio =  0.05f * Math.max(Math.abs(velocityTracker.getXVelocity()), Math
                                                .abs(velocityTracker.getYVelocity())) / 1000;

                                        animDirection = computeSector(v.getMeasuredWidth(), lastX, lastY, velocityX, velocityY);
                                        float roundDuration = 1800;
                                        float roundDistance = 5f;

                                        if (velRatio > 1.0f)
                                        {
                                            velRatio = 1;
                                            roundDuration = 2160;
                                            roundDistance = 3f;
                                        }

                                        if (velRatio >= .1f)
                                        {
                                            // At 0.2 the fling lasts 0.2 * 1800 * 5 = 1800 ms and
                                            // turns 0.2 * 1800 = 360 degrees. At the cap it lasts
                                            // 2160 * 3 = 6480 ms, and the distance of 6480 is cut
                                            // to 2160 degrees.
                                            animDuration = velRatio * roundDuration * roundDistance;
                                            animDistance = velRatio * animDuration;

                                            if (animDistance > roundDuration)
                                                animDistance = roundDuration;

                                            float toAngle = currentAngle;
                                            // Direction 1 adds the distance to the angle and -1
                                            // subtracts it; any other value turns the fling into a
                                            // zero-length animation.
                                            if (animDirection == 1)
                                                toAngle = currentAngle + animDistance;
                                            else if (animDirection == -1)
                                                toAngle = currentAngle - animDistance;
                                            else
                                                animDuration = 0;

                                            animateRotation(new b2.c_2(), previousAngle, toAngle, (long) animDuration);
                                            // drawComplete marks the fling as running until
                                            // AngleAnimation reaches its end, and
                                            // interactionEnabled false keeps this release from
                                            // also selecting.
                                            drawComplete = true;
                                            interactionEnabled = false;
                                        } else
                                            interactionEnabled = true;

                                        // A slow release inside the outer radius is treated as a
                                        // tap and may confirm a section; otherwise the selection
                                        // is cleared.
                                        if (interactionEnabled && distance < outerRadius)
                                            handleTouchAt(event, 1);
                                        else
                                            setSelection(-1);

                                    } else
                                    {
                                        // Without a velocity tracker, the release reports -1 as
                                        // the change, then confirms the last highlighted item by
                                        // its id, or -2 when it ended inside the inner circle.
                                        interactionEnabled = true;
                                        if (lastSelPos != -1)
                                        {
                                            listenerInfo.listener.onSelectionChanged(-1);
                                            if (lastSelPos >= 0 && lastSelPos < listItems.size())
                                                listenerInfo.listener.onSelectionConfirmed(listItems.get(lastSelPos).getId());
                                            else if (distance < innerRadius)
                                                listenerInfo.listener.onSelectionConfirmed(-2);

                                            setSelection(-1);
                                        }
                                    }
                                } else
                                {
                                    // Other circle types confirm on release the same way as the
                                    // tracker-less path of type 3.
                                    interactionEnabled = true;
                                    if (lastSelPos != -1)
                                    {
                                        listenerInfo.listener.onSelectionChanged(-1);
                                        if (lastSelPos >= 0 && lastSelPos < listItems.size())
                                            listenerInfo.listener.onSelectionConfirmed(listItems.get(lastSelPos).getId());
                                        else if (distance < innerRadius)
                                            listenerInfo.listener.onSelectionConfirmed(-2);
                                        setSelection(-1);
                                    }
                                }
                            } else
                            {
                                // A release while a fling runs only clears the selection.
                                listenerInfo.listener.onSelectionChanged(-1);
                                setSelection(-1);
                            }
                            break;

                        case MotionEvent.ACTION_CANCEL:
                            // The tracker is recycled on cancel and the reference is cleared,
                            // so the next ACTION_DOWN obtains a new tracker.
                            if (velocityTracker != null)
                                try
                                {
                                    velocityTracker.recycle();

                                } catch (IllegalStateException ignored) {}
                                finally
                                {
                                    velocityTracker = null;
                                }

                            break;
                    }

                    return true;
                }
            });

            suggestedMinSize = (int) dpToPx(getResources(), 100);
            initPaints();
        }

        public void initPaints()
        {
            ringPaint.setAntiAlias(true);
            detailPaint.setAntiAlias(true);
        }

        @Override
        public void invalidate()
        {
            initPaints();
            super.invalidate();
        }

        @Override
        public int getSuggestedMinimumHeight() {
            return suggestedMinSize;
        }

        @Override
        public int getSuggestedMinimumWidth() {
            return suggestedMinSize;
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
        {
            // arcBounds is set to the full spec here, but onDraw resets it before any drawing.
            arcBounds.set(0, 0, MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
            lineBounds.set(0, 0, MeasureSpec.getSize(widthMeasureSpec / 2), MeasureSpec.getSize(heightMeasureSpec / 2));

            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // The view becomes a square whose side is the shorter spec size, so 1080 by 720 gives
            // 720. That side is also stored in circleSize for the layout listener in initViews.
            if (width > height)
            {
                setMeasuredDimension(MeasureSpec.getSize(height), MeasureSpec.getSize(height));
                circleSize = height;
            } else
            {
                setMeasuredDimension(MeasureSpec.getSize(width), MeasureSpec.getSize(width));
                circleSize = width;
            }
            // Sectors are built during measurement, so they exist before the first touch or draw.
            initSections();
        }

        private void initSections()
        {
            // Sectors and drawables are built once, on the first measure with an empty drawables
            // list. A detach releases the list, and a measure after it builds nothing.
            if (drawables != null && drawables.size() == 0)
            {
                if (listItems != null && listItems.size() > 0) {
                    for (int i = 0; i < listItems.size(); i++) {
                        drawables.add(listItems.get(i).getIcon());
                    }
                    sectionCount = listItems.size();
                } else
                    sectionCount = 12;

                // Each sector spans 360 / n degrees: with 8 items, sector 0 covers 0 to 45 and
                // sector 7 covers 315 to 360. A Canvas is created for each sector and stored with
                // it.
                float offset = 360f / sectionCount;
                float startAngle = 0;

                for (int i = 0; i < sectionCount; i++)
                {
                    sectors.add(new Sector(startAngle, startAngle + offset, i, new Canvas()));
                    startAngle += offset;
                }


                //animate ring
                if (animatingIn)
                {
                    // The entrance spins the ring from previousAngle to 360 over 150 ms per
                    // section, 1200 ms for 8. Auto-selection then starts after hintDuration, or at
                    // once when there is no entrance.
                    animateRotation(new b2.c_2(), previousAngle, 360f, 150L * sectionCount);
                    if (autoSelection)
                        scheduleAutoSelect(hintDuration);
                }
                else if (autoSelection)
                    scheduleAutoSelect(0);
            }
        }

        @Override
        public void onDraw(Canvas canvas) {

            // Returns without drawing once the paints have been released on detach.
            if(ringPaint == null || arcBounds == null || detailPaint == null)
                return;

            // Geometry is computed once, on the first draw. For a 600 px view with ringPercent 1.2
            // and centerSize 50, ringWidth is 7.2, the radius and center are 300 and innerRadius
            // is 150; with 8 sections each one covers 45 degrees.
            if (diameter == 0)
            {
                ringWidth = (float) Math.min(getWidth(), getHeight()) / 100 * ringPercent;
                marginCircle = 0;
                diameter = Math.min(getWidth(), getHeight()) - marginCircle * 2;
                centerRadius = diameter / 2;
                centerPos = centerRadius + marginCircle;
                outerRadius = centerRadius;
                innerRadius = centerRadius / 100 * centerSize;
                sectorAngle = 360f / sectionCount;
            }

            // Number of wedges revealed so far: progress 0.5 with 8 sections gives 4. The count is
            // kept between 1 and sectionCount, so at least one wedge is always drawn.
            int numSLices =  (int)(sectionCount * progress);

            if (numSLices == 0)
                numSLices = 1;

            if (numSLices > sectionCount)
                numSLices = sectionCount;

            float width = centerPos * 2;
            float height = centerPos * 2;

            arcBounds.set(0, 0, width, height);

            //draw background margins
            ringPaint.setColor(marginColor);
            // First layer: full-size wedges in marginColor. Each later layer is inset further, so
            // the earlier ones show as bands around it.
            for (int i = 0; i < numSLices; i++)
            {
                float sweepAngle = sectorAngle;
                // During the entrance the last revealed wedge's sweep is scaled by sectionCount *
                // progress - i. At progress 0.55 with 8 sections of 45 degrees, 4.4 - 3 = 1.4, so
                // it sweeps 63 degrees.
                if (i == numSLices - 1 && animatingIn)
                    sweepAngle = sectorAngle * (sectionCount * progress - i);
                // Canvas angles start at 3 o'clock and run clockwise. Subtracting 90 moves the
                // start to 12 o'clock, and subtracting half a sector centers wedge i on i *
                // sectorAngle. For 45-degree sectors, wedge 0 runs from -112.5 to -67.5, centered
                // at the top.
                float drawAngle = sectorAngle * i - sectorAngle / 2 - 90;

                canvas.drawArc(arcBounds, drawAngle, sweepAngle, true, ringPaint);
            }

            //draw ring background
            width = centerPos * 2 - (ringWidth / 3);
            // The second layer is inset by a third of the ring width and painted in clickedColor.
            height = centerPos * 2 - (ringWidth / 3);
            arcBounds.set(ringWidth / 3, ringWidth / 3, width, height);
            ringPaint.setColor(clickedColor);
            for (int i = 0; i < numSLices; i++)
            {
                float sweepAngle = sectorAngle;
                if (i == numSLices - 1 && animatingIn)
                    sweepAngle = sectorAngle * (sectionCount * progress - i);

                float drawAngle = sectorAngle * i - sectorAngle / 2 - 90;

                canvas.drawArc(arcBounds, drawAngle, sweepAngle, true, ringPaint);
            }

            float detailRadius = diameter / 2;
            detailPaint.setColor(progressBackgroundColor);
            // Small angular shift for the progress arcs, in degrees: ringWidth 7.2 over 8 sections
            // gives 7.2 / 16 = 0.45.
            float spaceAngle = ringWidth / (sectionCount * 2);

            // Progress track layer, inset by one ring width and painted in
            // progressBackgroundColor.
            width = ringWidth + marginCircle;
            height = ringWidth + marginCircle;
            float widthOut = centerPos * 2 - (ringWidth + marginCircle);
            float heightOut = centerPos * 2 - (ringWidth + marginCircle);

            arcBounds.set(width, height, widthOut, heightOut);

            for (int i = 0; i < numSLices; i++)
            {
                float sweepAngle = sectorAngle;
                if (i == numSLices - 1 && animatingIn)
                    sweepAngle = sectorAngle * (sectionCount * progress - i);
                float drawAngle = (sectorAngle * i + spaceAngle - (sectorAngle / 2) - 90);

                // Keeps a visible sliver of 0.1 degrees for a zero sweep at the very start of the
                // entrance.
                if (animatingIn && progress <= 0.1f && sweepAngle == 0)
                    sweepAngle = 0.1f;

                canvas.drawArc(arcBounds, drawAngle, sweepAngle, true, detailPaint);
            }


            detailPaint.setColor(progressColor);
            for (int i = 0; i < numSLices; i++)
            {
                float drawAngle = (sectorAngle * i + spaceAngle - (sectorAngle / 2) - 90);
                // Progress is a percentage of the wedge: an item at 75 in a 45-degree wedge sweeps
                // 33.75 degrees. Without items every wedge shows 40 percent, and items at 0 draw
                // no arc.
                float p= 40;

                if(listItems != null && listItems.size() > 0)
                    p = listItems.get(i).getProgress();

                float sweepAngle = (sectorAngle / 100) * p;
                if (i == numSLices - 1 && animatingIn)
                    sweepAngle = sweepAngle * (sectionCount * progress - i);

                if (animatingIn && progress <= 0.1f && sweepAngle == 0)
                    sweepAngle = 0.1f;

                if(p > 0)
                    canvas.drawArc(arcBounds, drawAngle, sweepAngle, true, detailPaint);
            }

            width = ringWidth * 2 + marginCircle;
            height = ringWidth * 2 + marginCircle;
            widthOut = centerPos * 2 - (ringWidth * 2 + marginCircle);
            heightOut = centerPos * 2 - (ringWidth * 2 + marginCircle);

            arcBounds.set(width, height, widthOut, heightOut);

            //draw segments
            for (int i = 0; i < numSLices; i++) {

                // Each wedge is filled in backgroundColor inset by two ring widths. The ring-width
                // inset is then overdrawn in clickedColor for the highlighted wedge only.
                float x = ringWidth * 2 + marginCircle;
                float y = ringWidth * 2 + marginCircle;
                float w = centerPos * 2 - (ringWidth * 2 + marginCircle);
                float h = centerPos * 2 - (ringWidth * 2 + marginCircle);

                arcBounds.set(x, y, w, h);
                detailPaint.setColor(backgroundColor);
                float startAngle = (sectorAngle * i - ((sectorAngle / 2) + 90));
                float sweepAngle = sectorAngle;
                if (i == numSLices - 1 && animatingIn)
                    sweepAngle = sectorAngle * (sectionCount * progress - i);

                canvas.drawArc(arcBounds, startAngle, sweepAngle, true, detailPaint);

                detailPaint.setColor(clickedColor);

                x = ringWidth + marginCircle;
                y = ringWidth + marginCircle;
                w = centerPos * 2 - (ringWidth + marginCircle);
                h = centerPos * 2 - (ringWidth + marginCircle);

                arcBounds.set(x, y, w, h);

                if (i == highlightedSection)
                {
                    detailPaint.setColor(clickedColor);
                    canvas.drawArc(arcBounds, startAngle, sweepAngle, true, detailPaint);
                } else
                {
                    // Drawing with a fully transparent color and the default blend mode leaves the
                    // wedge as it is.
                    detailPaint.setColor(transparentColor);
                    canvas.drawArc(arcBounds, startAngle, sweepAngle, true, detailPaint);
                }
            }

            detailPaint.setColor(clickedColor);
            detailPaint.setStrokeWidth(ringWidth);
            // Divider lines at the wedge borders: j starts at minus half a sector and steps by one
            // sector, so for 45-degree wedges it takes -22.5, 22.5, ... 292.5, which is eight
            // lines, and fewer while progress is below 1. Each line runs from the rim to the
            // center, because detailRadius equals centerRadius.
            for (float j = sectorAngle / 2 - sectorAngle; j < (360 + sectorAngle / 2 - sectorAngle) * progress; ) {

                double radians = Math.toRadians(j);
                // With 0 at the top and clockwise angles, x = r + r sin(j) and y = r - r cos(j),
                // so j = 90 gives the rightmost rim point.
                canvas.drawLine((float) (centerRadius + centerRadius * Math.sin(radians)) + marginCircle, (float) (centerRadius - centerRadius * Math.cos(radians)) + marginCircle, (float) (centerRadius + (centerRadius - detailRadius) * Math.sin(radians)) + marginCircle, (float) (centerRadius - (centerRadius - detailRadius) * Math.cos(radians)) + marginCircle, detailPaint);
                j += sectorAngle;
            }

            //draw inner circle
            float currentInnerRadius = innerRadius;
            // The inner disc is drawn in clickedColor at innerRadius and then covered by a disc
            // one ring width smaller, which leaves a border ring.
            ringPaint.setColor(clickedColor);
            canvas.drawCircle(centerPos, centerPos, currentInnerRadius, ringPaint);


            currentInnerRadius = currentInnerRadius - ringWidth;

            // circleType 1 fills the center with waveCenterColor and never shows the pressed tint.
            // Other types use the finished color and tint the center with clickedColor while
            // centerClick is set.
            if(circleType == 1)
                ringPaint.setColor(waveCenterColor);
            else
                ringPaint.setColor(getFinishedColor());

            canvas.drawCircle(centerPos, centerPos, currentInnerRadius, ringPaint);

            if(circleType == 1)
                ringPaint.setColor(transparentColor);
            else if (centerClick)
                ringPaint.setColor(clickedColor);
            else
                ringPaint.setColor(transparentColor);

            canvas.drawCircle(centerPos, centerPos, currentInnerRadius, ringPaint);

            // Diameter of the inner fill, passed to setUpViews as the progress bar size; the fill
            // radius goes along as the center image base.
            float imageSize = currentInnerRadius * 2;

            //add section icons
            if (!centerIconSet && listItems.size() > 0)
            {
                int size = sectionCount;
                if (animatingIn)
                    size = numSLices;

                if(!animatingIn || lastTouchedSection != numSLices)
                    for (int i = 0; i < size; i++)
                    {
                        ImageView imageView = (ImageView) centerLayout.findViewWithTag(i + 500);
                        if (imageView == null)
                        {
                            lastTouchedSection = numSLices;
                            // The icon center lies (centerRadius - radius) from the ring center.
                            // With a 300 px radius, ringWidth 7.2 and innerRadius 150, radius is
                            // (300 + 14.4 - 150) / 2 = 82.2, so icon 0 centers at (300, 82.2) and
                            // icon i is turned i * sectorAngle clockwise from the top.
                            float radius = (outerRadius + (marginCircle + ringWidth * 2) - innerRadius) / 2;
                            double angle = Math.toRadians((sectorAngle * i));

                            detailPaint.setColor(clickedColor);

                            float x = (float) (centerRadius + (centerRadius - radius) * Math.sin(angle));
                            float y = (float) (centerRadius - (centerRadius - radius) * Math.cos(angle));

                            // The icon side is the arc length of one sector at innerRadius less
                            // three ring widths. (150 - 21.6) * pi * 45 truncates to 18152, and
                            // 18152 / 180 = 100.84 rounds to 101 px. The result is kept between 1
                            // and 90% of the band width.
                            float distance = Math.round((long) ((innerRadius - (marginCircle + ringWidth * 3)) * Math.PI * sectorAngle) / 180f);

                            if(distance <= 0)
                                distance = 1;

                            if(distance >= (outerRadius - innerRadius))
                                distance = (outerRadius - innerRadius) * 0.9f;

                            // Moves from the icon's center to its top-left corner, which setX and
                            // setY expect.
                            x = x - distance / 2;
                            y = y - distance / 2;

                            addIcon(i, distance, x, y);

                            // centerIconSet is set only in a pass where every wedge is revealed,
                            // and that ends the icon scans.
                            if (numSLices == sectionCount)
                                centerIconSet = true;
                        }
                    }
            }

            // Once icons are placed and the entrance is at least 90% done, setUpViews runs a
            // single time. If any icon is still missing, the view invalidates once more.
            if (centerIconSet && progress >= 0.9f && !ringReady)
            {
                // Touches are accepted from here on, even if the entrance animation has not yet
                // reported its end.
                animationPending = true;
                ringReady = true;
                setUpViews(imageSize, currentInnerRadius);
                if (centerLayout != null)
                    for (int i = 0; i < listItems.size(); i++)
                    {
                        ImageView imageView = (ImageView) centerLayout.findViewWithTag(i + 500);
                        if (imageView == null)
                        {
                            invalidate();
                            break;
                        }
                    }
            }

            // Without auto-selection the highlighted icon grows to 105% and stays there while the
            // previous one shrinks back, and pendingSection remembers which icon is enlarged.
            // Otherwise the highlighted icon pulses on every draw.
            if (centerIconSet && ringReady && !autoSelection)
            {
                if (highlightedSection != -1)
                {
                    if (lastSelPos != -1)
                        animateIcon(pendingSection, 1);

                    animateIcon(highlightedSection, 2);
                    pendingSection = highlightedSection;
                } else
                {
                    if (pendingSection != -1)
                    {
                        animateIcon(pendingSection, 1);
                        pendingSection = -1;
                    }
                }
            } else
                animateIcon(highlightedSection, 3);

            if (restoring)
            {
                restoring = false;
                animateRotation(new b2.c_2(), previousAngle, currentAngle, 0);
            }
        }

        /**
         * Rotates outerLayout, and with it the wedges and icons, about its center from oldAngle to
         * newAngle over speed milliseconds, and fill-after keeps the final angle. A new animation
         * replaces the one running on outerLayout, and a speed of 0 jumps straight to newAngle.
         */
        private void animateRotation(Interpolator interpolator, float oldAngle, float newAngle, long speed)
        {
            Animation animation = new AngleAnimation(oldAngle, newAngle, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
            animation.setInterpolator(interpolator);
            animation.setDuration(speed);
            animation.setFillAfter(true);

            outerLayout.startAnimation(animation);
        }

        private void resetAnimations()
        {
            if(outerLayout != null)
                outerLayout.clearAnimation();

            if(centerLayout != null)
                centerLayout.clearAnimation();
        }

        /**
         * Brings an angle into 0..360: 370 becomes 10, 800 becomes 80, -30 becomes 330, and -400
         * becomes -40 and then 320. 360 itself is returned unchanged.
         */
        private float normalizeAngle(float angle)
        {
            int mul = (int) angle / 360;
            if (mul == 0) {
                mul = 1;
            }

            if (mul < 0)
                mul = mul * -1;

            if (angle > 360)
                angle = angle - 360 * mul;
            else if (angle < 0)
            {
                angle = angle + 360 * mul;

                if (angle < 0)
                    angle = 360 - angle * -1;
            }

            return angle;
        }

        /**
         * Called on every frame by EntranceAnimation; the redraw reveals the matching number of
         * wedges.
         */
        private void setProgress(float progress)
        {
            this.progress = progress;
            invalidate();
        }

        /**
         * A RotateAnimation that also copies its progress into currentAngle and previousAngle on
         * each frame, so hit testing and the icon counter-rotation follow the ring while it turns.
         */
        private class AngleAnimation extends RotateAnimation
        {

            float lastInterpolatedTime = 0;
            float fromA=0;
            float toA=0;

            public AngleAnimation(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue, int pivotYType,
                                  float pivotYValue)
            {
                super(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
                this.fromA = fromDegrees;
                this.toA = toDegrees;
            }

            @Override
            public void applyTransformation(float interpolatedTime, Transformation t)
            {
                super.applyTransformation(interpolatedTime, t);
                if (interpolatedTime > 0)
                {
                    if ((interpolatedTime - lastInterpolatedTime) >= 0f || interpolatedTime == 1) {

                        // interpolatedTime already includes the interpolator, so the angle follows
                        // the eased curve: from 30 to 390 at time 0.5 it gives 210.
                        float angle = fromA + (toA - fromA) * interpolatedTime;
                        currentAngle = angle;
                        currentAngle = normalizeAngle(currentAngle);

                        rotateIcons();

                        lastInterpolatedTime = interpolatedTime;
                        previousAngle = currentAngle;
                    }
                    // The end of any rotation clears drawComplete, which ends the fling state that
                    // blocks selection.
                    if (interpolatedTime == 1)
                        drawComplete = false;
                }
            }
        }

        private float distanceBetween(float x, float y, float x2, float y2) {
            return (float) Math.sqrt(Math.pow((double) (x - x2), 2.0d) + Math.pow((double) (y - y2), 2.0d));
        }

        // mode 2: highlight while moving, mode 0: touch down, mode 1: confirm on release
        private void handleTouchAt(MotionEvent event, int mode)
        {
            // Adding half a sector before matching maps each wedge, centered on i * sectorAngle,
            // onto the span from i * sectorAngle to (i + 1) * sectorAngle. With 8 wedges, a touch
            // straight above the center gives -90 + 22.5 + 90 = 22.5, inside sector 0.
            double offset =  sectorAngle / 2 + 90;
            double currentAngle = Math.atan2(event.getY() - centerPos, event.getX() - centerPos);
            currentAngle = currentAngle * 180 / Math.PI % 360 + offset;

            if (currentAngle < 0)
                currentAngle = 180 - (-currentAngle) + 180;

            float distance = distanceBetween(event.getX(), event.getY(), centerPos, centerPos);

            // Subtracts the ring's rotation with wrap-around: with the ring turned to 45, the same
            // touch gives 360 - (45 - 22.5) = 337.5, which is sector 7, the wedge now at the top.
            if (currentAngle - CircleMenuView.this.currentAngle < 0)
                currentAngle = 360 - (CircleMenuView.this.currentAngle - currentAngle);
            else
                currentAngle = currentAngle - CircleMenuView.this.currentAngle;

            // Inside the band the sector is looked up, at or past the outer radius -3 is reported
            // once, and inside the inner circle the center is handled. A touch exactly on the
            // inner radius clears the selection.
            if (distance > innerRadius)
            {
                if (distance < outerRadius)
                {
                    int i = 0;
                    // Sector bounds are exclusive on both sides, so a touch exactly on a border
                    // matches none; when nothing has matched by the last sector, the selection is
                    // cleared.
                    while (i < listItems.size())
                    {
                        if (sectors.get(i).getStartAngle() < currentAngle && sectors.get(i).getEndAngle() > currentAngle)
                        {
                            // Moves and touch downs report only when the finger reaches a
                            // different section, so repeated events in one wedge report nothing.
                            if (mode == modeSwipe)
                            {
                                if (lastSelPos != i)
                                {
                                    listenerInfo.listener.onSelectionChanged(listItems.get(i).getId());
                                    lastSelPos = i;
                                    highlightedSection = i;
                                    currentSection = i ;
                                    centerClick = false;
                                    lastCenterClick = false;
                                    invalidate();
                                }
                                return;
                            } else if (mode == 0) {
                                if (lastSelPos != i)
                                {
                                    listenerInfo.listener.onSelectionChanged(listItems.get(i).getId());
                                    lastSelPos = i;
                                    highlightedSection = i;
                                    currentSection = i ;
                                    centerClick = false;
                                    lastCenterClick = false;
                                    invalidate();
                                }
                                return;
                            } else if (mode == 1 && isNear(touchOffset, event.getX() + event.getY()) && (circleType == 3 || circleType == 2))
                            {
                                // Confirmation needs a release within the tap tolerance of the
                                // touch down and circleType 2 or 3.
                                listenerInfo.listener.onSelectionConfirmed(listItems.get(i).getId());
                                listenerInfo.listener.onSelectionChanged(-1);
                                setSelection(-1);
                                return;
                            }
                        }

                        if (i == sectors.size() - 1)
                            setSelection(-1);

                        i++;
                    }
                } else if (lastSelPos != -3)
                {
                    listenerInfo.listener.onSelectionChanged(-3);
                    setSelection(-3);
                }
            } else if (distance < innerRadius)
            {
                // For types 2 and 3, entering the center goes through setSelection, which also
                // stops auto-selection and leaves lastCenterClick false; other types set the same
                // fields directly.
                if (mode == modeSwipe) {
                    if (lastSelPos != -2)
                    {
                        listenerInfo.listener.onSelectionChanged(-2);

                        if (circleType == 3 || circleType == 2)
                        {
                            setSelection(-2);
                            lastCenterClick = centerClick;
                        } else
                        {
                            lastSelPos = -2;
                            highlightedSection = -2;
                            currentSection = -2;
                            centerClick = false;
                            lastCenterClick = false;
                            invalidate();
                        }

                    }
                } else if (mode == 0)
                {
                    // A touch down in the center always sets centerClick, and -2 is reported when
                    // that differs from the previous press state.
                    centerClick = distance < innerRadius;
                    if (centerClick != lastCenterClick)
                    {
                        listenerInfo.listener.onSelectionChanged(-2);
                        lastSelPos = -2;
                        highlightedSection = -2;
                        currentSection = -2;
                        invalidate();
                    }
                } else if (mode == 1)
                {
                    // A tap in the center confirms -2, then reports -1 as the change and leaves
                    // the center selected.
                    if (isNear(touchOffset, event.getX() + event.getY()))
                    {
                        listenerInfo.listener.onSelectionConfirmed(-2);
                        listenerInfo.listener.onSelectionChanged(-1);
                        setSelection(-2);
                    }

                }
            } else if (lastSelPos != -1)
            {
                listenerInfo.listener.onSelectionChanged(-1);
                setSelection(-1);
            }
        }

        private boolean isNear(float first, float second)
        {
            int offset = 10;

            // This is a two-sided check. Only a release whose x + y is within 10 px of the value
            // at touch down counts as near.
            return Math.abs(first - second) <= offset;
        }

        /**
         * Chooses the fling direction from where the finger ended on a 3 by 3 grid over the view
         * and the dominant direction of its last step. In the top-left cell a step right or up
         * returns 1 and a step left or down returns -1. The edge-middle cells fall back to the
         * sign of a velocity component, and the center cell returns 1.
         */
        private int computeSector(int measuredWidth, float lastX, float lastY, float velocityX, float velocityY)
        {
            float third = measuredWidth / 3f;
            float twoThirds = 2 * third;

            boolean sector_start = (lastX <= third && lastY <= third);
            boolean sector_center_top = (lastX > third && lastX < twoThirds && lastY <= third);
            boolean sector_end = (lastX > twoThirds && lastY <= third);
            boolean sector_center_end = (lastX > twoThirds && lastY > third && lastY <= twoThirds);
            boolean sector_invert_center_start = (lastX > twoThirds && lastY > twoThirds);
            boolean sector_invert_center_center = (lastX > third && lastX < twoThirds && lastY > twoThirds);
            boolean sector_invert_center_end = (lastX <= third && lastY > twoThirds);
            boolean sector_invert_start_center = (lastX <= third && lastY > third && lastY < twoThirds);

            int moveDirection = getQuadrant(lastX - startX, lastY - startY);

            if (sector_start)
            {
                if (moveDirection == 2 || moveDirection == 3)
                    return 1;
                else
                    return -1;
            } else if (sector_center_top)
            {
                if (moveDirection == 3)
                    return 1;
                else if (moveDirection == 1)
                    return -1;
                else
                    return velocityX < 0 ? -1 : 1;
            } else if (sector_end)
            {
                if (moveDirection == 3 || moveDirection == 4)
                    return 1;
                else
                    return -1;
            } else if (sector_center_end)
            {
                if (moveDirection == 4)
                    return 1;
                else if (moveDirection == 2)
                    return -1;
                else
                    return velocityY < 0 ? -1 : 1;
            } else if (sector_invert_center_start)
            {
                if (moveDirection == 1 || moveDirection == 4)
                    return 1;
                else
                    return -1;
            } else if (sector_invert_center_center)
            {
                if (moveDirection == 1)
                    return 1;
                else if (moveDirection == 3)
                    return -1;
                else
                    return velocityX < 0 ? 1 : -1;
            } else if (sector_invert_center_end)
            {

                if (moveDirection == 1 || moveDirection == 2)
                    return 1;
                else
                    return -1;
            } else if (sector_invert_start_center)
            {
                if (moveDirection == 2)
                    return 1;
                else if (moveDirection == 4)
                    return -1;
                else
                    return velocityY < 0 ? 1 : -1;
            } else
            {

                return 1;
            }
        }

        /**
         * Dominant axis of a step: 3 for right, 1 for left, 4 for down, 2 for up. A diagonal with
         * equal components counts as vertical, and a zero step returns 2.
         */
        private int getQuadrant(float lastX, float lastY)
        {
            float absLastX = Math.abs(lastX);
            float absLastY = Math.abs(lastY);

            if (absLastX > absLastY)
                if (lastX > 0)
                    return 3;
                else
                    return 1;
            else if (lastY > 0)
                return 4;
            else
                return 2;
        }

        /**
         * Finds the icon by tag and scales it with the pivot at half the parent's size. Type 1
         * shrinks from 105% to 100% and type 2 grows from 100% to 105%, both over 350 ms and held.
         * Type 3 grows over 500 ms and reverses once, 1000 ms in total, and ends at normal size. A
         * section with no icon, such as -1, is ignored.
         */
        private void animateIcon(int section, int type)
        {
            if (centerLayout == null)
                return;

            ImageView imageView = centerLayout.findViewWithTag(section + 500);

            if (imageView == null)
                return;

            Animation scale = null;
            switch (type)
            {
                case 1:

                    scale = new ScaleAnimation(1.05f, 1f, 1.05f, 1f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT , 0.5f);
                    scale.setDuration(350);

                    scale.setInterpolator(new AccelerateDecelerateInterpolator());

                    scale.setFillAfter(true);
                    imageView.startAnimation(scale);

                    break;

                case 2:

                    scale = new ScaleAnimation(1f, 1.05f, 1f, 1.05f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT , 0.5f);
                    scale.setDuration(350);


                    scale.setInterpolator(new AccelerateDecelerateInterpolator());

                    scale.setFillAfter(true);

                    imageView.startAnimation(scale);

                    break;

                case 3:

                    scale = new ScaleAnimation(1f, 1.05f, 1f, 1.05f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT , 0.5f);
                    scale.setDuration(500);
                    scale.setRepeatMode(Animation.REVERSE);
                    scale.setRepeatCount(1);
                    imageView.startAnimation(scale);

                    break;
            }

        }

        /**
         * Counter-rotates every revealed icon by 360 - currentAngle, so the icons stay upright
         * while outerLayout turns; with the ring at 90, each icon is set to 270. Changes of 0.8
         * degrees or less are skipped.
         */
        private void rotateIcons()
        {
            float rotate = 360 - currentAngle;
            if (centerLayout == null || Math.abs(lastAngle - rotate) <= 0.8f)
                return;

            int size = (int) (sectionCount * progress);
            for (int i = 0; i < size; i++)
            {
                ImageView imageView = centerLayout.findViewWithTag(i + 500);
                if (imageView != null)
                    imageView.setRotation(rotate);
            }

            lastAngle = rotate;
        }

        /**
         * Single path for clearing or forcing a selection: it cancels any queued auto-select run,
         * turns auto-selection off, sets all three indices to position and releases the center
         * press.
         */
        private void setSelection(int position)
        {
            if(handler != null && autoSelectTask != null)//remove auto selection
                handler.removeCallbacks(autoSelectTask);

            handler = null;
            autoSelectTask = null;
            autoSelection = false;

            lastSelPos = position;
            highlightedSection = position;
            currentSection = position;
            centerClick = false;
            lastCenterClick = false;

            invalidate();
        }

        /**
         * Advances the highlight on each run and reposts itself every 1500 ms. Left to right with
         * 4 sections it goes -1, 0, 1, 2, 3, 0; right to left it goes -1, 0, 3, 2, 1. The Handler
         * is tied to the looper of the calling thread, which here is the thread that measures the
         * view.
         */
        private void scheduleAutoSelect(long delay)
        {
            if(handler == null)
                handler = new Handler();

            if(autoSelectTask == null)
                autoSelectTask = new Runnable()
                {

                    @Override
                    public void run() {

                        if(LocaleUtils.isRtl(getContext()))
                        {
                            if(currentSection == -1)
                                currentSection = 0;
                            else {
                                if(currentSection > 0) {
                                    currentSection--;
                                } else {
                                    currentSection = sectionCount - 1;
                                }
                            }
                        } else {
                            if(currentSection == -1)
                                currentSection = 0;
                            else {
                                if(currentSection < sectionCount - 1) {
                                    currentSection++;
                                } else {
                                    currentSection = 0;
                                }
                            }
                        }

                        lastSelPos = currentSection;
                        highlightedSection = currentSection;

                        invalidate();
                        // Reports the item's id, so listItems needs an entry for every section
                        // index.
                        listenerInfo.listener.onSelectionChanged(listItems.get(currentSection).getId());

                        scheduleAutoSelect(1500);
                    }
                };

            handler.postDelayed(autoSelectTask, delay);
        }

        /**
         * Adds a square icon of drawSize at the absolute position (x, y) inside centerLayout. It
         * is inserted at index position only when that index is not beyond the current child
         * count; otherwise it is not added. The tag set at the end is what onDraw, animateIcon and
         * rotateIcons use to find it.
         */
        private void addIcon(int position, float drawSize, float x, float y)
        {
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(params);

            params.height = (int) drawSize;
            params.width = (int) drawSize;

            imageView.setImageDrawable(listItems.get(position).getIcon());

            if(centerLayout.getChildCount() >= position)
                centerLayout.addView(imageView, position);

            imageView.setX(x);
            imageView.setY(y);

            if (animatingIn)
            {

                // During the entrance each icon grows from 20% on an elastic curve over 1600 ms.
                ScaleAnimation animation = new ScaleAnimation(0.2f, 1, 0.2f, 1, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
                animation.setDuration(1600);
                animation.setInterpolator(new ElasticInterpolator(0.1, 10));
                imageView.startAnimation(animation);
            }

            imageView.setTag(position + 500);
        }
    }

    /**
     * Angular span of one wedge in degrees, measured clockwise from the top in the ring's
     * unrotated frame; handleTouchAt compares touch angles against it.
     */
    public static class Sector
    {
        private float startAngle, endAngle;
        public int index;
        public Canvas canvas;

        public Sector(float startAngle, float endAngle, int index, Canvas canvas)
        {
            this.startAngle = startAngle;
            this.endAngle = endAngle;
            this.index = index;
            this.canvas = canvas;
        }

        public float getStartAngle()
        {
            return this.startAngle;
        }

        public float getEndAngle()
        {
            return this.endAngle;
        }
    }

    /**
     * onSelectionChanged receives an item id, -1 for no selection, -2 for the center or -3 for
     * outside the ring; onSelectionConfirmed receives an item id or -2.
     */
    public interface OnSelectedListener {
        boolean onSelectionChanged(int section);
        boolean onSelectionConfirmed(int section);
    }

}
