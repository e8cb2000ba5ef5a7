/*
 * Declares three constants: ILT_EMPTY, ILT_PROGRESS_TEXT and ILT_IMAGE_PROGRESS.
 */
package unnamed;

public enum ProgressLayoutType {
    ILT_EMPTY,
    ILT_PROGRESS_TEXT,
    ILT_IMAGE_PROGRESS
}
