/*
 * Manages the Play Games connection and cloud saves. connect builds a GameHelper with this object
 * as its sign-in listener; signIn, resume and disconnect drive it from the activity lifecycle, and
 * outcomes arrive through onSignInSucceeded and onSignInFailed, which update a GpsStatus and
 * notify a weakly held status listener. Load and save requests made while signed out are parked
 * and replayed on sign-in success, with the load taking precedence. Loads and saves run in
 * LoadGameTask and SaveGameTask on one snapshot name, with resolveSnapshot settling conflicts.
 * Saves are refused until gameLoaded is set.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.android.gms.plus.Plus;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class GamesHelper implements GameHelperListener {

    private final Context context;

    /**
     * Null until connect passes the availability check, and set back to null when services are
     * missing; the public methods check it for null before use.
     */
    GameHelper gamesClient;
    /**
     * Passed as the notify flag on the next sign-in outcome, so the status listener hears a
     * sign-in that was asked for even if the status does not change; cleared afterwards.
     */
    private boolean signInRequested;
    private GpsStatus status;
    /**
     * The one snapshot name that every load, save and conflict merge opens.
     */
    final String snapshotName;
    /**
     * Weak because this helper lives in AppGlobal for the whole process and must not keep a
     * listener or an activity alive.
     */
    private WeakReference statusListenerRef, activityRef;
    /**
     * Set while a load waits for sign-in; LoadGameTask sets it again after a failed load.
     */
    boolean pendingLoad;
    private WeakReference pendingLoadListenerRef;
    private boolean pendingSave;
    private WeakReference pendingSaveListenerRef;
    /**
     * Last account name read successfully, returned when a later read throws.
     */
    private String accountName;
    /**
     * Set after a load succeeds with a live listener, or when resolveSnapshot sees status 4000.
     */
    boolean gameLoaded;

    public GamesHelper(Context context) {
        this.context = context;

        // Availability is checked once here; without Play services the status starts as
        // GPS_UNAVAILABLE.
        if (isPlayServicesAvailable())
            status = GpsStatus.GPS_SIGNED_OUT;
        else
            status = GpsStatus.GPS_UNAVAILABLE;

        signInRequested = false;
        snapshotName = "Snapshot-en";
        pendingLoad = false;
        pendingSave = false;
        accountName = "";
        gameLoaded = false;
    }

    /**
     * Runs off the main thread, because every await() blocks. Returns the usable snapshot, or
     * null. On a conflict it keeps the higher progress value, writes the merged data, and then
     * calls itself again on the reopened merged result, or on the resolve result if merging failed.
     */
    Snapshot resolveSnapshot(Snapshots.OpenSnapshotResult result, int recursionCounter) {
        // Incremented before any check, so a chain of conflicts makes at most three calls: started
        // with 0, calls with counter 1 and 2 recurse, and the call with counter 3 only logs.
        recursionCounter++;

        Snapshot snapshot = null;
        int status = result.getStatus().getStatusCode();

        if (status == ConnectionResult.SUCCESS) {
            snapshot = result.getSnapshot();
        }

        // Status 4002 is handled like success, and its snapshot is returned as is.
        if (status == 4002) {
            snapshot = result.getSnapshot();
        }

        // conflicting snapshots
        if (status == 4004) {
            // Example: chosen progress 40 against conflicting progress 55 picks the conflicting
            // snapshot; on a tie the chosen one stays.
            Snapshot chosenSnapshot = result.getSnapshot();
            Snapshot conflictingSnapshot = result.getConflictingSnapshot();

            // keep the snapshot with the higher progress value
            if (conflictingSnapshot.getMetadata().getProgressValue() > chosenSnapshot.getMetadata().getProgressValue())
                chosenSnapshot = conflictingSnapshot;

            // This resolve result becomes the input for the recursive call if the reopen below
            // fails or the merge throws.
            Snapshots.OpenSnapshotResult resolveResult = Games.Snapshots.resolveConflict(gamesClient.getApiClient(), result.getConflictId(), chosenSnapshot).await();
            // Reopened without create, so the merged data is written into the existing snapshot.
            Snapshots.OpenSnapshotResult getResult = Games.Snapshots.open(gamesClient.getApiClient(), snapshotName, false).await();

            if (getResult.getStatus().isSuccess()) {
                try {
                    // read both snapshot contents
                    SaveData remote = new SaveData(result.getSnapshot().getSnapshotContents().readFully());
                    SaveData local = new SaveData(conflictingSnapshot.getSnapshotContents().readFully());

                    // merge data
                    remote = remote.merge(local);

                    // write the merged content and commit it
                    getResult.getSnapshot().getSnapshotContents().writeBytes(remote.toBytes());
                    SnapshotMetadataChange metaChange = new SnapshotMetadataChange.Builder().setProgressValue(remote.getProgressValue()).build();
                    Snapshots.CommitSnapshotResult commitResult = Games.Snapshots.commitAndClose(gamesClient.getApiClient(), getResult.getSnapshot(), metaChange).await();
                    // The reopened result replaces the resolve result as the input for the
                    // recursive call.
                    resolveResult = Games.Snapshots.open(gamesClient.getApiClient(), snapshotName, false).await();
                } catch (IOException e) {
                    Log.e("GPS", "Could not merge conflicting snapshots", e);
                    // On a read or merge failure the reopened snapshot is discarded and recursion
                    // continues from resolveResult.
                    Games.Snapshots.discardAndClose(gamesClient.getApiClient(), getResult.getSnapshot());
                }
            }

            if (recursionCounter < 3)
                snapshot = resolveSnapshot(resolveResult, recursionCounter);
            else
                Log.e("GPS", "Could not resolve snapshot conflicts");
        }

        // Status 4000 still returns null, so the load reports an error, but it sets gameLoaded and
        // so allows saving.
        if (status == 4000) {
            gameLoaded = true;
        }

        return snapshot;
    }

    /**
     * notify forces a callback even for an unchanged status; without it only a real change is
     * reported. A collected or unset listener is skipped, while the status is still stored.
     */
    private void setStatus(GpsStatus status, boolean notify) {
        if (notify || this.status != status) {
            this.status = status;
            if (statusListenerRef != null && statusListenerRef.get() != null) {
                GpsStatusListener listener = (GpsStatusListener) statusListenerRef.get();
                listener.onGPStatusChanged(this.status);
            }
        }
    }

    //<editor-fold desc="Load/Save games">
    private void loadGame(WeakReference listenerRef) {
        new LoadGameTask(this, listenerRef).execute();
    }

    /**
     * The bytes are built on the calling thread; the SaveData goes along for its progress value.
     */
    private void saveGame(WeakReference listenerRef, SaveData saveData) {
        byte[] content = saveData.toBytes();
        new SaveGameTask(this, content, saveData, listenerRef).execute();
    }

    private boolean isPlayServicesAvailable() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }
    //</editor-fold>

    public String getAccountName() {
        // Returns "" when not signed in or without a client; if the read throws, the name from the
        // last good read is returned instead.
        String acc = "";

        try {
            if (status == GpsStatus.GPS_SIGNED_IN && gamesClient != null) {
                acc = Plus.AccountApi.getAccountName(gamesClient.getApiClient());
                accountName = acc;
            }
        } catch (Exception e) {
            acc = accountName;
        }

        return acc;
    }

    public void connect(Activity activity) {
        // Without Play services the achievement tracker is released and the client dropped, so
        // later calls see a null client.
        if (!isPlayServicesAvailable()) {
            AppGlobal.getInstance().getResourceManager().release();
            gamesClient = null;
            return;
        }

        // 11: flags of the requested clients
        gamesClient = new GameHelper(activity, 11);
        gamesClient.setGamesApiOptions(Games.GamesOptions.builder().setShowConnectingPopup(true).build());
        gamesClient.enableDebugLog(true);
        gamesClient.setConnectOnStart(false);

        // Marked so the outcome of this first sign-in is always delivered to the status listener.
        signInRequested = true;
        gamesClient.setup(this, activity);
    }

    /**
     * Without a signed-in client this signs out instead, setting GPS_SIGNED_OUT and clearing the
     * stored flag.
     */
    public void showAchievements(Activity activity, int requestAchievementCode) {
        if (gamesClient != null && gamesClient.isSignedIn()) {
            activity.startActivityForResult(Games.Achievements.getAchievementsIntent(gamesClient.getApiClient()), requestAchievementCode);
        } else
            signOut();
    }

    public void updateAchievement(ContentProgress cp) {
        if (gamesClient != null && gamesClient.getApiClient().isConnected()) {
            //completed achievements
            if (cp.isCompleted())
                Games.Achievements.unlock(gamesClient.getApiClient(), cp.getName());

            //Steps
            if (cp.isStarted()) {
                // Progress is scaled to 100 steps and only the missing part is sent. Example:
                // current 3 of max 4 gives 75; with 60 already recorded, increment sends 15. A max
                // of zero gives infinity, cast to Integer.MAX_VALUE, or NaN when current is also
                // zero, cast to 0.
                int targetSteps = (int) (100.0 * (1.0 * cp.getCurrent() / cp.getMax()));
                int currentSteps = cp.getSecondaryCurrent();

                if (targetSteps > currentSteps && targetSteps > 0)
                    Games.Achievements.increment(gamesClient.getApiClient(), cp.getName(), targetSteps - currentSteps);
            }
        }
    }

    public void loadAchievements(final AchievementsListener listener) {
        // Without a signed-in client the error is reported at once on the calling thread;
        // otherwise AchievementsCallback delivers the result later.
        if (gamesClient == null || !gamesClient.isSignedIn())
            listener.onAchievementsError();
        else {
            PendingResult<Achievements.LoadAchievementsResult> result = Games.Achievements.load(gamesClient.getApiClient(), false);
            result.setResultCallback(new AchievementsCallback(this, listener));
        }
    }

    //<editor-fold desc="Listener methods">

    //<editor-fold desc="Load/Save game">
    public void requestLoad(GameLoadListener listener) {
        // Only one parked load listener is kept; a second request while signed out replaces the
        // first.
        if (!isConnected()) {
            pendingLoad = true;
            pendingLoadListenerRef = new WeakReference(listener);
        } else
            loadGame(new WeakReference(listener));
    }

    public void requestSave(GameSaveListener listener) {
        // Only one parked save listener is kept, the same way as for loads.
        if (!isConnected()) {
            pendingSave = true;
            pendingSaveListenerRef = new WeakReference(listener);
        } else if (!gameLoaded) {
            if (listener != null)
                listener.onSavingGameError();
        } else {
            // The save is assembled from the lesson, content and tracking services as they stand
            // at call time.
            SaveData saveData = new SaveData(AppGlobal.getInstance().getLessonManager().getSparseData(),
                    AppGlobal.getInstance().getContentManager().getAllProgress(),
                    AppGlobal.getInstance().getLessonManager().getListDataSparse(),
                    AppGlobal.getInstance().getTrackingManager().getDefaultStats(),
                    AppGlobal.getInstance().getTrackingManager().getReviewStats());

            saveGame(new WeakReference(listener), saveData);
        }
    }
    //</editor-fold>

    public void setStatusListener(GpsStatusListener listener) {
        // A new listener replaces the previous one; only one is ever notified.
        statusListenerRef = new WeakReference(listener);
    }
    //</editor-fold>

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        // With no client the result is reported unhandled, leaving it to the caller.
        if (gamesClient == null)
            return false;
        else
            return gamesClient.onActivityResult(requestCode, resultCode, intent);
    }

    public boolean onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        boolean handled = false;

        switch (requestCode) {
            // Only request code 2 is handled: a grant retries signIn, and a denial or empty result
            // sets GPS_SIGNED_OUT without a forced notification.
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    signIn(activity);
                } else {
                    // permission denied
                    setStatus(GpsStatus.GPS_SIGNED_OUT, false);
                }
                handled = true;
                break;
        }

        return handled;
    }

    public GpsStatus getStatus() {
        return status;
    }

    public void attachPopupView(Activity activity) {
        // Popups are attached to the activity's content view, and only while the api client is
        // connected.
        if (gamesClient != null && gamesClient.getApiClient().isConnected())
            Games.setViewForPopups(gamesClient.getApiClient(), activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    /**
     * Does nothing without a client, so connect must run first. When requestAccountsPermission
     * returns false nothing more happens here; onRequestPermissionsResult calls signIn again after
     * a grant.
     */
    public void signIn(Activity activity) {
        if (gamesClient != null) {
            activityRef = new WeakReference(activity);
            boolean permissionAccepted = AppUtils.requestAccountsPermission(activity);
            if (permissionAccepted) {
                if (status != GpsStatus.GPS_SIGNED_IN)
                    setStatus(GpsStatus.GPS_SIGNING_IN, false);

                // When the stored flag is false, connect builds a new client; gamesClient is read
                // again below, so the new client begins the sign-in.
                if (!AppGlobal.getInstance().getSoundManager().hasSpecialInfo())
                    connect(activity);

                gamesClient.beginUserInitiatedSignIn();
            }
        }
    }

    //<editor-fold desc="Connection stuff">
    public boolean isConnected() {
        // Being signed in counts as connected; a null client is never connected.
        boolean ready = gamesClient != null && gamesClient.isSignedIn();
        return ready;
    }

    public boolean isAvailable() {
        return status != GpsStatus.GPS_UNAVAILABLE;
    }

    /**
     * The client is started only when the stored flag is set, and signInRequested then follows
     * hasPendingUnlocks, so that sign-in forces a listener callback only when unlocks are waiting.
     * The activity reference is refreshed either way, for attaching popups later.
     */
    public void resume(Activity activity) {
        if (gamesClient != null) {
            if (AppGlobal.getInstance().getSoundManager().hasSpecialInfo()) {
                signInRequested = AppGlobal.getInstance().getResourceManager().hasPendingUnlocks();
                gamesClient.onStart(activity);
            }

            activityRef = new WeakReference(activity);
        }
    }

    /**
     * Clearing the stored flag means resume no longer starts the client and the next signIn
     * rebuilds it through connect.
     */
    public void signOut() {
        if (gamesClient != null)
            gamesClient.signOut();

        setStatus(GpsStatus.GPS_SIGNED_OUT, false);
        AppGlobal.getInstance().getSoundManager().setHasSpecialInfo(false);
    }

    @Override
    public void onSignInFailed() {
        // Passing signInRequested forces a callback for a requested sign-in even if the status was
        // already GPS_SIGNED_OUT.
        setStatus(GpsStatus.GPS_SIGNED_OUT, signInRequested);
        signInRequested = false;
        AppGlobal.getInstance().getSoundManager().setHasSpecialInfo(false);
    }

    @Override
    public void onSignInSucceeded() {
        setStatus(GpsStatus.GPS_SIGNED_IN, signInRequested);
        signInRequested = false;
        AppGlobal.getInstance().getSoundManager().setHasSpecialInfo(true);

        // Popups attach to the activity last given to signIn or resume, if it is still alive.
        if (activityRef != null && activityRef.get() != null)
            attachPopupView((Activity) activityRef.get());

        AppGlobal.getInstance().getResourceManager().register();

        // A pending load wins over a pending save. Both flags and references are cleared
        // afterwards, so a save parked alongside a load is dropped. A collected listener is
        // replayed as null.
        if (pendingLoad && pendingLoadListenerRef != null) {
            requestLoad((GameLoadListener) pendingLoadListenerRef.get());
        } else if (pendingSave && pendingSaveListenerRef != null) {
            requestSave((GameSaveListener) pendingSaveListenerRef.get());
        }

        pendingLoad = false;
        pendingSave = false;
        pendingLoadListenerRef = null;
        pendingSaveListenerRef = null;
    }

    /**
     * Stops the client and drops the activity reference; the client object is kept for a later
     * resume.
     */
    public void disconnect() {
        if (gamesClient != null) {
            gamesClient.onStop();
            if (activityRef != null)
                activityRef.clear();
        }
    }
    //</editor-fold>

}
