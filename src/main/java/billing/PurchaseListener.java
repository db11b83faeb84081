package billing;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * MainActivity's purchases-updated listener. The main screen starts no purchase (SubscribeActivity
 * does), so an update here is only logged.
 */
public final class PurchaseListener implements PurchasesUpdatedListener {
    public final int code;

    public PurchaseListener(int code) {
        this.code = code;
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        Log.d("app_debug", "purchases updated: " + result.getResponseCode());
    }
}
