/*
 * Shows the login form and links to account creation and password recovery through
 * LoginClickListener codes 0 and 1. onLoginClick takes the clicked View but is not registered in
 * onCreate. It checks the inputs, then sends a Volley request whose reply goes to
 * LoginResponseListener.
 */
package kr.lorletec.cbsmsfree;

import callbacks.LoginResponseListener;

import com.android.volley.toolbox.Volley;

import app.listeners.LoginClickListener;
import app.listeners.AccountRequest;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

public class LoginActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView for the no-title window to apply.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        TextView signUpBtn = (TextView) findViewById(R.id.btnToCreateAccount);
        TextView forgotPwBtn = (TextView) findViewById(R.id.btnToForgotPw);

        signUpBtn.setOnClickListener(new LoginClickListener(this, 0));
        forgotPwBtn.setOnClickListener(new LoginClickListener(this, 1));
    }

    /**
     * Checks that the id and password are non-empty, id first, and shows each message both in
     * wrong_text and as a toast. Whitespace-only input passes these checks. It then sends the id,
     * password and mode "login" through AccountRequest, with LoginResponseListener receiving the
     * response.
     */
    public void onLoginClick(View view) {
        // The same preference file that EditMessageActivity uses. It is passed to the response
        // listener below.
        SharedPreferences pref = getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE);
        String phoneNumber = pref.getString("phone_number", "");
        EditText loginIdInput = (EditText) findViewById(R.id.loginId);
        EditText loginPwInput = (EditText) findViewById(R.id.loginPw);
        TextView wrongText = (TextView) findViewById(R.id.wrong_text);

        String loginId = loginIdInput.getText().toString();
        String loginPw = loginPwInput.getText().toString();

        if (loginId.equals("")) {
            wrongText.setText("아이디를 입력하세요.");
            Toast.makeText(getApplicationContext(), "아이디를 입력하세요.", Toast.LENGTH_SHORT).show();
            return;
        }

        if (loginPw.equals("")) {
            wrongText.setText("비밀번호를 입력하세요.");
            Toast.makeText(getApplicationContext(), "비밀번호를 입력하세요.", Toast.LENGTH_SHORT).show();
            return;
        }

        LoginResponseListener responseListener = new LoginResponseListener();
        // The listener gets the activity, preferences, entered id and status text view, so it has
        // what it needs to act on the server's reply.
        responseListener.activity = LoginActivity.this;
        responseListener.preferences = pref;
        responseListener.id = loginId;
        responseListener.statusText = wrongText;

        AccountRequest request = new AccountRequest(responseListener, 0);
        HashMap<String, String> params = new HashMap<>();
        // The map is attached before it is filled. Because the request holds the same map, the
        // puts below are seen by it.
        request.params = params;
        params.put("id", loginId);
        params.put("pw", loginPw);
        params.put("mode", "login");

        // A new request queue is created on each click. Volley sends the request in the background
        // and delivers the response to the listener on the main thread.
        Volley.newRequestQueue(LoginActivity.this).add(request);
    }
}
