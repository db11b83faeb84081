package callbacks;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONObject;

/** The server's answer to a sign-up: success closes the form (back to login); otherwise the message is shown. */
public final class SignupResponseListener implements Response.Listener<String> {
    public final Activity activity;
    public final TextView resultText;

    public SignupResponseListener(Activity activity, TextView resultText) {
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
        if (json.optString("result").equals("success")) {
            resultText.setText("회원가입이 완료되었습니다.");
            Toast.makeText(activity.getApplicationContext(), "회원가입이 완료되었습니다.", Toast.LENGTH_LONG).show();
            activity.finish();
        } else {
            resultText.setText(json.optString("message"));
            Toast.makeText(activity.getApplicationContext(), json.optString("message"), Toast.LENGTH_LONG).show();
        }
    }
}
