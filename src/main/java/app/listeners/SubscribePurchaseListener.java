/*
 * Handles the billing client's callbacks for the subscribe screen: connection setup, purchase
 * updates and purchase acknowledgement. A successful connection starts a SubscriptionTask on a
 * separate thread. Purchase updates then consume each purchase, acknowledge new ones, work out the
 * plan from the product ids and adjust the screen's price and plan views. Results are shared
 * through the static SmsStats fields subscribed and pendingNumber and through the "subscribe" and
 * "subscribeType" entries in the app's private preferences. The acknowledge request names the
 * activity's billingListener as its callback, and that callback is onAcknowledgePurchaseResponse.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.common.PurchaseViews;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kr.lorletec.cbsmsfree.SubscribeActivity;

import org.json.JSONObject;

/**
 * 구독 화면의 결제 서비스 연결, 구매 갱신, 구매 확인 결과를 처리하는 리스너.
 */
public final class SubscribePurchaseListener implements BillingClientStateListener, PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

    /**
     * The screen every callback works on: its views, billingClient, billingListener, plan, logTag
     * and loggingEnabled.
     */
    public final SubscribeActivity subscribeActivity;

    public SubscribePurchaseListener(SubscribeActivity subscribeActivity) {
        this.subscribeActivity = subscribeActivity;
    }

    /**
     * 결제 서비스 연결 결과. 연결되면 구독 조회 작업을 실행한다.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        SubscribeActivity activity = this.subscribeActivity;

        Button subButton;
        subButton = (Button) activity.findViewById(2131296412);

        int responseCode;
        responseCode = billingResult.getResponseCode();

        // Only code 0 starts any work; any other setup result leaves everything unchanged.
        if (responseCode == 0) {
            ExecutorService executor;
            // Each successful setup creates a new single-thread executor, so the subscription task
            // runs off the calling thread.
            executor = Executors.newSingleThreadExecutor();

            Runnable obj;
            obj = new SubscriptionTask(this, 0);

            executor.execute(obj);

            // Runs right after the task is submitted, not after it finishes; the reset to FALSE is
            // skipped while the screen marks a purchase as pending.
            if (!activity.purchasePending) {
                SmsStats.subscribed = Boolean.FALSE;
            }
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    /**
     * 구매 확인 결과. 성공하면 구독 상태를 저장한다.
     */
    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        SubscribeActivity activity;
        activity = this.subscribeActivity;

        TextView textView;
        Button subButton;
        Button changeButton;

        textView = (TextView) activity.findViewById(2131297105);
        subButton = (Button) activity.findViewById(2131296412);
        changeButton = (Button) activity.findViewById(2131296419);

        // On success the subscribed flag becomes TRUE and "subscribe" is stored as "yes"; a
        // failure changes nothing, and subscribeType is written only in onPurchasesUpdated.
        if (billingResult.getResponseCode() == 0) {
            SmsStats.subscribed = Boolean.TRUE;
            SharedPreferences prefs = activity.getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("subscribe", "yes");
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            edit.apply();
        }
    }

    /**
     * 구매 갱신 결과. 구매마다 소비 요청을 보내고, 확인되지 않은 구매는 확인 요청 후
     * 구독 종류를 저장하며, 응답 코드별로 화면과 안내 메시지를 갱신한다.
     */
    @Override
    public void onPurchasesUpdated(BillingResult taskResult, List<Purchase> purList) {
        SubscribeActivity activity = this.subscribeActivity;

        TextView textViewPrice1;
        TextView textViewPeriod1;
        TextView textViewPrice2;
        TextView textViewPlanName;
        Button changeButton;

        textViewPrice1 = (TextView) activity.findViewById(2131296416);
        textViewPeriod1 = (TextView) activity.findViewById(2131296417);
        textViewPrice2 = (TextView) activity.findViewById(2131296418);
        textViewPlanName = (TextView) activity.findViewById(2131297106);
        changeButton = (Button) activity.findViewById(2131296419);

        int responseCode;
        responseCode = taskResult.getResponseCode();
        // With code 0 and a null list the loop is skipped and control falls to the checks below,
        // where no branch matches 0, so it ends in the generic error toast.
        if (responseCode == 0 && purList != null) {
            for (Purchase worker : purList) {
                TextView txt_price_1;
                TextView txt_period_1;
                TextView txt_price_2;
                TextView txt1;
                TextView txt2;
                TextView txt3;
                TextView txt_plan_name;
                TextView txt_plan_name123;
                Button bt_change;

                txt_price_1 = (TextView) activity.findViewById(2131296416);
                txt_period_1 = (TextView) activity.findViewById(2131296417);
                txt_price_2 = (TextView) activity.findViewById(2131296418);
                txt1 = (TextView) activity.findViewById(2131296413);
                txt2 = (TextView) activity.findViewById(2131296414);
                txt3 = (TextView) activity.findViewById(2131296415);
                txt_plan_name = (TextView) activity.findViewById(2131297106);
                txt_plan_name123 = (TextView) activity.findViewById(2131297104);
                bt_change = (Button) activity.findViewById(2131296419);

                // Every purchase, pending or not, is sent for consumption first; PurchaseViews
                // receives the consume result along with the price and plan views.
                String tk = worker.getPurchaseToken();
                ConsumeParams mworker;
                mworker = ConsumeParams.newBuilder().setPurchaseToken(tk).build();

                PurchaseViews cons;
                cons = new PurchaseViews(activity, txt_price_1, txt_period_1, txt_price_2, txt_plan_name);

                BillingClient mClient;
                mClient = activity.billingClient;

                mClient.consumeAsync(mworker, cons);

                int state = worker.getPurchaseState();
                // A pending purchase gets no acknowledgement, plan update or subscribed flag, only
                // the consume request above.
                if (state == Purchase.PurchaseState.PENDING) { // 보류
                } else {
                    boolean ack;
                    ack = worker.isAcknowledged();

                    String tag = activity.logTag;
                    boolean dlog = activity.loggingEnabled;
                    // Only an unacknowledged purchase is acknowledged, saved to preferences and
                    // closes the screen; an acknowledged one just refreshes the plan and views.
                    if (!ack) {
                        // 확인되지 않은 구매는 구매 확인 요청을 보낸다
                        AcknowledgePurchaseParams ackParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(worker.getPurchaseToken()).build();
                        mClient = activity.billingClient;
                        SubscribePurchaseListener listener;

                        listener = activity.billingListener;

                        mClient.acknowledgePurchase(ackParams, listener);

                        if (dlog) {
                            Log.d(tag, "Subscribed");
                        }

                        List skus = worker.getProducts();
                        // premium_sub is checked first, so a purchase listing both products counts
                        // as premium; if neither is listed, plan keeps its previous value.
                        if (skus.contains("premium_sub")) {
                            activity.plan = "premium";
                        } else if (skus.contains("basic_sub")) {
                            activity.plan = "basic";
                        }

                        SharedPreferences.Editor edit;
                        edit = activity.getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE).edit();
                        edit.putString("subscribe", "yes");
                        edit.putString("subscribeType", activity.plan);
                        edit.apply();

                        // pendingNumber receives the plan name, and the branch below reads it to
                        // pick which views to hide.
                        SmsStats.pendingNumber = activity.plan;
                        if (SmsStats.pendingNumber.equals("basic")) {
                            // Basic hides the first price group and shows one plan label; premium
                            // hides the other three texts and shows a second label.
                            txt_price_1.setVisibility(View.GONE);
                            txt_period_1.setVisibility(View.GONE);
                            txt_price_2.setVisibility(View.GONE);
                            txt_plan_name.setVisibility(View.VISIBLE);
                        } else if (activity.plan.equals("premium")) {
                            txt1.setVisibility(View.GONE);
                            txt2.setVisibility(View.GONE);
                            txt3.setVisibility(View.GONE);
                            txt_plan_name123.setVisibility(View.VISIBLE);
                        }

                        Toast.makeText(activity.getApplicationContext(), "구독 중입니다", Toast.LENGTH_SHORT)
                                .show();

                        // finish() only asks the screen to close; the loop still goes on with the
                        // remaining purchases.
                        activity.finish();
                    } else {
                        if (dlog) {
                            Log.d(tag, "구독 중입니다");
                        }

                        // Same plan rule as above, but nothing is saved to preferences and the
                        // screen stays open.
                        List skus = worker.getProducts();
                        if (skus.contains("premium_sub")) {
                            activity.plan = "premium";
                        } else if (skus.contains("basic_sub")) {
                            activity.plan = "basic";
                        }

                        SmsStats.pendingNumber = activity.plan;
                        if (SmsStats.pendingNumber.equals("basic")) {
                            txt_price_1.setVisibility(View.GONE);
                            txt_period_1.setVisibility(View.GONE);
                            txt_price_2.setVisibility(View.GONE);
                            txt_plan_name.setVisibility(View.VISIBLE);
                        } else if (activity.plan.equals("premium")) {
                            txt1.setVisibility(View.GONE);
                            txt2.setVisibility(View.GONE);
                            txt3.setVisibility(View.GONE);
                            txt_plan_name123.setVisibility(View.VISIBLE);
                        }
                    }

                    // Set for every non-pending purchase, whether or not it needed acknowledging.
                    SmsStats.subscribed = Boolean.TRUE;
                }
            }
            // Code 0 with a list returns here, so the checks below see only other codes or a null
            // list.
            return;
        }

        // Code 7 is taken as already subscribed: the flag is set and the first price group gives
        // way to the plan label, the same view change as for basic.
        if (responseCode == 7) {
            SmsStats.subscribed = Boolean.TRUE;

            textViewPrice1.setVisibility(View.GONE);
            textViewPeriod1.setVisibility(View.GONE);
            textViewPrice2.setVisibility(View.GONE);
            textViewPlanName.setVisibility(View.VISIBLE);
        }
        else if (responseCode == -2) {
            Toast.makeText(activity.getApplicationContext(), "결제 기능이 지원하지 않습니다", Toast.LENGTH_SHORT).show();
        }
        else if (responseCode == 3) {
            Toast.makeText(activity.getApplicationContext(), "결제가 불가능합니다", Toast.LENGTH_SHORT).show();
        }
        else if (responseCode == 1) {
            Toast.makeText(activity.getApplicationContext(), "결제를 취소하셨습니다", Toast.LENGTH_SHORT).show();
        }
        else if (responseCode == 5 || responseCode == 4) {
            // 이 응답 코드들은 별도 안내 없이 넘어간다
        }
        else if (responseCode == 12) {
            Toast.makeText(activity.getApplicationContext(), "네트워크 통신 에러", Toast.LENGTH_SHORT).show();
        } else if (responseCode == -1) {
            Toast.makeText(activity.getApplicationContext(), "서비스 끊김 에러", Toast.LENGTH_SHORT).show();
        } else {
            // Any code not handled above, including 0 with a null list, shows the debug message
            // from the billing result.
            Toast.makeText(activity.getApplicationContext(), "에러: " + taskResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
        }

        return;
    }
}
