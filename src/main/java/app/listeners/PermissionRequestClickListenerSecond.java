package app.listeners;

import android.content.DialogInterface;

/**
 * Dialog button handler for image read access. Mode 0 asks for READ_MEDIA_IMAGES and any other
 * mode asks for READ_EXTERNAL_STORAGE.
 */
public final class PermissionRequestClickListenerSecond implements DialogInterface.OnClickListener {

    public final int mode;

    public final PermissionHostActivity host;

    public PermissionRequestClickListenerSecond(PermissionHostActivity host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                // Both requests use code 0, so the result handler sees the same code either way.
                PermissionCompat.PermissionRequester.requestPermissions(host.activity, new String[]{"android.permission.READ_MEDIA_IMAGES"}, 0);
                break;
            default:
                PermissionCompat.PermissionRequester.requestPermissions(host.activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 0);
                break;
        }
    }
}
