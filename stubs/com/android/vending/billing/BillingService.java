package com.android.vending.billing;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Google Play's in-app billing service (the store is outside and cannot be reached
 * here). It lists every product at one price and answers that nothing is paid, so a purchase ends
 * cancelled. Only a test's own call to setPaidForTest marks a product as paid.
 */
public class BillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final String LISTED_PRICE = "\u20ac1,99";

    private static final Set<String> sPaidProducts = new HashSet<String>();

    public static void setPaidForTest(String productId) {
        sPaidProducts.add(productId);
    }

    public String getPrice(String productId) {
        return LISTED_PRICE;
    }

    /**
     * Returns the order id of the purchase, or null when it is not paid.
     */
    public String buy(String productId) {
        return sPaidProducts.contains(productId) ? UUID.randomUUID().toString() : null;
    }
}
