package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Positive button of a few prompts; code selects what it opens: 2 (ConfigActivity1) and 5
 * (ConfigSwitchListener, for its owner) the "display over other apps" setting of this app, 11
 * (CustomerCenterActivity) the store, to install the remote-support app the dialog asks for.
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
            case 5: {
                Activity activity = code == 2 ? (Activity) target : ((ConfigSwitchListener) target).owner;
                activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName())));
                break;
            }
            case 11: {
                Activity activity = (Activity) target;
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/search?q=원격지원&c=apps")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
