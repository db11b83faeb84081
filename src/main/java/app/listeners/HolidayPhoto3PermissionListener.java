/*
 * Positive-button handler for the permission dialog shown by the default mode of
 * HolidayPhotoAttachListener. Mode 0 requests READ_MEDIA_IMAGES through owner.activity, and any
 * other mode requests READ_EXTERNAL_STORAGE.
 */
package app.listeners;

import android.content.DialogInterface;

public final class HolidayPhoto3PermissionListener implements DialogInterface.OnClickListener {
    public final HolidayPhotoAttachListener owner;
    public final int mode;

    public HolidayPhoto3PermissionListener(HolidayPhotoAttachListener owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case 0:
                // Both branches use request code 0, so the activity's permission result cannot
                // tell from the code alone which permission was asked for.
                androidx.core.app.ActivityCompat.requestPermissions(owner.activity, new String[]{"android.permission.READ_MEDIA_IMAGES"}, 0);
                break;
            default:
                androidx.core.app.ActivityCompat.requestPermissions(owner.activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 0);
                break;
        }
    }
}
