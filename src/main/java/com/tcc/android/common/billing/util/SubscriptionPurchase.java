/*
 * Holds a subscription's order id, purchase state and auto-renew flag; orderId starts empty rather
 * than null.
 */
package com.tcc.android.common.billing.util;

public class SubscriptionPurchase {
    public String orderId = "";
    public int purchaseState;
    public boolean autoRenewing;
}
