package app.listeners;

import android.content.DialogInterface;

/**
 * Dialog button handler bound to one EditMessageClickListener. Action 0 asks for
 * READ_MEDIA_IMAGES, and every other value asks for READ_EXTERNAL_STORAGE.
 */
public final class StoragePermissionClickListener implements DialogInterface.OnClickListener {

    public final int action;

    public final EditMessageClickListener owner;

    public StoragePermissionClickListener(EditMessageClickListener editMessageClickListener, int i) {
        this.action = i;
        this.owner = editMessageClickListener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The pressed button index is ignored; only the constructor's action decides.
        int i2 = this.action;
        EditMessageClickListener editMessageClickListener = this.owner;
        switch (i2) {
            case 0:
                v.b.c(editMessageClickListener.activity, new String[]{"android.permission.READ_MEDIA_IMAGES"}, 0);
                return;
            default:
                v.b.c(editMessageClickListener.activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 0);
                return;
        }
    }
}
