/*
 * Shows a message dialog saying a download was only partial, with 8 as MessageDialog's last
 * argument.
 */
package unnamed;

import com.norvotix.base.PhaseTwoLSActivity;

public class ShowMessageDialogTask implements Runnable {
    final PhaseTwoLSActivity activity;

    public ShowMessageDialogTask(PhaseTwoLSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MessageDialog.show(activity, MessageDialogType.MDT_MESSAGE, activity.getResources().getString(R.string.msg_download_partial_title), activity.getResources().getString(R.string.msg_download_partial), 8);
    }
}
