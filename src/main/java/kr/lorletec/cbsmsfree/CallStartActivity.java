/*
 * Shows an incoming-call popup for the number passed in the launching intent's "hpno" extra. It
 * hyphenates the number for display, then checks the local my_spam table, the callback table and
 * the device contacts. From those results it picks one of four display states, and for a spam
 * number it may end the call when the blocking preference is on. The action buttons are wired to
 * shared listener classes that get the number and the popup's views, and a delayed action can be
 * scheduled from a stored seconds value. Screen views are logged to Firebase Analytics on create
 * and on resume.
 */
package kr.lorletec.cbsmsfree;

import util.BundleBuilder;

import app.listeners.ClickRouter;
import app.listeners.DatabaseHelper;
import app.listeners.SpamActionListener;
import app.listeners.SmsStats;
import app.listeners.ViewClickHandler;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

import tasks.DelayedAction;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

public class CallStartActivity extends AppCompatActivity {

	public final CallStartActivity self = this;
	/**
	 * Set in onCreate from isInContacts; stays false if that lookup throws.
	 */
	public boolean contactFound = false;

	public FirebaseAnalytics analytics;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_start);
		overridePendingTransition(0, 0);

		// Obtain the FirebaseAnalytics instance.
		analytics = FirebaseAnalytics.getInstance(this);

		// This screen name differs from the one logged in onResume, so a fresh launch logs two
		// screen_view events under different names.
		Bundle bundle = BundleBuilder.of(FirebaseAnalytics.Param.SCREEN_NAME, "CallStartScreen", FirebaseAnalytics.Param.SCREEN_CLASS, "CallStartActivity");
		analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

		// 스레드 정책 제한 전체 허용
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// ANSWER_PHONE_CALLS 퍼미션 체크
		if (ContextCompat.checkSelfPermission(self, Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
			// The request does not block: onCreate carries on at once, and the spam branch below
			// repeats the same check before ending a call.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ANSWER_PHONE_CALLS}, 0);
		}

		Intent intent = getIntent();
		Bundle bd = intent.getExtras();

		String hpno = bd.getString("hpno");
		String gubun = bd.getString("gubun");

		// A missing or empty number returns before any lookup, text or listener is set, leaving
		// the bare layout on screen.
		if (hpno == null) return;
		if (hpno.equals("")) return;

		// 스팸전화 차단사용 여부 가져오기
		SharedPreferences pref = self.getSharedPreferences("kr.lorletec.cbsmsfree.pref", self.MODE_PRIVATE);
		// Both preferences are stored as strings; blocking defaults to "off" and the close delay
		// to "10" seconds.
		String useBlocking = pref.getString("config_callblock_use", "off");
		String useCloseTime = pref.getString("config_startwindow_close_time", "10");

		ImageView ivPhoto = (ImageView) findViewById(R.id.calldlg_photo);
		ImageView ivClose = (ImageView) findViewById(R.id.calldlg_close);
		TextView tvPhone = (TextView) findViewById(R.id.calldlg_telno);
		TextView tvTitle = (TextView) findViewById(R.id.calldlg_title);
		TextView tvInfo  = (TextView) findViewById(R.id.calldlg_info);
		TextView tvDetail = (TextView) findViewById(R.id.calldlg_detail);
		TextView tvBlock = (TextView) findViewById(R.id.calldlg_block);
		TextView tvUnBlock = (TextView) findViewById(R.id.calldlg_unblock);
		TextView tvCallback = (TextView) findViewById(R.id.calldlg_callback);
		TextView tvCancel = (TextView) findViewById(R.id.calldlg_cancel);

		// 전화번호표시 하이픈넣기
		String phone = hpno;

		int len = phone.length();
		// Seoul numbers starting 02 split after two digits, e.g. 021234567 becomes 02-123-4567 and
		// 0212345678 becomes 02-1234-5678; other 10- or 11-digit numbers split 3-3-4 or 3-4-4,
		// e.g. 01012345678 becomes 010-1234-5678; any other length is shown unchanged.
		if (phone.startsWith("02") && len == 9) {
			phone = phone.substring(0, 2) + "-" + phone.substring(2, 5) + "-" + phone.substring(5);
		} else if (phone.startsWith("02") && len == 10) {
			phone = phone.substring(0, 2) + "-" + phone.substring(2, 6) + "-" + phone.substring(6);
		} else if (len == 10) {
			phone = phone.substring(0, 3) + "-" + phone.substring(3, 6) + "-" + phone.substring(6);
		} else if (len == 11) {
			phone = phone.substring(0, 3) + "-" + phone.substring(3, 7) + "-" + phone.substring(7);
		}

		tvPhone.setText(phone);

		// 스팸전화번호 여부 확인
		DatabaseHelper spamHelper = new DatabaseHelper(self);
		SQLiteDatabase spamdb = spamHelper.getWritableDatabase();

		boolean spamFound = false;
		String sql = "spam_number = ?";
		// Exact match on the raw, unhyphenated hpno; any matching row marks the number as spam.
		Cursor spamcurs = spamdb.query("my_spam", new String[]{"spam_number"}, sql, new String[]{hpno}, null, null, null);
		if (spamcurs != null) {
			if (spamcurs.moveToFirst()) {
				spamFound = true;
			}
			spamcurs.close();
		}
		if (spamdb.isOpen()) {
			spamdb.close();
		}

		// 콜백번호 여부 확인
		DatabaseHelper callbackHelper = new DatabaseHelper(self);
		SQLiteDatabase callbackdb = callbackHelper.getWritableDatabase();

		boolean callbackFound = false;
		// Only callback rows whose send_yn is 'n' count as a match.
		sql = "hp = ? and send_yn='n'";
		Cursor callbackcurs = callbackdb.query("callback", new String[]{"hp"}, sql, new String[]{hpno}, null, null, null);
		if (callbackcurs != null) {
			if (callbackcurs.moveToFirst()) {
				callbackFound = true;
			}
			callbackcurs.close();
		}
		if (callbackdb.isOpen()) {
			callbackdb.close();
		}

		// Checked only after both database lookups; without contacts permission it asks for it and
		// finishes at once, so nothing below runs.
		if (ContextCompat.checkSelfPermission(self, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 0);
			finish();
			return;
		}

		setShowWhenLocked(true);
		// Lets the popup appear over the lock screen, turn the display on and keep it on while the
		// screen is up.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		final Window window = getWindow();
		final WindowManager.LayoutParams wlp = window.getAttributes();
		setFinishOnTouchOutside(true);
		wlp.dimAmount = 0.8f;
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);

		// A lookup failure is printed and swallowed, leaving contactFound false so the number
		// falls into the unknown state.
		try {
			contactFound = isInContacts(self, hpno);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 버튼 초기화
		tvBlock.setVisibility(TextView.GONE);
		tvUnBlock.setVisibility(TextView.GONE);
		tvCallback.setVisibility(TextView.GONE);
		tvCancel.setVisibility(TextView.GONE);

		// Priority is spam, then callback exclusion, then contact, then unknown, so a number that
		// is both in my_spam and in contacts shows only the spam state.
		if (spamFound) { // 스팸전화로 등록 되어요
			ivPhoto.setImageResource(R.mipmap.ic_phone_blocked);
			tvUnBlock.setVisibility(TextView.VISIBLE);
			tvTitle.setText("전화수신 차단 번호");
			tvInfo.setText("스팸전화를 차단합니다");

			if (ContextCompat.checkSelfPermission(self, Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ANSWER_PHONE_CALLS}, 0);
			}

			try {
				TelecomManager tm = getSystemService(TelecomManager.class);

				if (tm != null) {
					// The call is ended only when the preference is exactly "on"; otherwise the
					// blocked state is shown but the call is left alone. Exceptions from ending
					// the call, such as a missing permission, are printed and ignored.
					if ("on".equals(useBlocking)) {
						tm.endCall();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			if (callbackFound) {
				ivPhoto.setImageResource(R.mipmap.ic_phone_blocked);
				tvBlock.setVisibility(TextView.VISIBLE);
				tvCancel.setVisibility(TextView.VISIBLE);
				tvTitle.setText("콜백문자 발송제외 번호");
				tvInfo.setText("콜백문자를 발송하지 않습니다");
			} else {
				if (contactFound) {
					ivPhoto.setImageResource(R.mipmap.ic_phone_normal);
					tvBlock.setVisibility(TextView.VISIBLE);
					tvCallback.setVisibility(TextView.VISIBLE);
					// The name comes from a second contacts query that uses the same two number
					// forms as isInContacts.
					tvTitle.setText(findContactName(self, hpno));
					tvInfo.setText("연락처 번호");
				} else {
					ivPhoto.setImageResource(R.mipmap.ic_phone_withno);
					tvBlock.setVisibility(TextView.VISIBLE);
					tvCallback.setVisibility(TextView.VISIBLE);
					tvTitle.setText("정보가 없는 번호");
					tvInfo.setText("");
				}
			}
		}

		// 전화연결 화면에서 닫기버튼
		ivClose.setOnClickListener(new ViewClickHandler(1, self));

		// 전화연결 화면에서 스팸신고버튼
		tvBlock.setOnClickListener(new SpamActionListener(self, hpno, ivPhoto, tvBlock, tvUnBlock, tvTitle, tvInfo, 0));

		// 전화연결 화면에서 스팸해제버튼
		tvUnBlock.setOnClickListener(new SpamActionListener(self, hpno, ivPhoto, tvBlock, tvUnBlock, tvTitle, tvInfo, 1));

		// 콜백문자 발송제외 등록
		tvCallback.setOnClickListener(new SpamActionListener(self, hpno, ivPhoto, tvCallback, tvCancel, tvTitle, tvInfo, 2));

		// 콜백문자 발송제외 등록 해제
		tvCancel.setOnClickListener(new SpamActionListener(self, hpno, ivPhoto, tvCallback, tvCancel, tvTitle, tvInfo, 3));

		// 전화연결 화면에서 상세버튼
		tvDetail.setOnClickListener(new ClickRouter(1, self, hpno));

		// Action 12 runs the set number of seconds after creation, 10 s unless set; zero or less
		// turns the automatic close off.
		int closeTime = Integer.parseInt(useCloseTime);
		// The stored value must parse as an integer, or parseInt throws out of onCreate. With "10"
		// the action runs after 10 * 1000 = 10000 ms.
		if (closeTime > 0) {
			new Handler().postDelayed(new DelayedAction(12, this), closeTime * 1000);
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// cachedNumber is reset here and in finish, so it is cleared whichever way the activity
		// ends.
		SmsStats.cachedNumber = "";
	}

	@Override
	public final void onResume() {
		super.onResume();

		Bundle bundle = BundleBuilder.of(FirebaseAnalytics.Param.SCREEN_NAME, "CallStart", FirebaseAnalytics.Param.SCREEN_CLASS, "CallStartActivity");
		analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
	}

	@Override
	public final void finish() {
		super.finish();
		SmsStats.cachedNumber = "";
		// Passing zero for both animations suppresses the exit transition, matching the call in
		// onCreate.
		overridePendingTransition(0, 0);
	}

	/**
	 * Returns true when any contact phone row stores the number raw or in 3-4-rest hyphen form,
	 * e.g. 01012345678 is also tried as 010-1234-5678. A number shorter than seven characters
	 * makes substring throw, and the raw number is then used for both arguments. data1 is the
	 * column behind Phone.NUMBER, so stored forms other than these two, such as 02-123-4567, do
	 * not match.
	 */
	public final boolean isInContacts(final Context ctx, String phoneNumberStr) {
		String format_number = "";
		try {
			if (phoneNumberStr.equals("")) {
				format_number = "";
			} else {
				format_number = phoneNumberStr.substring(0, 3) + "-" + phoneNumberStr.substring(3, 7) + "-" + phoneNumberStr.substring(7);
			}
		} catch (Exception e) {
			e.printStackTrace();
			format_number = phoneNumberStr;
		}

		ContentResolver contentResolver = ctx.getContentResolver();

		final String[] PHONE_LOOKUP_PROJECTION = new String[]{
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
		};

		String[] where = new String[] {phoneNumberStr, format_number};
		Cursor cursor = contentResolver.query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				PHONE_LOOKUP_PROJECTION, "data1 = ? or data1 = ?", where, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				cursor.close();
				return true;
			}
			cursor.close();
		}
		return false;
	}

	/**
	 * Runs the same two-form query as isInContacts and returns the display name of the first
	 * matching row. It returns an empty string when nothing matches or the cursor is null.
	 */
	public final String findContactName(final Context ctx, String phoneNumberStr) {
		String format_number;
		try {
			if (phoneNumberStr.equals("")) {
				format_number = "";
			} else {
				format_number = phoneNumberStr.substring(0, 3) + "-" + phoneNumberStr.substring(3, 7) + "-" + phoneNumberStr.substring(7);
			}
		} catch (Exception e) {
			e.printStackTrace();
			format_number = phoneNumberStr;
		}

		String contactName = "";
		ContentResolver contentResolver = ctx.getContentResolver();

		final String[] PHONE_LOOKUP_PROJECTION = new String[]{
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,  // 0
				ContactsContract.CommonDataKinds.Phone.NUMBER,    // 1
		};

		String[] where = new String[] {phoneNumberStr, format_number};
		Cursor cursor = contentResolver.query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				PHONE_LOOKUP_PROJECTION, "data1 = ? or data1 = ?", where, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				contactName = cursor.getString(0);
			}
			cursor.close();
		}

		return contactName;
	}
}
