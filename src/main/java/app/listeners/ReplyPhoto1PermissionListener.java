/*
 * When a dialog button is clicked, requests an image-reading permission through the activity held
 * by a ReplyPhotoAttachListener. Action 0 asks for READ_MEDIA_IMAGES, and any other action asks
 * for READ_EXTERNAL_STORAGE.
 */
package app.listeners;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

public final class ReplyPhoto1PermissionListener implements DialogInterface.OnClickListener {

    private final int action;
    private final ReplyPhotoAttachListener owner;

    public ReplyPhoto1PermissionListener(ReplyPhotoAttachListener owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        switch (action) {
            case 0:
                // Both branches use request code 0, so the permission result arrives under the
                // same code either way.
                ActivityCompat.requestPermissions(owner.activity, new String[]{android.Manifest.permission.READ_MEDIA_IMAGES}, 0);
                break;
            default:
                ActivityCompat.requestPermissions(owner.activity, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                break;
        }
    }
}
