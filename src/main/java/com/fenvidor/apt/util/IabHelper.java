/*
 * Buys items from the billing service and reports the outcome to a listener as an IabResult, which
 * holds the response code and a short message. launchSubscriptionPurchaseFlow runs synchronously,
 * so the listener is called before the method returns. getResponseDesc turns the service's numeric
 * codes into readable text.
 */
package com.fenvidor.apt.util;

import android.content.Context;

import com.android.vending.billing.InAppBillingService;

/**
 * Talks to the billing service for the shop and turns its response codes into IabResults.
 */
public class IabHelper {
    public static final String ITEM_TYPE_SUBS = "subs";

    private Context mContext;

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, String sku);
    }

    public IabHelper(Context ctx) {
        // Keeps the application context rather than the activity it is given; it is only used to
        // read the package name.
        mContext = ctx.getApplicationContext();
    }

    /**
     * Asks the billing service for a subscription and hands the result to the listener.
     */
    public void launchSubscriptionPurchaseFlow(String sku, OnIabPurchaseFinishedListener listener) {
        int response = InAppBillingService.purchase(mContext.getPackageName(), sku, ITEM_TYPE_SUBS);
        // Only BILLING_RESPONSE_RESULT_OK counts as bought; every other code gets the same failure
        // message, and the code itself goes into the IabResult.
        String message = response == InAppBillingService.BILLING_RESPONSE_RESULT_OK
                ? "Subscription bought." : "Unable to buy the subscription.";
        listener.onIabPurchaseFinished(new IabResult(response, message), sku);
    }

    /**
     * Covers codes 0 to 8; anything else falls to the default, so 9 gives "Unknown response 9".
     * Code 3, the unpaid answer in the shop test, gives "Billing unavailable".
     */
    public static String getResponseDesc(int code) {
        switch (code) {
            case 0: return "OK";
            case 1: return "User canceled";
            case 2: return "Service unavailable";
            case 3: return "Billing unavailable";
            case 4: return "Item unavailable";
            case 5: return "Developer error";
            case 6: return "Error";
            case 7: return "Item already owned";
            case 8: return "Item not owned";
            default: return "Unknown response " + code;
        }
    }
}
