package app.listeners;

import android.util.Log;

import kr.lorletec.cbsmsfree.NoticeActivity;

/**
 * Mode 0 handles the result of a token fetch, and any other mode handles a subscribe result. Both
 * cases only log.
 */
public final class FcmTaskListener implements Q0.d_2 {
    public final SettingsSwitchListener host;
    public final int mode;

    public FcmTaskListener(SettingsSwitchListener host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public void f(Q0.q_2 task) {
        switch (mode)
        {
            case 0:
                if (!task.j()) {
                    // Logging is gated on the enabled flag of host.target, which must be a
                    // NoticeActivity or the cast throws. A failed fetch returns before the result
                    // is read.
                    if (((NoticeActivity) host.target).enabled)
                        Log.w("lorletec_debug", "Fetching FCM registration token failed", task.g());
                    return;
                }

                // Get new FCM registration token
                String token = (String) task.h();
                if (((NoticeActivity) host.target).enabled)
                    Log.d("lorletec_debug", "token: " + token);
                break;

            default:
                String msg;
                if (!task.j())
                    msg = "FirebaseMessaging Subscribe failed";
                else
                    msg = "FirebaseMessaging Subscribed";

                if (((NoticeActivity) host.target).enabled)
                    Log.d("lorletec_debug", msg);
                break;
        }
    }
}
