/*
 * Delivers an update intent with action "up" straight to a BroadcastReceiver every half second
 * while the pending download map is non-empty. It returns true once the map is empty; an
 * interrupted sleep is ignored and the loop goes on. The remaining overrides only call the base
 * class.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UpdateBroadcastTask extends BackgroundTask<Void, Integer, Boolean> {

    private final DownloadIdMap pendingCounter;
    private final BroadcastReceiver receiver;
    private final Context context;

    public UpdateBroadcastTask(Context context, BroadcastReceiver receiver, DownloadIdMap pendingCounter) {
        this.pendingCounter = pendingCounter;
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        Intent intent = new Intent("up");

        // This task never changes the map, so the loop ends only when other code removes every
        // entry.
        while (pendingCounter.size() > 0) {
            Log.i("DPTask", "doInBackground >> broadcasting update");
            // onReceive is called directly on this background thread, not through the system or
            // the main thread.
            receiver.onReceive(context, intent);

            try {
                // wait a bit before the next progress update is published.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
        }

        return true;
    }

    @Override
    public void onPostExecute(Boolean success) {
        super.onPostExecute(success);
    }

    @Override
    public void onFailure(Exception e) {
        super.onFailure(e);
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

}
