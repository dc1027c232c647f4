/*
 * Immutable value built by IabHelper.launchPurchaseFlow and passed to its listener; every field is
 * set once in the constructor.
 */
package nl.taltetra.app.billing;

/**
 * One purchase attempt of a product: its order id (null until paid), state and type.
 */
public class Purchase {
    /**
     * A paid purchase gets STATE_PURCHASED with the order id; an unpaid one gets STATE_CANCELED
     * with a null order id.
     */
    public static final int STATE_PURCHASED = 0;
    public static final int STATE_CANCELED = 1;

    private final String mItemType;
    private final String mSku;
    private final int mPurchaseState;
    private final String mOrderId;

    public Purchase(String itemType, String sku, int purchaseState, String orderId) {
        mItemType = itemType;
        mSku = sku;
        mPurchaseState = purchaseState;
        mOrderId = orderId;
    }

    public String getItemType() {
        return mItemType;
    }

    public String getSku() {
        return mSku;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public String getOrderId() {
        return mOrderId;
    }
}
