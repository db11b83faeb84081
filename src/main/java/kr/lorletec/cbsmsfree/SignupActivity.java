/*
 * Collects a name, an id, a password and an optional promotion code, and requires the first three
 * to be filled in, in that order. It sends them through an AccountRequest added to a Volley queue,
 * with mode "signup" and the phone number saved in preferences. SignupResponseListener receives
 * the activity and a TextView, and it shows the server's reply there.
 */
package kr.lorletec.cbsmsfree;

import callbacks.SignupResponseListener;

import com.android.volley.toolbox.Volley;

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

public class SignupActivity extends AppCompatActivity {
	
  @Override
  public void onCreate(Bundle savedInstanceState) {
  
    // Must come before super.onCreate so the title bar is dropped before content is set.
    supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_signup);
  }

	public void onSignupClick(View v) {
		
	  android.content.SharedPreferences setting = getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE);
	  // The phone number is the one saved under "phone_number"; if none was saved, an empty string
	  // is sent.
	  String hpno = setting.getString("phone_number", "");

	  EditText name_view = (EditText)findViewById(R.id.edit_user_name);
    EditText id_view = (EditText)findViewById(R.id.edit_user_id);
    EditText pw_view = (EditText)findViewById(R.id.edit_user_pw);
    EditText promotion_view = (EditText)findViewById(R.id.edit_promotion_code);
    // This view shows both the validation messages and, through the listener, the server's reply.
    TextView result_message = (TextView) findViewById(R.id.edit_email_confirm);

    final String name_new = name_view.getText().toString();
    final String id_new = id_view.getText().toString();
    final String pw_new = pw_view.getText().toString();
    // The promotion code is optional and is not checked, so an empty field is sent as an empty
    // string.
    final String promotion_new = promotion_view.getText().toString();
 
    if (name_new.equals("")) {
        result_message.setText("이름을 입력하세요.");
        Toast.makeText(getApplicationContext(), "이름을 입력하세요.", Toast.LENGTH_LONG).show();

        return;
    }
 
    if (id_new.equals("")) {
        result_message.setText("아이디를 입력하세요.");
        Toast.makeText(getApplicationContext(), "아이디를 입력하세요.", Toast.LENGTH_LONG).show();

        return;
    }
 
    // The password's only check is that it is not empty; it is sent as typed.
    if (pw_new.equals("")) {
        result_message.setText("비밀번호를 입력하세요.");
        Toast.makeText(getApplicationContext(), "비밀번호를 입력하세요.", Toast.LENGTH_LONG).show();
        return;
    }
 
    SignupResponseListener signupListener = new SignupResponseListener(this, result_message);

    AccountRequest account = new AccountRequest(signupListener, 2);
	  java.util.HashMap<String, String> params = new java.util.HashMap<String, String>();
		account.params = params;
		
		params.put("hpno", hpno);
		params.put("name", name_new);
		params.put("id", id_new);
		params.put("pw", pw_new);
		params.put("promotion", promotion_new);
		// The "mode" entry chooses the sign-up operation for this shared account request.
		params.put("mode", "signup");
  
	  // A new request queue is created on every click.
	  Volley.newRequestQueue(this).add(account);
	
  }

}
