/*
 * JSON field names for purchase data, and integer billing response codes 0 to 8, with OK as 0. The
 * codes are written here as plain literals rather than read from the billing library's constants.
 */
package com.tallelin.helpers;

public class PurchaseHelper {
    /**
     * Keys for a purchase's product id and purchase state.
     */
    public static String PURCHASE_ID_JSON_NAME = "productId";
    public static String PURCHASE_STATE_JSON_NAME = "purchaseState";

    public static int BILLING_RESPONSE_RESULT_OK = 0;
    public static int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
    public static int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
}
