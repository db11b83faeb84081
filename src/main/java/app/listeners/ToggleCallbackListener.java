package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import kr.lorletec.cbsmsfree.ConfigActivity;

/**
 * The eight switches of the settings hub. Each code stores its "on"/"off" pref and toasts: 0-2 the
 * outgoing / incoming / missed-call callbacks (phone permission prompt), 3 duplicate limit, 4
 * auto-send and 5 two-number (subscription only), 6 spam block, 7 notifications.
 */
public final class ToggleCallbackListener implements CompoundButton.OnCheckedChangeListener {

    public final ConfigActivity activity;

    public final int code;

    public ToggleCallbackListener(ConfigActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (code) {
            case 0:
                if (isChecked) askPhonePermission();
                save("config_balsin_use", isChecked, "발신전화에 대해 콜백문자를 발송합니다", "발신전화에 대해 콜백문자를 발송하지 않습니다");
                return;
            case 1:
                if (isChecked) askPhonePermission();
                save("config_susin_use", isChecked, "수신전화에 대해 콜백문자를 발송합니다", "수신전화에 대해 콜백문자를 발송하지 않습니다");
                return;
            case 2:
                if (isChecked) askPhonePermission();
                save("config_bujae_use", isChecked, "부재전화에 대해 콜백문자를 발송합니다", "부재전화에 대해 콜백문자를 발송하지 않습니다");
                return;
            case 3:
                save("config_duplimit_use", isChecked, "중복발송 제한을 사용합니다", "중복발송 제한을 사용하지 않습니다");
                return;
            case 4:
                if (isChecked && !SmsStats.subscribed) {
                    Toast.makeText(activity.getApplicationContext(), "구독 후에 사용할 수 있습니다.", Toast.LENGTH_SHORT).show();
                    button.setChecked(false);
                    return;
                }
                save("config_autosend_use", isChecked, "콜백문자를 자동으로 발송합니다", "콜백문자를 수동으로 발송합니다");
                return;
            case 5:
                if (isChecked && !SmsStats.subscribed) {
                    Toast.makeText(activity.getApplicationContext(), "구독 후에 사용할 수 있습니다.", Toast.LENGTH_SHORT).show();
                    button.setChecked(false);
                    return;
                }
                save("config_twonumber_use", isChecked, "투넘버로 콜백문자를 발송합니다", "원넘버(개통번호)로 콜백문자를 발송합니다");
                return;
            case 6:
                save("config_spamblock_use", isChecked, "스팸차단을 사용합니다", "스팸차단을 사용하지 않습니다");
                return;
            default:
                save("config_notification_use", isChecked, "새소식 알림을 사용합니다", "새소식 알림을 중지합니다");
                if (isChecked) {
                    if (ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.POST_NOTIFICATIONS"}, 0);
                    }
                    try {
                        FirebaseApp.initializeApp(activity.getApplicationContext());
                        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
        }
    }

    private void save(String key, boolean on, String onText, String offText) {
        SharedPreferences.Editor edit = activity.getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE).edit();
        edit.putString(key, on ? "on" : "off");
        edit.apply();
        Toast.makeText(activity, on ? onText : offText, Toast.LENGTH_SHORT).show();
    }

    /** Phone state (code 0) or, once that is granted, the call log (code 1) through PhonePermissionClickListener. */
    private void askPhonePermission() {
        int which;
        if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            which = 0;
        } else if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_CALL_LOG") != PackageManager.PERMISSION_GRANTED) {
            which = 1;
        } else {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("콜백문자를 발송하기 위해 전화 권한을 설정해주세요.");
        builder.setCancelable(false);
        builder.setPositiveButton("설정", new PhonePermissionClickListener(this, which));
        builder.setNegativeButton("취소", new PlaceholderDialogListener(0));
        AlertDialog dialog = builder.create();
        dialog.setTitle("확인");
        dialog.show();
    }
}
