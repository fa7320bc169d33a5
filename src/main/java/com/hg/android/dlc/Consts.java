/*
 * Holds the names and codes that both sides of the billing exchange rely on. BillingService builds
 * request bundles with the key and method names, matches broadcasts by the action and extra names,
 * and turns the market's integer codes into enum values through the int overloads of valueOf.
 */
package com.hg.android.dlc;

/**
 * Names of the market billing service's (in-app billing v2) answers, intent actions and bundle
 * keys. The enum order follows the integer codes the market sends.
 */
public class Consts {

    /**
     * Ordinals are the market's numbers, from 0 for RESULT_OK to 6 for RESULT_ERROR; code that
     * sends or compares codes uses ordinal().
     */
    public enum ResponseCode {
        RESULT_OK,
        RESULT_USER_CANCELED,
        RESULT_SERVICE_UNAVAILABLE,
        RESULT_BILLING_UNAVAILABLE,
        RESULT_ITEM_UNAVAILABLE,
        RESULT_DEVELOPER_ERROR,
        RESULT_ERROR;

        /**
         * Codes the market may add later count as RESULT_ERROR.
         */
        static ResponseCode valueOf(int index) {
            // For example, 3 gives RESULT_BILLING_UNAVAILABLE, while 7 or -1 give RESULT_ERROR.
            // This overload takes an int, so the enum's own valueOf(String) is still available.
            ResponseCode[] values = ResponseCode.values();
            if (index < 0 || index >= values.length) {
                return RESULT_ERROR;
            }
            return values[index];
        }
    }

    /**
     * The ordinals are also written to PurchaseDatabase's state column, so changing the order
     * changes what stored rows mean.
     */
    public enum PurchaseState {
        PURCHASED,
        CANCELED,
        REFUNDED;

        static PurchaseState valueOf(int index) {
            PurchaseState[] values = PurchaseState.values();
            if (index < 0 || index >= values.length) {
                // An unknown state counts as CANCELED, which PurchaseDatabase does not count as
                // owned.
                return CANCELED;
            }
            return values[index];
        }
    }

    // The market's billing service and the broadcasts it sends back.
    public static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
    /**
     * The package the bind intent is limited to.
     */
    public static final String MARKET_PACKAGE = "com.android.vending";
    /**
     * These three actions are what BillingService's receiver listens for and handleCommand
     * branches on.
     */
    public static final String ACTION_RESPONSE_CODE = "com.android.vending.billing.RESPONSE_CODE";
    public static final String ACTION_NOTIFY = "com.android.vending.billing.IN_APP_NOTIFY";
    public static final String ACTION_PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED";

    // Extras of those broadcasts.
    public static final String INAPP_REQUEST_ID = "request_id";
    public static final String INAPP_RESPONSE_CODE = "response_code";
    public static final String NOTIFICATION_ID = "notification_id";
    public static final String INAPP_SIGNED_DATA = "inapp_signed_data";
    public static final String INAPP_SIGNATURE = "inapp_signature";

    // Keys and methods of a request bundle.
    public static final String BILLING_REQUEST_METHOD = "BILLING_REQUEST";
    public static final String BILLING_REQUEST_API_VERSION = "API_VERSION";
    public static final String BILLING_REQUEST_PACKAGE_NAME = "PACKAGE_NAME";
    public static final String BILLING_REQUEST_ITEM_ID = "ITEM_ID";
    public static final String BILLING_REQUEST_DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";
    public static final String BILLING_REQUEST_NOTIFY_IDS = "NOTIFY_IDS";
    public static final String BILLING_REQUEST_NONCE = "NONCE";

    public static final String METHOD_CHECK_BILLING_SUPPORTED = "CHECK_BILLING_SUPPORTED";
    public static final String METHOD_REQUEST_PURCHASE = "REQUEST_PURCHASE";
    public static final String METHOD_GET_PURCHASE_INFORMATION = "GET_PURCHASE_INFORMATION";
    public static final String METHOD_CONFIRM_NOTIFICATIONS = "CONFIRM_NOTIFICATIONS";
    public static final String METHOD_RESTORE_TRANSACTIONS = "RESTORE_TRANSACTIONS";

    // Keys of the answer bundle.
    public static final String BILLING_RESPONSE_RESPONSE_CODE = "RESPONSE_CODE";
    public static final String BILLING_RESPONSE_PURCHASE_INTENT = "PURCHASE_INTENT";
    public static final String BILLING_RESPONSE_REQUEST_ID = "REQUEST_ID";
    /**
     * Returned for requests the market will not answer by broadcast; it is negative so it never
     * equals a real ID, and BillingService keeps only IDs of zero or more.
     */
    public static final long BILLING_RESPONSE_INVALID_REQUEST_ID = -1;
}
