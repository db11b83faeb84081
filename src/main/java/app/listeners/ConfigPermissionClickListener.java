package app.listeners;

import android.content.DialogInterface;

import kr.lorletec.cbsmsfree.ConfigActivity3;
import androidx.core.app.ActivityCompat;

/**
 * Same permission split as StoragePermissionClickListener2, but for the config screen. host.host
 * must be a ConfigActivity3, or the cast throws.
 */
public final class ConfigPermissionClickListener implements DialogInterface.OnClickListener
{
    public final int mode;
    public final ConfigActionListener host;

    public ConfigPermissionClickListener(ConfigActionListener host, int mode)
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
                // Both branches use request code 0, so the activity's result handler sees the same
                // code for either permission.
                int mediaRequestCode = 0;
                ConfigActivity3 mediaActivity = (ConfigActivity3) this.host.host;
                ActivityCompat.requestPermissions(mediaActivity, mediaPermissions, mediaRequestCode);
                break;

            default:
                String[] storagePermissions = new String[1];
                String storagePermission = "android.permission.READ_EXTERNAL_STORAGE";
                storagePermissions[0] = storagePermission;
                int storageRequestCode = 0;
                ConfigActivity3 storageActivity = (ConfigActivity3) this.host.host;
                ActivityCompat.requestPermissions(storageActivity, storagePermissions, storageRequestCode);
        }
    }
}
