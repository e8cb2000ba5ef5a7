package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Play services client (services not rebuilt): connecting signs in the one
 * local account on the next turn of the main looper.
 */
public class GoogleApiClient {
    /** The local account every connection signs in as. */
    public static final String LOCAL_ACCOUNT = "player@localhost";

    public interface ConnectionCallbacks {
        void onConnected();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ConnectionCallbacks callbacks;
    private boolean connected;
    private boolean connecting;

    public GoogleApiClient(Context context, ConnectionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        handler.post(new Runnable() {
            public void run() {
                if (connecting) {
                    connecting = false;
                    connected = true;
                    callbacks.onConnected();
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getAccountName() {
        if (!connected) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return LOCAL_ACCOUNT;
    }
}
