/* Stand-in for Google Play Billing: see BillingClient. Only named as a type by the app. */
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
}
