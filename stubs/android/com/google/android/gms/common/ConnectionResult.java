package com.google.android.gms.common;

/** Stand-in for Play services' connection result codes (services not rebuilt). */
public class ConnectionResult {
    public static final int SUCCESS = 0;
}
