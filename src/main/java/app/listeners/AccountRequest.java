package app.listeners;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * The account screens' form POST (Volley): code 0 login, 1 password search, 2 sign-up. The form
 * fields are the caller's params map, whose "mode" names the request for the server.
 */
public final class AccountRequest extends StringRequest {
    public static final String URL = "https://reports.example/api/api_app.php";

    public final int code;
    public Map<String, String> params;

    public AccountRequest(Response.Listener<String> listener, int code) {
        super(Request.Method.POST, URL, listener, error -> Log.d("lorletec_debug", "account request " + code + ": " + error));
        this.code = code;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}
