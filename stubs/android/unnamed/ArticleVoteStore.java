/* Stand-in for the help-desk SDK's missing part (written from its callers): the articles this user voted on,
 * kept in the config as {articleId: thumbsUp}. */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleVoteStore {
    private final ConfigStore config;

    public ArticleVoteStore(Context context) {
        config = new ConfigStore(context);
    }

    public void saveVote(String articleId, boolean thumbsUp) throws JSONException {
        JSONObject votes = config.getVotedArticles();
        votes.put(articleId, thumbsUp);
        config.setVotedArticles(votes);
    }

    public boolean isVoted(String articleId) {
        return articleId != null && config.getVotedArticles().has(articleId);
    }
}
