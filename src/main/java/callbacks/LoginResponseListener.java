package callbacks;

import android.content.SharedPreferences;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;

import kr.lorletec.cbsmsfree.LoginActivity;

import org.json.JSONObject;

/**
 * The server's answer to a login ({"result":"success"|"fail","message":...}). Success stores the
 * id as the logged-in user and closes the login screen; otherwise the message goes to statusText.
 */
public final class LoginResponseListener implements Response.Listener<String> {
    public LoginActivity activity;
    public SharedPreferences preferences;
    public String id;
    public TextView statusText;

    @Override
    public void onResponse(String response) {
        JSONObject json;
        try {
            json = new JSONObject(response);
        } catch (Exception e) {
            statusText.setText(response);
            return;
        }
        if (json.optString("result").equals("success")) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("user_id", id);
            editor.putString("user_login", "on");
            editor.apply();
            Toast.makeText(activity.getApplicationContext(), "로그인되었습니다.", Toast.LENGTH_SHORT).show();
            activity.finish();
        } else {
            statusText.setText(json.optString("message"));
            Toast.makeText(activity.getApplicationContext(), json.optString("message"), Toast.LENGTH_SHORT).show();
        }
    }
}
