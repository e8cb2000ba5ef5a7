package com.facebook.ads;

/** Stand-in for an Audience Network ad (ad service not rebuilt). */
public interface Ad {
    void destroy();
}
