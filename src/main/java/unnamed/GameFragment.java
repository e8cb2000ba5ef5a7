package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

/**
 * Abstract base class for pages that are managed within a ViewPager.
 */
public abstract class GameFragment
        extends Fragment {

    /**
     * The assigned model instance.
     */
    protected BaseGamePager model;

    /**
     * The assigned model's view instance.
     */
    protected BaseDataLoader renderer;

    /**
     * The current language code.
     */
    protected String language;

    /**
     * The position within the pager (starting with index 0).
     */
    private int position = -1;

    /**
     * True between onStart/onResume and onPause. onStop does not clear it.
     */
    private boolean resumed = false;

    /**
     * Creates a new instance.
     */
    protected GameFragment() {
        Log.i("GF", "constructor >> this = " + this);
    }

    /**
     * Maps a zero-centered slider value to the range [0 .. 1]: values up to -0.15 give 0,
     * the value rises linearly up to 1 at 0 and stays 1 for larger values.
     *
     * @param value Zero-centered slider value.
     * @return Value in the range [0 .. 1].
     */
    protected static float ease(float value) {
        // Values in (-0.15, 0) rise linearly by (0.15 + value) * 6.67. For example -0.075 gives
        // 0.5, and values up to -0.15 are clamped to 0. Every value of 0 or more gives 1.
        return (value <= -1.0f)
                ? 0.0f
                : ((value < 1.0f)
                ? ((value < 0.0f) ? (float)Math.max(0.0, (0.14999998f + value) * 6.666667726304964) : 1.0f)
                : 1.0f);
    }

    /**
     * Notifies the fragment that the container's assigned model has been created.
     */
    public void onModelReady() {
    }

    /**
     * Forwards a selection to the model.
     *
     * @param x First value.
     * @param y Second value.
     */
    protected void forwardSelection(int x, int y) {
        model.onProgress(x, y);
    }

    /**
     * Animates the view according to the specified progression.
     *
     * @param view  Target view.
     * @param next  Normalized progress.
     */
    public void onAnimate(View view, float next) {
    }

    /**
     * Clears any existing content.
     */
    public void onClear() {
    }

    /**
     * Returns the fragment's positional index within the viewpager.
     *
     * @return Index .. 0..n-1.
     */
    public int getPosition() {
        return position;
    }

    /**
     * Determines if the fragment is ready to actively display content.
     */
    public boolean isActive() {
        return resumed;
    }

    /**
     * Handles user's refresh requests.
     */
    public void onRefresh() {
    }

    /**
     * ==================================================
     * Fragment methods
     * ==================================================
     */

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle save) {
        super.onCreate(save);

        language = AppGlobal.getInstance().getSoundManager().getLangCode();

        final Bundle arguments = getArguments();
        // The default of 0 for a missing key means the saved state is only used when a negative
        // position was passed explicitly.
        position = arguments.getInt("ba0");
        final boolean forceDestroy = arguments.getBoolean("ba1");

        if (position < 0 && save != null) {
            // restore position from previous state
            position = save.getInt("frPos");
        }

        if (position < 0) {
            // A fragment always needs a valid page slot to register with the model.
            throw new RuntimeException("invalid fragmentPosition_");
        }

        // The model is fetched globally, so it can be null after the process was recreated, for
        // example when restoring saved state.
        model = AppGlobal.getInstance().getProgressStore().getActiveGame();

        if (model != null) {
            renderer = model.getEngine();
        }
        else {
            renderer = null;
        }

        // without a model a fragment restored from a saved state is not required anymore
        if (model != null) {
            model.registerPage(position, this);
        }
        else if (forceDestroy) {
            // getActivity() is expected to be non-null during onCreate.
            final FragmentManager manager = getActivity().getSupportFragmentManager();
            final FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(this);
            transaction.commit();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(Bundle save) {
        super.onSaveInstanceState(save);
        // Stored so that a fragment created with a negative argument can restore its position.
        save.putInt("frPos", position);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        super.onStart();
        // Set on start too, so the fragment counts as active before onResume runs.
        resumed = true;
    }
}
