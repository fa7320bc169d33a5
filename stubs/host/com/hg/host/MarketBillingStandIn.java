// Stand-in for the market app's in-app billing v2 service (retired): answers unpaid; only a test's own purchaseNext makes a checkout end bought.
package com.hg.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.android.vending.billing.IMarketBillingService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Speaks the market's side of in-app billing v2 inside the test process: billing is supported,
 * nothing is owned, a restore finds nothing, and every checkout ends unbought (the user cancelled)
 * unless the test called {@link #purchaseNext(String)} for that product. Its answers reach the app
 * the way the market's do: as the immediate Bundle and as later broadcasts.
 */
public class MarketBillingStandIn extends IMarketBillingService.Stub {
    static final String BIND_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
    static final String MARKET_PACKAGE = "com.android.vending";
    static final String CHECKOUT_ACTION = "com.hg.host.MarketBillingStandIn.CHECKOUT";

    // codes of the v2 protocol
    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_DEVELOPER_ERROR = 5;
    static final int PURCHASED = 0;

    private static MarketBillingStandIn current;

    private final Application app;
    private long nextRequestId = 1;
    private int nextOrder = 1;
    /** Products whose next checkout ends bought. */
    private final Set<String> buyable = new HashSet<String>();
    /** Every order bought here, which a restore reports. */
    private final List<JSONObject> orders = new ArrayList<JSONObject>();
    /** Orders told by IN_APP_NOTIFY and not yet confirmed, by notification ID. */
    private final Map<String, JSONObject> unconfirmed = new HashMap<String, JSONObject>();
    /** Every request method received, in order. */
    public final List<String> requests = new ArrayList<String>();

    private MarketBillingStandIn(Application app) {
        this.app = app;
    }

    /**
     * Makes the app's bind to the market's billing service reach a stand-in, and returns it. A
     * second call for the same application returns the one installed.
     */
    public static MarketBillingStandIn install(Application app) {
        if (current != null && current.app == app) {
            return current;
        }
        final MarketBillingStandIn standIn = new MarketBillingStandIn(app);
        Intent bind = new Intent(BIND_ACTION).setPackage(MARKET_PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(MARKET_PACKAGE, "com.android.vending.billing.MarketBillingService"), standIn);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                standIn.checkout(intent);
            }
        }, new IntentFilter(CHECKOUT_ACTION), Context.RECEIVER_EXPORTED);
        current = standIn;
        return standIn;
    }

    /**
     * The next checkout of productId on the installed stand-in ends bought. Only a test calls this.
     */
    public static void purchaseNext(String productId) {
        current.buyable.add(productId);
    }

    public Bundle sendBillingRequest(Bundle request) {
        Bundle response = new Bundle();
        String method = request.getString("BILLING_REQUEST");
        String packageName = request.getString("PACKAGE_NAME");
        requests.add(method);
        if (request.getInt("API_VERSION") != 1 || packageName == null) {
            response.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
            return response;
        }
        if ("CHECK_BILLING_SUPPORTED".equals(method)) {
            response.putInt("RESPONSE_CODE", RESULT_OK);
            return response;
        }
        long requestId = nextRequestId++;
        if ("REQUEST_PURCHASE".equals(method)) {
            Intent checkout = new Intent(CHECKOUT_ACTION).setPackage(app.getPackageName())
                    .putExtra("request_id", requestId)
                    .putExtra("package", packageName)
                    .putExtra("item", request.getString("ITEM_ID"))
                    .putExtra("payload", request.getString("DEVELOPER_PAYLOAD"));
            response.putParcelable("PURCHASE_INTENT",
                    PendingIntent.getBroadcast(app, (int) requestId, checkout, PendingIntent.FLAG_IMMUTABLE));
        } else if ("GET_PURCHASE_INFORMATION".equals(method)) {
            List<JSONObject> told = new ArrayList<JSONObject>();
            for (String notifyId : request.getStringArray("NOTIFY_IDS")) {
                if (unconfirmed.containsKey(notifyId)) {
                    told.add(unconfirmed.get(notifyId));
                }
            }
            sendPurchaseStateChanged(packageName, request.getLong("NONCE"), told);
            sendResponseCode(packageName, requestId, RESULT_OK);
        } else if ("CONFIRM_NOTIFICATIONS".equals(method)) {
            for (String notifyId : request.getStringArray("NOTIFY_IDS")) {
                unconfirmed.remove(notifyId);
            }
            sendResponseCode(packageName, requestId, RESULT_OK);
        } else if ("RESTORE_TRANSACTIONS".equals(method)) {
            if (!orders.isEmpty()) {
                sendPurchaseStateChanged(packageName, request.getLong("NONCE"), orders);
            }
            sendResponseCode(packageName, requestId, RESULT_OK);
        } else {
            response.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
            return response;
        }
        response.putInt("RESPONSE_CODE", RESULT_OK);
        response.putLong("REQUEST_ID", requestId);
        return response;
    }

    /** The app started the checkout the purchase request handed it: the user buys or cancels. */
    private void checkout(Intent intent) {
        String packageName = intent.getStringExtra("package");
        long requestId = intent.getLongExtra("request_id", -1);
        String item = intent.getStringExtra("item");
        if (!buyable.remove(item)) {
            sendResponseCode(packageName, requestId, RESULT_USER_CANCELED);
            return;
        }
        String notifyId = "notify." + nextOrder;
        try {
            JSONObject order = new JSONObject()
                    .put("notificationId", notifyId)
                    .put("orderId", "order." + nextOrder++)
                    .put("packageName", packageName)
                    .put("productId", item)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", PURCHASED);
            if (intent.getStringExtra("payload") != null) {
                order.put("developerPayload", intent.getStringExtra("payload"));
            }
            orders.add(order);
            unconfirmed.put(notifyId, order);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        sendResponseCode(packageName, requestId, RESULT_OK);
        app.sendBroadcast(new Intent("com.android.vending.billing.IN_APP_NOTIFY").setPackage(packageName)
                .putExtra("notification_id", notifyId));
    }

    private void sendResponseCode(String packageName, long requestId, int responseCode) {
        app.sendBroadcast(new Intent("com.android.vending.billing.RESPONSE_CODE").setPackage(packageName)
                .putExtra("request_id", requestId)
                .putExtra("response_code", responseCode));
    }

    private void sendPurchaseStateChanged(String packageName, long nonce, List<JSONObject> told) {
        try {
            JSONObject data = new JSONObject().put("nonce", nonce).put("orders", new JSONArray(told));
            // The signature is left empty, where the market signs the signed data so that the app
            // can verify it.
            app.sendBroadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED").setPackage(packageName)
                    .putExtra("inapp_signed_data", data.toString())
                    .putExtra("inapp_signature", ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
