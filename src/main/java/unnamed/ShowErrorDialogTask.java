/*
 * Shows an error dialog about storage permission, with 102 as MessageDialog's last argument.
 */
package unnamed;

import com.norvotix.base.PhaseTwoLSActivity;

public class ShowErrorDialogTask implements Runnable {
    final PhaseTwoLSActivity activity;

    public ShowErrorDialogTask(PhaseTwoLSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MessageDialog.show(activity, MessageDialogType.MDT_ERROR, activity.getString(R.string.err_storage_permission_title), activity.getString(R.string.err_storage_permission), 102);
    }
}
