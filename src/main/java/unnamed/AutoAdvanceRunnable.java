package unnamed;

import com.norvotix.base.ui.components.UserViewPager;

/**
 * An action to control behavior of auto advancing pager
 */
class AutoAdvanceRunnable implements Runnable {
    final AutoAdvanceGamePager owner;

    AutoAdvanceRunnable(AutoAdvanceGamePager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The loop ends as soon as resume clears the flag or the pager is gone.
        if (owner.pagerRef == null || owner.pagerRef.get() == null || !owner.advancing) {
            return;
        }

        // advance the current page if it is ready, then reschedule //
        GamePagerFragment gp = (GamePagerFragment) owner.getPage(((UserViewPager) owner.pagerRef.get()).getCurrentItem());
        if (gp != null) {
            if (gp.getCurrentPosition() >= 0) {
                gp.onSecondButtonClick(gp.getCurrentPosition());
            }

            // Rescheduled only while the current page's fragment is registered; if it is missing,
            // the loop stops until the next pause.
            owner.handler.postDelayed(owner.advanceTask, 3000);
        }
    }
}
