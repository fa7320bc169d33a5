/*
 * Drives InAppBilling against a MarketBillingStandIn installed in the application. start mirrors
 * the activity's onCreate and onStart billing calls, and settle runs the main looper until a
 * condition holds. newProcess empties the static owned-item set, so only the database can bring
 * purchases back. One test checks that an unpaid request unlocks nothing; the other that a bought
 * item survives a restart without a second restore request.
 */
package com.hg.viking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.hg.android.Configuration;
import com.hg.host.MarketBillingStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class InAppBillingTest {
    /**
     * The product id both tests request.
     */
    private static final String ALL_LEVELS = "unlock_all_levels";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Loads the configuration before billing is initialised.
        Configuration.init(app);
        // The owned-item set is static and would otherwise carry over from an earlier test.
        newProcess();
    }

    /** A new process holds no owned items in memory. */
    private static void newProcess() throws Exception {
        // Reaches the private static field by reflection; clearing it mimics a new process while
        // the database and preferences stay.
        Field owned = InAppBilling.class.getDeclaredField("ownedItems");
        owned.setAccessible(true);
        ((Set<?>) owned.get(null)).clear();
    }

    /** What Main does with billing in onCreate and onStart. */
    private static Activity start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InAppBilling.init(activity);
        InAppBilling.onStart();
        return activity;
    }

    /** Runs the main looper (and waits for the database thread) until done holds, at most 5 s. */
    static void settle(BooleanSupplier done) throws InterruptedException {
        // A 5 s deadline; settle returns without failing when it passes, so callers assert
        // afterwards.
        long until = System.currentTimeMillis() + 5000;
        do {
            // Idles the main looper so posted callbacks run, then sleeps 10 ms to give the
            // database thread time.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < until);
    }

    @Test
    public void unpaidMarketSupportsBillingAndRestoresNothing() throws Exception {
        MarketBillingStandIn market = MarketBillingStandIn.install(app);
        Activity activity = start();
        // Waits until the activity's preferences record db_initialized as true.
        settle(() -> activity.getPreferences(Activity.MODE_PRIVATE).getBoolean("db_initialized", false));

        assertTrue(InAppBilling.isBillingSupported());
        // The first start, with an empty database, asks the market to restore transactions.
        assertTrue(market.requests.contains("RESTORE_TRANSACTIONS"));
        assertFalse(InAppBilling.isItemPurchased(ALL_LEVELS));

        final int[] unlocked = { 0 };
        InAppBilling.requestPurchase(ALL_LEVELS, null, () -> unlocked[0]++);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(market.requests.contains("REQUEST_PURCHASE"));
        assertFalse(InAppBilling.isItemPurchased(ALL_LEVELS));
        assertEquals(0, unlocked[0]);
    }

    @Test
    public void purchaseSurvivesARestartThroughTheDatabase() throws Exception {
        MarketBillingStandIn market = MarketBillingStandIn.install(app);
        start();
        settle(InAppBilling::isBillingSupported);

        final int[] unlocked = { 0 };
        MarketBillingStandIn.purchaseNext(ALL_LEVELS);
        InAppBilling.requestPurchase(ALL_LEVELS, null, () -> unlocked[0]++);
        settle(() -> InAppBilling.isItemPurchased(ALL_LEVELS));
        assertTrue(InAppBilling.isItemPurchased(ALL_LEVELS));
        // The unlock callback runs exactly once.
        assertEquals(1, unlocked[0]);

        // Main's onStop and onDestroy, then the next start in a new process
        InAppBilling.onStop();
        InAppBilling.onDestroy();
        // Clears memory again, so at the next start the purchase can come only from the database.
        newProcess();
        start();
        settle(() -> InAppBilling.isItemPurchased(ALL_LEVELS));

        assertTrue(InAppBilling.isItemPurchased(ALL_LEVELS));
        // restored once, at the first start: the second start read the database
        assertEquals(1, Collections.frequency(market.requests, "RESTORE_TRANSACTIONS"));
    }
}
