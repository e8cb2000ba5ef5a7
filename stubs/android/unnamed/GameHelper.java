/* Stand-in for the Play Games sample's GameHelper (not rebuilt): the sign-in glue that GamesHelper drives. */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Glue between GamesHelper and the Play services client: builds the client in setup, signs in on
 * the user's request or on start, and reports the outcome to the listener.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks {
    private Games.GamesOptions gamesOptions;
    private boolean debugLog;
    private boolean connectOnStart;
    private GoogleApiClient apiClient;
    private GameHelperListener listener;

    /**
     * The stand-in client serves every API, so the flags of the requested clients are not kept.
     */
    public GameHelper(Activity activity, int clients) {
        this.connectOnStart = true;
    }

    public void setGamesApiOptions(Games.GamesOptions options) {
        this.gamesOptions = options;
    }

    public void enableDebugLog(boolean enabled) {
        this.debugLog = enabled;
    }

    public void setConnectOnStart(boolean connectOnStart) {
        this.connectOnStart = connectOnStart;
    }

    /**
     * Builds the client; it connects here only when connecting on start is enabled.
     */
    public void setup(GameHelperListener listener, Activity activity) {
        this.listener = listener;
        this.apiClient = new GoogleApiClient(activity.getApplicationContext(), this);
        if (connectOnStart) {
            apiClient.connect();
        }
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    public boolean isSignedIn() {
        return apiClient != null && apiClient.isConnected();
    }

    public void beginUserInitiatedSignIn() {
        if (isSignedIn()) {
            listener.onSignInSucceeded();
        } else {
            debug("sign-in requested by the user");
            apiClient.connect();
        }
    }

    public void signOut() {
        if (apiClient != null) {
            apiClient.disconnect();
        }
    }

    /**
     * The caller calls this only for a user who signed in before, so it signs in again.
     */
    public void onStart(Activity activity) {
        if (apiClient != null) {
            apiClient.connect();
        }
    }

    public void onStop() {
        if (apiClient != null) {
            apiClient.disconnect();
        }
    }

    /**
     * No sign-in resolution screen is started by this helper, so no result is claimed.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onConnected() {
        debug("signed in");
        if (listener != null) {
            listener.onSignInSucceeded();
        }
    }

    private void debug(String message) {
        if (debugLog) {
            Log.d("GameHelper", message);
        }
    }
}
