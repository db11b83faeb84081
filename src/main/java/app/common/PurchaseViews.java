package app.common;

import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

import kr.lorletec.cbsmsfree.SubscribeActivity;

/** Consume result of a purchase on the subscribe screen: on OK the basic plan's options give way to its active marker. */
public final class PurchaseViews implements ConsumeResponseListener {
    public final SubscribeActivity activity;
    public final TextView price1;
    public final TextView period1;
    public final TextView price2;
    public final TextView planName;

    public PurchaseViews(SubscribeActivity activity, TextView price1, TextView period1, TextView price2, TextView planName) {
        this.activity = activity;
        this.price1 = price1;
        this.period1 = period1;
        this.price2 = price2;
        this.planName = planName;
    }

    @Override
    public void onConsumeResponse(BillingResult result, String purchaseToken) {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
        activity.runOnUiThread(() -> {
            price1.setVisibility(View.GONE);
            period1.setVisibility(View.GONE);
            price2.setVisibility(View.GONE);
            planName.setVisibility(View.VISIBLE);
        });
    }
}
