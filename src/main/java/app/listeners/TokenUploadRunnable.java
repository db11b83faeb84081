package app.listeners;

import android.content.Context;

import org.json.JSONObject;

/**
 * Uploads a new push token (MyFirebaseMessagingService.onNewToken) to the backend as mode
 * "token_upload", the stored phone number as device_id, like SmsStats.uploadStats does for counts.
 */
public final class TokenUploadRunnable implements Runnable
{
    public final Context context;
    public final String token;

    public TokenUploadRunnable(Context context, String token)
    {
        this.context = context;
        this.token = token;
    }

    @Override
    public final void run()
    {
        String phoneNumber = context.getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE).getString("phone_number", "");
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("security", "YOUR_SECURITY_KEY");
            jsonObject.put("mode", "token_upload");
            jsonObject.put("device_id", phoneNumber);
            jsonObject.put("token", token);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        new JsonPostRunnable(jsonObject, 0).run();
    }
}
