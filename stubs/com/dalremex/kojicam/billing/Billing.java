/*
 * Stand-in for the app store's billing service, which is not rebuilt here. It knows no product and
 * no purchase, and a purchase answers unpaid. Only a test's own call may fill products or
 * purchased.
 */
package com.dalremex.kojicam.billing;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Billing {
    public static final Map<String, Product> products = new HashMap<>();
    public static final Set<String> purchased = new HashSet<>();

    public static class Product {
        public final String price;

        public Product(String price) {
            this.price = price;
        }
    }

    public Product getProduct(String productId) {
        return products.get(productId);
    }

    public boolean isPurchased(String productId) {
        return purchased.contains(productId);
    }

    /**
     * Returns whether productId is paid for once the purchase comes back.
     */
    public boolean purchase(String productId) {
        return isPurchased(productId);
    }
}
