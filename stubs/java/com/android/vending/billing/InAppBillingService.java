/*
 * Stand-in for Google Play's in-app billing service, which is not on these machines: it answers
 * every purchase unpaid, with the "billing unavailable" response. Only a test's own call to
 * payNextPurchase makes it answer one purchase paid.
 */
package com.android.vending.billing;

public class InAppBillingService {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static boolean payNext = false;

    public static void payNextPurchase() {
        payNext = true;
    }

    public static int purchase(String packageName, String sku, String itemType) {
        if (payNext) {
            payNext = false;
            return BILLING_RESPONSE_RESULT_OK;
        }
        return BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
    }
}
