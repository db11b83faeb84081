package billing;

import android.content.SharedPreferences;

import app.listeners.SmsStats;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.List;

import kr.lorletec.cbsmsfree.MyFirebaseMessagingService;

/**
 * The "subscribe_check" push: once the service's billing client is connected, asks Play Billing for
 * the subscriptions and stores its answer (SmsStats.subscribed, the plan, prefs subscribe /
 * subscribeType), as MainActivity's check does; then closes the connection.
 */
public final class SubscribeCheckListener implements BillingClientStateListener, PurchasesResponseListener
{
    public final MyFirebaseMessagingService service;

    public SubscribeCheckListener(MyFirebaseMessagingService service)
    {
        this.service = service;
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult)
    {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
        {
            service.billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), this);
        }
    }

    @Override
    public final void onBillingServiceDisconnected()
    {
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases)
    {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
        String plan = "";
        for (Purchase purchase : purchases)
        {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
            if (purchase.getProducts().contains("premium_sub")) plan = "premium";
            else if (purchase.getProducts().contains("basic_sub") && plan.isEmpty()) plan = "basic";
        }
        SmsStats.subscribed = !plan.isEmpty();
        SmsStats.pendingNumber = plan;
        SharedPreferences.Editor edit = service.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0).edit();
        edit.putString("subscribe", plan.isEmpty() ? "no" : "yes");
        edit.putString("subscribeType", plan);
        edit.apply();
        service.billingClient.endConnection();
    }
}
