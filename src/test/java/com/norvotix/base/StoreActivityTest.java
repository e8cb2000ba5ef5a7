package com.norvotix.base;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppGlobal;
import unnamed.CheckMediafilesFragment;
import unnamed.IabHelper;
import unnamed.MediaCheckResult;
import unnamed.PremiumStatus;
import unnamed.PromoCatalog;
import unnamed.PurchaseSource;
import unnamed.RemoveAdsStatus;
import unnamed.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The store screen, opened as MainActivity.onPurchasePremiumSelected opens it, against the billing
 * stand-in: unpaid by default, paid only where this test says so.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    @After
    public void unpaid() {
        IabHelper.ownedForTests.clear();
        UserPrefs prefs = AppGlobal.getInstance().getSoundManager();
        prefs.setUp(false);
        prefs.setRateAccepted(false);
        // The helpers outlive a test: forget the purchase states this test made known.
        ReflectionHelpers.setField(AppGlobal.getInstance().getScoreManager(), "premiumStatus", PremiumStatus.IPS_UNKNOWN);
        ReflectionHelpers.setField(AppGlobal.getInstance().getScoreManager(), "removeAdsStatus", RemoveAdsStatus.IRS_UNKNOWN);
    }

    private static StoreActivity openStore() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class);
        intent.putExtra("pSource", PurchaseSource.MENU.ordinal());
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return store;
    }

    @Test
    public void storeShowsOffersAndPurchasesEndUnpaid() {
        StoreActivity store = openStore();
        assertEquals("$1.99", ((TextView) store.findViewById(R.id.store_item_price_text)).getText().toString());

        store.findViewById(R.id.store_remove_ads_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppGlobal.getInstance().getSoundManager().isRateAccepted());
        assertEquals(View.VISIBLE, store.findViewById(R.id.store_remove_ads_button).getVisibility());

        // Premium first runs the media check; the purchase starts on its CMF_OK.
        store.findViewById(R.id.store_premium_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        boolean checking = false;
        for (Fragment f : store.getSupportFragmentManager().getFragments()) {
            checking |= f instanceof CheckMediafilesFragment;
        }
        assertTrue(checking);
        store.onCheckMediafilesDialogResult(MediaCheckResult.CMF_OK);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppGlobal.getInstance().getSoundManager().isUp());
        assertEquals(View.VISIBLE, store.findViewById(R.id.store_premium_button).getVisibility());
    }

    @Test
    public void paidPurchasesShowAsBought() {
        StoreActivity store = openStore();
        IabHelper.ownedForTests.add(PromoCatalog.getRemoveAdsSku());
        IabHelper.ownedForTests.add(PromoCatalog.getPremiumSku());

        store.findViewById(R.id.store_remove_ads_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppGlobal.getInstance().getSoundManager().isRateAccepted());
        assertEquals(View.INVISIBLE, store.findViewById(R.id.store_remove_ads_button).getVisibility());

        store.onCheckMediafilesDialogResult(MediaCheckResult.CMF_OK);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppGlobal.getInstance().getSoundManager().isUp());
        assertEquals(View.INVISIBLE, store.findViewById(R.id.store_premium_button).getVisibility());
    }
}
