/*
 * Shows the store screen for the premium upgrade and the remove-ads purchase, and runs both
 * purchases through the global score manager. onCreate binds the views and starts billing setup.
 * onIABSetupFinished then queries purchases, and onHasPurchased fills in labels and prices and
 * hides whatever is already owned or unlocked. A premium purchase first runs the media-file check
 * dialog and only calls purchasePremium when that check returns OK. Purchase results show a dialog
 * only while the activity is resumed; otherwise showPendingPurchase defers the dialog to onResume,
 * and that flag and premiumPending are kept across recreation in the saved state bundle.
 */
package com.norvotix.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.Analytics;
import unnamed.AppGlobal;
import unnamed.AppUtils;
import unnamed.CheckMediafilesFragment;
import unnamed.IabSetupListener;
import unnamed.MediaCheckResult;
import unnamed.MediaCheckResultHandler;
import unnamed.MessageDialog;
import unnamed.MessageDialogResultHandler;
import unnamed.MessageDialogType;
import unnamed.PremiumPurchaseListener;
import unnamed.PremiumStatus;
import unnamed.PurchaseSource;
import unnamed.PurchaseOption;
import unnamed.PurchaseStatusListener;
import unnamed.RemoveAdsPurchaseListener;
import unnamed.RemoveAdsStatus;
import unnamed.StoreAdsClickListener;
import unnamed.StorePremiumClickListener;
import unnamed.UserAction;

public class StoreActivity extends AppCompatActivity implements PremiumPurchaseListener, PurchaseStatusListener,
		RemoveAdsPurchaseListener, IabSetupListener, MediaCheckResultHandler, MessageDialogResultHandler {
	TextView titleText;
	TextView priceText;
	TextView oldPriceText;
	ImageView badgeImage;
	Button premiumButton;
	Button removeAdsButton;
	View progressView;
	View buttonContainer;
	private boolean resumedOnce;
	/**
	 * True from onResumeFragments until onSaveInstanceState. Result dialogs appear only while it
	 * is set, and onHasPurchased needs it before starting the purchase requested by the startIAB
	 * extra.
	 */
	private boolean resumed;
	/**
	 * Set when a purchase result arrives while not resumed; onResume then shows the message,
	 * recomputing success from the sound manager flags.
	 */
	private boolean showPendingPurchase;
	/**
	 * Guards against starting the premium flow twice, since both onHasPurchased and
	 * onResumeFragments may trigger it for the same startIAB request.
	 */
	private boolean premiumPending;

	private void setupToolbar() {
		final Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
		}
	}

	private void setPrice(final String price) {
		this.priceText.setText(price);
	}

	/**
	 * The source string is parsed as HTML into the struck-through old-price field; onHasPurchased
	 * passes the premium price here, and the plain current price goes to priceText through
	 * setPrice.
	 */
	private void showDescription(final String title, final String source) {
		this.titleText.setText(title);
		this.oldPriceText.setText(Html.fromHtml(source));
	}

	/**
	 * The type is 1 for premium and 2 for remove-ads and is passed to the dialog as its result
	 * code. onMessageDialogResult ignores it.
	 */
	private void showPurchaseMessage(boolean success, int type) {
		if (resumed) {
			showPendingPurchase = false;
			String message = success ? getString(R.string.purchase_success) : getString(R.string.purchase_failed);
			MessageDialog.show(this, MessageDialogType.MDT_MESSAGE, "", message, type);
		} else {
			showPendingPurchase = true;
		}
	}

	private void bindViews() {
		this.titleText    = (TextView)findViewById(R.id.store_title_text);
		this.oldPriceText = (TextView)findViewById(R.id.store_old_price_text);
		this.badgeImage   = (ImageView)findViewById(R.id.store_badge_image);
		this.premiumButton = (Button)findViewById(R.id.store_premium_button);
		this.priceText = (TextView)findViewById(R.id.store_item_price_text);
		this.removeAdsButton = (Button)findViewById(R.id.store_remove_ads_button);
		this.progressView = findViewById(R.id.store_progress);
		this.buttonContainer = findViewById(R.id.store_button_container);

		AppUtils.applyFont(this.titleText);
		AppUtils.applyFont(this.oldPriceText);
		AppUtils.applyFont(this.premiumButton);
		AppUtils.applyFont(this.priceText);
		AppUtils.applyFont(this.removeAdsButton);

		// ORs in the strike-through flag so any flags already set on the paint are kept.
		this.oldPriceText.setPaintFlags(this.oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		// Without a promo, the badge and old price are removed with GONE so they free their layout
		// space. The hide methods below use INVISIBLE, which keeps the space.
		if (!AppGlobal.getInstance().getScoreManager().shouldShowPromo()) {
			this.badgeImage.setVisibility(View.GONE);
			this.oldPriceText.setVisibility(View.GONE);
		}

		premiumButton.setOnClickListener(new StorePremiumClickListener(this));
		removeAdsButton.setOnClickListener(new StoreAdsClickListener(this));
	}

	/**
	 * Owning premium also hides the remove-ads offer, so the ad views are hidden too.
	 */
	private void hidePremiumViews() {
		hideAdsViews();

		this.premiumButton.setVisibility(View.INVISIBLE);
		this.oldPriceText.setVisibility(View.INVISIBLE);
		this.titleText.setVisibility(View.INVISIBLE);
		this.badgeImage.setVisibility(View.INVISIBLE);
	}

	private void hideAdsViews() {
		this.removeAdsButton.setVisibility(View.INVISIBLE);
		this.priceText.setVisibility(View.INVISIBLE);
	}

	/**
	 * Premium waits for the media-check result in onCheckMediafilesDialogResult; remove-ads goes
	 * straight to the score manager with this activity as listener.
	 */
	public void handlePurchase(final PurchaseOption action) {
		switch (action) {
			case PO_PREMIUM:
				premiumPending = true;
				CheckMediafilesFragment.show(this);
				break;
			case PO_ADS:
				AppGlobal.getInstance().getScoreManager().purchaseRemoveAds((Activity) this, (RemoveAdsPurchaseListener) this);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The score manager gets the first chance at the result, which lets it finish the billing
		// flow; only results it does not consume reach the superclass.
		if (!AppGlobal.getInstance().getScoreManager().handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCheckMediafilesDialogResult(MediaCheckResult result) {
		// Both failure cases only show an error dialog with code -1, and the purchase is not
		// started.
		switch (result) {
			case CMF_NO_INTERNET:
				MessageDialog.show(this,
						MessageDialogType.MDT_ERROR,
						this.getResources().getString(R.string.error_storage_title),
						this.getResources().getString(R.string.error_no_internet),
						-1);
				break;
			case CMF_FAILED:
				MessageDialog.show(this,
						MessageDialogType.MDT_ERROR,
						this.getResources().getString(R.string.error_storage_title),
						this.getResources().getString(R.string.error_check_media_unexpected),
						-1);
				break;
			case CMF_OK:
				AppGlobal.getInstance().getScoreManager().purchasePremium((Activity) this, (PremiumPurchaseListener) this);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.applyLocale(this);

		setContentView(R.layout.activity_store);

		// A fresh start clears both flags. After recreation they are restored, so a deferred
		// message still shows and an in-progress premium flow is not started a second time.
		if (savedInstanceState != null) {
			showPendingPurchase = savedInstanceState.getBoolean("showPP");
			premiumPending = savedInstanceState.getBoolean("pip");
		} else {
			showPendingPurchase = false;
			premiumPending = false;
		}

		setupToolbar();
		bindViews();

		AppGlobal.getInstance().getScoreManager().startSetup((Activity) this, (IabSetupListener) this);
	}

	@Override
	public void onHasPurchased(PremiumStatus premiumStatus, RemoveAdsStatus adsStatus) {
		// Example: premium not owned, startIAB true, nothing pending and resumed, so the premium
		// flow starts automatically.
		if (premiumStatus != PremiumStatus.IPS_PURCHASED) {
			showDescription(AppGlobal.getInstance().getScoreManager().getPlanLabel(), AppGlobal.getInstance().getScoreManager().getPremiumPrice());
			if (this.getIntent().getBooleanExtra("startIAB", false) && !premiumPending && this.resumed) {
				premiumPending = true;
				handlePurchase(PurchaseOption.PO_PREMIUM);
			}
		}

		if (adsStatus != RemoveAdsStatus.IRS_PURCHASED) {
			setPrice(AppGlobal.getInstance().getScoreManager().getRemoveAdsPrice());
		}

		// The isUp and isRateAccepted checks hide the premium and ad offers even when the store
		// reports them unowned.
		if (premiumStatus == PremiumStatus.IPS_PURCHASED || AppGlobal.getInstance().getSoundManager().isUp()) {
			hidePremiumViews();
		} else {
			if (adsStatus == RemoveAdsStatus.IRS_PURCHASED || AppGlobal.getInstance().getSoundManager().isRateAccepted()) {
				hideAdsViews();
			}
		}
	}

	@Override
	public void onIABSetupError(Exception ex) {
		Analytics.sendException(ex, false);
	}

	@Override
	public void onIABSetupFinished() {
		// Purchases are queried only after setup has finished; the results come back through this
		// activity as PurchaseStatusListener.
		AppGlobal.getInstance().getScoreManager().queryPurchases(this);
	}

	@Override
	public void onInventoryError(Exception ex) {
		Analytics.sendException(ex, false);
		// When the inventory query fails, the local sound manager flags alone decide which offers
		// to hide.
		if (AppGlobal.getInstance().getSoundManager().isUp()) {
			hidePremiumViews();
		} else if (AppGlobal.getInstance().getSoundManager().isRateAccepted()) {
			hideAdsViews();
		}
	}

	@Override
	public void onMessageDialogResult(int code) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Finishes with RESULT_OK but still passes the item to the superclass.
				this.setResult(RESULT_OK);
				finish();
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPremiumPurchaseError(Exception ex) {
		Analytics.sendException(ex, false);
		Analytics.sendUserAction(UserAction.EUA_PURCHASE, "no");
		showPurchaseMessage(false, 1);
	}

	@Override
	public void onPremiumPurchaseResult(boolean success) {
		if (success) {
			// pSource is an ordinal into PurchaseSource and defaults to SETTINGS; the enum
			// constant's name is sent as the analytics label.
			int source = this.getIntent().getIntExtra("pSource", PurchaseSource.SETTINGS.ordinal());
			String sourceName = PurchaseSource.values()[source].toString();
			Analytics.sendUserAction(UserAction.EUA_PURCHASE, sourceName);
			this.hidePremiumViews();
		}
		showPurchaseMessage(success, 1);
	}

	@Override
	public void onRAPurchaseError(Exception ex) {
		Analytics.sendException(ex, false);
		Analytics.sendUserAction(UserAction.EUA_PURCHASE, "no");
		showPurchaseMessage(false, 2);
	}

	@Override
	public void onRAPurchaseResult(boolean success) {
		if (success) {
			int source = this.getIntent().getIntExtra("pSource", PurchaseSource.SETTINGS.ordinal());
			String sourceName = PurchaseSource.values()[source].toString();
			Analytics.sendUserAction(UserAction.EUA_PURCHASE, sourceName);
			this.hideAdsViews();
		}
		showPurchaseMessage(success, 2);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (showPendingPurchase) {
			// Example: isUp false and rate accepted true show the success message with type 2.
			boolean isPremium = AppGlobal.getInstance().getSoundManager().isUp();
			showPurchaseMessage(isPremium || AppGlobal.getInstance().getSoundManager().isRateAccepted(), isPremium ? 1 : 2);
		}
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();

		if (!resumedOnce) {
			resumed = true;
			boolean startIAB = this.getIntent().getBooleanExtra("startIAB", false);
			// The setup check matters because if setup is not finished yet, onHasPurchased starts
			// the purchase later instead.
			if (!premiumPending && startIAB && AppGlobal.getInstance().getScoreManager().isSetupDone()) {
				premiumPending = true;
				handlePurchase(PurchaseOption.PO_PREMIUM);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Cleared before saving so dialogs are deferred from here until the next
		// onResumeFragments.
		resumed = false;
		outState.putBoolean("showPP", showPendingPurchase);
		outState.putBoolean("pip", premiumPending);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.startActivityTracking(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Analytics.stopActivityTracking(this);
	}
}
