package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google Play Billing. The store is this class: it connects when the device has the
 * Play Store installed, sells the products of its catalogue (filled by addProduct) and keeps the
 * purchases it made until they are consumed. The player does not pay unless a test calls
 * setPlayerPays(true): then the purchase flow answers a purchase, else the player cancels it.
 */
public class BillingClient {
    public static final String PLAY_STORE_PACKAGE = "com.android.vending";

    private static final Map<String, ProductDetails> catalogue = new LinkedHashMap<String, ProductDetails>();
    private static final List<Purchase> owned = new ArrayList<Purchase>();
    private static boolean playerPays;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private boolean connected;

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public static void addProduct(String productId, String formattedPrice, String priceCurrencyCode) {
        catalogue.put(productId, new ProductDetails(productId, ProductType.INAPP, formattedPrice, priceCurrencyCode));
    }

    public static void setPlayerPays(boolean pays) {
        playerPays = pays;
    }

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

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * Does nothing here, unlike the Play Billing library, where it turns on pending purchases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    /**
     * Answers at once on the calling thread; the library binds to the Play service and calls the
     * listener later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        try {
            context.getPackageManager().getPackageInfo(PLAY_STORE_PACKAGE, 0);
            connected = true;
        } catch (PackageManager.NameNotFoundException e) {
            connected = false;
        }
        stateListener.onBillingSetupFinished(new BillingResult(connected ? BillingResponseCode.OK : BillingResponseCode.BILLING_UNAVAILABLE));
    }

    private BillingResult result(int responseCode) {
        return new BillingResult(connected ? responseCode : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<ProductDetails>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            ProductDetails details = catalogue.get(product.productId);
            if (connected && details != null && details.getProductType().equals(product.productType)) {
                found.add(details);
            }
        }
        responseListener.onProductDetailsResponse(result(BillingResponseCode.OK), found);
    }

    /**
     * Shows no screen and calls the listener before returning; in the library this only starts the
     * flow, and the listener hears once the player acts.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        Purchase purchase = null;
        int responseCode = BillingResponseCode.OK;
        for (Purchase ownedPurchase : owned) {
            if (ownedPurchase.getProducts().contains(productId)) {
                responseCode = BillingResponseCode.ITEM_ALREADY_OWNED;
            }
        }
        if (responseCode == BillingResponseCode.OK && !playerPays) {
            responseCode = BillingResponseCode.USER_CANCELED;
        } else if (responseCode == BillingResponseCode.OK) {
            purchase = new Purchase("GPA." + UUID.randomUUID(), productId, UUID.randomUUID().toString(),
                    context.getPackageName(), new AccountIdentifiers(params.obfuscatedAccountId));
            owned.add(purchase);
        }
        listener.onPurchasesUpdated(new BillingResult(responseCode), purchase == null ? null : Collections.singletonList(purchase));
        return new BillingResult(BillingResponseCode.OK);
    }

    /**
     * The product type in params is not read here, so every owned purchase comes back.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK),
                connected ? new ArrayList<Purchase>(owned) : new ArrayList<Purchase>());
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        int responseCode = BillingResponseCode.ITEM_NOT_OWNED;
        for (Purchase purchase : owned) {
            if (connected && purchase.getPurchaseToken().equals(params.purchaseToken)) {
                owned.remove(purchase);
                responseCode = BillingResponseCode.OK;
                break;
            }
        }
        responseListener.onConsumeResponse(result(responseCode), params.purchaseToken);
    }
}
