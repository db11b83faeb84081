package callbacks;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONObject;

/** The server's answer to a password search: the found password, or the server's message, in the result view. */
public final class PasswordFindResponseListener implements Response.Listener<String> {
    public final Activity activity;
    public final TextView resultText;

    public PasswordFindResponseListener(Activity activity, TextView resultText) {
        this.activity = activity;
        this.resultText = resultText;
    }

    @Override
    public void onResponse(String response) {
        JSONObject json;
        try {
            json = new JSONObject(response);
        } catch (Exception e) {
            resultText.setText(response);
            return;
        }
        String message = json.optString("result").equals("success")
                ? "비밀번호는 " + json.optString("pw") + " 입니다." : json.optString("message");
        resultText.setText(message);
        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }
}
