package app.listeners;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import kr.lorletec.cbsmsfree.ConfigActivity1;

/** "설정" of ConfigActivity1's video storage prompt: 0 asks for READ_MEDIA_IMAGES, 1 for READ_EXTERNAL_STORAGE. */
public final class ReplyVideoPermissionListener implements DialogInterface.OnClickListener {

    public final ConfigActionListener host;

    public final int mode;

    public ReplyVideoPermissionListener(ConfigActionListener host, int mode) {
        this.host = host;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String permission = mode == 0 ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.READ_EXTERNAL_STORAGE";
        ActivityCompat.requestPermissions((ConfigActivity1) host.host, new String[]{permission}, 0);
    }
}
