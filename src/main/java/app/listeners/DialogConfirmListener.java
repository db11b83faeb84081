package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import kr.lorletec.cbsmsfree.activity_before_main_001;
import kr.lorletec.cbsmsfree.activity_before_main_002;

/**
 * Confirm-button handler of several dialogs; the code picks the branch, host is the dialog's
 * activity and data what that branch works on.
 */
public final class DialogConfirmListener implements DialogInterface.OnClickListener
{
    public final Object host;
    public final Object data;
    public final int code;

    public DialogConfirmListener(Object host, Object data, int code)
    {
        this.host = host;
        this.data = data;
        this.code = code;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        switch (this.code)
        {
            // "나중에 설정" after a permission denial on activity_before_main_001: go on without the
            // permissions, storing the login values the granted path stores, to the agreement screen.
            case 1:
                activity_before_main_001 activity = (activity_before_main_001) this.host;
                SharedPreferences.Editor editor = ((SharedPreferences) this.data).edit();
                editor.putString("user_id", "free");
                editor.putString("user_login", "on");
                editor.apply();
                activity.startActivity(new Intent(activity.getApplicationContext(), activity_before_main_002.class));
                activity.finish();
                break;
        }
    }
}
