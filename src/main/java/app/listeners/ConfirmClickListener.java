package app.listeners;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import kr.lorletec.cbsmsfree.NoticeActivity;

/**
 * "설정" / "예" of confirm and permission dialogs. 14 (target a SettingsSwitchListener on
 * NoticeActivity) asks for the notification permission.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {

    public final int code;

    public final Object target;

    public ConfirmClickListener(int code, Object target) {
        this.code = code;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (code) {
            case 14:
                ActivityCompat.requestPermissions((NoticeActivity) ((SettingsSwitchListener) target).target, new String[]{"android.permission.POST_NOTIFICATIONS"}, 0);
                return;
            default:
        }
    }
}
