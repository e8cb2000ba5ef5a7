/*
 * Implemented by the host activity to receive the outcome of the promo code dialog.
 */
package unnamed;

//-----------------------------------------------------------------------------
public interface PromoCodeDialogListener
{
    void onPromoCodeDialogResult(PromoCodeResult result);
}
