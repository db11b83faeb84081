/*
 * Asks the system for permission to read images on behalf of the requester's activity. Action 0
 * requests READ_MEDIA_IMAGES and any other action requests READ_EXTERNAL_STORAGE.
 */
package app.listeners;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

public final class PermissionDialogHandler implements DialogInterface.OnClickListener {
    public final int action;
    public final HolidayPhotoAttachListener requester;

    public PermissionDialogHandler(HolidayPhotoAttachListener requester, int action) {
        this.action = action;
        this.requester = requester;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                // READ_MEDIA_IMAGES is the image permission from Android 13 onward, and older
                // releases use READ_EXTERNAL_STORAGE in the default branch.
                ActivityCompat.requestPermissions(requester.activity,
                        new String[]{"android.permission.READ_MEDIA_IMAGES"}, 0);
                // Request code 0 comes back to the activity's permission result callback, which
                // must recognise 0 for both permissions.
                return;
            default:
                ActivityCompat.requestPermissions(requester.activity,
                        new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 0);
                return;
        }
    }
}
