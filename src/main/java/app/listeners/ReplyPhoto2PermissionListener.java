/*
 * Positive-button handler of the slot 2 permission dialogs of ReplyPhotoAttachListener. A click
 * requests the photo read permission through the owner's activity.
 */
package app.listeners;

import android.content.DialogInterface;

/**
 * Positive-button listener of the photo permission dialogs; requests the permission.
 */
public final class ReplyPhoto2PermissionListener implements DialogInterface.OnClickListener {
    public final int index;
    public final ReplyPhotoAttachListener owner;

    public ReplyPhoto2PermissionListener(ReplyPhotoAttachListener owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Index 0 is passed from the Android 13+ branch and requests READ_MEDIA_IMAGES. Index 1
        // comes from the older-API branch. The request code is 0 in both cases.
        switch (index) {
            case 0:
                // Request the permission
                androidx.core.app.ActivityCompat.requestPermissions(owner.activity,
                        new String[]{"android.permission.READ_MEDIA_IMAGES"}, 0);
                break;

            default:
                // Request the permission
                androidx.core.app.ActivityCompat.requestPermissions(owner.activity,
                        new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 0);
                break;
        }
    }
}
