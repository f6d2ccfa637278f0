/*
 * Robolectric tests drive PremiumActivity through the stubbed BillingService, which answers by
 * posting to the main looper. sell() lists a product under premium_1 before each test. open()
 * stores the purchase under the same key and then creates the activity. The view assertions rely
 * on the query's answer having been delivered by the time setupActivity returns.
 */
package com.tcc.android.common.premium;

import static org.junit.Assert.*;
import static org.robolectric.Robolectric.setupActivity;
import static org.robolectric.Shadows.shadowOf;

import com.android.vending.billing.BillingService;
import com.tcc.android.common.billing.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {

    private final ProductDetails product = new ProductDetails();
    private final SubscriptionPurchase purchase = new SubscriptionPurchase();

    @Before
    public void sell() {
        product.price = "4,99 €";
        product.description = "Premium (App) senza pubblicità";
        // The maps are static and shared across tests, but every test starts with the product
        // listed and a purchase stored: this method re-adds the product, and open always
        // overwrites premium_1's purchase.
        BillingService.catalogue.put("premium_1", product);
    }

    private PremiumActivity open(SubscriptionPurchase purchase) {
        BillingService.purchases.put("premium_1", purchase);
        return setupActivity(PremiumActivity.class);
    }

    @Test
    public void showsTheProductAndItsStatusOrTheError() {
        PremiumActivity activity = open(null);
        assertEquals("Versione Premium", activity.getTitle());
        assertEquals("Premium senza pubblicità", activity.descView.getText());
        assertEquals("4,99 € / mese", activity.priceView.getText());
        assertEquals("NON DISPONIBILE", activity.orderView.getText());
        assertEquals("NON ATTIVO", activity.statusView.getText());
        assertEquals("Abbonati", activity.button.getText());
        assertFalse(activity.noteView.isShown());
        purchase.orderId = "GPA.1";
        activity = open(purchase);
        assertEquals("GPA.1", activity.orderView.getText());
        // With autoRenewing false and purchaseState 0, the subscription shows as cancelled, the
        // button offers to subscribe again, and the note appears.
        assertEquals("ANNULLATO", activity.statusView.getText());
        assertEquals("Riabbonati", activity.button.getText());
        assertTrue(activity.noteView.isShown());
        purchase.autoRenewing = true;
        purchase.purchaseState = 1;
        // autoRenewing is now true, but purchaseState 1 still gives NON ATTIVO, so the state is
        // what decides inactivity here.
        assertEquals("NON ATTIVO", open(purchase).statusView.getText());
        BillingService.catalogue.clear();
        // With the catalogue emptied, the stub answers with a null product, so the product views
        // are hidden and the error text is shown.
        activity = open(null);
        assertFalse(activity.productContainer.isShown());
        assertEquals("Abbonamento non disponibile", activity.errorView.getText());
    }

    @Test
    public void subscribingAsksForTheStatusAgainAndABusyTapDoesNothing() {
        PremiumActivity activity = open(null);
        // The first tap starts the purchase flow and marks the helper busy. The stub's answer is
        // only posted, so the second tap meets the busy flag and does nothing, and the direct
        // launch below throws.
        activity.button.performClick();
        activity.button.performClick();
        assertThrows(BillingHelper.OperationInProgressException.class, () -> activity.billingHelper
                .launchSubscriptionPurchaseFlow(activity, "premium_1", 10001, activity.purchaseListener, ""));
        // The price changes before the looper runs. Running the looper delivers the flow's answer,
        // and purchaseListener then queries again, so 5,99 € shows only if that second query
        // happened.
        product.price = "5,99 €";
        ShadowLooper.idleMainLooper();
        assertEquals("5,99 € / mese", activity.priceView.getText());
    }

    @Test
    public void anActiveSubscriberOpensTheStorePage() {
        // Each test gets a fresh instance, so purchaseState is 0 here. Together with autoRenewing
        // this gives the ATTIVO status.
        purchase.autoRenewing = true;
        PremiumActivity activity = open(purchase);
        assertEquals("ATTIVO", activity.statusView.getText());
        assertEquals("Gestisci", activity.button.getText());
        activity.button.performClick();
        assertEquals(10001, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        assertEquals("market://details?id=com.tcc.android.lalaziosiamonoi", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void helpOpensTheSubscriptionHelpAndTheUpArrowClosesTheScreen() {
        PremiumActivity activity = open(null);
        // The first options-menu item must open the subscription help page. The home item must
        // then leave the activity finishing, which BillingActivity's onNavigateUp does by calling
        // finish.
        activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().getItem(0));
        assertEquals("https://example.com/help#subscription", shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
