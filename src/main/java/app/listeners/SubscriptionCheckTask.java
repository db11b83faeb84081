/*
 * Two-stage subscription check started by MainStartupHandler. Index 0 runs on the executor thread.
 * It asks the billing client asynchronously for subscription purchases, with a ListenerAdapter
 * wrapping the handler, and then posts index 1 to the UI thread. Index 1 pauses one second and
 * then reads the activity's premiumActive flag. From that flag it stores "yes" or "no" under
 * "subscribe", sets SmsStats.subscribed and updates the label and pay button.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.QueryPurchasesParams;

import app.callbacks.ListenerAdapter;

import kr.lorletec.cbsmsfree.MainActivity;
import kr.lorletec.cbsmsfree.R;

/**
 * Subscription check.
 * index==0: queries the subscriptions in the background, then posts index 1 to the UI thread
 * other index: waits one second, then stores and shows the subscription state
 */
public final class SubscriptionCheckTask implements Runnable {
    /**
     * 0 selects the background query, and any other value selects the UI update.
     */
    public final int index;
    public final MainStartupHandler owner;

    public SubscriptionCheckTask(MainStartupHandler owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (index) {
            // ============= background: query subscriptions =============
            case 0: {
                MainStartupHandler thisHandler = this.owner;
                MainActivity activity = thisHandler.activity;

                try {
                    BillingClient billingClient = activity.billingClient;
                    QueryPurchasesParams.Builder params =
                            QueryPurchasesParams.newBuilder();
                    // "subs" is the Play Billing product type for subscriptions.
                    params.setProductType("subs");

                    // The call returns before any result arrives, and this branch does not wait
                    // for one.
                    billingClient.queryPurchasesAsync(params.build(),
                            new ListenerAdapter(7, thisHandler));
                } catch (Exception e) {
                    // An exception while building or sending the query sets premiumActive to
                    // false.
                    activity.premiumActive = false;
                }

                // Posted whether or not the query threw.
                activity.runOnUiThread(new SubscriptionCheckTask(thisHandler, 1));
                return;
            }

            // ============= main: 1s sleep + UI / subscribed =============
            default: {
                MainStartupHandler thisHandler = this.owner;

                try {
                    // The pause runs on the thread that executes index 1, which is the UI thread
                    // when index 0 posted it. premiumActive is read only after the pause.
                    Thread.sleep(1_000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                MainActivity activity = thisHandler.activity;
                if (activity.premiumActive) {
                    String type = SmsStats.pendingNumber;
                    SmsStats.subscribed = Boolean.TRUE;
                    SharedPreferences.Editor editor =
                            activity.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0).edit();
                    editor.putString("subscribe", "yes");
                    editor.apply();

                    TextView tv1 = activity.findViewById(R.id.tvsubsribe);
                    Button btn = activity.findViewById(R.id.button_pay3);
                    // 8 is View.GONE, so subscribers do not see the pay button.
                    btn.setVisibility(8);
                    // A type other than "basic" or "premium" leaves the label text as it was.
                    if (type.equals("basic")) {
                        tv1.setText("베이직 요금제 사용 중입니다");
                    } else if (type.equals("premium")) {
                        tv1.setText("프리미엄 요금제 사용 중입니다");
                    }
                } else {
                    SmsStats.subscribed = Boolean.FALSE;
                    SharedPreferences.Editor editor =
                            activity.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0).edit();
                    editor.putString("subscribe", "no");
                    editor.apply();

                    TextView tv2 = activity.findViewById(R.id.tvsubsribe);
                    Button btn = activity.findViewById(R.id.button_pay3);
                    // 0 is View.VISIBLE, which shows the pay button again for non-subscribers.
                    btn.setVisibility(0);
                    tv2.setText("무료 사용 중입니다");
                }
                return;
            }
        }
    }
}
