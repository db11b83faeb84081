/*
 * Builds the settings screen. It reads eight on/off flags from private shared preferences, shows
 * them on switches, and wires the buttons, link images and switches to shared listener classes
 * that each pick an action from an integer code. Firebase Analytics receives a screen-view event
 * when the screen is created and again each time it resumes. The analytics field is set in
 * onCreate and read in onResume, and the Android lifecycle runs onCreate first. When a permission
 * request comes back with any denial, a dialog that cannot be cancelled offers a way on, and
 * openAppSettings builds the intent for the system app-info page.
 */
package kr.lorletec.cbsmsfree;

import androidx.appcompat.app.AlertDialog;

import util.BundleBuilder;

import app.listeners.ConfigClickListener;
import app.listeners.SettingsRowClickListener;
import app.listeners.ToggleCallbackListener;
import app.listeners.ConfigDialogListener;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import android.view.Window;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;

public class ConfigActivity extends AppCompatActivity {

	public static final int DEFAULT_FLAG = 0;

	/**
	 * Holds the same reference as this, so listener constructors can be given the activity
	 * directly.
	 */
	public final ConfigActivity self = this;

	/**
	 * Stays null until onCreate assigns it; onResume dereferences it without a check.
	 */
	public FirebaseAnalytics analytics;

	@Override
	public final void finish() {
		super.finish();
		// Passing 0 for both animations turns off the closing transition, matching the one
		// suppressed in onCreate.
		overridePendingTransition(0, 0);
	}

	@Override
	public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both conditions must hold, so a cancelled result or any other request code leaves the
		// user on this screen.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			startActivity(new Intent(getApplicationContext(), ConfigActivity5.class));
		}
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this call has to come
		// before super.onCreate and setContentView, or the framework throws.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config);
		overridePendingTransition(0, 0);

		// Initialisation comes before getInstance so the analytics instance has a configured app
		// behind it.
		FirebaseApp.initializeApp(self);
		analytics = FirebaseAnalytics.getInstance(self);

		final Bundle bundle = util.BundleBuilder.of("screen_name", "ConfigScreen", "screen_class", "ConfigActivity");
		analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

		final StrictMode.ThreadPolicy policy =
				new StrictMode.ThreadPolicy.Builder().permitAll().build();
		// With permitAll, StrictMode no longer flags disk or network work on this thread from here
		// on.
		StrictMode.setThreadPolicy(policy);
		final SharedPreferences sPreferences = getSharedPreferences("kr.lorletec.cbsmsfree.pref",
				Activity.MODE_PRIVATE);

		// Each flag is stored as a string, not a boolean, and a missing key reads as "off".
		final String balsinUse = sPreferences.getString("config_balsin_use", "off");
		final String susinUse = sPreferences.getString("config_susin_use", "off");
		final String bujaeUse = sPreferences.getString("config_bujae_use", "off");
		final String duplimitUse = sPreferences.getString("config_duplimit_use", "off");
		final String autosendUse = sPreferences.getString("config_autosend_use", "off");
		final String spamBlockUse = sPreferences.getString("config_spamblock_use", "off");
		final String notificationUse = sPreferences.getString("config_notification_use", "off");
		final String twonumberUse = sPreferences.getString("config_twonumber_use", "off");

		// Every id must exist in activity_config, otherwise findViewById returns null and the
		// later setOnClickListener call throws.
		final Button relyDenyFiltersBtn = (Button) findViewById(R.id.btn_relyDenyFilters);
		final Button btnSmsFormat = (Button) findViewById(R.id.btn_smsFormat);
		final Button btnConfig1_1 = (Button) findViewById(R.id.btn_config1_1);
		final Button btnConfig2 = (Button) findViewById(R.id.btn_config2);
		final Button btnConfig5 = (Button) findViewById(R.id.btn_config5);
		final Button btnQuietOption1 = (Button) findViewById(R.id.btn_qoption1);
		final Button btnConfig4 = (Button) findViewById(R.id.btn_config4);

		final Switch balsinSwitch = (Switch) findViewById(R.id.switch1);
		final Switch susinSwitch = (Switch) findViewById(R.id.switch4);
		final Switch bujaeSwitch = (Switch) findViewById(R.id.switch7);
		final Switch duplimitSwitch = (Switch) findViewById(R.id.switch3);
		final Switch autosendSwitch = (Switch) findViewById(R.id.switch6);
		final Switch spamBlockSwitch = (Switch) findViewById(R.id.switch5);
		final Switch notificationSwitch = (Switch) findViewById(R.id.switch2);
		final Switch twonumberSwitch = (Switch) findViewById(R.id.switch8);

		final ImageView userGuide = (ImageView) findViewById(R.id.userGuide);
		final TextView txtVersionInfo1 = (TextView) findViewById(R.id.txtVersionInfo_);
		final ImageView linkText1 = (ImageView) findViewById(R.id.linkText1);
		final ImageView linkHomepage = (ImageView) findViewById(R.id.lk_homepage);
		final ImageView img_facebook = (ImageView) findViewById(R.id.img_facebook);
		final ImageView img_twitter = (ImageView) findViewById(R.id.img_twitter);
		final ImageView img_youtube = (ImageView) findViewById(R.id.img_youtube);
		final ImageView img_playstore = (ImageView) findViewById(R.id.img_playstore);
		final ImageView img_blog = (ImageView) findViewById(R.id.img_blog);
		final ImageView img_sns_favorite = (ImageView) findViewById(R.id.community_favorite);
		final ImageView img_sns_wish = (ImageView) findViewById(R.id.community_wish);
		final ImageView img_sns_feedback = (ImageView) findViewById(R.id.community_feedback);
		final ImageView img_sns_network = (ImageView) findViewById(R.id.community_network);
		final TextView btnUserGuide = (TextView) findViewById(R.id.btnUserGuide);
		final TextView linkText2 = (TextView) findViewById(R.id.linkText2);
		final TextView linkText3 = (TextView) findViewById(R.id.linkText3);
		final TextView linkText4 = (TextView) findViewById(R.id.linkText4);
		final TextView linkText5 = (TextView) findViewById(R.id.linkText5);
		final TextView linkText6 = (TextView) findViewById(R.id.linkText6);
		final ImageView linkText7 = (ImageView) findViewById(R.id.linkText7);
		final TextView linkText8 = (TextView) findViewById(R.id.linkText8);
		final TextView linkHomepageBtn = (TextView) findViewById(R.id.lk_homepage_btn);
		final TextView linkFacebookBtn = (TextView) findViewById(R.id.lk_facebook_btn);
		final TextView linkTwitterBtn = (TextView) findViewById(R.id.lk_twitter_btn);
		final TextView linkYoutubeBtn = (TextView) findViewById(R.id.lk_youtube_btn);
		final TextView linkPlaystoreBtn = (TextView) findViewById(R.id.lk_playstore_btn);

		final PackageManager pm = getPackageManager();
		try {
			// The version name comes from the installed package info; if the lookup throws, the
			// stack trace is printed and the text view keeps its layout text.
			txtVersionInfo1.setText(pm.getPackageInfo(getPackageName(), 0).versionName);
		} catch (final Exception e) {
			e.printStackTrace();
		}

		// The match is exact and case-sensitive, so a stored "On" or "yes" leaves the switch
		// unchecked. Checked states are set here, before listeners are attached further down, so
		// restoring them does not fire any toggle callback.
		balsinSwitch.setChecked(balsinUse.equals("on"));
		susinSwitch.setChecked(susinUse.equals("on"));
		duplimitSwitch.setChecked(duplimitUse.equals("on"));
		autosendSwitch.setChecked(autosendUse.equals("on"));
		bujaeSwitch.setChecked(bujaeUse.equals("on"));
		notificationSwitch.setChecked(notificationUse.equals("on"));
		twonumberSwitch.setChecked(twonumberUse.equals("on"));

		// The number tells the shared listener which action to run. Codes are unique within
		// SettingsRowClickListener here, and 10 and 21 both belong to the user guide views.
		userGuide.setOnClickListener(new SettingsRowClickListener(self, 10));
		btnUserGuide.setOnClickListener(new SettingsRowClickListener(self, 21));

		linkText1.setOnClickListener(new SettingsRowClickListener(self, 20));
		linkHomepage.setOnClickListener(new SettingsRowClickListener(self, 22));
		linkHomepageBtn.setOnClickListener(new SettingsRowClickListener(self, 23));
		img_facebook.setOnClickListener(new SettingsRowClickListener(self, 24));
		linkFacebookBtn.setOnClickListener(new SettingsRowClickListener(self, 25));
		img_twitter.setOnClickListener(new SettingsRowClickListener(self, 26));
		linkTwitterBtn.setOnClickListener(new SettingsRowClickListener(self, 27));
		img_youtube.setOnClickListener(new SettingsRowClickListener(self, 0));
		linkYoutubeBtn.setOnClickListener(new SettingsRowClickListener(self, 1));
		img_playstore.setOnClickListener(new SettingsRowClickListener(self, 2));
		linkPlaystoreBtn.setOnClickListener(new SettingsRowClickListener(self, 3));
		img_blog.setOnClickListener(new SettingsRowClickListener(self, 4));
		linkText2.setOnClickListener(new SettingsRowClickListener(self, 5));
		img_sns_favorite.setOnClickListener(new SettingsRowClickListener(self, 6));
		linkText3.setOnClickListener(new SettingsRowClickListener(self, 7));
		img_sns_wish.setOnClickListener(new SettingsRowClickListener(self, 8));
		linkText4.setOnClickListener(new SettingsRowClickListener(self, 9));
		img_sns_feedback.setOnClickListener(new SettingsRowClickListener(self, 11));
		linkText5.setOnClickListener(new SettingsRowClickListener(self, 12));
		// ConfigClickListener has its own code range, 0 to 3, which does not clash with the
		// SettingsRowClickListener codes.
		img_sns_network.setOnClickListener(new ConfigClickListener(self, 0));
		linkText6.setOnClickListener(new ConfigClickListener(self, 1));

		linkText7.setOnClickListener(new ConfigClickListener(self, 2));
		linkText8.setOnClickListener(new ConfigClickListener(self, 3));

		// The spam switch follows the same rule as the others: an exact "on" checks it, and
		// anything else clears it. Its listener is also attached only afterwards.
		if(spamBlockUse.equals("on")) {
			spamBlockSwitch.setChecked(true);
		}else{
			spamBlockSwitch.setChecked(false);
		}


		// Codes 13 to 19 continue the SettingsRowClickListener numbering, one code per settings
		// button.
		relyDenyFiltersBtn.setOnClickListener(new SettingsRowClickListener(self, 13));
		btnSmsFormat.setOnClickListener(new SettingsRowClickListener(self, 14));
		btnConfig1_1.setOnClickListener(new SettingsRowClickListener(self, 15));
		btnConfig2.setOnClickListener(new SettingsRowClickListener(self, 16));
		btnConfig5.setOnClickListener(new SettingsRowClickListener(self, 17));
		btnQuietOption1.setOnClickListener(new SettingsRowClickListener(self, 18));
		btnConfig4.setOnClickListener(new SettingsRowClickListener(self, 19));

		// Each of the eight switches gets its own code from 0 to 7. This range is separate from
		// the click-listener codes, because each listener class reads only its own numbers.
		balsinSwitch.setOnCheckedChangeListener(new ToggleCallbackListener(self, 0));
		susinSwitch.setOnCheckedChangeListener(new ToggleCallbackListener(self, 1));
		bujaeSwitch.setOnCheckedChangeListener(new ToggleCallbackListener(self, 2));
		duplimitSwitch.setOnCheckedChangeListener(new ToggleCallbackListener(self, 3));
		autosendSwitch.setOnCheckedChangeListener(new ToggleCallbackListener(self, 4));
		twonumberSwitch.setOnCheckedChangeListener(new ToggleCallbackListener(self, 5));
		spamBlockSwitch.setOnCheckedChangeListener(new ToggleCallbackListener(self, 6));
		notificationSwitch.setOnCheckedChangeListener(new ToggleCallbackListener(self, 7));

	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Starting at true means an empty grantResults array, as returned when a request is
		// interrupted, shows no dialog.
		boolean permissionCheck = true;
		for(String permission : permissions){
		}

		// PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so any negative entry counts as a
		// denial. For example, results {0, -1} set the flag false, and one denial among several is
		// enough.
		for(int result : grantResults){
			// 작업이 거부 됐다면
			if(result < PackageManager.PERMISSION_GRANTED){
				permissionCheck = false;
			}
		}

		if(!permissionCheck){
			// 권한이 거부되면 설정 이동 안내 대화상자를 표시
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("앱을 사용하기 위해 필수 권한을 허용하셔야 합니다.\n\n설정(앱 정보)에서 퍼미션을 허용해주세요.");
			// The dialog cannot be closed with back or an outside touch, so the user has to press
			// one of the two buttons. The negative button uses dialog code 1 and the positive
			// button uses code 0.
			builder.setCancelable(false);
			builder.setNegativeButton("종료", new ConfigDialogListener(self, 1));
			builder.setPositiveButton("설정", new ConfigDialogListener(self, 0));
			builder.create().show();
		}
	}

	@Override
	public final void onResume() {
		super.onResume();

		// The name logged here differs from the one logged in onCreate. A fresh launch therefore
		// logs "ConfigScreen" from onCreate and then "Config" from onResume, while returning from
		// another screen logs only "Config".
		final Bundle bundle = BundleBuilder.of("screen_name", "Config", "screen_class", "ConfigActivity");
		analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
	}

	/**
	 * Opens the system app-info page for the package, where the user can change the permissions
	 * that were denied.
	 */
	public final void openAppSettings() {
		final Intent intent = new Intent();
		intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// ACTION_APPLICATION_DETAILS_SETTINGS expects a "package:" URI naming the app whose
		// details page to show.
		intent.setData(Uri.parse("package:kr.lorletec.cbsmsfree"));
		startActivity(intent);
	}

}
