/* Stand-in for the help-desk SDK's missing part (written from its callers): what the article web view tells its
 * screen: near the bottom (show the vote bar) or away from it, and a full-screen video shown or hidden. */
package unnamed;

public interface VotingViewListener {
    void showVotingView();

    void hideVotingView();

    void hideContent();

    void showContent();
}
