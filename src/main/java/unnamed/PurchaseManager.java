/*
 * Wraps the IabHelper billing client for two products, premium and remove-ads, and caches their
 * ownership and prices. startSetup creates the client and reports through IabSetupListener.
 * queryPurchases then either answers from the cached status or queries the inventory; the
 * inventory callback updates statuses, prices and stored preference flags. Purchase flows report
 * through onPurchaseFinished, which posts results to the listener of the flow started last.
 * Listeners are held through weak references, so callbacks are skipped once a listener has been
 * collected.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PurchaseManager implements IabSetupCallback, InventoryCallback, PurchaseCallback {
	private final Context context;
	private IabHelper billingClient;
	/**
	 * Stays UNKNOWN until inventory or a purchase settles it; queryPurchases re-queries while
	 * either status is UNKNOWN.
	 */
	private PremiumStatus premiumStatus = PremiumStatus.IPS_UNKNOWN;
	private RemoveAdsStatus removeAdsStatus = RemoveAdsStatus.IRS_UNKNOWN;
	private WeakReference inventoryListener = null;
	/**
	 * Package-visible so PremiumResultNotifier can read it when its posted run executes;
	 * raListener is visible for RemoveAdsResultNotifier in the same way.
	 */
	WeakReference premiumListener = null;
	private WeakReference setupListener = null;
	WeakReference raListener = null;
	/**
	 * Details of the SKU currently offered, which may be a discounted one. premiumDetails holds
	 * the base SKU's details and is filled only while a promo is shown.
	 */
	private SkuDetails promoDetails = null;
	private SkuDetails premiumDetails = null;
	private SkuDetails removeAdsDetails = null;
	private boolean setupDone = false;
	
	public PurchaseManager(Context context) {
		this.context = context;
		PromoCatalog.initPromos();
	}
	
	private String getDeveloperPayload() {
		return "";
	}
	
	/**
	 * Does nothing until startSetup has created the client. Setting the premium listener clears
	 * the remove-ads one, so only this flow's listener hears the outcome. The SKU depends on
	 * today's promo, and 1042 is the request code that reaches handleActivityResult.
	 */
	public void purchasePremium(Activity activity, PremiumPurchaseListener listener) {
		if(billingClient != null) {
			premiumListener = new WeakReference(listener);
			raListener = null;
			String payload = getDeveloperPayload();
			try {
				billingClient.launchPurchaseFlow(activity, PromoCatalog.getPremiumSku(), 1042, this, payload);
			} catch (IllegalStateException e) {
				// A launch failure is only reported to Analytics; the listener receives no
				// callback.
				Analytics.sendException(e, false);
			}
		}
	}

	public void purchaseRemoveAds(Activity activity, RemoveAdsPurchaseListener listener) {
		if(this.billingClient != null) {
			this.raListener = new WeakReference(listener);
			this.premiumListener = null;
			String payload = this.getDeveloperPayload();

			try {
				this.billingClient.launchPurchaseFlow(activity, PromoCatalog.getRemoveAdsSku(), 1043, this, payload);
			} catch (IllegalStateException e) {
				Analytics.sendException(e, false);
			}
		}
	}

	/**
	 * Resets setupDone until onSetupFinished reports, then builds a new client. The listener is
	 * held weakly, so the caller has to keep it alive.
	 */
	public void startSetup(Activity activity, IabSetupListener listener) {
		if (this.billingClient != null) {
			listener.onIABSetupFinished();
		}
		setupDone = false;
		setupListener = new WeakReference(listener);
		// The public key passes through unscrambleString before it reaches the helper.
		String signature = PromoCatalog.unscrambleString("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAfpgJu6dqmFBrDnrNYRFVkXbCB1qUrWttF0dzyrRyEMxGLaL0wqzuNT0buzjyV5ecu00zfgeZdVPO5Oj63MP9CZdoUNBKiLyuWkVTkqaFOmuuWU2lDpQHjR7YYJ3Qv4oNAnmljYV3X5nkA3e/U0TPNUlzCM2pdK/4AYz7fzRyZtRygPD+CHYrOiozC+NgxNkvLJ9ulqYMPLogWAzS+NPMFk79EeteF8HL6RTmO4rS5BgGl9UaHe3wYHpl8tBECRsz13bcvTof9wW5WtnhR3upy26CLKrQ7w0A644oJQejW8g3wqGwtlpZTV6PKOSEYuW2+5kVd4tUnH72+vFUThlTSdCRYFEH");
		this.billingClient = new IabHelper(activity, signature);
		this.billingClient.enableDebugLogging(false, "iabm");
		this.billingClient.startSetup(this);
	}
	
	/**
	 * Before setup completes, the listener gets UNKNOWN for both products. With both statuses
	 * known, it gets the cached pair. Otherwise an async inventory query starts, adding the base
	 * SKU during a promo so its price is fetched, and onInventoryReceived answers. A null listener
	 * or a missing client does nothing.
	 */
	public void queryPurchases(PurchaseStatusListener listener) {
		if(listener != null && this.billingClient != null) {
			if (!this.setupDone) {
				listener.onHasPurchased(PremiumStatus.IPS_UNKNOWN, RemoveAdsStatus.IRS_UNKNOWN);
			} else if (this.premiumStatus == PremiumStatus.IPS_UNKNOWN || this.removeAdsStatus == RemoveAdsStatus.IRS_UNKNOWN) {
				this.inventoryListener = new WeakReference(listener);
				List skus = new ArrayList();
				skus.add(PromoCatalog.getPremiumSku());
				skus.add(PromoCatalog.getRemoveAdsSku());
				if (this.shouldShowPromo()) {
					skus.add(PromoCatalog.getBaseSku());
				}

				try {
					this.billingClient.queryInventoryAsync(true, skus, this);
				} catch (IllegalStateException e) {
					Analytics.sendException(e, false);

					// One retry after refresh. If that also throws, a null result goes through the
					// failure branch of onInventoryReceived, so the listener still receives
					// onInventoryError.
					try {
						this.billingClient.refresh();
						this.billingClient.queryInventoryAsync(true, skus, this);
					} catch (Exception retryError) {
						this.onInventoryReceived((ErrorInfo) null, (Inventory) null);
					}
				}

			} else {
				listener.onHasPurchased(this.premiumStatus, this.removeAdsStatus);
			}
		}
	}

    public void addPromo(PromoType promoType, int discount, int year, int month, int day) {
        PromoCatalog.addPromo(promoType, discount, year, month, day);
    }


    @Override
	public void onSetupFinished(ErrorInfo result) {
		// On failure the client is dropped, so purchase and query calls do nothing until
		// startSetup runs again.
		if (!result.isSuccess()) {
			setupDone = false;
			billingClient = null;
			if(this.setupListener != null && this.setupListener.get() != null) {
				((IabSetupListener)this.setupListener.get()).onIABSetupError(new RuntimeException(result.toString()));
			}
		} else {
			setupDone = true;
			if(this.setupListener != null && this.setupListener.get() != null) {
				((IabSetupListener)this.setupListener.get()).onIABSetupFinished();
			}
		}

	}

	@Override
	public void onInventoryReceived(ErrorInfo result, Inventory inventory) {
		// A null or failed result goes to onInventoryError. On success it stores the prices,
		// derives both statuses and writes the preference flags that isPremiumOwned and
		// hasRemoveAds fall back on.
		if(result != null && !result.isFailure()) {
			// With no promo today, getPremiumSku is the base SKU, so this holds the undiscounted
			// price.
			this.promoDetails = inventory.getSkuDetails(PromoCatalog.getPremiumSku());
			if (this.shouldShowPromo()) {
				this.premiumDetails = inventory.getSkuDetails(PromoCatalog.getBaseSku());
			}
			this.removeAdsDetails = inventory.getSkuDetails(PromoCatalog.getRemoveAdsSku());
			boolean premiumOwned = PromoCatalog.isPremiumOwned(inventory);
			this.premiumStatus = premiumOwned?PremiumStatus.IPS_PURCHASED:PremiumStatus.IPS_NOT_YET;
			AppGlobal.getInstance().getSoundManager().setUp(premiumOwned);
			boolean removeAdsOwned = PromoCatalog.hasRemoveAds(inventory);
			this.removeAdsStatus = removeAdsOwned?RemoveAdsStatus.IRS_PURCHASED:RemoveAdsStatus.IRS_NOT_YET;
			AppGlobal.getInstance().getSoundManager().setRateAccepted(removeAdsOwned);
			if(this.inventoryListener != null && this.inventoryListener.get() != null) {
				((PurchaseStatusListener)this.inventoryListener.get()).onHasPurchased(this.premiumStatus, this.removeAdsStatus);
			}
		} else if(this.inventoryListener != null && this.inventoryListener.get() != null) {
			if(result != null) {
				((PurchaseStatusListener)this.inventoryListener.get()).onInventoryError(new RuntimeException(result.toString()));
			} else {
				((PurchaseStatusListener)this.inventoryListener.get()).onInventoryError(new RuntimeException("failed to query inventory"));
			}
		}

	}

	@Override
	public void onPurchaseFinished(ErrorInfo result, Purchase purchase) {
		// The SKU decides the product: anything other than the remove-ads SKU counts as premium,
		// discounted variants included. new Handler() binds to the calling thread's Looper, so
		// listeners run later from that thread's message queue.
		if(!result.isFailure() && purchase != null) {
			boolean completed = PromoCatalog.isPurchased(purchase);
			boolean ispremium = !purchase.getSku().equals(PromoCatalog.getRemoveAdsSku());
			Handler handler = new Handler();
			if (ispremium) {
				AppGlobal.getInstance().getSoundManager().setUp(completed);
				this.premiumStatus = completed?PremiumStatus.IPS_PURCHASED:PremiumStatus.IPS_NOT_YET;
				handler.post(new PremiumResultNotifier(this, completed));
			} else {
				AppGlobal.getInstance().getSoundManager().setRateAccepted(completed);
				this.removeAdsStatus = completed?RemoveAdsStatus.IRS_PURCHASED:RemoveAdsStatus.IRS_NOT_YET;
				handler.post(new RemoveAdsResultNotifier(this, completed));
			}
		} else {
			// Both listeners are tried on failure. Each purchase method clears the other listener,
			// so normally only one is set.
			if(this.premiumListener != null && this.premiumListener.get() != null) {
				((PremiumPurchaseListener)this.premiumListener.get()).onPremiumPurchaseError(new RuntimeException(result.toString()));
			}

			if(this.raListener != null && this.raListener.get() != null) {
				((RemoveAdsPurchaseListener)this.raListener.get()).onRAPurchaseError(new RuntimeException(result.toString()));
			}
		}

	}

	public boolean isSetupDone() {
		return this.setupDone;
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false without a client; otherwise the helper decides whether the result belongs
		// to its purchase flow.
		return this.billingClient == null?false:this.billingClient.handleActivityResult(requestCode, resultCode, data);
	}

	public String getPromoPrice() {
		// Empty until a successful inventory query fills the details; the same holds for the other
		// two prices.
		return this.promoDetails != null?this.promoDetails.getPrice():"";
	}

	public String getPremiumPrice() {
		return this.premiumDetails != null?this.premiumDetails.getPrice():"";
	}

	public String getRemoveAdsPrice() {
		return this.removeAdsDetails != null?this.removeAdsDetails.getPrice():"";
	}

	public boolean shouldShowPromo() {
		// A promo is shown only to users without premium, as recorded in the stored flag, and only
		// on a day with a promo discount.
		return !AppGlobal.getInstance().getSoundManager().isUp() && PromoCatalog.getPromoDiscount() != 0;
	}

	/**
	 * Uses the plain premium title when there is no promo or the code has no plan string.
	 * Otherwise the plan string is formatted into the discount title.
	 */
	public String getPlanLabel() {
		int discount = PromoCatalog.getPromoDiscount();
		String label;
		if(discount == 0) {
			label = this.context.getString(R.string.store_premium_title);
		} else {
			String discountLabel = PromoCatalog.getPlanLabel(this.context, discount);
			label = discountLabel == null?this.context.getString(R.string.store_premium_title):String.format(this.context.getString(R.string.store_premium_discount_title), new Object[]{discountLabel});
		}

		return label;
	}

	/**
	 * Returns null when there is no promo or its code has no plan label.
	 */
	public String getPlanDetail() {
		int discount = PromoCatalog.getPromoDiscount();
		String discountLabel = null;
		if(discount != 0) {
			discountLabel = PromoCatalog.getPlanLabel(this.context, discount);
			if(discountLabel != null) {
				discountLabel = String.format(this.context.getString(R.string.store_premium_discount_detail), new Object[]{discountLabel});
			}
		}

		return discountLabel;
	}

	public String getHolidayName() {
		return PromoCatalog.getHolidayName(this.context);
	}

	/**
	 * Tears down only after a successful setup; setupListener and raListener are left as they are.
	 */
	public void dispose() {
		if (setupDone) {
			if (billingClient != null) {
				billingClient.dispose();
				billingClient = null;
			}
			premiumListener = null;
			inventoryListener = null;
		}
	}

}
