/*
 * Writes prepared save bytes to the shared snapshot in the background and reports the outcome on
 * the main thread. doInBackground opens the snapshot with create enabled, writes the bytes and
 * commits them with the SaveData's progress value as metadata. It returns true only when both the
 * open and the commit succeed; being signed out, a failed open and a failed commit all give false.
 * onPostExecute turns that into the success or error callback of a GameSaveListener that is still
 * alive.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

import java.lang.ref.WeakReference;

class SaveGameTask extends AsyncTask<Void, Void, Boolean> {
    final GamesHelper helper;
    final byte[] bytes;
    final SaveData savedGameData;
    final WeakReference listenerRef;

    SaveGameTask(GamesHelper gamesHelper, byte[] bytes, SaveData savedGameData, WeakReference listenerRef) {
        this.helper = gamesHelper;
        this.bytes = bytes;
        this.savedGameData = savedGameData;
        this.listenerRef = listenerRef;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Signed out means false without any network call.
        if (helper.isConnected()) {
            // Open the saved game using its name
            Snapshots.OpenSnapshotResult result = Games.Snapshots.open(helper.gamesClient.getApiClient(), helper.snapshotName, true).await();

            // Check the result of the open operation
            if (result.getStatus().isSuccess()) {
                Snapshot snapshot = result.getSnapshot();
                // The bytes replace the whole snapshot content; nothing is merged during a save.
                snapshot.getSnapshotContents().writeBytes(bytes);

                // This progress value is what resolveSnapshot compares when choosing between
                // conflicting versions.
                SnapshotMetadataChange metaChange = new SnapshotMetadataChange.Builder().setProgressValue(savedGameData.getProgressValue()).build();
                Snapshots.CommitSnapshotResult commitResult = Games.Snapshots.commitAndClose(helper.gamesClient.getApiClient(), snapshot, metaChange).await();
                if (!commitResult.getStatus().isSuccess()) {
                    // Failed to commit snapshot.
                    Log.w("GPS", "Failed to commit Snapshot.");
                    return false;
                } else
                    return true;
            } else {
                // Failed to open the snapshot
                Log.w("GPS", "Could not open Snapshot for update.");
                // A conflict on open counts as failure here; only loads resolve conflicts.
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // A collected listener gets no callback for either outcome.
        if (result) {
            if (listenerRef != null && listenerRef.get() != null)
                ((GameSaveListener) listenerRef.get()).onSavingGameSuccess();
        } else {
            if (listenerRef != null && listenerRef.get() != null)
                ((GameSaveListener) listenerRef.get()).onSavingGameError();
        }
    }

    @Override
    protected void onPreExecute() {
    }
}
