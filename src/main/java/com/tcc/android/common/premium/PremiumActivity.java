/*
 * Shows the premium subscription screen: the product description and monthly price, the order id
 * and the subscription status, and a button whose action depends on that status. onCreate binds
 * the views, then calls queryPremiumStatus. The showLoading and showContent overrides of
 * BillingActivity switch between the spinner, the product panel and the error text. showContent
 * also sets the subscribed flag. getPremiunPurchase reads that flag to choose between opening the
 * Play Store listing and starting a purchase.
 */
package com.tcc.android.common.premium;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tcc.android.common.BillingActivity;
import com.tcc.android.common.billing.util.BillingHelper;
import com.tcc.android.common.billing.util.ProductDetails;
import com.tcc.android.common.billing.util.SubscriptionPurchase;
import com.tcc.android.lalaziosiamonoi.R;

public class PremiumActivity extends BillingActivity {

    /**
     * Views stay null until onCreate binds them, so the show methods check most of them before
     * use.
     */
    public ProgressBar progressBar;
    public LinearLayout productContainer;
    public TextView priceView;
    public TextView errorView;
    public TextView statusView;
    public TextView orderView;
    public TextView descView;
    public TextView noteView;
    public Button button;
    /**
     * Written only by showContent; true only when the status resolves to ATTIVO.
     */
    public boolean subscribed = false;

    @Override
    public void showLoading() {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
        if (productContainer != null)
            productContainer.setVisibility(View.GONE);
        if (errorView != null)
            errorView.setVisibility(View.GONE);
    }

    @Override
    public void showContent(final ProductDetails details, final SubscriptionPurchase purchase) {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        if (details != null) {
            if (productContainer != null)
                productContainer.setVisibility(View.VISIBLE);
            if (descView != null)
                descView.setText(details.description.replaceAll("\\(.*?\\) ?", "").trim());
            if (priceView != null)
                priceView.setText(details.price + " / mese");
            // status
            String order = "NON DISPONIBILE";
            String status = "NON ATTIVO";
            if (purchase != null) {
                if (!purchase.orderId.isEmpty())
                    order = purchase.orderId;
                // Checked before autoRenewing so the cancel check below wins: state 0 with
                // autoRenewing false gives ANNULLATO, and a nonzero state with autoRenewing true
                // stays NON ATTIVO.
                if (purchase.purchaseState == 0)
                    status = "ATTIVO";
                if (!purchase.autoRenewing)
                    status = "ANNULLATO";
            }
            if (orderView != null)
                orderView.setText(order);
            if (statusView != null)
                statusView.setText(status);
            if (button != null) {
                // Only ATTIVO sets subscribed, so a cancelled but unexpired subscription leads the
                // button back into the purchase flow.
                if (status.equals("ATTIVO")) {
                    subscribed = true;
                    button.setText(getResources().getString(R.string.i18n_premium_button_ko));
                    noteView.setVisibility(View.VISIBLE);
                } else if (status.equals("ANNULLATO")) {
                    subscribed = false;
                    button.setText(getResources().getString(R.string.i18n_premium_button_kk));
                    noteView.setVisibility(View.VISIBLE);
                } else {
                    subscribed = false;
                    button.setText(getResources().getString(R.string.i18n_premium_button_ok));
                    noteView.setVisibility(View.GONE);
                }
            }
        } else {
            // With no product details the spinner is hidden and the error text shown, while
            // productContainer keeps whatever visibility it had.
            if (errorView != null) {
                errorView.setText(R.string.i18n_premium_error);
                errorView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void getPremiunPurchase(View view) {
        if (subscribed)
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getResources().getString(R.string.package_name))), 10001);
        else {
            // With no billingHelper the tap does nothing; a flow already in progress makes the new
            // request drop silently.
            if (billingHelper != null)
                try {
                    // Starts the subscription purchase for product "premium_1" with request code
                    // 10001, reporting to the inherited purchaseListener.
                    billingHelper.launchSubscriptionPurchaseFlow(this, "premium_1", 10001, purchaseListener, "");
                } catch (BillingHelper.OperationInProgressException e) {
                    // ignored
                }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premium);
        initLayout(savedInstanceState, false, true);
        setToolbarTitle(getResources().getString(R.string.i18n_premium_version_pay));
        progressBar = findViewById(R.id.loading);
        productContainer = findViewById(R.id.protuctCotainer);
        errorView = findViewById(R.id.error_premiun);
        priceView = findViewById(R.id.price_premium);
        descView = findViewById(R.id.desc_premium);
        statusView = findViewById(R.id.status_premium);
        orderView = findViewById(R.id.order_premium);
        noteView = findViewById(R.id.note);
        button = findViewById(R.id.button_premium);
        // Runs after every view is bound, because the show methods write into those fields.
        queryPremiumStatus();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_help) {
            // Opens the help page at its "#subscription" anchor; the item still passes on to the
            // superclass.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_help) + "#subscription")));
        }
        return super.onOptionsItemSelected(item);
    }
}
