package com.google.android.gms.common.api;

/** Stand-in for a Play services call result. */
public interface Result {
    Status getStatus();
}
