package app.listeners;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import kr.lorletec.cbsmsfree.NoticeActivity;

/** Positive ("설정"/"예") button of confirm and permission prompts; code selects the job. */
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
                // NoticeActivity's notification switch (SettingsSwitchListener 6): ask for the permission
                ActivityCompat.requestPermissions((NoticeActivity) ((SettingsSwitchListener) target).target,
                        new String[]{"android.permission.POST_NOTIFICATIONS"}, 0);
                break;
        }
    }
}
