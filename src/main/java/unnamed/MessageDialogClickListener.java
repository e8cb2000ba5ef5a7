/*
 * Forwards button clicks to MessageDialog.onButtonClicked until detach clears the reference;
 * clicks after that are ignored, and every clicked view is treated as a Button.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

//-----------------------------------------------------------------------------
final class MessageDialogClickListener implements View.OnClickListener
{
    private MessageDialog dialog;

    public MessageDialogClickListener(MessageDialog inDialog)
    {
        dialog = inDialog;
    }

    void detach()
    {
        dialog = null;
    }

    @Override
    public void onClick(View v) {
        if(dialog != null)
            dialog.onButtonClicked((Button)v);
    }
}
