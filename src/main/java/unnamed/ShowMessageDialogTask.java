package unnamed;

import com.norvotix.base.PhaseTwoLSActivity;

/**
 * Runnable that shows an information message on the phase two screen.
 */
public class ShowMessageDialogTask implements Runnable {
    final PhaseTwoLSActivity activity;

    public ShowMessageDialogTask(PhaseTwoLSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 8 is the dialog id passed back to the activity.
        MessageDialog.show(activity, MessageDialogType.MDT_MESSAGE, activity.getResources().getString(2131230798), activity.getResources().getString(2131230797), 8);
    }
}
