package app.callbacks;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

import app.listeners.MainStartupHandler;
import app.listeners.SmsStats;

/**
 * Answers of queryPurchasesAsync("subs"). Code 7: MainActivity's start-up check (SubscriptionCheckTask
 * reads premiumActive and the plan a second later).
 */
public final class ListenerAdapter implements PurchasesResponseListener {
    public final int code;
    public final Object owner;

    public ListenerAdapter(int code, Object owner) {
        this.code = code;
        this.owner = owner;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
        switch (code) {
            case 7: {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
                    ((MainStartupHandler) owner).activity.premiumActive = true;
                    if (purchase.getProducts().contains("premium_sub")) {
                        SmsStats.pendingNumber = "premium";
                    } else if (purchase.getProducts().contains("basic_sub")) {
                        SmsStats.pendingNumber = "basic";
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
