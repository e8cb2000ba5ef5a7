/*
 * Base for page fragments that forward button clicks to a GameFragmentListener held through a weak
 * reference, so the page does not keep the listener alive. Subclasses build their layout in
 * createContentView. onCreateView calls it only after making sure a callback exists, falling back
 * to the parent fragment if none is set. The page position and wrap position survive recreation
 * through the saved-state keys "siPos" and "siWPos". onCreate builds the shared TapTouchListener
 * that subclasses attach to their buttons.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * Base fragment whose buttons are forwarded to a {@link GameFragmentListener}.
 */
public abstract class BaseGameFragment extends Fragment {

    WeakReference<GameFragmentListener> callbackRef;

    View.OnTouchListener touchListener;

    /**
     * -1 until setPosition or a restored state assigns a value.
     */
    int position = -1;

    private int wrapPosition = -1;

    public int getWrapPosition() {
        return wrapPosition;
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void setPosition(int position)
    {
        this.position = position;
    }

    public void setCallback(GameFragmentListener listener) {
        callbackRef = new WeakReference<GameFragmentListener>(listener);
    }

    public void onReset() {

    }

    public void setWrapPosition(int wrapPosition) {
        this.wrapPosition = wrapPosition;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("siPos");
            wrapPosition = savedInstanceState.getInt("siWPos");
        }

        this.touchListener = new TapTouchListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // we use parent fragment as callback
        if (callbackRef == null || callbackRef.get() == null) {
            // An explicitly set listener that is still reachable wins. Otherwise the parent
            // fragment must implement GameFragmentListener, or no view is created.
            try {
                callbackRef = new WeakReference<GameFragmentListener>((GameFragmentListener) getParentFragment());
            } catch (ClassCastException ex) {
                return null;
            }
        }

        return createContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("siPos", position);
        outState.putInt("siWPos", wrapPosition);
    }
}
