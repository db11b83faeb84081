/*
 * Dialog button handler that requests one image read permission for the host's activity. Mode 0
 * asks for READ_MEDIA_IMAGES and any other mode asks for READ_EXTERNAL_STORAGE.
 */
package app.listeners;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

public final class AddImage3PermissionListener implements DialogInterface.OnClickListener {

    public final int mode;

    public final AddMessageClickListener host;

    public AddImage3PermissionListener(AddMessageClickListener host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                // Both branches use request code 0, so the result handler sees the same code
                // whichever permission was requested.
                ActivityCompat.requestPermissions(host.activity, new String[]{"android.permission.READ_MEDIA_IMAGES"}, 0);
                break;
            default:
                ActivityCompat.requestPermissions(host.activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 0);
                break;
        }
    }
}
