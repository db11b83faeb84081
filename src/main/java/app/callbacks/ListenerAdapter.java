package app.callbacks;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

import app.listeners.MainStartupHandler;
import app.listeners.SmsStats;
import app.listeners.SubscribePurchaseListener;
import kr.lorletec.cbsmsfree.MainActivity;
import kr.lorletec.cbsmsfree.SubscribeActivity;

/**
 * The answer to a query of the owned subscriptions; code selects whose state it fills:
 * 7 MainActivity (premiumActive, SmsStats.pendingNumber), read a second later by SubscriptionCheckTask;
 * 9 SubscribeActivity (purchasePending, plan), read a second later by SubscriptionTask mode 1.
 */
public final class ListenerAdapter implements PurchasesResponseListener {
    public final int code;
    public final Object target;

    public ListenerAdapter(int code, Object target) {
        this.code = code;
        this.target = target;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
        switch (code) {
            case 7: {
                MainActivity activity = ((MainStartupHandler) target).activity;
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
                    activity.premiumActive = true;
                    SmsStats.pendingNumber = purchase.getProducts().contains("premium_sub") ? "premium" : "basic";
                }
                break;
            }
            case 9: {
                SubscribeActivity activity = ((SubscribePurchaseListener) target).subscribeActivity;
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
                    activity.purchasePending = true;
                    activity.plan = purchase.getProducts().contains("premium_sub") ? "premium" : "basic";
                }
                break;
            }
        }
    }
}
