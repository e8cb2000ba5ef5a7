/*
 * Callback that receives BannerAdManager's banner availability result.
 */
package unnamed;

public interface BannerAdListener {
    void onBannerAdAvailable(boolean available);
}
