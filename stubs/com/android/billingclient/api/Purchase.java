package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Play Billing's purchase of one product.
 */
public class Purchase {
    /**
     * No purchase state, quantity or signature here, unlike the library's purchase, which can also
     * be pending.
     */
    private final String orderId;
    private final String productId;
    private final String purchaseToken;
    private final String packageName;
    private final AccountIdentifiers accountIdentifiers;

    Purchase(String orderId, String productId, String purchaseToken, String packageName, AccountIdentifiers accountIdentifiers) {
        this.orderId = orderId;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.packageName = packageName;
        this.accountIdentifiers = accountIdentifiers;
    }

    public String getOrderId() {
        return orderId;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getPackageName() {
        return packageName;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }
}
