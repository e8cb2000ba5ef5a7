/*
 * Names the two stat sets; each constant's name prefixes its preference keys.
 */
package unnamed;

public enum GameStatsType {
    GST_DEFAULT,
    GST_REVIEW
}
