package app.listeners;

import android.content.Context;

/**
 * The "comm_check" push: answers that the app is alive by uploading its send counts.
 */
public final class CommCheckRunnable implements Runnable
{
    public final Context context;

    public CommCheckRunnable(Context context)
    {
        this.context = context;
    }

    @Override
    public final void run()
    {
        SmsStats.uploadStats(context);
    }
}
