/*
 * Wraps a billing service for in-app purchases. onCreate builds the purchase database off the UI
 * thread, then on the UI thread creates the billing service, registers a purchase observer and
 * loads owned item ids from the database. Billing responses arrive through the inner observer,
 * which updates the pending set and the owned set and fans each result out to the registered
 * callback observers. A product id stays pending from requestPurchase until a failure response or
 * any purchase-state change, which blocks duplicate requests.
 */
package com.hg.android.dlc;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.hg.android.Configuration;
import com.hg.android.mg.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

public class IapHelper {
    private static final String DEBUG_TAG = "iap";
    private static final boolean DEBUG = false;
    
    public static final String FEATURE_INAPP_PURCHASE = "inapp.purchase";

    // Billing Permission Constants
    private static final int BILLING_ALLOWED = 0;
    private static final int BILLING_DISABLED = 1;
    private static final int BILLING_UNDEFINED = -1;

    /**
     * Callbacks are delivered in registration order by the trigger methods and by
     * onBillingSupported.
     */
    public interface IapCallbackObserver {
        void onCurrencyChange(int dlcCurrency);
        public void onBuyPending(String itemId, String payLoad);
        public void onBuySuccess(String itemId, int dlcCurrency, String payLoad);
        public void onBuyFail(String itemId, String payLoad);
        public void onBillingSupported();
    }

    private class IapObserver extends PurchaseObserver {
        public IapObserver(Activity activity, Handler handler) {
            super(activity, handler);
        }

        @Override
        public void onBillingSupported(boolean supported) {
            // Support is recorded before observers are notified, so an observer calling
            // isIapAllowed inside its callback already sees true; restoreDatabase runs only when
            // supported.
            mBillingSupported = supported; 
            if (supported) {
                final int size = mCallbackObserver.size();
                for (int i = 0; i < size; i++)
                    mCallbackObserver.get(i).onBillingSupported();
                restoreDatabase();
            }
        }

        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId, int quantity, long purchaseTime, String payLoad) {
            // Any state change ends the pending status of the item, including states the switch
            // does not handle.
            mSuccessQueue.remove(itemId);
            switch (purchaseState) {
            case PURCHASED:
                // A purchase adds the item to the owned set, and the quantity is passed as the
                // currency argument of onBuySuccess.
                mOwnedItems.add(itemId);
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.T_INAPP_THANKS), Toast.LENGTH_LONG).show();
                triggerBuySuccess(itemId, quantity, payLoad);
                return;
            case CANCELED:
            case REFUNDED:
                triggerBuyFail(itemId, payLoad);
                break;
            }
        }

        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode) {
            switch (responseCode) {
            case RESULT_OK:
                // RESULT_OK only means the request was accepted; the item stays pending until a
                // purchase-state change arrives, so observers get onBuyPending here.
                triggerBuyUpdate(request.mProductId, request.mDeveloperPayload);
                break;
            case RESULT_USER_CANCELED:
            case RESULT_ITEM_UNAVAILABLE:
            case RESULT_DEVELOPER_ERROR:
            case RESULT_ERROR:
            case RESULT_SERVICE_UNAVAILABLE:
            case RESULT_BILLING_UNAVAILABLE:
                // Each failure code clears the pending flag so the item can be requested again.
                mSuccessQueue.remove(request.mProductId);
                triggerBuyFail(request.mProductId, request.mDeveloperPayload);
                break;
            }
        }

        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode) {
            switch (responseCode) {
            case RESULT_OK:
                // After one successful restore, this flag stops restoreDatabase from asking the
                // service again on later starts.
                SharedPreferences.Editor edit = mActivity.getPreferences(Activity.MODE_PRIVATE).edit();
                edit.putBoolean("db_initialized", true);
                edit.commit();
                break;
            default:
                break;
            }
        }
    }
    Handler mHandler;
    PurchaseDatabase mDatabase;

    BillingService mBillingService;
    private IapObserver mObserver;
    private boolean mIapAllowed = true;
    public boolean mBillingSupported = false;
    private ArrayList<IapCallbackObserver> mCallbackObserver;
    HashSet<String> mSuccessQueue = new HashSet<String>();
    HashSet<String> mOwnedItems = new HashSet<String>();

    private Activity mActivity;

    private int mNoBillingVersion = BILLING_UNDEFINED;

    public IapHelper(Activity a) {
        mActivity = a;
        mCallbackObserver = new ArrayList<IapCallbackObserver>();
        // Purchasing is allowed only when the configuration lists the in-app purchase feature;
        // this gates connect, disconnect and purge.
        mIapAllowed = Configuration.getFeature(FEATURE_INAPP_PURCHASE) != null;
    }

    /**
     * Runs on the UI thread after onCreate's timer task has built mDatabase; that order matters
     * because initializeOwnedItems reads mDatabase.
     */
    void createPastDatabase() {
        mBillingService = new BillingService();
        mBillingService.setContext(mActivity.getApplicationContext());
        mHandler = new Handler();
        mObserver = new IapObserver(mActivity, mHandler);
        ResponseHandler.register(mObserver);

        // Check if billing is supported.
        if (!mBillingService.checkBillingSupported()) {
            mObserver.onBillingSupported(false);
        }
        Log.i("billing", "Billing started!");
        initializeOwnedItems();
    }

    void initializeOwnedItems() {
        // The query runs on a background thread; the set is built locally and merged into
        // mOwnedItems through mHandler, so mHandler must exist before this runs.
        new Thread() {
            @Override
            public void run() {
                Cursor cursor = mDatabase.queryAllPurchasedItems();
                if (cursor == null) {
                    return;
                }

                final HashSet<String> ownedItems = new HashSet<String>();
                try {
                    int productIdColumn = cursor.getColumnIndexOrThrow("_id");
                    while (cursor.moveToNext()) {
                        String productId = cursor.getString(productIdColumn);
                        ownedItems.add(productId);
                    }
                } finally {
                    cursor.close();
                }

                // We will add the set of owned items in a new Runnable that
                // will
                // be executed on the main thread. This is needed because we
                // should not update
                // mOwnedItems in the current thread (a non-main thread).
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mOwnedItems.addAll(ownedItems);
                    }
                });
            }
        }.start();
    }

    public boolean isIapAllowed() {
        return mIapAllowed && mBillingSupported;
    }

    /**
     * Reads only the in-memory set, so it can return false before the background load has posted
     * its results.
     */
    public boolean isItemPurchased(String productId) {
        return mOwnedItems.contains(productId);
    }

    public boolean isItemQueued(String productId) {
        // Without billing support nothing counts as queued, even ids already in mSuccessQueue.
        if (!mBillingSupported)
            return false;
        return mSuccessQueue.contains(productId);
    }

    public boolean isNobillingVersion() {
        if (mNoBillingVersion == BILLING_UNDEFINED) {
            final String packageID = mActivity.getPackageName();
            // Only the last dot-separated segment of the package name is checked; for example, a
            // name ending in .freenobilling is disabled even when the feature is configured.
            final int dotPos = packageID.lastIndexOf('.');
            if (dotPos >= 0) {
                final String postFix = packageID.substring(dotPos);
                mNoBillingVersion = (postFix.contains("nobilling") || (Configuration.getFeature("inapp.purchase") == null)) ? BILLING_DISABLED : BILLING_ALLOWED; 
            } else {
                mNoBillingVersion = Configuration.getFeature("inapp.purchase") == null ? BILLING_DISABLED : BILLING_ALLOWED; 
            }
        }
        return mNoBillingVersion == BILLING_DISABLED;
    }

    public void onConnect() {
        if (mIapAllowed) {
            ResponseHandler.register(mObserver);
            initializeOwnedItems();
        }
    }

    public void onCreate() {
        // The database is created on a timer thread after a 50 ms delay, and the rest of setup is
        // then handed to the UI thread; an exception during creation is swallowed, leaving billing
        // uninitialized.
        final TimerTask creationTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    mDatabase = new PurchaseDatabase(mActivity.getApplicationContext());
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            createPastDatabase();
                        }
                    });
                } catch (Exception e) {
                }
            }
        };
        final Timer callTimer = new Timer();
        callTimer.schedule(creationTask, 50);

    }

    public void onDisconnect() {
        if (mIapAllowed) {
            ResponseHandler.unregister(mObserver);
        }
    }

    public void onStart() {
    }

    public void onStop() {
    }

    /**
     * Releases the database, the service binding and the observer registration; this needs
     * onCreate's setup to have completed, since those fields are set there.
     */
    public void purge() {
        if (mIapAllowed) {
            mDatabase.close();
            mBillingService.unbind();
            ResponseHandler.unregister(mObserver);
        }
    }

    public void registerObserver(IapCallbackObserver o) {
        // Duplicate registrations are ignored, so each observer receives each event once.
        if (!mCallbackObserver.contains(o)) {
            mCallbackObserver.add(o);
        }
    }

    public boolean requestPurchase(String productId, String payLoad) {
        // A product already pending is rejected without contacting the service; the id is marked
        // pending before the request, so a repeated tap is refused.
        if (mSuccessQueue.contains(productId)) {
            return false;
        }
        mSuccessQueue.add(productId);
        return mBillingService.requestPurchase(productId, payLoad);
    }

    void restoreDatabase() {
        // Transactions are restored on each call until one restore reports RESULT_OK and sets
        // db_initialized.
        if (!mActivity.getPreferences(Activity.MODE_PRIVATE).getBoolean("db_initialized", false)) {
            mBillingService.restoreTransactions();
        }
    }

    public void triggerBuyFail(String itemId, String payLoad) {
        final int size = mCallbackObserver.size();
        for (int i = 0; i < size; i++)
            mCallbackObserver.get(i).onBuyFail(itemId, payLoad);
    }

    public void triggerBuySuccess(String itemId, int dlcCurrency, String payLoad) {
        final int size = mCallbackObserver.size();
        for (int i = 0; i < size; i++)
            mCallbackObserver.get(i).onBuySuccess(itemId, dlcCurrency, payLoad);
    }

    public void triggerBuyUpdate(String itemId, String payLoad) {
        final int size = mCallbackObserver.size();
        for (int i = 0; i < size; i++)
            mCallbackObserver.get(i).onBuyPending(itemId, payLoad);
    }

    public void unregisterObserver(IapCallbackObserver o) {
        mCallbackObserver.remove(o);
    }
}
