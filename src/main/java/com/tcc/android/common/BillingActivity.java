/*
 * Base class for the premium screen. It shows a loading state, asks BillingHelper for the
 * premium_1 subscription, and hands the product and purchase it gets back to the subclass's
 * showContent. purchaseListener runs that same query again whenever a purchase flow answers,
 * whatever the result. The up arrow only finishes the activity.
 */
package com.tcc.android.common;

import android.app.Activity;
import android.os.Bundle;

import com.tcc.android.common.billing.util.BillingHelper;
import com.tcc.android.common.billing.util.ProductDetails;
import com.tcc.android.common.billing.util.SubscriptionPurchase;

public abstract class BillingActivity extends Activity {

    public BillingHelper billingHelper = new BillingHelper();
    public BillingHelper.OnFinishedListener purchaseListener = (details, purchase) -> queryPremiumStatus();

    public abstract void showLoading();

    public abstract void showContent(ProductDetails details, SubscriptionPurchase purchase);

    public void initLayout(Bundle savedInstanceState, boolean unused, boolean homeAsUp) {
        getActionBar().setDisplayHomeAsUpEnabled(homeAsUp);
    }

    public void setToolbarTitle(String title) {
        setTitle(title);
    }

    public void queryPremiumStatus() {
        showLoading();
        // If another billing call is still pending, the exception is swallowed and the loading
        // state stays until that earlier call answers.
        try {
            billingHelper.querySubscription("premium_1", this::showContent);
        } catch (BillingHelper.OperationInProgressException e) {
            // ignored
        }
    }

    @Override
    public boolean onNavigateUp() {
        finish();
        return true;
    }
}
