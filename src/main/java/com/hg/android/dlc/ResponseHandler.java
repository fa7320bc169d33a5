/*
 * Keeps one observer in a static field and turns each market answer into a Runnable handed to that
 * observer's post method. Every delivery method reads the field once into a final local while
 * holding the class lock. The posted callback therefore keeps its target even if unregister runs
 * before it executes. When no observer is registered, no callback is posted. purchaseResponse
 * alone first records the purchase and only afterwards looks up the observer.
 */
package com.hg.android.dlc;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Passes the market's answers on to the one registered PurchaseObserver, on that observer's
 * handler. A purchase state is written to the PurchaseDatabase first, so the owned items read back
 * at the next start already hold it.
 */
public class ResponseHandler {
    /**
     * Read and written only while holding the ResponseHandler.class lock, either by the
     * synchronized static methods or by the synchronized block in purchaseResponse.
     */
    private static PurchaseObserver sPurchaseObserver;

    public static synchronized void register(PurchaseObserver observer) {
        // Replaces any earlier observer, so only the latest one receives callbacks.
        sPurchaseObserver = observer;
    }

    /**
     * Only the registered observer is dropped; another one registered since stays.
     */
    public static synchronized void unregister(PurchaseObserver observer) {
        if (sPurchaseObserver == observer) {
            sPurchaseObserver = null;
        }
    }

    static synchronized void checkBillingSupportedResponse(final boolean supported) {
        final PurchaseObserver observer = sPurchaseObserver;
        if (observer != null) {
            observer.post(new Runnable() {
                public void run() {
                    observer.onBillingSupported(supported);
                }
            });
        }
    }

    static synchronized void buyPageIntentResponse(final PendingIntent pendingIntent, final Intent intent) {
        final PurchaseObserver observer = sPurchaseObserver;
        if (observer != null) {
            observer.post(new Runnable() {
                public void run() {
                    observer.startBuyPageActivity(pendingIntent, intent);
                }
            });
        }
    }

    /**
     * Not synchronized as a whole: the database write runs without the class lock, and only the
     * observer lookup further down takes it.
     */
    static void purchaseResponse(Context context, final Consts.PurchaseState purchaseState, final String productId, String orderId, final long purchaseTime, final String developerPayload) {
        PurchaseDatabase db = new PurchaseDatabase(context);
        final int quantity;
        try {
            quantity = db.updatePurchase(orderId, productId, purchaseState, purchaseTime, developerPayload);
        } finally {
            // Closing in finally releases the database even when updatePurchase throws; the
            // exception then leaves the method and no callback is posted.
            db.close();
        }
        synchronized (ResponseHandler.class) {
            final PurchaseObserver observer = sPurchaseObserver;
            if (observer != null) {
                observer.post(new Runnable() {
                    public void run() {
                        observer.onPurchaseStateChange(purchaseState, productId, quantity, purchaseTime, developerPayload);
                    }
                });
            }
        }
    }

    /**
     * Java picks between this overload and the next one by the static type of the request
     * argument.
     */
    static synchronized void responseCodeReceived(final BillingService.RequestPurchase request, final Consts.ResponseCode responseCode) {
        final PurchaseObserver observer = sPurchaseObserver;
        if (observer != null) {
            observer.post(new Runnable() {
                public void run() {
                    observer.onRequestPurchaseResponse(request, responseCode);
                }
            });
        }
    }

    static synchronized void responseCodeReceived(final BillingService.RestoreTransactions request, final Consts.ResponseCode responseCode) {
        final PurchaseObserver observer = sPurchaseObserver;
        if (observer != null) {
            observer.post(new Runnable() {
                public void run() {
                    observer.onRestoreTransactionsResponse(request, responseCode);
                }
            });
        }
    }
}
