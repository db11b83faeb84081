package app.listeners;

import android.content.DialogInterface;

/**
 * Positive-button listener of the photo permission dialogs; requests the permission.
 */
public final class ReplyPhoto3PermissionListener implements DialogInterface.OnClickListener {
    public final int index;
    public final ReplyPhotoAttachListener owner;

    public ReplyPhoto3PermissionListener(ReplyPhotoAttachListener owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Index 0 comes from the Android 13+ branch of ReplyPhotoAttachListener, so it asks for
        // READ_MEDIA_IMAGES. Any other index asks for READ_EXTERNAL_STORAGE. Both use request code
        // 0.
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
