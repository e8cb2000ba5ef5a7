/*
 * Marks phase one as ended and the game as in progress on the main activity, then opens
 * PhaseTwoLSActivity for a result with request code 2.
 */
package unnamed;

import android.content.Intent;

import com.norvotix.base.MainActivity;
import com.norvotix.base.PhaseTwoLSActivity;

public class OpenPhaseTwoTask implements Runnable {
    final MainActivity activity;
    final boolean premiumAvailable;

    public OpenPhaseTwoTask(MainActivity activity, boolean premiumAvailable) {
        this.activity = activity;
        this.premiumAvailable = premiumAvailable;
    }

    @Override
    public void run() {
        MainActivity.setEndedPhaseOne(activity, true);
        MainActivity.setInGame(activity, true);

        Intent intent = new Intent(activity, PhaseTwoLSActivity.class);
        intent.putExtra("pb", true);
        // ndap is true exactly when premium is not available.
        intent.putExtra("ndap", !premiumAvailable);
        activity.startActivityForResult(intent, 2);
    }
}
