// Stand-in for the store's billing service, which can't be had here; it answers on the main looper.
package com.android.vending.billing;

import android.os.Handler;
import android.os.Looper;

import com.tcc.android.common.billing.util.BillingHelper.OnFinishedListener;
import com.tcc.android.common.billing.util.ProductDetails;
import com.tcc.android.common.billing.util.SubscriptionPurchase;

import java.util.HashMap;
import java.util.Map;

public class BillingService {

    public static final Map<String, ProductDetails> catalogue = new HashMap<>();
    public static final Map<String, SubscriptionPurchase> purchases = new HashMap<>();

    public static void querySubscription(String sku, OnFinishedListener answer) {
        new Handler(Looper.getMainLooper()).post(() -> answer.onFinished(catalogue.get(sku), purchases.get(sku)));
    }

    public static void launchPurchaseFlow(String sku, OnFinishedListener answer) {
        new Handler(Looper.getMainLooper()).post(() -> answer.onFinished(null, null));
    }
}
