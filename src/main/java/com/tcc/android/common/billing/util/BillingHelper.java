/*
 * Lets only one billing call run at a time. Each request wraps the caller's listener in answer,
 * which throws while a call is pending and sets a busy flag otherwise. The wrapped listener clears
 * the flag when the service answers. Only the sku and the wrapped listener are passed to
 * BillingService.
 */
package com.tcc.android.common.billing.util;

import android.app.Activity;

import com.android.vending.billing.BillingService;

public class BillingHelper {

    public static class OperationInProgressException extends Exception {
    }

    public interface OnFinishedListener {
        void onFinished(ProductDetails details, SubscriptionPurchase purchase);
    }

    private boolean busy;

    public void querySubscription(String sku, OnFinishedListener listener) throws OperationInProgressException {
        BillingService.querySubscription(sku, answer(listener));
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
            OnFinishedListener listener, String extraData) throws OperationInProgressException {
        BillingService.launchPurchaseFlow(sku, answer(listener));
    }

    private OnFinishedListener answer(OnFinishedListener listener) throws OperationInProgressException {
        if (busy)
            throw new OperationInProgressException();
        busy = true;
        return (details, purchase) -> {
            // The flag is cleared before the caller's listener runs, so a listener such as
            // purchaseListener can start the next query without getting
            // OperationInProgressException.
            busy = false;
            listener.onFinished(details, purchase);
        };
    }
}
