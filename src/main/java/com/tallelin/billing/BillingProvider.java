package com.tallelin.billing;

/**
 * A screen that owns a BillingManager and can tell whether a map is bought.
 */
public interface BillingProvider {
    BillingManager getBillingManager();

    /**
     * True when the map with this sku is owned.
     */
    boolean isMapPurchased(String sku);
}
