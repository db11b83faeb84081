/*
 * Requests one media-read runtime permission from a dialog button, using the activity held by the
 * owning EditMessageClickListener. The action number given at construction picks which permission
 * is requested.
 */
package app.listeners;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

public final class MediaPermissionClickListener implements DialogInterface.OnClickListener {

    public final int action;

    public final EditMessageClickListener owner;

    public MediaPermissionClickListener(EditMessageClickListener editMessageClickListener, int i) {
        this.action = i;
        this.owner = editMessageClickListener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Action 0 requests READ_MEDIA_IMAGES, and every other value requests
        // READ_EXTERNAL_STORAGE. Both use request code 0, so the permission result cannot tell
        // them apart by code.
        switch (action) {
            case 0:
                ActivityCompat.requestPermissions(owner.activity, new String[]{"android.permission.READ_MEDIA_IMAGES"}, 0);
                return;
            default:
                ActivityCompat.requestPermissions(owner.activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 0);
                return;
        }
    }
}
