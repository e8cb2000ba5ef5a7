package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.snapshot.Snapshots;

/**
 * Stand-in for the Play Games entry point (service not rebuilt): achievements and saved games are
 * kept in memory for the signed-in local account.
 */
public final class Games {
    public static final Snapshots Snapshots = new Snapshots();
    public static final Achievements Achievements = new Achievements();

    /** The stand-in shows no popups, so the view is not kept. */
    public static void setViewForPopups(GoogleApiClient client, View view) {
    }

    public static final class GamesOptions {
        final boolean showConnectingPopup;

        GamesOptions(boolean showConnectingPopup) {
            this.showConnectingPopup = showConnectingPopup;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private boolean showConnectingPopup = true;

            public Builder setShowConnectingPopup(boolean show) {
                showConnectingPopup = show;
                return this;
            }

            public GamesOptions build() {
                return new GamesOptions(showConnectingPopup);
            }
        }
    }
}
