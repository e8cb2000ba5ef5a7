package unnamed;

/**
 * Shows the paging arrows once the idle delay has passed.
 */
class AutoAdvanceRunnable3 implements Runnable
{
    final GamePagerFragment fragment;
    
    AutoAdvanceRunnable3(GamePagerFragment gamePagerFragment) 
    {
        fragment = gamePagerFragment;
    }

    @Override
    public void run()
    {
        fragment.setArrowsVisible(true);
    }
}
