/*
 * Callback interface that receives a single RateDialogResult value.
 */
package unnamed;

public interface RateDialogListener
{
	void onRateDialogResult(final RateDialogResult result);
}
