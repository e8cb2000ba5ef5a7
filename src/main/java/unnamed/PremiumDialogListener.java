/*
 * Implemented by the host activity to start a premium purchase, given where the request came from.
 */
package unnamed;

//-----------------------------------------------------------------------------
public interface PremiumDialogListener
{
    void onPurchasePremiumSelected(PurchaseSource source);
}
