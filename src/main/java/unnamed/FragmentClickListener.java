/*
 * Forwards view clicks to a GamePagerFragment through a weak reference, so the views holding this
 * listener do not keep the fragment alive. Once the reference is cleared or collected, clicks are
 * ignored.
 */
package unnamed;

import android.view.View;

import java.lang.ref.WeakReference;

final class FragmentClickListener implements View.OnClickListener
{
    private final WeakReference fragmentRef;

    public FragmentClickListener(GamePagerFragment fragmentin) 
    {
        super();
        fragmentRef = new WeakReference(fragmentin);
    }
    
    /**
     * Called from onDestroyView, so clicks that arrive after the view is torn down do nothing.
     */
    public void clearFragmentRef() 
    {
        fragmentRef.clear();
    }

    @Override
    public void onClick(View view)
    {
        if (fragmentRef.get() != null)
            ((GamePagerFragment)fragmentRef.get()).handleClick(view);
    }
}
