/* Stand-in for the help-desk SDK's missing part (written from its callers): scrolls the article back to its top. */
package unnamed;

import com.ralrolor.mobihelp.activity.SolutionArticleActivity;

public class ScrollToTopRunnable implements Runnable {
    private final SolutionArticleActivity activity;

    public ScrollToTopRunnable(SolutionArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SolutionArticleActivity.getWebView(activity).scrollTo(0, 0);
    }
}
