package unnamed;

/**
 * Receives interstitial ad events from BannerAdManager (registered through attachAd).
 */
public interface AdEventListener {
    void onInterAdLoaded();

    void onInterAdClosed();

    void onInterAdFailed();
}
