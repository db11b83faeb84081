/*
 * Shows a long toast with the result of a config backup on the activity held by the given upload
 * task: type 0 gives the success message and any other value gives the failure message.
 */
package app.listeners;

import android.widget.Toast;

import common.AppConfigUploadTask;
import kr.lorletec.cbsmsfree.ConfigBackupActivity;

public final class BackupResultRunnable implements Runnable
{
    public final int type;
    public final AppConfigUploadTask activity;

    public BackupResultRunnable(AppConfigUploadTask activity, int type)
    {
        this.type = type;

        this.activity = activity;
    }

    @Override
    public final void run()
    {
        switch(type)
        {
            case 0:
            {
                // activity.context must be a ConfigBackupActivity or this cast throws
                // ClassCastException. Because this is a Runnable, the toast can be posted to the
                // main thread.
                Toast.makeText(((ConfigBackupActivity) activity.context), "백업 성공하였습니다.", Toast.LENGTH_LONG).show();
                break;
            }
            default:
            {
                Toast.makeText(((ConfigBackupActivity) activity.context), "백업 실패하였습니다.", Toast.LENGTH_LONG).show();
                break;
            }
        }
    }
}
