package billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.Collections;

import kr.lorletec.cbsmsfree.SubscribeActivity;

/**
 * One purchase attempt from the subscribe screen: once billing is connected, looks up the
 * subscription product and launches the Play purchase flow for the offer of the chosen base plan
 * ("basic", "basic-halfyear", ..., "premium-year2"). The purchase result arrives in the screen's
 * PurchasesUpdatedListener; a failed connection is handed to it the same way.
 */
public final class SubscriptionRequest implements BillingClientStateListener {
    public final SubscribeActivity activity;
    public final String productId;
    public final String basePlanId;

    public SubscriptionRequest(SubscribeActivity activity, String productId, String basePlanId) {
        this.activity = activity;
        this.productId = productId;
        this.basePlanId = basePlanId;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            activity.runOnUiThread(() -> activity.purchaseListener.onPurchasesUpdated(billingResult, null));
            return;
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId).setProductType(BillingClient.ProductType.SUBS).build()))
                .build();
        activity.billingClient.queryProductDetailsAsync(params, (result, details) -> {
            for (ProductDetails product : details.getProductDetailsList()) {
                if (product.getSubscriptionOfferDetails() == null) continue;
                for (ProductDetails.SubscriptionOfferDetails offer : product.getSubscriptionOfferDetails()) {
                    if (!offer.getBasePlanId().equals(basePlanId)) continue;
                    BillingFlowParams flow = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(Collections.singletonList(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(product).setOfferToken(offer.getOfferToken()).build()))
                            .build();
                    activity.runOnUiThread(() -> activity.billingClient.launchBillingFlow(activity, flow));
                    return;
                }
            }
        });
    }

    @Override
    public void onBillingServiceDisconnected() {
    }
}
