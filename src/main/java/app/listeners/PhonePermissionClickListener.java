/*
 * Requests one phone-related runtime permission from a dialog button, using the activity held by
 * the owning ToggleCallbackListener. The action number fixed at construction picks the permission.
 */
package app.listeners;

import android.content.DialogInterface;

public final class PhonePermissionClickListener implements DialogInterface.OnClickListener {

    public final int action;

    public final ToggleCallbackListener owner;

    public PhonePermissionClickListener(ToggleCallbackListener toggleCallbackListener, int i) {
        this.action = i;
        this.owner = toggleCallbackListener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Action 0 requests READ_PHONE_STATE, and any other value requests READ_CALL_LOG. Both
        // share request code 0, so the result handler cannot separate them by code.
        switch (action) {
            case 0:
                androidx.core.app.ActivityCompat.requestPermissions(owner.activity, new String[]{"android.permission.READ_PHONE_STATE"}, 0);
                return;
            default:
                androidx.core.app.ActivityCompat.requestPermissions(owner.activity, new String[]{"android.permission.READ_CALL_LOG"}, 0);
                return;
        }
    }
}
