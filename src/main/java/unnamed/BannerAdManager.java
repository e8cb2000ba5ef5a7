/*
 * Shows AdMob banner views inside activity layouts, keeps a native ad manager and an interstitial,
 * and checks whether the ad host is reachable. Banner views are kept in adViews under an integer
 * type key, so they can be reused, paused, resumed or destroyed later. Banners, ad icons and
 * availability checks are skipped when the prefs object reports isUp or isDisabled, and
 * interstitials also when rate is accepted. Listeners for availability and interstitial events are
 * held through weak references.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.ref.WeakReference;

public class BannerAdManager implements AdCallback, ReachabilityCallback {
    /**
     * Ad placeholder icons, indexed by slot size.
     */
    private static final int[] AD_ICON_RESOURCES = new int[]{
            R.drawable.icon_banner_1x1_free_version,
            R.drawable.icon_banner_1x1_remove_ads_banner,
            R.drawable.icon_banner_1x1_remove_ads_banner_highcontrast,
            R.drawable.icon_banner_1x1_remove_ads_large};

    /**
     * Set by markPending and cleared by loadBanner after it starts a load. loadIfPending reads it.
     */
    private boolean pendingLoad;

    /**
     * Resolves the {@code (iconResId, labelResId)} pair for the ad placeholder. A giant slot
     * always takes the first icon; otherwise the icon follows the banner size of the screen.
     */
    private static FileLists getAdLabelResources(Context context, boolean isGiant) {
        // Index into AD_ICON_RESOURCES. A giant slot gives 0. Otherwise BANNER gives 1,
        // LEADERBOARD gives 3, and any other size, such as FULL_BANNER, gives 2.
        int size = 2;
        if (!isGiant) {
            AdSize adSize = getAdSize(context);
            if (adSize == AdSize.BANNER) {
                size = 1;
            } else if (adSize == AdSize.LEADERBOARD) {
                size = 3;
            }
        } else {
            size = 0;
        }
        int iconRes = -1;
        int labelRes = R.string.admob_banner_free_version;
        switch (0) {
            case 0:
                iconRes = AD_ICON_RESOURCES[size];
                break;
            case 1:
                iconRes = AD_ICON_RESOURCES[size];
                break;
            case 2:
                iconRes = AD_ICON_RESOURCES[size];
                break;
            default:
                labelRes = -1;
                break;
        }
        // setAdIcon reads dataNames as the icon resource and patchNames as the label string
        // resource.
        return new FileLists(iconRes, labelRes);
    }

    private final Context context;
    /**
     * AdView instances keyed by the type passed to showAdView. showBanner uses key 1, and
     * showSecondBanner uses its layoutRef as the key.
     */
    private final SparseArray adViews;
    private final long createdTime;
    private final boolean debugMode;
    private AdRequest adRequest;
    private AdRequest lastRequest;
    private NativeAdManager adView;
    private WeakReference listenerRef;
    private boolean reachable;
    private InterstitialAd interstitial;
    /**
     * Held weakly, so this manager does not keep the listener from being garbage collected.
     * Interstitial callbacks are dropped once it is gone.
     */
    private WeakReference adEventRef;


    public BannerAdManager(Context context) {
        this.context = context;
        this.adViews = new SparseArray();
        this.adRequest = null;
        this.lastRequest = null;
        this.createdTime = System.currentTimeMillis();
        this.debugMode = false;
        this.listenerRef = null;
        this.reachable = false;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    /**
     * Removes the view from its container in the given activity if that container is found, then
     * destroys it. The map key is removed even when no view was stored.
     */
    private void destroyAdView(int layoutRef, int type, Activity base) {
        AdView adToDestroy = (AdView) adViews.get(type);
        if (adToDestroy != null) {
            ViewGroup parent = (ViewGroup) base.findViewById(layoutRef);
            if (parent != null) {
                parent.removeView(adToDestroy);
            }
            adToDestroy.removeAllViews();
            adToDestroy.destroy();
        }
        adViews.remove(type);
    }

    @SuppressLint({"NewApi"})
    private void showAdView(int type, int layoutRef, Activity base, String adId, AdSize adSize, int w, int h, AdRequest req, boolean force) {
        ViewGroup layout = (ViewGroup) base.findViewById(layoutRef);

        // Nothing happens when the container is missing or GONE.
        if (layout != null && layout.getVisibility() != View.GONE) {
            AdView newView = (AdView) adViews.get(type);
            // An existing view is reused only when force is true. Otherwise a new view is built,
            // loaded and stored under the type key.
            if (newView == null || !force) {
                newView = new AdView(base.getApplicationContext());
                newView.setAdSize(adSize);
                newView.setAdUnitId(adId);
                newView.setTag("ta");
                if (Build.VERSION.SDK_INT >= 11) {
                    AppUtils.setSoftwareLayer(newView, true);
                }

                try {
                    // If loading throws, the exception is reported and the method returns before
                    // the view is stored or attached.
                    newView.loadAd(req);
                } catch (Exception e) {
                    Analytics.sendException(e, false);
                    return;
                }

                adViews.put(type, newView);
            } else {
                // A reused view is detached first, because an Android view can have only one
                // parent and adding it elsewhere would throw.
                ViewGroup viewGroup = (ViewGroup) newView.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(newView);
                }
            }

            // The container is emptied so the ad is its only child, sized w by h pixels.
            layout.removeAllViews();
            layout.addView(newView, w, h);
        }
    }


    /**
     * The size flag is passed on as isGiant when choosing the icon.
     */
    public static void setAdIcon(Context context, boolean size, ImageView adIcon, TextView adLabel) {
        if (!AppGlobal.getInstance().getSoundManager().isUp()) {
            if (!AppGlobal.getInstance().getSoundManager().isDisabled()) {
                FileLists premAdLabel = getAdLabelResources(context, size);

                adIcon.setImageResource((Integer) premAdLabel.dataNames);
                adLabel.setText(context.getString((Integer) premAdLabel.patchNames));
            }
        }
    }

    // No targeting is applied to the requests.
    private static void applyTargeting(AdRequest.Builder requestBuilder) {}

    private static AdSize getAdSize(Context context) {
        // Masking with 15 keeps the screen size bits of screenLayout: 3 (large) gives FULL_BANNER,
        // 4 (xlarge) gives LEADERBOARD, and every other value gives BANNER.
        int layoutSize = context.getResources().getConfiguration().screenLayout & 15;
        AdSize size;
        switch (layoutSize) {
            case 1:
            case 2:
            default:
                size = AdSize.BANNER;
                break;
            case 3:
                size = AdSize.FULL_BANNER;
                break;
            case 4:
                size = AdSize.LEADERBOARD;
        }
        
        return size;
    }

    private AdRequest getBannerRequest() {
        // Built once and cached. Every later banner load reuses the same request.
        if (this.adRequest == null) {
            AdRequest.Builder rBuilder = new AdRequest.Builder();
            applyTargeting(rBuilder);
            if ("en".equals("uk")){
                Bundle extras = new Bundle();
                extras.putBoolean("is_designed_for_families", true);
            }
            this.adRequest = rBuilder.build();
        }
        return this.adRequest;
    }

    private AdRequest createNewRequest() {
        // Unlike getBannerRequest, this builds a fresh request on every call and remembers it in
        // lastRequest.
        AdRequest.Builder rBuilder = new AdRequest.Builder();
        applyTargeting(rBuilder);
        if ("en".equals("uk")){
            Bundle extras = new Bundle();
            extras.putBoolean("is_designed_for_families", true);
        }
        this.lastRequest = rBuilder.build();
        return this.lastRequest;
    }

    public boolean isTestMode() {
        return false;
    }

    public boolean canShowAd(boolean adType) {
        return false;
    }

    public View getAdView(Activity base) {
        // Null until loadBanner has created the native ad manager.
        return adView == null ? null : adView.inflateAdView(base);
    }

    public void pauseAd(int type) {
        AdView adView = (AdView) adViews.get(type);
        if (adView != null) {
            adView.pause();
        }
    }

    public void pauseAll() {
        // Only key 1, the key showBanner uses, is paused. Views stored by showSecondBanner under a
        // layoutRef key are not.
        pauseAd(1);
    }

    public void resumeAll() {
        resumeAd(1);
    }

    public void resumeAd(int type) {
        AdView adView = (AdView) adViews.get(type);
        if (adView != null) {
            adView.resume();
        }
    }


    public void showBanner(int layoutRef, Activity base) {
        if (!AppGlobal.getInstance().getSoundManager().isUp() && !AppGlobal.getInstance().getSoundManager().isDisabled()) {
            // A medium rectangle sized from dimension resources, loaded with the cached request.
            // Because force is true, an existing view under key 1 is moved into the layout instead
            // of being reloaded.
            showAdView(1, layoutRef, base, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", AdSize.MEDIUM_RECTANGLE, base.getResources().getDimensionPixelSize(R.dimen.ad_def_width), base.getResources().getDimensionPixelSize(R.dimen.ad_def_height), getBannerRequest(), true);
        }
    }

    public void showSecondBanner(int layoutRef, Activity base) {
        if (!AppGlobal.getInstance().getSoundManager().isUp() && !AppGlobal.getInstance().getSoundManager().isDisabled()) {
            // The layoutRef serves as both the map key and the container id, so each container
            // keeps its own view. Each new view is loaded with a fresh request.
            showAdView(layoutRef, layoutRef, base, "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY", getAdSize(base), base.getResources().getDimensionPixelSize(R.dimen.ad_pop_width), base.getResources().getDimensionPixelSize(R.dimen.ad_pop_height), createNewRequest(), true);
        }
    }

    public void removeAdView(int layoutRef, Activity base) {
        // Only the view under key 1 is destroyed.
        destroyAdView(layoutRef, 1, base);
    }

    public void onActivityStart() {}

    public void onActivityPause(Activity activity) {}

    public void onActivityStop(int layoutRef, Activity parent) {
    }

    public void onActivityDestroy(Activity activity) {
    }

    public boolean isAdLoaded() {
        return this.adView != null && this.adView.isAdLoaded();
    }

    /**
     * Creates the native ad manager if needed and starts loading when no ad is loaded.
     * @param context Local activity context
     */
    public void loadBanner(Context context) {
        // Created on the first call with that call's context, and registered so that load failures
        // reach onAdFailed.
        if (this.adView == null) {
            this.adView = new NativeAdManager(context);
            this.adView.setListener(this);
        }
        if (!this.adView.isAdLoaded()) {
            this.adView.loadAd();
            this.pendingLoad = false;
        }
    }

    /**
     * Destroys the current ad when a reload has been requested.
     */
    public void loadIfPending(){
        // Destroys the current native ad without starting a new load. pendingLoad stays set until
        // the next loadBanner.
        if (this.adView != null && this.pendingLoad){
            this.adView.destroyAd();
        }
    }

    @Override
    public void onAdFailed(Exception e) {
        if (this.adView != null) {
            this.adView.destroyAd();
        }
    }

    public void markPending() {
        this.pendingLoad = true;
    }

    @Override
    public void onAdReady() {}

    @Override
    public void onAdTapped() {}

    public void attachAd(Context base, AdEventListener listener) {
        this.adEventRef = new WeakReference(listener);
    }

    public boolean isNativeAdEnabled() {
        return !this.debugMode;
    }

    /**
     * Loads an interstitial unless one is loaded already; premium, remove-ads and debug builds get
     * none. Load and close events go to the listener given to attachAd.
     */
    public void initAds(Context context) {
        UserPrefs prefs = AppGlobal.getInstance().getSoundManager();
        // No interstitial is created or loaded for these users.
        if (prefs.isUp() || prefs.isRateAccepted() || prefs.isDisabled()) {
            return;
        }
        if (this.interstitial == null) {
            this.interstitial = new InterstitialAd(context);
            this.interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/ZZZZZZZZZZ");
            this.interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (adEventRef != null && adEventRef.get() != null) {
                        ((AdEventListener) adEventRef.get()).onInterAdLoaded();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (adEventRef != null && adEventRef.get() != null) {
                        ((AdEventListener) adEventRef.get()).onInterAdFailed();
                    }
                }

                @Override
                public void onAdClosed() {
                    if (adEventRef != null && adEventRef.get() != null) {
                        ((AdEventListener) adEventRef.get()).onInterAdClosed();
                    }
                }
            });
        }
        // Avoids reloading an ad that is already waiting to be shown. retryInterstitial, by
        // contrast, loads regardless.
        if (!this.interstitial.isLoaded()) {
            this.interstitial.loadAd(createNewRequest());
        }
    }

    public boolean shouldShowInterstitial(boolean force) {
        UserPrefs prefs = AppGlobal.getInstance().getSoundManager();
        // True only when the prefs allow ads and an interstitial exists and has finished loading.
        return !prefs.isUp() && !prefs.isRateAccepted() && !prefs.isDisabled()
                && this.interstitial != null && this.interstitial.isLoaded();
    }

    public void showInterstitial() {
        if (this.interstitial != null && this.interstitial.isLoaded()) {
            this.interstitial.show();
        }
    }

    public void retryInterstitial() {
        if (this.interstitial != null) {
            this.interstitial.loadAd(createNewRequest());
        }
    }

    public void checkAvailability(BannerAdListener listener) {
        if (!AppGlobal.getInstance().getSoundManager().isUp() && !AppGlobal.getInstance().getSoundManager().isDisabled()) {
            // When reachability is already known, the listener is called through a Handler post on
            // the calling thread's looper rather than synchronously. Otherwise the reachability
            // result arrives in onReachabilityTestResult.
            listenerRef =  new WeakReference<>(listener);
            if (this.reachable) {
                new Handler().post(new BannerAvailableRunnable(this,listener));
            } else {
                NetworkUtils.testReachability(this, "www.admob.com");
            }
        }
    }

    @Override
    public void onReachabilityTestResult(boolean success) {
        // A true result is cached, so later checkAvailability calls skip the test. A false result
        // leads to a new test next time.
        this.reachable = success;
        if (listenerRef !=null && listenerRef.get() != null){
            ((BannerAdListener)listenerRef.get()).onBannerAdAvailable(success);
        }
    }
}
