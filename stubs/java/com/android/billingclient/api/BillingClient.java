/*
 * Stand-in for Google Play Billing (not served by Maven Central): only the members that the app
 * calls. It connects and answers unpaid: it knows no product and no purchase until a test's own
 * call to anadirProductoDePrueba or anadirCompraDePrueba adds one.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    private static final List<ProductDetails> productos = new ArrayList<ProductDetails>();
    private static final List<Purchase> compras = new ArrayList<Purchase>();

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the store now offers this product. */
    public static void anadirProductoDePrueba(String productId) {
        productos.add(new ProductDetails(productId));
    }

    /** For tests only: this product is owned. */
    public static void anadirCompraDePrueba(String productId) {
        compras.add(new Purchase(productId));
    }

    /** For tests only: back to a store with no product and no purchase. */
    public static void vaciarDePrueba() {
        productos.clear();
        compras.clear();
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK),
                new ArrayList<Purchase>(compras));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         ProductDetailsResponseListener responseListener) {
        List<ProductDetails> encontrados = new ArrayList<ProductDetails>();
        for (ProductDetails producto : productos) {
            if (params.productIds.contains(producto.getProductId())) {
                encontrados.add(producto);
            }
        }
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), encontrados);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener responseListener) {
        for (Purchase compra : compras) {
            if (compra.getPurchaseToken().equals(params.purchaseToken)) {
                compra.acknowledged = true;
            }
        }
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
    }

    /** Ends in a purchase only for a product that a test has added to the store. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        ProductDetails producto = params.productDetails;
        if (producto == null || !productos.contains(producto)) {
            return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE);
        }
        Purchase compra = new Purchase(producto.getProductId());
        compras.add(compra);
        List<Purchase> comprado = new ArrayList<Purchase>();
        comprado.add(compra);
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), comprado);
        return new BillingResult(BillingResponseCode.OK);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int ITEM_UNAVAILABLE = 4;

        private BillingResponseCode() {}
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {}
    }
}
