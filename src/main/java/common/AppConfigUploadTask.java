package common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import app.listeners.BackupResultRunnable;
import app.listeners.JsonPostRunnable;

/**
 * Uploads a settings backup (the six tables and the prefs, built by DialogActionHandler 9) to the
 * backend as a JSON POST, then shows the result through BackupResultRunnable 0 (ok) or 1.
 * Run it on a worker thread.
 */
public final class AppConfigUploadTask implements Runnable {

    public final Context context;

    public final JSONObject payload;

    public AppConfigUploadTask(Context context, JSONObject payload) {
        this.context = context;
        this.payload = payload;
    }

    @Override
    public final void run() {
        boolean ok = false;
        try {
            JsonPostRunnable.post(payload);
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        new Handler(Looper.getMainLooper()).post(new BackupResultRunnable(this, ok ? 0 : 1));
    }
}
