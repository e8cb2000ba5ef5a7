/*
 * Drives the store screen under Robolectric, opened through AppHost with a MENU purchase source
 * and request code 15, and checks both purchase buttons against IabHelper's set of owned items.
 * Each test opens the store, clicks a button or calls a result handler, and idles the main looper
 * so posted work runs. It then reads the UserPrefs flags from AppGlobal and the buttons'
 * visibility. The owned set and the app state are static and shared, so the @After method clears
 * both before the next test.
 */
package com.norvotix.base;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppGlobal;
import unnamed.CheckMediafilesFragment;
import unnamed.IabHelper;
import unnamed.MediaCheckResult;
import unnamed.PromoCatalog;
import unnamed.PurchaseSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The store screen, opened as MainActivity.onPurchasePremiumSelected opens it, against the billing
 * stand-in: unpaid by default, paid only where this test says so.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    /**
     * Runs after every test, failed ones included. If the owned set were not cleared, a later test
     * would see these purchases as paid.
     */
    @After
    public void unpaid() {
        IabHelper.ownedForTests.clear();
        AppHost.resetApp();
    }

    private static StoreActivity openStore(AppHost host) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class);
        // The store gets its purchase source as an int, so the enum is passed by its ordinal.
        intent.putExtra("pSource", PurchaseSource.MENU.ordinal());
        StoreActivity store = (StoreActivity) host.start(intent, 15);
        // Idling lets the work the store posts while starting run, so prices and buttons are set
        // before the first assertion reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return store;
    }

    @Test
    public void storeShowsOffersAndPurchasesEndUnpaid() throws Exception {
        // Started before the store opens, because the premium flow below runs its media check
        // against it.
        localserver.LocalServer.start();
        AppHost host = new AppHost();
        StoreActivity store = openStore(host);
        assertEquals("$1.99", ((TextView) store.findViewById(R.id.store_item_price_text)).getText().toString());

        // With nothing owned, the remove-ads purchase fails: the accepted flag stays false, the
        // button stays visible and a purchase-failed message opens.
        store.findViewById(R.id.store_remove_ads_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppGlobal.getInstance().getSoundManager().isRateAccepted());
        assertEquals(View.VISIBLE, store.findViewById(R.id.store_remove_ads_button).getVisibility());
        // The first failed message is dismissed with its accept button, so the window count
        // further down sees only the premium flow's message.
        AppHost.findText(store.getString(R.string.purchase_failed)).getRootView().findViewById(R.id.btnAcceptDialog).performClick();

        // Premium first runs the media check (plan, host test, test file); the purchase starts on its CMF_OK.
        store.findViewById(R.id.store_premium_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(store.getSupportFragmentManager().findFragmentByTag("CMFFragment") instanceof CheckMediafilesFragment);
        // The media check runs off the main thread. The loop steps the host up to 500 times, 10 ms
        // apart (about 5 s), until the fragment is gone. The assertion after the loop fails if it
        // never goes.
        for (int i = 0; i < 500 && store.getSupportFragmentManager().findFragmentByTag("CMFFragment") != null; i++) {
            host.step();
            Thread.sleep(10);
        }
        assertNull(store.getSupportFragmentManager().findFragmentByTag("CMFFragment"));
        assertNotNull(AppHost.findText(store.getString(R.string.purchase_failed)));
        // The count of 2 depends on the remove-ads message having been dismissed above; left open,
        // it would add another window.
        assertEquals(2, AppHost.windows().size()); // one message, for the premium flow only
        assertFalse(AppGlobal.getInstance().getSoundManager().isUp());
        assertEquals(View.VISIBLE, store.findViewById(R.id.store_premium_button).getVisibility());
    }

    @Test
    public void paidPurchasesShowAsBought() {
        StoreActivity store = openStore(new AppHost());
        // Ownership is added after the store has opened, yet the click below still sees it, so
        // ownership is read when the purchase is made.
        IabHelper.ownedForTests.add(PromoCatalog.getRemoveAdsSku());
        IabHelper.ownedForTests.add(PromoCatalog.getPremiumSku());

        store.findViewById(R.id.store_remove_ads_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppGlobal.getInstance().getSoundManager().isRateAccepted());
        assertEquals(View.INVISIBLE, store.findViewById(R.id.store_remove_ads_button).getVisibility());

        // Calling the result handler with CMF_OK directly skips the media-check fragment and goes
        // straight to the premium purchase.
        store.onCheckMediafilesDialogResult(MediaCheckResult.CMF_OK);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppGlobal.getInstance().getSoundManager().isUp());
        assertEquals(View.INVISIBLE, store.findViewById(R.id.store_premium_button).getVisibility());
    }
}
