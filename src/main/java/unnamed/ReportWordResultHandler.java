/*
 * Implemented by the activity hosting ReportWordDialog, which receives a success flag for each
 * report attempt.
 */
package unnamed;

public interface ReportWordResultHandler
{
	void onReportWordDialogResult(final boolean success);
}
