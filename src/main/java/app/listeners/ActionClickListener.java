package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Dialog buttons that open a system screen. 2 (target ConfigActivity1) and 5 (target a
 * ConfigSwitchListener) open the "display over other apps" settings of this app; 11 (target
 * CustomerCenterActivity) opens the store, to install the remote-support app its dialog asks for.
 */
public final class ActionClickListener implements DialogInterface.OnClickListener {

    public final int code;

    public final Object target;

    public ActionClickListener(int code, Object target) {
        this.code = code;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (code) {
            case 2:
                openOverlaySettings((Activity) target);
                return;
            case 5:
                openOverlaySettings(((ConfigSwitchListener) target).owner);
                return;
            case 11:
                try {
                    ((Activity) target).startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/search?q=원격지원&c=apps")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            default:
        }
    }

    private static void openOverlaySettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getApplicationContext().getPackageName())));
    }
}
