package app.listeners;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Asks the backend (mode "hashid") for the hash id of the given phone number and stores it as
 * phone_hashid, which the opt-out link https://optout.example/stop/<phone_hashid> carries.
 */
public final class HashIdFetchTask extends AsyncTask<String, Void, String>
{
    public String tag;
    public Context context;

    @Override
    protected final String doInBackground(String... numbers)
    {
        try
        {
            JSONObject payload = new JSONObject();
            payload.put("security", "YOUR_SECURITY_KEY");
            payload.put("mode", "hashid");
            payload.put("device_id", numbers[0]);

            HttpURLConnection conn = (HttpURLConnection) new URL("https://backend.example/api/api_json.php").openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; utf-8");
            conn.setRequestProperty("Accept", "application/json");
            conn.setDoOutput(true);
            try (OutputStream os = conn.getOutputStream())
            {
                os.write(payload.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return "";
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream())
            {
                in.transferTo(body);
            }
            String result = body.toString("UTF-8").trim();
            Log.d(tag, "hashid result: " + result);
            return new JSONObject(result).optString("hashid");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    protected final void onPostExecute(String hashId)
    {
        if (hashId == null || hashId.isEmpty()) return;
        context.getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE).edit().putString("phone_hashid", hashId).apply();
    }
}
