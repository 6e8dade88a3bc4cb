/*
 * Stand-in for Google Play Billing's client. No store runs here: every billing flow is written to
 * the log (tag "stub") and answered USER_CANCELED, unpaid. Only a test's own call to
 * setPurchaseForTest makes the next flows answer OK with a purchase made from their parameters.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Collections;

import org.json.JSONObject;

public class BillingClient {

    public static class BillingResponse {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
    }

    public static class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    private static boolean purchaseForTest = false;

    /** For tests only: whether billing flows answer with a purchase. */
    public static void setPurchaseForTest(boolean pays) {
        purchaseForTest = pays;
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Reports setup OK at once on the calling thread; Play Billing binds to the Play Store
        // service and reports setup later.
        stateListener.onBillingSetupFinished(BillingResponse.OK);
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.i("stub", "Billing: flow for " + params.sku + " (" + params.skuType + ") order " + params.accountId);
        if (!purchaseForTest) {
            listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            return BillingResponse.OK;
        }
        try {
            JSONObject json = new JSONObject()
                    .put("packageName", context.getPackageName())
                    .put("productId", params.sku)
                    .put("purchaseToken", "token-" + Integer.toHexString((params.sku + params.accountId).hashCode()))
                    .put("developerPayload", params.accountId)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0);
            // The signature is only a hash of the JSON, unlike Play's, which is signed with the
            // app's key.
            Purchase purchase = new Purchase(json.toString(), Integer.toHexString(json.toString().hashCode()));
            listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
        } catch (Exception e) {
            listener.onPurchasesUpdated(BillingResponse.ERROR, null);
        }
        return BillingResponse.OK;
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
        Log.i("stub", "Billing: consumed " + purchaseToken);
        // Every token, known or not, is consumed OK at once; Play Billing answers later.
        consumeListener.onConsumeResponse(BillingResponse.OK, purchaseToken);
    }

    public void endConnection() {
    }
}
