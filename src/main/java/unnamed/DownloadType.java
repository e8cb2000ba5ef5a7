/*
 * Kind of download dialog; its ordinal travels in fragment arguments.
 */
package unnamed;

public enum DownloadType
{
    DDT_NORMAL,
    DDT_IAB,
    DDT_PATCH;

    private DownloadType() {}
}
