/*
 * When run, reports the banner as available to the listener. BannerAdManager posts it once the ad
 * host is known to be reachable.
 */
package unnamed;

class BannerAvailableRunnable implements Runnable {

    final BannerAdListener listener;
    final BannerAdManager adManager;

    BannerAvailableRunnable(BannerAdManager adManager, BannerAdListener listener) {
        this.adManager = adManager;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onBannerAdAvailable(true);
    }
}
