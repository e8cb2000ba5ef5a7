/*
 * Loads the cloud save in the background: it opens the shared snapshot without creating it, lets
 * GamesHelper.resolveSnapshot settle conflicts, and parses the contents into SaveData. On the main
 * thread a non-null result is applied with syncToStore, and the weakly held GameLoadListener hears
 * success or failure.
 */
package unnamed;

import android.os.AsyncTask;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.Snapshots;

import java.io.IOException;
import java.lang.ref.WeakReference;

class LoadGameTask extends AsyncTask<Void, Void, SaveData> {

    final GamesHelper helper;
    final WeakReference listenerRef;

    LoadGameTask(GamesHelper gamesHelper, WeakReference listenerRef) {
        this.helper = gamesHelper;
        this.listenerRef = listenerRef;
    }

    @Override
    protected SaveData doInBackground(Void... params) {
        SaveData result = null;

        // When not signed in nothing is opened and null comes back, which is reported as a load
        // error.
        if (helper.isConnected()) {
            Snapshots.OpenSnapshotResult openResult = Games.Snapshots.open(helper.gamesClient.getApiClient(), helper.snapshotName, false).await();
            Snapshot snapshot = helper.resolveSnapshot(openResult, 0);

            if (snapshot != null) {
                try {
                    // A read failure leaves result null and is reported as a load error.
                    byte[] content = snapshot.getSnapshotContents().readFully();
                    result = new SaveData(content);
                } catch (IOException e) {
                }
            } else
                result = null;
        }

        return result;
    }

    @Override
    protected void onPostExecute(SaveData result) {
        if (result != null) {
            // The data is applied even if the listener was collected; gameLoaded is set only while
            // a listener is alive.
            result.syncToStore();

            if (listenerRef != null && listenerRef.get() != null) {
                helper.gameLoaded = true;
                ((GameLoadListener) listenerRef.get()).onLoadingGameSuccess();
            }
        } else {
            if (listenerRef != null && listenerRef.get() != null) {
                ((GameLoadListener) listenerRef.get()).onLoadingGameError();
                // Marks a load as pending again after the error; onSignInSucceeded replays it only
                // if a pending listener reference is also set.
                helper.pendingLoad = true;
            }
        }
    }

    @Override
    protected void onPreExecute() {
    }
}
