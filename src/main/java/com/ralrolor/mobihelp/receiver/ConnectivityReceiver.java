package com.ralrolor.mobihelp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import unnamed.MobihelpUtils;
import unnamed.ServiceBus;
import unnamed.SyncMessagesMessage;

/**
 * Sends a SyncMessagesMessage whenever connectivity broadcasts report a network.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

	/**
	 * Static, so the debounce holds only while the process lives; a new process starts from 0 and
	 * retries at once.
	 */
	private static long lastReconnectTime = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean isNetworkAvailable = MobihelpUtils.isNetworkAvailable(context, false);
        if (isNetworkAvailable) {
            long currentTime = System.currentTimeMillis();
		    long timeDiff = currentTime - lastReconnectTime;
		    // Bursts of broadcasts within 500 ms produce a single retry.
		    if (timeDiff > 500) {
		    	lastReconnectTime = currentTime;
                Log.d("MOBIHELP", "Reconnecting to Network Retrying messages");
                SyncMessagesMessage retryRequest = new SyncMessagesMessage();
	        	ServiceBus.send(context, retryRequest);
		    }
        } else {
        	Log.d("MOBIHELP", "Network state changed but no connection");
        }
	}
}
