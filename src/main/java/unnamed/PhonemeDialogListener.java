/*
 * Implemented by the host activity to learn that the phoneme dialog has closed.
 */
package unnamed;

public interface PhonemeDialogListener
{
    void onPhonemeDialogClosed();
}
