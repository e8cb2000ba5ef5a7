/*
 * Lists the three outcomes a download plan reports: ok, download needed, or error.
 */
package unnamed;

public enum PlanStatus {
    ESS_OK, ESS_DOWNLOAD, ESS_ERROR;
}
