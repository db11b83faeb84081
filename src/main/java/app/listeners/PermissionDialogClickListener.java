/*
 * Answers a settings dialog button by asking for image read access on the ConfigActivity2 held by
 * the given ConfigActionListener; kind picks which permission is requested.
 */
package app.listeners;

import android.Manifest;
import android.content.DialogInterface;

import kr.lorletec.cbsmsfree.ConfigActivity2;

/**
 * 설정 화면에서 이미지 접근 권한을 요청하는 다이얼로그 버튼 리스너.
 * kind 0 은 READ_MEDIA_IMAGES, 그 외는 READ_EXTERNAL_STORAGE 를 요청한다.
 */
public final class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final ConfigActionListener host;

    public PermissionDialogClickListener(ConfigActionListener host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The pressed button is ignored, and both branches use request code 0, so the permission
        // result comes back under the same code whichever permission was asked for.
        switch (kind) {
            case 0:
                androidx.core.app.ActivityCompat.requestPermissions(
                        (ConfigActivity2) host.host,
                        new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                        0
                );
                return;

            default:
                androidx.core.app.ActivityCompat.requestPermissions(
                        (ConfigActivity2) host.host,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        0
                );
                return;

        }

    }
}
