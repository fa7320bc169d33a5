package com.hg.android.dlc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

/**
 * Receives the market's answers. ResponseHandler hands each one to the handler given here, so the
 * callbacks run on that handler's thread.
 */
public abstract class PurchaseObserver {
    private static final String TAG = "PurchaseObserver";

    private final Activity mActivity;
    private final Handler mHandler;

    /**
     * The activity is the context checkout is started from; the handler's thread runs every
     * callback.
     */
    public PurchaseObserver(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    public abstract void onBillingSupported(boolean supported);

    /**
     * quantity is the number of purchases of itemId that stand, as written to the
     * PurchaseDatabase before this call.
     */
    public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId, int quantity, long purchaseTime, String developerPayload);

    public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode);

    public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode);

    /**
     * Starts the market's checkout, handed back by a purchase request.
     */
    void startBuyPageActivity(PendingIntent pendingIntent, Intent intent) {
        try {
            // The intent's fields are filled into the pending intent when it is sent.
            pendingIntent.send(mActivity, 0, intent);
        } catch (PendingIntent.CanceledException e) {
            // Only logged: the observer gets no callback for a checkout that could not start.
            Log.e(TAG, "checkout was cancelled before it started", e);
        }
    }

    void post(Runnable r) {
        mHandler.post(r);
    }
}
