package app.listeners;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import kr.lorletec.cbsmsfree.MainActivity;

/**
 * "설정" buttons of the main screen's prompts: 0 phone permission, 1 data saver, 2 overlay.
 */
public final class MainSettingsDialogListener implements DialogInterface.OnClickListener {
    public final int code;
    public final MainActivity activity;

    public MainSettingsDialogListener(MainActivity activity, int code) {
        this.code = code;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String packageUri = "package:" + activity.getPackageName();
        switch (code) {
            case 0:
                // Answered in MainActivity.onRequestPermissionsResult (request code 0).
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS}, 0);
                break;
            case 1:
                activity.startActivity(new Intent(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS, Uri.parse(packageUri)));
                break;
            default:
                activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse(packageUri)), -1010101);
                break;
        }
    }
}
