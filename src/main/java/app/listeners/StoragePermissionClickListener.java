/*
 * Handles the positive button of the permission dialogs that EditMessageClickListener shows for
 * the second image slot. Index 0 requests READ_MEDIA_IMAGES and any other index
 * READ_EXTERNAL_STORAGE, through the parent listener's activity, with request code 1 rather than
 * the 0 that PermissionDialogListener passes.
 */
package app.listeners;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

public final class StoragePermissionClickListener implements DialogInterface.OnClickListener {

    public final EditMessageClickListener parentListener;
    public final int actionIndex;

    public StoragePermissionClickListener(EditMessageClickListener parentListener, int actionIndex) {
        this.actionIndex = actionIndex;
        this.parentListener = parentListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {

        switch (actionIndex) {
            case 0:
                ActivityCompat.requestPermissions(
                        parentListener.activity,
                        new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                        1);
                break;
            default:
                ActivityCompat.requestPermissions(
                        parentListener.activity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        1);
                break;
        }
    }
}
