/* Stand-in for the help-desk SDK's missing part (written from its callers): shows a page's full-screen view (a
 * video) in the web view's full-screen container and hides the rest of the screen meanwhile. */
package unnamed;

import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.ralrolor.mobihelp.activity.CustomViewWebView;

public class CustomViewChromeClient extends WebChromeClient {
    private final CustomViewWebView webView;
    private final View loadingView;

    public CustomViewChromeClient(CustomViewWebView webView, View loadingView) {
        this.webView = webView;
        this.loadingView = loadingView;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (CustomViewWebView.getCustomView(webView) != null) {
            callback.onCustomViewHidden();
            return;
        }
        FrameLayout container = CustomViewWebView.getFullscreenContainer(webView);
        container.addView(view, CustomViewWebView.FULL_SCREEN_PARAMS);
        container.setVisibility(View.VISIBLE);
        CustomViewWebView.setCustomView(webView, view);
        CustomViewWebView.setCustomViewCallback(webView, callback);
        CustomViewWebView.updateVideoView(webView, view);
        webView.setVisibility(View.GONE);
        if (webView.callback != null) {
            webView.callback.hideContent();
        }
    }

    @Override
    public void onHideCustomView() {
        View customView = CustomViewWebView.getCustomView(webView);
        if (customView == null) {
            return;
        }
        webView.setVisibility(View.VISIBLE);
        FrameLayout container = CustomViewWebView.getFullscreenContainer(webView);
        container.removeView(customView);
        container.setVisibility(View.GONE);
        CustomViewWebView.setCustomView(webView, null);
        CustomViewWebView.getCustomViewCallback(webView).onCustomViewHidden();
        if (webView.callback != null) {
            webView.callback.showContent();
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        return loadingView;
    }
}
