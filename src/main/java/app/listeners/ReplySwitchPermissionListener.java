/*
 * Handles the confirm button of the reply-switch permission prompts. Code 0 asks at runtime for
 * READ_CONTACTS, and any other code opens the system screen where the overlay permission is
 * granted for this package.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.ActivityCompat;

public final class ReplySwitchPermissionListener implements DialogInterface.OnClickListener {
   public final int code;
   public final ReplySwitchListener host;

   public ReplySwitchPermissionListener(ReplySwitchListener host, int code) {
      this.code = code;
      this.host = host;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      switch (this.code) {
         case 0:
            String[] permissions = new String[]{"android.permission.READ_CONTACTS"};
            ActivityCompat.requestPermissions(this.host.activity, permissions, 0);
            break;
         default:
            ReplySwitchListener target = this.host;
            // The package: URI opens the settings screen on this app's own entry, and the result
            // comes back with request code 1.
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + target.activity.getApplicationContext().getPackageName()));
            this.host.activity.startActivityForResult(intent, 1);
      }

   }
}
