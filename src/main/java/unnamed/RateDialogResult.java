/*
 * Lists the five result values passed to RateDialogListener.onRateDialogResult.
 */
package unnamed;

public enum RateDialogResult
{
	EP_OK,
	EP_NOT_NOW,
	EP_NEVER,
	EP_FEEDBACK,
	EP_CANCEL
}
