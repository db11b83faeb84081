/*
 * Shows a notice page in a WebView, together with a switch for the notification setting, and logs
 * a screen-view event to Firebase Analytics when the screen is created and on each resume. Opening
 * the screen resets the "config_notification_new" preference to "off". The switch starts from
 * "config_notification_use", and the switch and the refresh icon pass their handling to listener
 * classes chosen by numeric codes.
 */
package kr.lorletec.cbsmsfree;

import util.BundleBuilder;

import app.listeners.ExternalLinkClient;
import app.listeners.ViewClickHandler;
import app.listeners.SettingsSwitchListener;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Switch;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;

public class NoticeActivity extends AppCompatActivity {
  public FirebaseAnalytics firebaseAnalytics;
  public final boolean enabled = true;
  public final NoticeActivity activity = this;

  @Override
  public void finish() {
    super.finish();
    // Passing 0, 0 turns off the exit animation. The call at 171 does the same for entry.
    this.overridePendingTransition(0, 0);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_notice);

    this.overridePendingTransition(0, 0);

    // Firebase is initialized before the analytics instance is requested.
    FirebaseApp.initializeApp(getApplicationContext());

    // Firebase Analytics
    this.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    Bundle params = BundleBuilder.of(FirebaseAnalytics.Param.SCREEN_NAME, "NoticeScreen", FirebaseAnalytics.Param.SCREEN_CLASS, "NoticeActivity");
    this.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);

    // Mode 0 is MODE_PRIVATE.
    android.content.SharedPreferences setting = getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0);
    String use_notify = setting.getString("config_notification_use", "off");

    android.content.SharedPreferences.Editor editor = setting.edit();
    editor.putString("config_notification_new", "off");
    editor.apply();

    Switch notify = (Switch)findViewById(R.id.switch_notification);
    ImageView reload = (ImageView)findViewById(R.id.button_refresh);

    // The switch is checked only when the stored value is exactly "on"; a missing preference
    // defaults to "off".
    notify.setChecked(use_notify.equals("on") ? true : false);

    reload.setOnClickListener(new ViewClickHandler(8, this));
    notify.setOnCheckedChangeListener(new SettingsSwitchListener(this, 6));
    
    WebView noticeView = (WebView)findViewById(R.id.notice_view);
		// JavaScript is enabled for the notice page, and page navigation is handled by
		// ExternalLinkClient.
		noticeView.getSettings().setJavaScriptEnabled(true);
		noticeView.setWebViewClient(new ExternalLinkClient(this, 2));
		noticeView.loadUrl("https://service.example/app/notice.php");
		
  }
  
  @Override
  public void onResume() {
      super.onResume();
      // onResume also runs right after onCreate, so the first opening logs two screen views, under
      // "NoticeScreen" and "Notice".
      Bundle params = BundleBuilder.of(FirebaseAnalytics.Param.SCREEN_NAME, "Notice", FirebaseAnalytics.Param.SCREEN_CLASS, "NoticeActivity");
      this.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
  }

}
