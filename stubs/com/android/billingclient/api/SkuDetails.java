// Stand-in for the Google Play Billing Library's SkuDetails (product details; the stand-in
// store has none to hand out).
package com.android.billingclient.api;

public interface SkuDetails {
    String getSku();
    String getPrice();
}
