package app.listeners;

import android.content.SharedPreferences;
import android.widget.Button;

import java.util.concurrent.Executors;

import kr.lorletec.cbsmsfree.MainActivity;
import kr.lorletec.cbsmsfree.R;

/**
 * Handles the FCM token result and the billing result of MainActivity.
 */
public final class MainStartupHandler implements V.b, Q0.d_2 {

    public final MainActivity activity;

    public MainStartupHandler(MainActivity activity) {
        this.activity = activity;
    }

    // Stores the FCM token when the task succeeded
    @Override
    public void f(Q0.q_2 task) {
        // A failed task writes nothing, so any token stored earlier stays in place.
        if (!task.j()) {
            return;
        }
        String token = (String) task.h();
        MainActivity ac4 = this.activity;
        SharedPreferences.Editor editor =
                ac4.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0).edit();
        editor.putString("fcm_token", token);
        editor.apply();
    }

    // Billing result: on response code 0 the subscriptions are queried
    @Override
    public void j(V.f_2 result) {
        MainActivity activity = this.activity;
        Button button = activity.findViewById(R.id.button_pay_bujae);
        // Any non-zero code skips the query, leaving premiumActive and the stored subscribe flag
        // as they were.
        boolean isOk = result.b == 0;
        if (isOk) {
            // Each OK result starts its own single-thread executor. The task posts its own
            // follow-up to the UI thread.
            Executors.newSingleThreadExecutor().execute(new SubscriptionCheckTask(this, 0));
        }
    }
}
