/*
 * Wraps the in-app billing service and keeps an in-memory set of owned item ids that other code
 * queries. init() does nothing unless the purchase feature is configured. Otherwise it creates the
 * service, database and an observer, then asks whether billing is supported. If it is supported,
 * transactions are restored once, tracked by a "db_initialized" preference. The observer adds
 * purchased items to the set and runs any per-item callback that requestPurchase registered.
 * onStart/onStop register and unregister the observer, and onStart also reloads owned ids from the
 * purchase database in the background.
 */
package com.hg.viking;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.widget.Toast;

import com.hg.android.Configuration;
import com.hg.android.dlc.BillingService;
import com.hg.android.dlc.Consts;
import com.hg.android.dlc.PurchaseDatabase;
import com.hg.android.dlc.PurchaseObserver;
import com.hg.android.dlc.ResponseHandler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class InAppBilling {

    public static final String FEATURE_INAPP_PURCHASE = "inapp.purchase";

    public static final boolean DEBUG = false;
    public static final String TAG = "InAppBilling";
    
    /**
     * Available means a feature key is configured; isBillingSupported is set later from the
     * service's reply and is independent of this.
     */
    private static boolean isBillingAvailable = false;
    private static Activity activity;
    private static Handler handler;
    private static PurchaseDatabase purchaseDatabase;
    private static BillingService billingService;

    private static PurchaseObserver purchaseObserver;
    private static boolean isBillingSupported = false;
    /**
     * Changed by the observer and by the runnable posted to handler, so a change made elsewhere on
     * another thread would need synchronizing.
     */
    private static Set<String> ownedItems = new HashSet<String>();
    /**
     * At most one callback per item id; a later request for the same item replaces the earlier
     * one.
     */
    private static Map<String, Runnable> onSuccessHandler = new HashMap<String, Runnable>();

    public static void init(final Activity activity) {
        String key = Configuration.getFeature(FEATURE_INAPP_PURCHASE);
        isBillingAvailable = key != null;

        if (isBillingAvailable()) {
            InAppBilling.activity = activity;

            handler = new Handler();
            billingService = new BillingService();
            billingService.setContext(activity);

            // Create the purchase database and observer.
            purchaseDatabase = new PurchaseDatabase(activity);
            purchaseObserver = new PurchaseObserver(activity, handler) {
                // Only a supported service triggers restoreDatabase, which itself restores only
                // once.
                public void onBillingSupported(boolean supported) {
                    isBillingSupported = supported;
                    if (supported) {
                        restoreDatabase();
                    }
                }

                public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId, int quantity, long purchaseTime, String developerPayload) {
                    switch (purchaseState) {
                        // On purchase, the item is added to the set, a thank-you toast is shown
                        // and the item's callback runs.
                        case PURCHASED: {
                            ownedItems.add(itemId);
                            Toast.makeText(InAppBilling.activity, InAppBilling.activity.getResources().getString(R.string.T_INAPP_THANKS), Toast.LENGTH_LONG).show();
                            Runnable onSuccess = onSuccessHandler.get(itemId);
                            if (onSuccess != null) {
                                onSuccess.run();
                            }
                            break;
                        }
                        case REFUNDED: {
                            // A refund removes the item only when the reported quantity is 0.
                            if (quantity == 0) ownedItems.remove(itemId);
                            break;
                        }
                    }
                    // Runs for every purchase state, so a callback fires at most once and is
                    // dropped even when the state was not PURCHASED.
                    onSuccessHandler.remove(itemId);
                }

                public void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode) {
                }

                @Override
                public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode) {
                    switch (responseCode) {
                        case RESULT_OK:
                            // The flag is written only on RESULT_OK; any other response leaves it
                            // false, so the next supported check restores again.
                            SharedPreferences prefs = activity.getPreferences(Activity.MODE_PRIVATE);
                            SharedPreferences.Editor edit = prefs.edit();
                            edit.putBoolean("db_initialized", true);
                            edit.commit();
                            break;
                        default:
                            break;
                    }

                }
            };
            ResponseHandler.register(purchaseObserver);

            // Check if in app billing is supported.
            boolean supported = billingService.checkBillingSupported();
            // On false the observer is called directly, so isBillingSupported stays false and no
            // restore happens.
            if (!supported) {
                purchaseObserver.onBillingSupported(false);
            }

        }
    }

    /**
     * Reads the "_id" column of every purchased row into a local set on a background thread, then
     * posts the merge to handler. The merge only adds, so ids missing from the database are never
     * removed from memory.
     */
    private static void initializeOwnedItems() {
        new Thread() {
            @Override
            public void run() {
                final Set<String> ownedItems = new HashSet<String>();
                Cursor cursor = purchaseDatabase.queryAllPurchasedItems();
                if (cursor != null) {
                    try {
                        int productIdCol = cursor.getColumnIndexOrThrow("_id");
                        while (cursor.moveToNext()) {
                            String productId = cursor.getString(productIdCol);
                            ownedItems.add(productId);
                        }
                    } finally {
                        cursor.close();
                    }

                    // We will add the set of owned items in a new Runnable that runs on
                    // the handler's thread so that we don't need to synchronize access to
                    // ownedItems.
                    handler.post(new Runnable() {
                        public void run() {
                            InAppBilling.ownedItems.addAll(ownedItems);
                        }
                    });
                }
            }
        }.start();
    }
    
    private static boolean isBillingAvailable() {
        return isBillingAvailable;
    }

    public static boolean isBillingSupported() {
        return isBillingSupported;
    }

    public static boolean isItemPurchased(String itemId) {
        return ownedItems.contains(itemId);
    }

    /**
     * Only in this case were the database and service created in init.
     */
    public static void onDestroy() {
        if (isBillingAvailable) {
        purchaseDatabase.close();
        billingService.unbind();
        }
    }

    public static void onStart() {
        if (isBillingAvailable()) {
            ResponseHandler.register(purchaseObserver);
            initializeOwnedItems();
        }
    }

    public static void onStop() {
        if (isBillingAvailable()) ResponseHandler.unregister(purchaseObserver);
    }

    /**
     * The callback is stored before the request so a PURCHASED state for this item can find it.
     * The result is whatever the service returns for the request.
     */
    public static boolean requestPurchase(String itemId, String developerPayload, Runnable onSuccess) {
        onSuccessHandler.put(itemId, onSuccess);
        return billingService.requestPurchase(itemId, developerPayload);
    }

    /**
     * Reads the activity's private preferences, so the flag is kept per activity, and restores
     * only until a RESULT_OK response has set it.
     */
    private static void restoreDatabase() {
        SharedPreferences prefs = activity.getPreferences(Activity.MODE_PRIVATE);
        boolean initialized = prefs.getBoolean("db_initialized", false);
        if (!initialized) {
            billingService.restoreTransactions();
        }
    }
}
