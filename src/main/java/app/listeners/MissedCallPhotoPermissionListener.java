/*
 * Dialog button handler that asks the host's activity for image access. Mode 0 requests
 * READ_MEDIA_IMAGES, and any other mode requests READ_EXTERNAL_STORAGE.
 */
package app.listeners;

import android.Manifest;
import android.content.DialogInterface;

public final class MissedCallPhotoPermissionListener implements DialogInterface.OnClickListener {
	public final int mode;
	public final MissedCallPhotoAttachListener host;

	public MissedCallPhotoPermissionListener(MissedCallPhotoAttachListener listener, int mode) {
		this.mode = mode;
		host = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (mode) {
			case 0:
				// Both branches use request code 0, so the permission result cannot tell them
				// apart by code.
				androidx.core.app.ActivityCompat.requestPermissions(host.activity, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 0);
				break;
			case 1:
			default:
				androidx.core.app.ActivityCompat.requestPermissions(host.activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
		}
	}
}
