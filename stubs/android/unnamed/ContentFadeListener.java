/* Stand-in for the help-desk SDK's missing part (written from its callers): drops the article's progress view
 * once it has faded out. */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.ralrolor.mobihelp.activity.SolutionArticleActivity;

public class ContentFadeListener extends AnimatorListenerAdapter {
    private final SolutionArticleActivity activity;

    public ContentFadeListener(SolutionArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        SolutionArticleActivity.getProgressView(activity).setVisibility(View.GONE);
    }
}
