/*
 * The kinds of message dialog, handed to MessageDialog by ordinal through its arguments.
 */
package unnamed;

public enum MessageDialogType
{
    MDT_MESSAGE,
    MDT_ERROR,
}
