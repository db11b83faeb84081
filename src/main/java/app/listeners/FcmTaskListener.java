/*
 * Logs the outcome of a Firebase task. Mode 0 treats the result as an FCM registration token and
 * logs it, and other modes log whether a topic subscription succeeded. Every log call is gated on
 * the enabled flag of host.target, which is cast to NoticeActivity, so any other target type
 * throws ClassCastException.
 */
package app.listeners;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kr.lorletec.cbsmsfree.NoticeActivity;

public final class FcmTaskListener implements OnCompleteListener {
    public final SettingsSwitchListener host;
    public final int mode;
    /** The push topic every install subscribes to. */
    public static final String TOPIC = "notice";

    public FcmTaskListener(SettingsSwitchListener host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public void onComplete(Task task) {
        switch (mode)
        {
            case 0:
                if (!task.isSuccessful()) {
                    if (((NoticeActivity) host.target).enabled)
                        Log.w("lorletec_debug", "Fetching FCM registration token failed", task.getException());
                    return;
                }

                // Get new FCM registration token
                String token = (String) task.getResult();
                if (((NoticeActivity) host.target).enabled)
                    Log.d("lorletec_debug", "token: " + token);
                break;

            default:
                String msg;
                if (!task.isSuccessful())
                    msg = "FirebaseMessaging Subscribe failed";
                else
                    msg = "FirebaseMessaging Subscribed";

                if (((NoticeActivity) host.target).enabled)
                    Log.d("lorletec_debug", msg);
                break;
        }
    }
}
