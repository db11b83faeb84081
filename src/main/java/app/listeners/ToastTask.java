package app.listeners;

import android.content.Context;
import android.widget.Toast;

/**
 * Runnable that shows one long toast, with the message picked by mode.
 */
public final class ToastTask implements Runnable
{
    public final int mode;
    public final Context context;

    public ToastTask(Context context, int mode)
    {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final void run()
    {
        Context target;
        String message;
        switch (this.mode)
        {
            case 0:
                target = this.context;
                message = "디지털명함을 생성해 주세요.";
                Toast.makeText(target, message, Toast.LENGTH_LONG).show();
                break;

            case 1:
                target = this.context;
                message = "복구 성공하였습니다.";
                Toast.makeText(target, message, Toast.LENGTH_LONG).show();
                break;

            default:
                // Only the failure message uses the application context, so it does not depend on
                // the calling activity still being alive.
                target = this.context.getApplicationContext();
                message = "복구 실패하였습니다. 백업 후에 복구를 진행해주세요.";
                Toast.makeText(target, message, Toast.LENGTH_LONG).show();
        }
    }
}
