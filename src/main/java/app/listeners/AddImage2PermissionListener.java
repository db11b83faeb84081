/*
 * Dialog button handler that requests image read permission for the host's activity. The mode set
 * at construction picks the permission string.
 */
package app.listeners;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

public final class AddImage2PermissionListener implements DialogInterface.OnClickListener {

    public final int mode;

    public final AddMessageClickListener host;

    public AddImage2PermissionListener(AddMessageClickListener host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                // Mode 0 asks for READ_MEDIA_IMAGES. The request code is 0 here and in the
                // fallback case, so the result cannot be told apart by code.
                ActivityCompat.requestPermissions(host.activity, new String[]{"android.permission.READ_MEDIA_IMAGES"}, 0);
                break;
            // Any mode other than 0, including negative values, asks for READ_EXTERNAL_STORAGE.
            default:
                ActivityCompat.requestPermissions(host.activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 0);
                break;
        }
    }
}
