package app.listeners;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

/**
 * Dialog button handler that requests one image-read permission: mode 0 uses the API 33 media
 * permission, any other mode the older storage permission.
 */
public final class StoragePermissionClickListener2 implements DialogInterface.OnClickListener
{
    public final int mode;
    public final AddMessageClickListener host;

    public StoragePermissionClickListener2(AddMessageClickListener host, int mode)
    {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        switch (this.mode)
        {
            case 0:
                String[] mediaPermissions = new String[1];
                String mediaPermission = "android.permission.READ_MEDIA_IMAGES";
                mediaPermissions[0] = mediaPermission;
                // Both branches use request code 0, so the result callback cannot tell them apart
                // by code.
                int mediaRequestCode = 0;
                ActivityCompat.requestPermissions(this.host.activity, mediaPermissions, mediaRequestCode);
                break;

            default:
                String[] storagePermissions = new String[1];
                String storagePermission = "android.permission.READ_EXTERNAL_STORAGE";
                storagePermissions[0] = storagePermission;
                int storageRequestCode = 0;
                ActivityCompat.requestPermissions(this.host.activity, storagePermissions, storageRequestCode);
        }
    }
}
