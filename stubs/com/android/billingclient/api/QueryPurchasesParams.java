package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's owned purchases query. The stand-in store sells one-time
 * products only, so the product type asked for selects them all.
 */
public class QueryPurchasesParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        /**
         * The type is ignored here; the library's build requires one.
         */
        public Builder setProductType(String productType) {
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams();
        }
    }
}
