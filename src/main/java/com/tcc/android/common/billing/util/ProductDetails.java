/*
 * Holds the price and description text reported for a subscription product.
 */
package com.tcc.android.common.billing.util;

public class ProductDetails {
    public String price;
    public String description;
}
