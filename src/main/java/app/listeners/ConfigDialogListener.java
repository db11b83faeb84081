package app.listeners;

import android.content.DialogInterface;

import kr.lorletec.cbsmsfree.ConfigActivity;

/** Buttons of the settings hub's "permission refused" dialog: 0 "설정" opens the app's settings page, 1 "종료" closes the screen. */
public final class ConfigDialogListener implements DialogInterface.OnClickListener {

    public final ConfigActivity activity;

    public final int code;

    public ConfigDialogListener(ConfigActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (code) {
            case 0:
                activity.openAppSettings();
                return;
            default:
                activity.finish();
        }
    }
}
