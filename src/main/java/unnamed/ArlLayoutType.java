/*
 * Declares two constants, ARL_IMAGE and ARL_IMAGE_TEXT, used as a layout choice.
 */
package unnamed;

public enum ArlLayoutType {
    ARL_IMAGE,
    ARL_IMAGE_TEXT
}
