package kr.lorletec.cbsmsfree;

import billing.SubscriptionRequest;

import util.BundleBuilder;

import V.a;
import V.o_2;

import app.listeners.SubscribeClickListener;
import app.listeners.SubscribePurchaseListener;
import listeners.SubscriptionState;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.internal.play_billing.n_2;
import com.google.firebase.analytics.FirebaseAnalytics;

import d.e_2;

import java.util.concurrent.ExecutorService;

/**
 * Subscription screen. It reports a screen view, holds one billing client for its lifetime, wires
 * six plan buttons plus restore, and shows either the purchase options or an active marker for
 * each plan.
 */
public class SubscribeActivity extends e_2 {

    public a billingClient;

    public String plan = "";
    public final String logTag = "lorletec_debug";

    public final boolean loggingEnabled = true;
    public boolean purchasePending = false;
    public FirebaseAnalytics analytics;

    public final SubscribePurchaseListener purchaseListener = new SubscribePurchaseListener(this);
    public final SubscribePurchaseListener billingListener = new SubscribePurchaseListener(this);

    @Override
    public final void finish() {
        super.finish();
        // Passing 0,0 drops the exit animation, matching the zero transition set in onCreate.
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
        analytics.a(bundle);

        // BillingClient 초기화 후 결제 서비스 연결
        if (purchaseListener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        a client;
        if (purchaseListener != null) {
            client = new a(this, purchaseListener);
        } else {
            client = new a(this);
        }
        // Kept in a field so onDestroy can tear down this same client instance.
        this.billingClient = client;
        client.c(new SubscribePurchaseListener(this));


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
        tvBasic_3m.setOnClickListener(new SubscribeClickListener(this, 1));
        tvBasic_12m.setOnClickListener(new SubscribeClickListener(this, 2));
        tvPremium_1m.setOnClickListener(new SubscribeClickListener(this, 3));
        tvPremium_3m.setOnClickListener(new SubscribeClickListener(this, 4));
        tvPremium_12m.setOnClickListener(new SubscribeClickListener(this, 5));
        btRestore.setOnClickListener(new SubscribeClickListener(this, 6));

        // When subscribed, only the row whose plan matches collapses to its active marker. The
        // other row keeps its layout visibility, and a plan matching neither name changes nothing.
        if (SubscriptionState.subscribed) {
            Log.d(logTag, "subscribed setVisibility *");

            if (plan.equals("basic")) {
                tvBasic_1m.setVisibility(View.GONE);
                tvBasic_3m.setVisibility(View.GONE);
                tvBasic_12m.setVisibility(View.GONE);
                tvBasic_active.setVisibility(View.VISIBLE);
            }
            else if (plan.equals("premium")) {
                tvPremium_1m.setVisibility(View.GONE);
                tvPremium_3m.setVisibility(View.GONE);
                tvPremium_12m.setVisibility(View.GONE);
                tvPremium_active.setVisibility(View.VISIBLE);
            }
        }
        else {
            // Not subscribed: every option is shown and both active markers are hidden.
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

        // Each teardown step checks for null, so a partly built client can still be released.
        a client = billingClient;
        if (client != null) {
            // 결제 서비스 연결 종료
            client.f.W(B0.a.E(12));
            try {
                if (client.d != null) {
                    client.d.Y();
                }
                if (client.h != null) {
                    o_2 connection = client.h;
                    Object lock = connection.a_2;
                    // Both fields are written under the connection's own lock, so other threads
                    // holding that lock see them change together.
                    synchronized (lock) {
                        connection.c = null;
                        connection.b = true;
                    }
                }
                // Unbinding needs both fields to be set. Clearing h afterwards stops a repeated
                // teardown from unbinding twice.
                if (client.h != null && client.g != null) {
                    n_2.d("BillingClient", "Unbinding from service.");
                    client.e.unbindService(client.h);
                    client.h = null;
                }
                client.g = null;
                ExecutorService executor = client.t;
                if (executor != null) {
                    // shutdownNow interrupts running tasks and drops queued ones. The field is
                    // nulled so the executor is not reused.
                    executor.shutdownNow();
                    client.t = null;
                }
            } catch (Exception e) {
                // Exceptions are logged, not rethrown, so onDestroy always returns normally.
                n_2.f("BillingClient", "There was an exception while ending connection!", e);
            } finally {
                // In finally, so the state becomes 3 even when a step above throws.
                client.a_2 = 3;
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Runs on every resume, so each return to this screen logs another view.
        Bundle bundle = BundleBuilder.of(
                FirebaseAnalytics.Param.SCREEN_NAME, "Subscribe",
                FirebaseAnalytics.Param.SCREEN_CLASS, "subscribeActivity");
        analytics.a(bundle);
    }

    /**
     * Builds a request from the product id and plan name and passes it to the same client created
     * in onCreate.
     */
    public final void launchBilling(String productId, String plan) {
        billingClient.c(new SubscriptionRequest(this, productId, plan, 5));
    }
}
