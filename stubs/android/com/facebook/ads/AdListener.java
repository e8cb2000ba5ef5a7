package com.facebook.ads;

/** Stand-in for the Audience Network ad listener. */
public interface AdListener {
    void onAdClicked(Ad ad);

    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);
}
