package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import kr.lorletec.cbsmsfree.ConfigActivity1;

/**
 * ConfigActivity1's switches 0 outgoing-call and 1 incoming-call callbacks (contacts permission
 * prompt, ReplySwitchPermissionListener 0) and 2 the call-start pop-up (overlay prompt,
 * ReplySwitchPermissionListener 1). Each stores "on"/"off".
 */
public final class ReplySwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final ConfigActivity1 activity;

    public final int code;

    public ReplySwitchListener(ConfigActivity1 activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (code) {
            case 0:
                if (isChecked && ContextCompat.checkSelfPermission(activity.self, "android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
                    prompt("콜백문자를 발송하기 위해 연락처 권한을 설정해주세요.", 0);
                }
                save("config_balsin_use", isChecked, "발신전화에 대해 콜백문자를 발송합니다", "발신전화에 대해 콜백문자를 발송하지 않습니다");
                return;
            case 1:
                if (isChecked && ContextCompat.checkSelfPermission(activity.self, "android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
                    prompt("콜백문자를 발송하기 위해 연락처 권한을 설정해주세요.", 0);
                }
                save("config_susin_use", isChecked, "수신전화에 대해 콜백문자를 발송합니다", "수신전화에 대해 콜백문자를 발송하지 않습니다");
                return;
            default:
                if (isChecked && !Settings.canDrawOverlays(activity.getApplicationContext())) {
                    prompt("통화 시작 팝업을 표시하기 위해 [다른 앱 위에 표시]를 설정해주세요.", 1);
                }
                save("config_startwindow_use", isChecked, "통화 시작 팝업을 사용합니다", "통화 시작 팝업을 사용하지 않습니다");
        }
    }

    private void save(String key, boolean on, String onText, String offText) {
        SharedPreferences.Editor edit = activity.getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE).edit();
        edit.putString(key, on ? "on" : "off");
        edit.apply();
        Toast.makeText(activity, on ? onText : offText, Toast.LENGTH_SHORT).show();
    }

    private void prompt(String message, int which) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("설정", new ReplySwitchPermissionListener(this, which));
        builder.setNegativeButton("취소", new PlaceholderDialogListener(0));
        AlertDialog dialog = builder.create();
        dialog.setTitle("확인");
        dialog.show();
    }
}
