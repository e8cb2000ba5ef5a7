/* Stand-in for the help-desk SDK's missing part (written from its callers): fades the article in once loaded and
 * serves file:///mobihelp_assets/... from the app's assets. */
package unnamed;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrolor.mobihelp.activity.SolutionArticleActivity;

import java.io.IOException;

public class ArticleWebViewClient extends WebViewClient {
    private final SolutionArticleActivity activity;

    public ArticleWebViewClient(SolutionArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        SolutionArticleActivity.crossfadeContentFor(activity);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (url.startsWith("file:///mobihelp_assets/")) {
            try {
                return new WebResourceResponse("text/javascript", "utf-8",
                        activity.getAssets().open(url.substring("file:///".length())));
            } catch (IOException e) {
                return null;
            }
        }
        return super.shouldInterceptRequest(view, url);
    }
}
