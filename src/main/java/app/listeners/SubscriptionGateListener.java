/*
 * Click handler for MainActivity buttons. Depending on mode, it either opens ConfigActivity2
 * behind a subscription check or opens SubscribeActivity directly. The check reads
 * SmsStats.subscribed, which SubscriptionCheckTask sets after the billing query. When the flag is
 * false, a short toast is shown instead of opening the screen.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import kr.lorletec.cbsmsfree.ConfigActivity2;
import kr.lorletec.cbsmsfree.MainActivity;
import kr.lorletec.cbsmsfree.SubscribeActivity;

/**
 * Unified listener for subscription gate / navigation buttons.
 */
public final class SubscriptionGateListener implements View.OnClickListener {
    public final int mode; // 0, 1 = open ConfigActivity2 when subscribed, other = open SubscribeActivity
    public final MainActivity activity;

    public SubscriptionGateListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Modes 0 and 1 run identical code. Any other mode opens the subscription screen without a
        // check.
        switch (mode) {
            case 0:
                // ==== subscription gate ====
                try {
                    // Any exception raised in this block is printed and swallowed, and the tap
                    // then has no visible effect.
                    if (SmsStats.subscribed) {
                        Context appContext = activity.getApplicationContext();
                        // The intent is built from the application context but started through the
                        // activity.
                        Intent intent = new Intent(appContext, ConfigActivity2.class);
                        activity.startActivity(intent);
                    } else {
                        Toast.makeText(activity.getApplicationContext(),
                                "구독 후에 사용할 수 있습니다.",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1:
                // ==== subscription gate ====
                try {
                    // Same gate as mode 0, with the same outcome for each value of the flag.
                    if (SmsStats.subscribed) {
                        Context appContext = activity.getApplicationContext();
                        Intent intent = new Intent(appContext, ConfigActivity2.class);
                        activity.startActivity(intent);
                    } else {
                        Toast.makeText(activity.getApplicationContext(),
                                "구독 후에 사용할 수 있습니다.",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                // ==== open subscription screen ====
                {
                    // This branch has no subscription check and no exception handling.
                    Context appContext = activity.getApplicationContext();
                    Intent intent = new Intent(appContext, SubscribeActivity.class);
                    activity.startActivity(intent);
                }
                break;
        }
    }
}
