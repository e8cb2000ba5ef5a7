/*
 * Callbacks that NativeAdManager forwards, through a weak reference, when an ad loads, fails or is
 * tapped.
 */
package unnamed;

public interface AdCallback {
    void onAdFailed(Exception ex);
    void onAdReady();
    void onAdTapped();
}
