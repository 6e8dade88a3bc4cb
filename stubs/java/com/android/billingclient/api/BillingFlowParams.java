/*
 * Stand-in for Google Play Billing's flow parameters: the product, its type and the account id
 * that the purchase carries back as its developer payload.
 */
package com.android.billingclient.api;

public class BillingFlowParams {

    String sku;
    String skuType;
    String accountId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            params.skuType = type;
            return this;
        }

        public Builder setAccountId(String accountId) {
            params.accountId = accountId;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
