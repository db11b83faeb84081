/*
 * Shows the subscription screen. On creation it logs a screen view, builds a BillingClient that
 * sends purchase updates to purchaseListener, starts connecting, and wires six plan rows and a
 * restore button to SubscribeClickListener with indices 0 through 6. Which plan rows are visible
 * depends on the static SmsStats.subscribed and SmsStats.pendingNumber values, read once in
 * onCreate. launchBilling reuses the same billingClient but starts a fresh connection whose state
 * callbacks go to a SubscriptionRequest carrying the product id and plan. The client is shared by
 * these calls and its connection is ended in onDestroy.
 */
package kr.lorletec.cbsmsfree;

import billing.SubscriptionRequest;

import util.BundleBuilder;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PendingPurchasesParams;

import app.listeners.SubscribeClickListener;
import app.listeners.SubscribePurchaseListener;
import app.listeners.SmsStats;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.ExecutorService;

public class SubscribeActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate and null before that, which onDestroy checks. launchBilling uses it
     * without a check, so it needs onCreate to have run.
     */
    public BillingClient billingClient;

    public String plan = "";
    public final String logTag = "lorletec_debug";

    public final boolean loggingEnabled = true;
    public boolean purchasePending = false;
    public FirebaseAnalytics analytics;

    /**
     * Registered as the client's purchase listener in onCreate, so purchase results for
     * billingClient arrive here.
     */
    public final SubscribePurchaseListener purchaseListener = new SubscribePurchaseListener(this);
    public final SubscribePurchaseListener billingListener = new SubscribePurchaseListener(this);

    @Override
    public final void finish() {
        super.finish();
        // Passing 0 for both animations removes the closing transition, and the same call in
        // onCreate removes the opening one.
        overridePendingTransition(0,0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__subscribe);
        overridePendingTransition(0, 0);

        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = BundleBuilder.of(
                FirebaseAnalytics.Param.SCREEN_NAME, "SubscribeScreen",
                FirebaseAnalytics.Param.SCREEN_CLASS, "SubscribeActivity");
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        // BillingClient 초기화 후 결제 서비스 연결
        BillingClient client;
        // The builder needs a purchase listener and pending-purchase support before build(). The
        // client is stored in the field before connecting, so onDestroy can end it even if setup
        // never completes.
        client = BillingClient.newBuilder(this).setListener(purchaseListener).enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
        this.billingClient = client;
        // A separate SubscribePurchaseListener receives the connection-state callbacks.
        // startConnection returns before setup finishes, so the client may not be ready while the
        // UI below is built.
        client.startConnection(new SubscribePurchaseListener(this));


        // ui init..
        TextView tvBasic_1m = (TextView) findViewById(R.id.sub_basic_1m);
        TextView tvBasic_3m = (TextView) findViewById(R.id.sub_basic_3m);
        TextView tvBasic_12m = (TextView) findViewById(R.id.sub_basic_12m);

        TextView tvPremium_1m = (TextView) findViewById(R.id.sub_premium_1m);
        TextView tvPremium_3m = (TextView) findViewById(R.id.sub_premium_3m);
        TextView tvPremium_12m = (TextView) findViewById(R.id.sub_premium_12m);

        TextView tvBasic_active = (TextView) findViewById(R.id.sub_basic_active);
        TextView tvPremium_active = (TextView) findViewById(R.id.sub_premium_active);
        Button btRestore = (Button) findViewById(R.id.sub_restore);

        // 버튼 클릭 리스너 추가
        tvBasic_1m.setOnClickListener(new SubscribeClickListener(this, 0));
        // Index 0 (line above) through 2 are the basic 1, 3 and 12-month rows, 3 through 5 the
        // premium rows, and 6 the restore button. The number is the only difference between these
        // listeners.
        tvBasic_3m.setOnClickListener(new SubscribeClickListener(this, 1));
        tvBasic_12m.setOnClickListener(new SubscribeClickListener(this, 2));
        tvPremium_1m.setOnClickListener(new SubscribeClickListener(this, 3));
        tvPremium_3m.setOnClickListener(new SubscribeClickListener(this, 4));
        tvPremium_12m.setOnClickListener(new SubscribeClickListener(this, 5));
        btRestore.setOnClickListener(new SubscribeClickListener(this, 6));

        // When subscribed, only the tier matching pendingNumber swaps its three plan rows for its
        // active label, and pendingNumber must not be null here. Example: "premium" hides the
        // three premium rows and shows tvPremium_active, while the basic rows keep their layout
        // visibility.
        if (SmsStats.subscribed) {
            Log.d(logTag, "subscribed setVisibility *");

            if (SmsStats.pendingNumber.equals("basic")) {
                tvBasic_1m.setVisibility(View.GONE);
                tvBasic_3m.setVisibility(View.GONE);
                tvBasic_12m.setVisibility(View.GONE);
                tvBasic_active.setVisibility(View.VISIBLE);
            }
            else if (SmsStats.pendingNumber.equals("premium")) {
                tvPremium_1m.setVisibility(View.GONE);
                tvPremium_3m.setVisibility(View.GONE);
                tvPremium_12m.setVisibility(View.GONE);
                tvPremium_active.setVisibility(View.VISIBLE);
            }
        }
        else {
            // Not subscribed: every plan row is shown and both active labels are hidden,
            // overriding the layout defaults.
            tvBasic_1m.setVisibility(View.VISIBLE);
            tvBasic_3m.setVisibility(View.VISIBLE);
            tvBasic_12m.setVisibility(View.VISIBLE);
            tvBasic_active.setVisibility(View.GONE);

            tvPremium_1m.setVisibility(View.VISIBLE);
            tvPremium_3m.setVisibility(View.VISIBLE);
            tvPremium_12m.setVisibility(View.VISIBLE);
            tvPremium_active.setVisibility(View.GONE);
        }

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        BillingClient client = billingClient;
        // Null only if onCreate never reached the client setup.
        if (client != null) {
            // 결제 서비스 연결 종료
            client.endConnection();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        Bundle bundle = BundleBuilder.of(
                FirebaseAnalytics.Param.SCREEN_NAME, "Subscribe",
                FirebaseAnalytics.Param.SCREEN_CLASS, "subscribeActivity");
        // This also runs right after onCreate, so the first display logs two SCREEN_VIEW events
        // with different names and classes.
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    public final void launchBilling(String productId, String plan) {
        // Each call starts a new connection on the existing client and hands its state callbacks
        // to a SubscriptionRequest holding productId and plan. The plan parameter shadows the
        // field of the same name.
        billingClient.startConnection(new SubscriptionRequest(this, productId, plan));
    }
}
