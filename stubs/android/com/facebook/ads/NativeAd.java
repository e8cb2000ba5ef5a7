package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * Stand-in for an Audience Network native ad (ad service not rebuilt): a load succeeds on the next
 * turn of the main looper with plain texts, grey images and no rating; a click on a registered
 * view is reported to the listener.
 */
public class NativeAd implements Ad {
    public enum MediaCacheFlag {
        NONE,
        ICON,
        IMAGE,
        ALL
    }

    public static class Image {
    }

    public static class Rating {
        public double getScale() {
            return 5;
        }

        public double getValue() {
            return 0;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean loaded;
    private List registered;

    public NativeAd(Context context, String placementId) {
    }

    /**
     * Unlike the Audience Network SDK, which downloads the image into the view, this stub only
     * paints the view grey when an image is given.
     */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
        if (image != null) {
            view.setBackgroundColor(Color.GRAY);
        }
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The flag is ignored and nothing is fetched, so the load always succeeds, while the SDK
     * requests an ad and can report onError.
     */
    public void loadAd(MediaCacheFlag flag) {
        handler.post(new Runnable() {
            public void run() {
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public Image getAdCoverImage() {
        return loaded ? new Image() : null;
    }

    public Image getAdIcon() {
        return loaded ? new Image() : null;
    }

    public String getAdTitle() {
        return "Ad";
    }

    public String getAdBody() {
        return "Sponsored content";
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdSubtitle() {
        return null;
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public Rating getAdStarRating() {
        return null;
    }

    public void registerViewForInteraction(View adView, List clickableViews) {
        registered = clickableViews;
        View.OnClickListener click = new View.OnClickListener() {
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClicked(NativeAd.this);
                }
            }
        };
        for (Object view : clickableViews) {
            ((View) view).setOnClickListener(click);
        }
    }

    public void unregisterView() {
        if (registered != null) {
            for (Object view : registered) {
                ((View) view).setOnClickListener(null);
            }
            registered = null;
        }
    }

    public void destroy() {
        loaded = false;
        adListener = null;
    }
}
