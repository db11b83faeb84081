/*
 * Collects a name, an id and a phone number for a password-recovery request and checks that each
 * is filled in, in that order. It then sends them with mode "passfind" through an AccountRequest
 * added to a Volley queue. PasswordFindResponseListener receives the activity and the result
 * TextView, and it handles the server's reply there.
 */
package kr.lorletec.cbsmsfree;

import com.android.volley.toolbox.Volley;

import app.listeners.AccountRequest;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import callbacks.PasswordFindResponseListener;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

public class PasswordFindActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The no-title feature must be requested before super.onCreate and setContentView add any
        // content, or the window rejects it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_find);

    }

		/**
		 * The public void method taking a View matches the signature Android requires for a click
		 * handler named in a layout's onClick attribute.
		 */
		public void onFindClick(View v) {
		
			 android.content.SharedPreferences setting = getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE);
			 String hpno = setting.getString("phone_number", "");
		
			  EditText name_view = (EditText)findViewById(R.id.edit_find_name);
		    EditText id_view = (EditText)findViewById(R.id.edit_find_id);
		    EditText hpno_view = (EditText)findViewById(R.id.edit_input_phone_number);
		    TextView result_message = (TextView) findViewById(R.id.text_result_message);
		
		    final String name_new = name_view.getText().toString();
		    final String id_new = id_view.getText().toString();
		    final String hpno_new = hpno_view.getText().toString();
		 
		    // The checks stop at the first empty field, so only one message shows at a time. The
		    // text is not trimmed, so a field holding only spaces passes.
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
		 
		    if (hpno_new.equals("")) {
		        result_message.setText("휴대폰번호를 입력하세요.");
		        Toast.makeText(getApplicationContext(), "휴대폰번호를 입력하세요.", Toast.LENGTH_LONG).show();
		        return;
		    }
		 
		    // The listener gets the result TextView so it can show the server's reply on the same
		    // line the validation messages use.
		    PasswordFindResponseListener responseListener = new PasswordFindResponseListener(this, result_message);
		
		    AccountRequest account = new AccountRequest(responseListener, 1);
			  java.util.HashMap<String, String> params = new java.util.HashMap<String, String>();
			  account.params = params;
			
				params.put("id", id_new);
				params.put("name", name_new);
				params.put("hpno", hpno_new);
				// The "mode" entry chooses the password-recovery operation for this shared account
				// request.
				params.put("mode", "passfind");
		  
			  // A new request queue is created on every click.
			  Volley.newRequestQueue(this).add(account);
	  }

}
