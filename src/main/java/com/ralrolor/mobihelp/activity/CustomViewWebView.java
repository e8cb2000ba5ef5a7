package com.ralrolor.mobihelp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

import unnamed.ApiLevelHelper;
import unnamed.CustomViewChromeClient;
import unnamed.IdResources;
import unnamed.LayoutResources;
import unnamed.VotingViewListener;

/**
 * WebView that sits inside its own wrapper layout so the chrome client can swap in a full-screen
 * custom view, and that reports when scrolling nears the bottom.
 */
public class CustomViewWebView extends WebView {

    public VotingViewListener callback = null;
    @SuppressLint("InlinedApi")
	public static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS = 
            new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
    private CustomViewChromeClient chromeClient;
    private Context context;
    private FrameLayout fullscreenContainer;
    private FrameLayout mainContent;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private FrameLayout wrapper;
    private FrameLayout rootLayout;
    private VideoView videoView;
    private float density;

    private int viewHeight;
    private int contentHeightPx;
    private int remainingScroll;
    private int scrollThreshold;
    private int scrollBase = 0;

    private boolean nearBottom = false;
    
    public CustomViewWebView(Context context) {
        super(context);
        setUp(context);
    }

    // Accessors used by the chrome client.
    public static View getCustomView(CustomViewWebView webView) {
        return webView.customView;
    }

    public static View setCustomView(CustomViewWebView webView, View view) {
        webView.customView = view;
        return view;
    }

    public static WebChromeClient.CustomViewCallback setCustomViewCallback(CustomViewWebView webView,
            WebChromeClient.CustomViewCallback viewCallback) {
        webView.customViewCallback = viewCallback;
        return viewCallback;
    }

    public static FrameLayout getFullscreenContainer(CustomViewWebView webView) {
        return webView.fullscreenContainer;
    }

    public static void updateVideoView(CustomViewWebView webView, View view) {
        webView.findVideoView(view);
    }

    public static WebChromeClient.CustomViewCallback getCustomViewCallback(CustomViewWebView webView) {
        return webView.customViewCallback;
    }

    public static Context getHostContext(CustomViewWebView webView) {
        return webView.context;
    }

    /**This method sets the listeners and scroll base of webview*/
    public void setListener(VotingViewListener listener, int base){
        callback = listener;
        scrollBase = base;
    }

    @SuppressLint("NewApi")
	private void setUp(Context context) {
        this.context = context;
        this.wrapper = new FrameLayout(context);
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // Inflated with no parent; it is attached to the wrapper below, which callers obtain via
        // getWrapper().
        this.rootLayout = (FrameLayout) inflater.inflate(LayoutResources.mobihelp_custom_webview_screen, null);
        this.mainContent = (FrameLayout) this.rootLayout.findViewById(IdResources.main_content);
        this.fullscreenContainer = (FrameLayout) this.rootLayout.findViewById(IdResources.fullscreen_custom_content);
        this.wrapper.addView(this.rootLayout, FULL_SCREEN_PARAMS);

        WebSettings settings = getSettings();
        settings.setAppCacheEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setSaveFormData(true);

        chromeClient = new CustomViewChromeClient(this, null);
        setWebChromeClient(chromeClient);
        setWebViewClient(new WebViewClient());

        // The WebView adds itself into the inflated layout, so it must not be given another parent
        // elsewhere.
        mainContent.addView(this, FULL_SCREEN_PARAMS);
        // A zero density would make every scaled height zero, so it falls back to 1.0.
        if (this.getResources().getDisplayMetrics().density == 0.0f){
                density = 1.0f;
        } else {
                density = this.getResources().getDisplayMetrics().density;
        }
    }

    private void findVideoView(View view) {
        // Only a focused VideoView child is kept, so pauseVideo does nothing for other custom
        // views.
        if (ApiLevelHelper.isBelowHoneycomb() && view instanceof FrameLayout) {
            FrameLayout frameLayout = (FrameLayout) view;
            View focusedChild = frameLayout.getFocusedChild();
            if (focusedChild instanceof VideoView) {
                videoView = (VideoView) focusedChild;
            }
        }
    }

    public FrameLayout getWrapper() {
        return wrapper;
    }

    public boolean isCustomViewShown() {
        return customView != null;
    }

    public void hideCustomView() {
        chromeClient.onHideCustomView();
    }

    public void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through page history only while no custom view is shown; otherwise the key
            // is passed on.
            if (customView == null && canGoBack()) {
                goBack();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        
        if(callback != null){
            // getContentHeight is in CSS pixels; multiplying by density converts it to screen
            // pixels to match t and the view height.
            contentHeightPx = (int) (this.getContentHeight() * density);
            viewHeight = this.getMeasuredHeight();
            // Pixels left below the visible area; e.g. content 3000, t 2000, height 800 leaves
            // 200.
            remainingScroll = contentHeightPx - t - viewHeight;
            // E.g. base 100 at density 2.0 gives a threshold of 80 px.
            scrollThreshold = (int) (scrollBase * density * 0.4);

            // The nearBottom flag makes each callback fire once per crossing instead of on every
            // scroll event.
            if(remainingScroll <= scrollThreshold && nearBottom == false){
                callback.showVotingView();
                nearBottom = true;
            } 

            if(nearBottom == true && remainingScroll > scrollThreshold){
                callback.hideVotingView();
                nearBottom = false;
            }
        }
    }
}
