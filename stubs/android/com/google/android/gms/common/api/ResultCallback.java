package com.google.android.gms.common.api;

/** Stand-in for a Play services result callback. */
public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
