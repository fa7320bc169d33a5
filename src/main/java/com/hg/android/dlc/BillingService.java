/*
 * Runs in-app purchases through the market's billing service. The public request methods wrap each
 * call in a BillingRequest, which either runs at once or waits in mPendingRequests until
 * onServiceConnected drains the queue. Requests the market answers later are kept in mSentRequests
 * by request ID. The RESPONSE_CODE broadcast looks them up, IN_APP_NOTIFY starts a
 * GetPurchaseInformation with a fresh nonce, and PURCHASE_STATE_CHANGED is accepted only if it
 * carries a nonce from mKnownNonces; its orders are then reported and confirmed. setContext must
 * be called before any request, because binding, registering the receiver and getPackageName all
 * go through the base context it attaches.
 */
package com.hg.android.dlc;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;
import com.hg.android.dlc.Consts.PurchaseState;
import com.hg.android.dlc.Consts.ResponseCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * Speaks to the market's billing service (in-app billing v2): each request is a Bundle sent
 * through sendBillingRequest once the service is bound, and the market's later answers arrive as
 * broadcasts to the receiver registered while bound. Answers go on to the PurchaseObserver through
 * ResponseHandler.
 */
public class BillingService extends Service implements ServiceConnection {
    private static final String TAG = "BillingService";

    /**
     * Nonces are random longs, so an answer about purchase states can be tied to a request this
     * service made.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Null until onServiceConnected, and null again after a disconnect, a RemoteException or
     * unbind(); each request checks it before sending.
     */
    private IMarketBillingService mService;
    /**
     * Non-null exactly while registered, which stops registerMarketReceiver from registering a
     * second receiver and tells unbind() whether to unregister.
     */
    private BroadcastReceiver mReceiver;

    /** Requests waiting for the bind to finish. */
    private final LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();
    /** Requests sent, by the request ID the market gave them, until their response code arrives. */
    private final HashMap<Long, BillingRequest> mSentRequests = new HashMap<Long, BillingRequest>();
    /** Nonces sent along with requests for purchase states; an answer must carry one of them. */
    private final HashSet<Long> mKnownNonces = new HashSet<Long>();

    abstract class BillingRequest {
        protected long mRequestId;

        /**
         * Runs now if the service is bound, else binds and runs once connected. False if the
         * market's billing service cannot be bound.
         */
        boolean runRequest() {
            // A send that threw RemoteException has cleared mService, so the request is queued
            // again behind a fresh bind rather than failing outright.
            if (runIfConnected()) {
                return true;
            }
            if (bindToMarketBillingService()) {
                // Queued only after bindService has accepted; the queue is drained in
                // onServiceConnected.
                mPendingRequests.add(this);
                return true;
            }
            return false;
        }

        boolean runIfConnected() {
            if (mService != null) {
                try {
                    mRequestId = run();
                    // A negative ID means no RESPONSE_CODE broadcast is awaited, so the request is
                    // not kept; CheckBillingSupported always returns -1 and is never stored.
                    if (mRequestId >= 0) {
                        mSentRequests.put(mRequestId, this);
                    }
                    // True even when no ID was kept, because the send itself succeeded.
                    return true;
                } catch (RemoteException e) {
                    Log.w(TAG, "billing service crashed", e);
                    mService = null;
                }
            }
            return false;
        }

        /**
         * Does nothing by default, so GetPurchaseInformation and ConfirmNotifications ignore their
         * response codes.
         */
        void responseCodeReceived(ResponseCode responseCode) {
        }

        Bundle makeRequestBundle(String method) {
            Bundle request = new Bundle();
            request.putString(Consts.BILLING_REQUEST_METHOD, method);
            // Version 1 of the request format is sent for every method.
            request.putInt(Consts.BILLING_REQUEST_API_VERSION, 1);
            request.putString(Consts.BILLING_REQUEST_PACKAGE_NAME, getPackageName());
            return request;
        }

        /**
         * Sends the request and returns the market's request ID, or
         * BILLING_RESPONSE_INVALID_REQUEST_ID if no response code will follow.
         */
        abstract long run() throws RemoteException;
    }

    class CheckBillingSupported extends BillingRequest {
        @Override
        long run() throws RemoteException {
            Bundle response = mService.sendBillingRequest(makeRequestBundle(Consts.METHOD_CHECK_BILLING_SUPPORTED));
            // The support check is answered in the call's own response bundle; a missing code
            // counts as RESULT_ERROR, which reports billing as unsupported.
            int responseCode = response.getInt(Consts.BILLING_RESPONSE_RESPONSE_CODE, ResponseCode.RESULT_ERROR.ordinal());
            ResponseHandler.checkBillingSupportedResponse(responseCode == ResponseCode.RESULT_OK.ordinal());
            return Consts.BILLING_RESPONSE_INVALID_REQUEST_ID;
        }

        @Override
        void responseCodeReceived(ResponseCode responseCode) {
            // Reached only when onServiceConnected could not send this request; it then passes
            // RESULT_SERVICE_UNAVAILABLE, which reports billing as unsupported.
            ResponseHandler.checkBillingSupportedResponse(responseCode == ResponseCode.RESULT_OK);
        }
    }

    public class RequestPurchase extends BillingRequest {
        public final String mProductId;
        public final String mDeveloperPayload;

        RequestPurchase(String productId, String developerPayload) {
            mProductId = productId;
            mDeveloperPayload = developerPayload;
        }

        @Override
        long run() throws RemoteException {
            Bundle request = makeRequestBundle(Consts.METHOD_REQUEST_PURCHASE);
            request.putString(Consts.BILLING_REQUEST_ITEM_ID, mProductId);
            // The payload key is left out entirely when there is no payload.
            if (mDeveloperPayload != null) {
                request.putString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD, mDeveloperPayload);
            }
            Bundle response = mService.sendBillingRequest(request);
            PendingIntent pendingIntent = response.getParcelable(Consts.BILLING_RESPONSE_PURCHASE_INTENT);
            // Without a checkout intent the market refused at once, so its code is reported now
            // and no later broadcast is awaited.
            if (pendingIntent == null) {
                Log.e(TAG, "no checkout for " + mProductId);
                responseCodeReceived(ResponseCode.valueOf(response.getInt(Consts.BILLING_RESPONSE_RESPONSE_CODE, ResponseCode.RESULT_ERROR.ordinal())));
                return Consts.BILLING_RESPONSE_INVALID_REQUEST_ID;
            }
            ResponseHandler.buyPageIntentResponse(pendingIntent, new Intent());
            // The returned ID is kept in mSentRequests, so the RESPONSE_CODE broadcast for this
            // purchase reaches responseCodeReceived below.
            return response.getLong(Consts.BILLING_RESPONSE_REQUEST_ID, Consts.BILLING_RESPONSE_INVALID_REQUEST_ID);
        }

        @Override
        void responseCodeReceived(ResponseCode responseCode) {
            ResponseHandler.responseCodeReceived(this, responseCode);
        }
    }

    public class RestoreTransactions extends BillingRequest {
        @Override
        long run() throws RemoteException {
            Bundle request = makeRequestBundle(Consts.METHOD_RESTORE_TRANSACTIONS);
            // The nonce is recorded before sending; the restored purchase states come back through
            // PURCHASE_STATE_CHANGED and must carry it.
            request.putLong(Consts.BILLING_REQUEST_NONCE, newNonce());
            Bundle response = mService.sendBillingRequest(request);
            return response.getLong(Consts.BILLING_RESPONSE_REQUEST_ID, Consts.BILLING_RESPONSE_INVALID_REQUEST_ID);
        }

        @Override
        void responseCodeReceived(ResponseCode responseCode) {
            ResponseHandler.responseCodeReceived(this, responseCode);
        }
    }

    class GetPurchaseInformation extends BillingRequest {
        private final String[] mNotifyIds;

        GetPurchaseInformation(String[] notifyIds) {
            // handleCommand builds this with the single notification ID of one IN_APP_NOTIFY
            // broadcast.
            mNotifyIds = notifyIds;
        }

        @Override
        long run() throws RemoteException {
            Bundle request = makeRequestBundle(Consts.METHOD_GET_PURCHASE_INFORMATION);
            request.putLong(Consts.BILLING_REQUEST_NONCE, newNonce());
            request.putStringArray(Consts.BILLING_REQUEST_NOTIFY_IDS, mNotifyIds);
            Bundle response = mService.sendBillingRequest(request);
            return response.getLong(Consts.BILLING_RESPONSE_REQUEST_ID, Consts.BILLING_RESPONSE_INVALID_REQUEST_ID);
        }
    }

    class ConfirmNotifications extends BillingRequest {
        private final String[] mNotifyIds;

        ConfirmNotifications(String[] notifyIds) {
            mNotifyIds = notifyIds;
        }

        @Override
        long run() throws RemoteException {
            Bundle request = makeRequestBundle(Consts.METHOD_CONFIRM_NOTIFICATIONS);
            // No nonce is sent, since nothing in the answer to a confirmation is matched.
            request.putStringArray(Consts.BILLING_REQUEST_NOTIFY_IDS, mNotifyIds);
            Bundle response = mService.sendBillingRequest(request);
            return response.getLong(Consts.BILLING_RESPONSE_REQUEST_ID, Consts.BILLING_RESPONSE_INVALID_REQUEST_ID);
        }
    }

    public BillingService() {
        super();
    }

    public void setContext(Context context) {
        // Attaches the Context that bindService, registerReceiver and getPackageName use in this
        // class; ContextWrapper allows this only once per instance.
        attachBaseContext(context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null keeps other components from binding to this service; it only acts as a
        // client of the market's service.
        return null;
    }

    /**
     * True if the request was sent or waits for the bind; the answer comes later through
     * PurchaseObserver.onBillingSupported.
     */
    public boolean checkBillingSupported() {
        return new CheckBillingSupported().runRequest();
    }

    public boolean requestPurchase(String productId, String developerPayload) {
        return new RequestPurchase(productId, developerPayload).runRequest();
    }

    public boolean restoreTransactions() {
        return new RestoreTransactions().runRequest();
    }

    public void unbind() {
        try {
            // unbindService throws IllegalArgumentException when this connection is not bound;
            // catching it lets unbind() be called in any state.
            unbindService(this);
        } catch (IllegalArgumentException e) {
            // not bound
        }
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        // Cleared here too, because Android does not call onServiceDisconnected for an unbind the
        // app makes itself.
        mService = null;
    }

    private boolean bindToMarketBillingService() {
        try {
            Intent intent = new Intent(Consts.MARKET_BILLING_SERVICE_ACTION);
            // Setting the package makes the intent explicit; newer Android releases refuse to bind
            // implicit service intents.
            intent.setPackage(Consts.MARKET_PACKAGE);
            if (bindService(intent, this, Context.BIND_AUTO_CREATE)) {
                // The receiver is registered as soon as the bind is accepted, before the
                // connection completes, so answers to requests queued now are not missed.
                registerMarketReceiver();
                return true;
            }
            Log.e(TAG, "could not bind to the market's billing service");
        } catch (SecurityException e) {
            Log.e(TAG, "no permission to bind to the market's billing service", e);
        }
        return false;
    }

    /**
     * The market answers by broadcast, from its own package, so the receiver is exported.
     */
    private void registerMarketReceiver() {
        if (mReceiver != null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Consts.ACTION_RESPONSE_CODE);
        filter.addAction(Consts.ACTION_NOTIFY);
        filter.addAction(Consts.ACTION_PURCHASE_STATE_CHANGED);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleCommand(intent);
            }
        };
        // From API 33 on, a receiver of broadcasts from another app must be registered with an
        // explicit export flag; older releases have no such flag.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
    }

    private void handleCommand(Intent intent) {
        String action = intent.getAction();
        if (Consts.ACTION_RESPONSE_CODE.equals(action)) {
            // The default -1 matches no stored request, since only IDs of zero or more are kept,
            // so a broadcast without an ID is ignored.
            long requestId = intent.getLongExtra(Consts.INAPP_REQUEST_ID, -1);
            int responseCode = intent.getIntExtra(Consts.INAPP_RESPONSE_CODE, ResponseCode.RESULT_ERROR.ordinal());
            // The request is removed, not just read, so each request gets at most one response
            // code.
            BillingRequest request = mSentRequests.remove(requestId);
            if (request != null) {
                request.responseCodeReceived(ResponseCode.valueOf(responseCode));
            }
        } else if (Consts.ACTION_NOTIFY.equals(action)) {
            String notifyId = intent.getStringExtra(Consts.NOTIFICATION_ID);
            // One IN_APP_NOTIFY carries one notification ID; the purchase data for it arrives
            // later as PURCHASE_STATE_CHANGED.
            new GetPurchaseInformation(new String[] { notifyId }).runRequest();
        } else if (Consts.ACTION_PURCHASE_STATE_CHANGED.equals(action)) {
            purchaseStateChanged(intent.getStringExtra(Consts.INAPP_SIGNED_DATA));
        }
    }

    /**
     * Each order is written to the PurchaseDatabase and reported; the notifications that came with
     * them are then confirmed to the market. Data carrying no nonce of ours is dropped.
     */
    private void purchaseStateChanged(String signedData) {
        if (signedData == null) {
            return;
        }
        ArrayList<String> notifyIds = new ArrayList<String>();
        try {
            JSONObject json = new JSONObject(signedData);
            // Removing the nonce makes it good for one answer only, so the same signed data sent
            // again is dropped.
            if (!mKnownNonces.remove(json.optLong("nonce"))) {
                Log.w(TAG, "purchase state with an unknown nonce dropped");
                return;
            }
            JSONArray orders = json.optJSONArray("orders");
            int count = orders == null ? 0 : orders.length();
            // If a later order is malformed, the JSONException ends the loop after the earlier
            // orders have already been reported, and no notification is confirmed.
            for (int i = 0; i < count; i++) {
                JSONObject order = orders.getJSONObject(i);
                // PurchaseState.valueOf reads an unknown state number as CANCELED.
                PurchaseState state = PurchaseState.valueOf(order.getInt("purchaseState"));
                String notifyId = order.optString("notificationId", null);
                if (notifyId != null) {
                    notifyIds.add(notifyId);
                }
                ResponseHandler.purchaseResponse(this, state, order.getString("productId"), order.getString("orderId"),
                        order.getLong("purchaseTime"), order.optString("developerPayload", null));
            }
        } catch (JSONException e) {
            Log.e(TAG, "purchase state not readable", e);
            return;
        }
        // Confirmation goes out only after every order has been reported; orders without a
        // notificationId are reported but need no confirmation.
        if (!notifyIds.isEmpty()) {
            new ConfirmNotifications(notifyIds.toArray(new String[notifyIds.size()])).runRequest();
        }
    }

    private long newNonce() {
        long nonce = RANDOM.nextLong();
        // Recorded before the request goes out, so the answer cannot arrive ahead of it.
        mKnownNonces.add(nonce);
        return nonce;
    }

    /**
     * Runs the requests that waited for the bind. A binder that is no billing service fails them.
     */
    public void onServiceConnected(ComponentName name, IBinder service) {
        mService = IMarketBillingService.Stub.asInterface(service);
        BillingRequest request;
        // Each queued request runs once; one that still cannot be sent is failed rather than
        // queued again, so this loop always ends.
        while ((request = mPendingRequests.poll()) != null) {
            if (!request.runIfConnected()) {
                request.responseCodeReceived(ResponseCode.RESULT_SERVICE_UNAVAILABLE);
            }
        }
    }

    public void onServiceDisconnected(ComponentName name) {
        // Later requests find mService null and bind again through runRequest.
        mService = null;
    }
}
