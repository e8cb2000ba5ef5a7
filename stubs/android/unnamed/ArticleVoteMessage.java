/* Stand-in for the help-desk SDK's missing part (written from its callers): a thumbs up or down for an article. */
package unnamed;

public class ArticleVoteMessage extends ServiceMessage {
    private final String articleId;
    private final boolean thumbsUp;

    public ArticleVoteMessage(String articleId, boolean thumbsUp) {
        this.articleId = articleId;
        this.thumbsUp = thumbsUp;
    }

    public String getArticleId() {
        return articleId;
    }

    public boolean isThumbsUp() {
        return thumbsUp;
    }
}
