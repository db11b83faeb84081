/*
 * Handles the positive button of the permission dialogs that EditMessageClickListener shows for
 * the first image slot. Index 0 requests READ_MEDIA_IMAGES and any other index
 * READ_EXTERNAL_STORAGE, both with request code 0, through the parent listener's activity, which
 * receives the result.
 */
package app.listeners;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

public final class PermissionDialogListener implements
        DialogInterface.OnClickListener {

    public final int actionIndex;
    public final EditMessageClickListener parentListener;

    public PermissionDialogListener(EditMessageClickListener parentListener, int actionIndex) {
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
                        0);
                break;
            default:
                ActivityCompat.requestPermissions(
                        parentListener.activity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        0);
                break;
        }
    }
}
