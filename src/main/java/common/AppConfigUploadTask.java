package common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import app.listeners.BackupResultRunnable;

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
            HttpURLConnection conn = (HttpURLConnection) new URL("https://backend.example/api/api_json.php").openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; utf-8");
            conn.setRequestProperty("Accept", "application/json");
            conn.setDoOutput(true);
            try (OutputStream os = conn.getOutputStream()) {
                os.write(payload.toString().getBytes(StandardCharsets.UTF_8));
            }
            ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        new Handler(Looper.getMainLooper()).post(new BackupResultRunnable(this, ok ? 0 : 1));
    }
}
