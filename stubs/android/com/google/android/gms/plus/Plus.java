package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

/** Stand-in for the Google+ account API: the signed-in local account's name. */
public final class Plus {
    public static final AccountApi AccountApi = new AccountApi();

    public static final class AccountApi {
        public String getAccountName(GoogleApiClient client) {
            return client.getAccountName();
        }
    }
}
