/*
 * Posted by GamePagerFragment 5 s after a page selection or resume; running it asks the fragment
 * to show the navigation arrows.
 */
package unnamed;

class ShowArrowsRunnable implements Runnable
{
    final GamePagerFragment fragment;
    
    ShowArrowsRunnable(GamePagerFragment gamePagerFragment) 
    {
        fragment = gamePagerFragment;
    }

    @Override
    public void run()
    {
        fragment.setArrowsVisible(true);
    }
}
