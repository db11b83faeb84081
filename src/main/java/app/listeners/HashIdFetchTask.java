package app.listeners;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

/**
 * Asks the backend for the hash id of this phone's number (the opt-out link uses it) and stores it
 * as phone_hashid. Failures are logged and leave phone_hashid empty, so the next start asks again.
 */
public final class HashIdFetchTask extends AsyncTask<String, Void, String> {
    public String tag;
    public Context context;

    @Override
    protected String doInBackground(String... numbers) {
        try {
            JSONObject request = new JSONObject();
            request.put("security", "YOUR_SECURITY_KEY");
            request.put("mode", "hashid");
            request.put("device_id", numbers.length > 0 && numbers[0] != null ? numbers[0] : "");
            return JsonPostRunnable.post(request).optString("hashid", "");
        } catch (Exception e) {
            Log.d(tag, "hashid fetch failed: " + e);
            return "";
        }
    }

    @Override
    protected void onPostExecute(String hashid) {
        if (hashid == null || hashid.isEmpty()) return;
        context.getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE).edit()
                .putString("phone_hashid", hashid).apply();
        Log.d(tag, "phone_hashid: " + hashid);
    }
}
