/*
 * Implemented by the host activity. UnlockDialog casts its activity to this type in onAttach.
 */
package unnamed;

public interface UnlockResultHandler
{
	void onUnlockDialogResult(final UnlockDialogResult result, final int resultcode);
}
