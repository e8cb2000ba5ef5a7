/*
 * Implemented by the host activity to receive the integer result code of a MessageDialog.
 */
package unnamed;

//-----------------------------------------------------------------------------
public interface MessageDialogResultHandler
{
    void onMessageDialogResult(int result);
}
