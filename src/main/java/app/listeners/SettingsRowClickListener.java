/*
 * Routes clicks on settings rows to their targets. Each instance holds a fixed action number and
 * the ConfigActivity it belongs to. onClick switches on that number to open app settings, start
 * another screen, close this screen or request the call-screening role. Several targets are gated
 * on the static SmsStats.subscribed flag, which is read at click time. When the flag is false,
 * those targets show a short toast saying the feature is available after subscribing.
 */
package app.listeners;

import android.app.role.RoleManager;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import kr.lorletec.cbsmsfree.CallbackListActivity;
import kr.lorletec.cbsmsfree.ConfigActivity;
import kr.lorletec.cbsmsfree.ConfigActivity1;
import kr.lorletec.cbsmsfree.ConfigActivity2;
import kr.lorletec.cbsmsfree.ConfigActivity3;
import kr.lorletec.cbsmsfree.ConfigActivity4;
import kr.lorletec.cbsmsfree.ConfigActivity5;
import kr.lorletec.cbsmsfree.ConfigBackupActivity;
import kr.lorletec.cbsmsfree.ConfigRecoveryActivity;
import kr.lorletec.cbsmsfree.CustomerCenterActivity;

public final class SettingsRowClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick. Values that match no case reach the default branch rather
     * than being ignored.
     */
    public final int action;

    public final ConfigActivity activity;

    public SettingsRowClickListener(ConfigActivity configActivity, int i) {
        this.action = i;
        this.activity = configActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ConfigActivity configActivity = this.activity;
        // Several action numbers share a branch, so different rows (for example 0, 1 and 19) lead
        // to the same target.
        switch (action) {
            case 0:
            case 1:
            case 19:
                configActivity.openAppSettings();
                return;
            case 2:
            case 3:
                configActivity.startActivity(new Intent(configActivity.getApplicationContext(), CustomerCenterActivity.class));
                return;
            case 4:
            case 5:
                try {
                    // The flag is read on every click rather than captured at construction, so its
                    // current value decides whether the screen opens or the toast appears.
                    if (SmsStats.subscribed) {
                        configActivity.startActivity(new Intent(configActivity.getApplicationContext(), ConfigBackupActivity.class));
                    } else {
                        Toast.makeText(configActivity.getApplicationContext(), "구독 후에 사용할 수 있습니다.", Toast.LENGTH_SHORT).show();
                    }
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            case 6:
            case 7:
                try {
                    if (SmsStats.subscribed) {
                        configActivity.startActivity(new Intent(configActivity.getApplicationContext(), ConfigRecoveryActivity.class));
                    } else {
                        Toast.makeText(configActivity.getApplicationContext(), "구독 후에 사용할 수 있습니다.", Toast.LENGTH_SHORT).show();
                    }
                    return;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return;
                }
            case 8:
            case 9:
                try {
                    if (SmsStats.subscribed) {
                        configActivity.startActivity(new Intent(configActivity.getApplicationContext(), ConfigActivity4.class));
                    } else {
                        Toast.makeText(configActivity.getApplicationContext(), "구독 후에 사용할 수 있습니다.", Toast.LENGTH_SHORT).show();
                    }
                    return;
                } catch (Exception e4) {
                    e4.printStackTrace();
                    return;
                }
            // Closes the settings screen itself rather than opening anything.
            case 10:
                configActivity.finish();
                return;
            case 11:
            case 12:
                try {
                    if (SmsStats.subscribed) {
                        configActivity.startActivity(new Intent(configActivity.getApplicationContext(), ConfigActivity2.class));
                    } else {
                        Toast.makeText(configActivity.getApplicationContext(), "구독 후에 사용할 수 있습니다.", Toast.LENGTH_SHORT).show();
                    }
                    return;
                } catch (Exception e5) {
                    e5.printStackTrace();
                    return;
                }
            // These routes skip the subscription check. Actions 13, 20 and 21 all open
            // ConfigActivity1, and 15, 22 and 23 all open ConfigActivity3.
            case 13:
                configActivity.startActivity(new Intent(configActivity.getApplicationContext(), ConfigActivity1.class));
                return;
            // Opens ConfigActivity2 without the check that actions 11 and 12 apply to the same
            // screen. Likewise, 16 and 17 open the screens that 8/9 and 24/25 gate.
            case 14:
                configActivity.startActivity(new Intent(configActivity.getApplicationContext(), ConfigActivity2.class));
                return;
            case 15:
                configActivity.startActivity(new Intent(configActivity.getApplicationContext(), ConfigActivity3.class));
                return;
            case 16:
                configActivity.startActivity(new Intent(configActivity.getApplicationContext(), ConfigActivity4.class));
                return;
            case 17:
                configActivity.startActivity(new Intent(configActivity.getApplicationContext(), CallbackListActivity.class));
                return;
            case 18:
                // Asks the system to grant the call-screening role. The outcome comes back to
                // ConfigActivity's activity result with request code 1. RoleManager is an API 29
                // system service, so this branch depends on running at that level or above.
                configActivity.startActivityForResult(((RoleManager) configActivity.getSystemService("role")).createRequestRoleIntent("android.app.role.CALL_SCREENING"), 1);
                return;
            case 20:
                configActivity.startActivity(new Intent(configActivity.getApplicationContext(), ConfigActivity1.class));
                return;
            case 21:
                configActivity.startActivity(new Intent(configActivity.getApplicationContext(), ConfigActivity1.class));
                return;
            case 22:
                configActivity.startActivity(new Intent(configActivity.getApplicationContext(), ConfigActivity3.class));
                return;
            case 23:
                configActivity.startActivity(new Intent(configActivity.getApplicationContext(), ConfigActivity3.class));
                return;
            case 24:
            case 25:
                try {
                    if (SmsStats.subscribed) {
                        configActivity.startActivity(new Intent(configActivity.getApplicationContext(), CallbackListActivity.class));
                    } else {
                        Toast.makeText(configActivity.getApplicationContext(), "구독 후에 사용할 수 있습니다.", Toast.LENGTH_SHORT).show();
                    }
                    return;
                } catch (Exception e6) {
                    e6.printStackTrace();
                    return;
                }
            // Case 26 shares the default branch, so any number outside 0..26 (for example 27 or
            // -1) also reaches the gated ConfigActivity5 screen.
            case 26:
            default:
                try {
                    if (SmsStats.subscribed) {
                        configActivity.startActivity(new Intent(configActivity.getApplicationContext(), ConfigActivity5.class));
                    } else {
                        Toast.makeText(configActivity.getApplicationContext(), "구독 후에 사용할 수 있습니다.", Toast.LENGTH_SHORT).show();
                    }
                    return;
                } catch (Exception e7) {
                    e7.printStackTrace();
                    return;
                }
        }
    }
}
