/*
 * Reacts to two startup results of MainActivity: the token task and the Play Billing connection
 * setup. A successful token is saved in the app's private preferences. A successful billing setup
 * starts SubscriptionCheckTask on a new single-thread executor, and that task reaches the activity
 * through this handler. Failed token tasks and lost billing connections are ignored.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.widget.Button;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executors;

import kr.lorletec.cbsmsfree.MainActivity;
import kr.lorletec.cbsmsfree.R;

/**
 * Handles the FCM token result and the billing result of MainActivity.
 */
public final class MainStartupHandler implements BillingClientStateListener, OnCompleteListener<String> {

    /**
     * SubscriptionCheckTask reads the billing client, the premium flag and the views through this
     * field.
     */
    public final MainActivity activity;

    public MainStartupHandler(MainActivity activity) {
        this.activity = activity;
    }

    // Stores the FCM token when the task succeeded
    @Override
    public void onComplete(Task<String> task) {
        // A failed or cancelled token task leaves any token stored earlier untouched.
        if (!task.isSuccessful()) {
            return;
        }
        String token = (String) task.getResult();
        MainActivity ac4 = this.activity;
        // Mode 0 is MODE_PRIVATE. SubscriptionCheckTask writes to the same preference file.
        SharedPreferences.Editor editor =
                ac4.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0).edit();
        editor.putString("fcm_token", token);
        editor.apply();
    }

    // Billing result: on response code 0 the subscriptions are queried
    @Override
    public void onBillingSetupFinished(BillingResult result) {
        MainActivity activity = this.activity;
        Button button = activity.findViewById(R.id.button_pay_bujae);
        // Any response code other than 0 (OK) skips the subscription check entirely.
        boolean isOk = result.getResponseCode() == 0;
        if (isOk) {
            // Each successful setup creates its own executor. Task index 0 runs the background
            // query.
            Executors.newSingleThreadExecutor().execute(new SubscriptionCheckTask(this, 0));
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
    }
}
