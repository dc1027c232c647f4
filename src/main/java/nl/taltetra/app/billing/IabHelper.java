package nl.taltetra.app.billing;

import android.app.Activity;

import com.android.vending.billing.BillingService;

/**
 * Buys in-app products from the store and tells their prices.
 */
public class IabHelper {
    /**
     * OK is taken from BillingService, so IabResult.isFailure compares against the same value the
     * service returns.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = BillingService.RESULT_OK;
    public static final String ITEM_TYPE_INAPP = "inapp";

    private final BillingService mService = new BillingService();

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * The store's price of the product, in its currency.
     */
    public String getPrice(String sku) {
        return mService.getPrice(sku);
    }

    /**
     * Buys the product and tells the listener how it ended; a purchase that is not paid ends
     * cancelled, with a failure result.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        // A null order id means the product was not paid; any other value counts as purchased.
        String orderId = mService.buy(sku);
        if (orderId != null) {
            // The listener is called on the calling thread, before launchPurchaseFlow returns.
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful"),
                    new Purchase(ITEM_TYPE_INAPP, sku, Purchase.STATE_PURCHASED, orderId));
        } else {
            listener.onIabPurchaseFinished(new IabResult(BillingService.RESULT_USER_CANCELED, "Purchase not paid"),
                    new Purchase(ITEM_TYPE_INAPP, sku, Purchase.STATE_CANCELED, null));
        }
    }
}
