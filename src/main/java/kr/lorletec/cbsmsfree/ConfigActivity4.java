/*
 * Fills seven vCard text fields from preference keys prefixed "config_vcard_" and hands all seven
 * EditText views to ConfigActionListener on the save button. The close icon and the cancel button
 * both go to VcardCloseClickListener, with 0 and 1 respectively.
 */
package kr.lorletec.cbsmsfree;

import util.BundleBuilder;

import app.listeners.ConfigActionListener;
import app.listeners.VcardCloseClickListener;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

/**
 * vCard settings screen: seven text fields loaded from and saved through the
 * "kr.lorletec.cbsmsfree.pref" preferences.
 */
public class ConfigActivity4 extends AppCompatActivity {

    /**
     * Assigned in onCreate, which logs one SCREEN_VIEW event for this screen.
     */
    public FirebaseAnalytics analytics;

    /**
     * Zero animations remove the closing transition, matching the overridePendingTransition(0,0)
     * call in onCreate.
     */
    @Override
    public final void finish() {
        super.finish();
        overridePendingTransition(0,0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_4);
        overridePendingTransition(0,0);
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle1 = BundleBuilder.of("screen_name", "ConfigScreen4", "screen_class", "ConfigActivity4");
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle1);

        // Each key defaults to "", so a value never saved and one saved as empty look the same
        // here.
        SharedPreferences pref = getSharedPreferences("kr.lorletec.cbsmsfree.pref", Activity.MODE_PRIVATE);
        String vcardName = pref.getString("config_vcard_name", "");
        String vcardPhone = pref.getString("config_vcard_phone", "");
        String vcardTel = pref.getString("config_vcard_tel", "");
        String vcardEmail = pref.getString("config_vcard_email", "");
        String vcardHomepage = pref.getString("config_vcard_homepage", "");
        String vcardAddress = pref.getString("config_vcard_address", "");
        String vcardMemo = pref.getString("config_vcard_memo", "");

        EditText name = (EditText) findViewById(R.id.config_vcard_name);
        EditText phone = (EditText) findViewById(R.id.config_vcard_phone);
        EditText tel = (EditText) findViewById(R.id.config_vcard_tel);
        EditText email = (EditText) findViewById(R.id.config_vcard_email);
        EditText homepage = (EditText) findViewById(R.id.config_vcard_homepage);
        EditText address = (EditText) findViewById(R.id.config_vcard_address);
        EditText memo = (EditText) findViewById(R.id.config_vcard_memo);

        RelativeLayout create_vcard_save = (RelativeLayout) findViewById(R.id.config_vcard_save_butn);
        RelativeLayout create_vcard_cancel = (RelativeLayout) findViewById(R.id.config_vcard_cancel_butn);
        ImageView closeIcon = (ImageView) findViewById(R.id.config_vcard_close);

        // An empty value skips setText, leaving the field as the layout defines it; the same holds
        // for the six checks below.
        if(!vcardName.isEmpty()) {
            name.setText(vcardName);
        }

        if(!vcardPhone.isEmpty()) {
            phone.setText(vcardPhone);
        }

        if(!vcardTel.isEmpty()) {
            tel.setText(vcardTel);
        }

        if(!vcardEmail.isEmpty()) {
            email.setText(vcardEmail);
        }

        if(!vcardHomepage.isEmpty()) {
            homepage.setText(vcardHomepage);
        }

        if(!vcardAddress.isEmpty()) {
            address.setText(vcardAddress);
        }

        if(!vcardMemo.isEmpty()) {
            memo.setText(vcardMemo);
        }

        closeIcon.setOnClickListener(new VcardCloseClickListener(this, 0));
        // The listener receives the EditText views rather than their current text, so it can read
        // whatever has been typed by the time of the click; the last argument is 3.
        create_vcard_save.setOnClickListener(new ConfigActionListener(this, name, phone, tel, email, homepage, address, memo, 3));
        create_vcard_cancel.setOnClickListener(new VcardCloseClickListener(this, 1));

    }
}
