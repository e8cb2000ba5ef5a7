/*
 * Wraps one Facebook native ad. The constructor creates the ad and loadAd starts a fetch. The
 * SDK's AdListener callbacks clear the loading flag and pass the outcome to an AdCallback held by
 * weak reference. Once the ad is loaded, inflateAdView fills a freshly inflated layout with the
 * ad's text, images, rating and AdChoices badge, and registers it for clicks. destroyAd releases
 * the ad and nulls it, so the next loadAd builds a new one; onError does this itself.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NativeAdManager implements AdListener {
    private final Context context;
    private NativeAd nativeAd;
    /**
     * Held weakly, so the manager does not keep the callback object alive. Each callback checks
     * that the reference is set and not yet cleared before using it.
     */
    private WeakReference listener;
    /**
     * True from the moment loadAd starts a fetch until onAdLoaded or onError runs. It stops loadAd
     * from starting a second fetch in the meantime.
     */
    private boolean loading;

    public NativeAdManager(Context context) {
        this.context = context;
        this.loading = false;
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        createNativeAd();
    }

    /**
     * Hides a field that the ad leaves null or empty; 8 is View.GONE, so the hidden view takes no
     * space. The view is newly inflated on every call, so it never needs to be made visible again.
     */
    private static void setTextOrHide(TextView view, String value) {
        if (value == null || value.isEmpty()) {
            view.setVisibility(8);
        } else {
            view.setText(value);
        }
    }

    private void createNativeAd() {
        this.nativeAd = new NativeAd(this.context, "YOUR_PLACEMENT_ID");
        this.nativeAd.setAdListener(this);
    }

    /**
     * Returns null when no ad is loaded, so callers must check. Each call inflates a new view and
     * registers the ad on it again.
     */
    @SuppressLint({"InflateParams"})
    public View inflateAdView(Activity activity) {
        View adView = null;
        if (isAdLoaded()) {
            adView = LayoutInflater.from(this.context).inflate(R.layout.view_native_ad, null, false);

            TextView titleText = (TextView) adView.findViewById(R.id.native_ad_title);
            TextView bodyText = (TextView) adView.findViewById(R.id.native_ad_body);
            TextView socialText = (TextView) adView.findViewById(R.id.native_ad_social_context);
            TextView subtitleText = (TextView) adView.findViewById(R.id.native_ad_subtitle);
            Button actionButton = (Button) adView.findViewById(R.id.native_ad_call_to_action);
            ImageView coverImage = (ImageView) adView.findViewById(R.id.native_ad_cover_image);
            ImageView iconImage = (ImageView) adView.findViewById(R.id.native_ad_icon);
            RatingBar starRatingRating = (RatingBar) adView.findViewById(R.id.native_ad_star_rating);

            NativeAd.downloadAndDisplayImage(this.nativeAd.getAdCoverImage(), coverImage);
            NativeAd.downloadAndDisplayImage(this.nativeAd.getAdIcon(), iconImage);

            setTextOrHide(titleText, this.nativeAd.getAdTitle());
            setTextOrHide(bodyText, this.nativeAd.getAdBody());
            setTextOrHide(socialText, this.nativeAd.getAdSocialContext());
            setTextOrHide(subtitleText, this.nativeAd.getAdSubtitle());

            actionButton.setText(this.nativeAd.getAdCallToAction());

            // When there is no rating, the bar is hidden. Otherwise the rating's scale and value
            // become the bar's step size and rating.
            NativeAd.Rating adStarRating = this.nativeAd.getAdStarRating();
            if (adStarRating != null) {
                starRatingRating.setStepSize((float) adStarRating.getScale());
                starRatingRating.setRating((float) adStarRating.getValue());
            } else {
                starRatingRating.setVisibility(8);
            }

            // The AdChoices badge goes inside the layout's container frame.
            AdChoicesView adChoicesView = new AdChoicesView(activity, this.nativeAd, true);
            ((FrameLayout) adView.findViewById(R.id.native_ad_container)).addView(adChoicesView);

            // Only the call-to-action button and the cover image are registered as clickable views
            // for the ad.
            List arrayList = new ArrayList();
            arrayList.add(actionButton);
            arrayList.add(coverImage);

            this.nativeAd.registerViewForInteraction(adView.findViewById(R.id.native_ad), arrayList);
        }
        return adView;
    }

    /**
     * Starts a fetch only when none is running and no loaded ad exists. After destroyAd the ad is
     * null, so a new one is created before loading.
     */
    public void loadAd() {
        if ((!this.loading) && (this.nativeAd == null || !this.nativeAd.isAdLoaded())) {
            if (this.nativeAd == null) {
                createNativeAd();
            }
            this.loading = true;
            this.nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
        }
    }

    public void setListener(AdCallback adCallback) {
        this.listener = new WeakReference(adCallback);
    }

    public boolean isAdLoaded() {
        return this.nativeAd != null && this.nativeAd.isAdLoaded();
    }

    /**
     * Afterwards isAdLoaded is false and loading is false, so the next loadAd creates and fetches
     * a fresh ad.
     */
    public void destroyAd() {
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
            this.nativeAd.unregisterView();
        }
        this.loading = false;
        this.nativeAd = null;
    }

    public void onAdClicked(Ad ad) {
        if (this.listener != null && this.listener.get() != null) {
            ((AdCallback) this.listener.get()).onAdTapped();
        }
    }

    public void onAdLoaded(Ad ad) {
        this.loading = false;
        if (this.listener != null && this.listener.get() != null) {
            ((AdCallback) this.listener.get()).onAdReady();
        }
    }

    /**
     * Drops the failed ad so the next loadAd starts over with a new one. It then reports the SDK's
     * error message wrapped in an Exception.
     */
    public void onError(Ad ad, AdError error) {
        this.loading = false;
        destroyAd();
        if (this.listener != null && this.listener.get() != null) {
            ((AdCallback) this.listener.get()).onAdFailed(new Exception(error.getErrorMessage()));
        }
    }
}
