/* Stand-in for the help-desk SDK's missing part (written from its callers): sends the thumbs up or down for the
 * shown article and slides the vote bar away. */
package unnamed;

import android.view.View;

import com.ralrolor.mobihelp.activity.SolutionArticleActivity;

public class VoteClickListener implements View.OnClickListener {
    private final SolutionArticleActivity activity;

    public VoteClickListener(SolutionArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ServiceBus.send(activity, new ArticleVoteMessage(SolutionArticleActivity.getArticleId(activity),
                v.getId() == IdResources.mobihelp_upvote));
        SolutionArticleActivity.slideOutVotingViewFor(activity);
    }
}
