package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * The push service's billing client only checks purchases and never launches one, so updates are
 * ignored.
 */
public final class PurchaseUpdateListener implements PurchasesUpdatedListener
{
    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
    {
    }
}
