/* Stand-in for the help-desk SDK's missing part (written from its callers): what a tag is on. */
package unnamed;

public enum TagType {
    ARTICLE
}
