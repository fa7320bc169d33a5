/*
 * Checks that InAppBilling records no purchase from a broadcast whose nonce it never issued. The
 * test starts billing on an activity, runs the main looper so the setup completes, and sends a
 * purchase-state broadcast to this package. It then looks for the item both in InAppBilling and in
 * the purchase database.
 */
package com.hg.android.dlc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.hg.android.Configuration;
import com.hg.host.MarketBillingStandIn;
import com.hg.viking.InAppBilling;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingServiceTest {

    @Test
    public void purchaseStateWithoutANonceOfOursIsDropped() {
        Application app = RuntimeEnvironment.getApplication();
        Configuration.init(app);
        // Installs a market billing service for the test application, so the support check below
        // can succeed.
        MarketBillingStandIn.install(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InAppBilling.init(activity);
        // Runs queued main-thread work so billing setup finishes before the support check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(InAppBilling.isBillingSupported());

        // another app broadcasts a purchase the market never told
        String forged = "{\"nonce\":42,\"orders\":[{\"notificationId\":\"n\",\"orderId\":\"o\",\"packageName\":\""
                + app.getPackageName() + "\",\"productId\":\"forged_item\",\"purchaseTime\":1,\"purchaseState\":0}]}";
        // setPackage aims the broadcast at this application, so its own receivers get it.
        app.sendBroadcast(new Intent(Consts.ACTION_PURCHASE_STATE_CHANGED).setPackage(app.getPackageName())
                .putExtra(Consts.INAPP_SIGNED_DATA, forged));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(InAppBilling.isItemPurchased("forged_item"));
        // The database is checked as well, so a purchase that was stored but not cached would
        // still fail the test.
        PurchaseDatabase db = new PurchaseDatabase(app);
        try {
            assertFalse(db.queryAllPurchasedItems().moveToFirst());
        } finally {
            // Closed in finally so a failed assertion does not leave the database open.
            db.close();
        }
    }
}
