/*
 * Outcome the media check dialog reports to its activity's handler.
 */
package unnamed;

public enum MediaCheckResult
{
    CMF_OK,
    CMF_NO_INTERNET,
    CMF_FAILED,
    CMF_CANCEL;

    private MediaCheckResult() {}
}
