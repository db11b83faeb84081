/*
 * Lists every row of the callback table, sorted by name, in a multiple-choice list. Several
 * listener classes get this activity and act through its public fields and methods. Numbers picked
 * from contacts come back through onActivityResult and go through addCallbackNumber, which inserts
 * only unseen numbers. After each insert the list is rebuilt through reloadList using the current
 * search text.
 */
package kr.lorletec.cbsmsfree;

import util.BundleBuilder;

import app.listeners.CallbackMenuListener;
import app.listeners.CheckedListAdapter;
import app.listeners.ClickRouter;
import app.listeners.DatabaseHelper;
import app.listeners.SearchTextWatcher;
import app.listeners.SettingsSwitchListener;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class CallbackListActivity extends AppCompatActivity {

	public ListView				listView;
	/**
	 * The four lists are index-aligned: entry i of each comes from the same callback row, and only
	 * displayList goes to the adapter, so all four must be cleared and filled together.
	 */
	public ArrayList           displayList;
	public ArrayList           phoneList;
	public ArrayList           nameList;
	public ArrayList           sendStatusList;
	/**
	 * Scratch values reused by the row loops in onCreate and reloadList.
	 */
	public String 	phone;
	public String 	name;
	public String		sendYn;
	public String		displayText;
	public static final int			noFlags = 0;
	public CheckedListAdapter adapter;
	public FirebaseAnalytics analytics;

	@Override
	public final void finish() {

		super.finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_callback_list);
		overridePendingTransition(0, 0);

		// 구글어넬리틱스 트랙킹
		analytics = FirebaseAnalytics.getInstance(this);

		Bundle bundle = BundleBuilder.of(FirebaseAnalytics.Param.SCREEN_NAME, "CallbackListScreen", FirebaseAnalytics.Param.SCREEN_CLASS, "CallbackListActivity");
		analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

		//======================

		Button btnAdd = (Button)findViewById(R.id.btn_add);
		Button btnDel = (Button)findViewById(R.id.btn_del);
		CheckBox spamNotiSwitch = (CheckBox) findViewById(R.id.spam_noti_switch);

		// 검색키워드 TEXT EDIT
		final EditText findKeyword = (EditText)findViewById(R.id.input_kwd);
		Button findHP = (Button)findViewById(R.id.findHP);

		// 리스트 선택관련 버튼들
		TextView btnSelectAll = (TextView) findViewById(R.id.sms_all);
		TextView btnDeselectAll = (TextView) findViewById(R.id.sms_cancel);
		TextView btnDeleteSelect = (TextView) findViewById(R.id.sms_delete);

		// 로고 클릭
		ImageView imgLogo = (ImageView)findViewById(R.id.logo);
		imgLogo.setOnClickListener(new CallbackMenuListener(this, 0));

		// 데이타베이스 준비와 콜백문자 번호 및 이름 가져오기
		DatabaseHelper helper = new DatabaseHelper(this);	// DB오픈 SQLiteOpenHelper
		SQLiteDatabase db = helper.getWritableDatabase();

		// No filter, ordered by name; reloadList repeats the same row-to-text loop with a keyword
		// filter.
		Cursor cursor = db.query("callback", new String[] {"hp", "name", "send_yn" }, null, null, null, null, "name");

		displayList = new ArrayList<>();
		phoneList = new ArrayList<>();
		nameList = new ArrayList<>();
		sendStatusList = new ArrayList<>();

		while(cursor.moveToNext()) {
			phone = cursor.getString(0);
			name = cursor.getString(1);
			sendYn = cursor.getString(2);

			if (name == null) name = "";

			// Phone "01012345678" with name "A" gives "01012345678  A" with two spaces; a name
			// equal to the phone adds nothing, giving "01012345678 ".
			displayText = "";
			displayText += phone + " ";
			if (!name.equals(phone))
				displayText += " " + name;

			displayList.add(displayText);
			phoneList.add(phone);
			nameList.add(name);
			sendStatusList.add(sendYn);
		}
		cursor.close();
		db.close();

		adapter = new CheckedListAdapter(this, R.layout.list_item_checkable_callback, displayList, noFlags);
		listView = (ListView)findViewById(R.id.sms_list);
		listView.setAdapter(adapter);
		// Multiple-choice mode lets several rows be checked at once.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		// 리스트 선택관련 버튼들
		btnSelectAll.setOnClickListener(new CallbackMenuListener(this, 1));
		btnDeselectAll.setOnClickListener(new CallbackMenuListener(this, 2));
		btnDeleteSelect.setOnClickListener(new CallbackMenuListener(this, 3));

		// 콜백문자번호 검색TEXT EDIT
		findKeyword.addTextChangedListener(new SearchTextWatcher(this, findKeyword, 0));

		// 콜백문자번호 검색BUTTON
		findHP.setOnClickListener(new ClickRouter(2, this, findKeyword));

		btnDel.setOnClickListener(new CallbackMenuListener(this, 4));

		spamNotiSwitch.setOnCheckedChangeListener(new SettingsSwitchListener(this, 0));

	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// check this is our request code
		if (requestCode == 1 && resultCode == RESULT_OK) {
			try {
				// add items to listview
				ArrayList<String> arr = data.getStringArrayListExtra("result");

				if (arr != null) {
					String toks[];
					for (String arString: arr) {
						// An entry "x;01012345678;y;A" gives mobile 01012345678 and name A; with
						// exactly two tokens only the mobile is used.
						toks = arString.split(";");
						if (toks.length > 3) {
							String mobile = toks[1];
							String name = toks[3];
							addCallbackNumber(name, mobile);
						} else if (toks.length == 2) {
							String mobile = toks[1];
							addCallbackNumber("", mobile);
						}
					}
				} else if (data.getData() != null) {
					// The standard picker (ACTION_PICK on phone entries) returns one entry's URI.
					Cursor c = getContentResolver().query(data.getData(), new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME}, null, null, null);
					if (c != null) {
						if (c.moveToFirst()) addCallbackNumber(c.getString(1), c.getString(0));
						c.close();
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public final void onResume() {
		super.onResume();

		// 구글어넬리틱스 트랙킹
		Bundle bundle = BundleBuilder.of(FirebaseAnalytics.Param.SCREEN_NAME, "CallbackList", FirebaseAnalytics.Param.SCREEN_CLASS, "CallbackListActivity");
		analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
	}

	// 콜백문자번호 추가
	public final void addCallbackNumber(String name, String hp) {
		DatabaseHelper helper = new DatabaseHelper(this);	// DB오픈 SQLiteOpenHelper
		SQLiteDatabase db = helper.getWritableDatabase();

		try {
			hp = hp.replace("-", "");

			// 콜백번호 DB 삽입
			db.execSQL("insert into callback (hp, name, send_yn) " +
					"SELECT ?,?,'n'" +
					"WHERE NOT EXISTS(SELECT 1 FROM callback " +
					"  WHERE hp = ?)", new Object[]{hp, name, hp});
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 저장된 리스트 새로 생성
		EditText findKeyword = (EditText) findViewById(R.id.input_kwd);
		String keyword = findKeyword.getText().toString().trim();
		// reloadList opens and closes its own connection; this method's connection is closed only
		// afterwards.
		reloadList(keyword);

		if (db.isOpen()) {
			db.close();
		}
	}

	/**
	 * Clears the four lists in place and refills them with rows whose hp or name contains keyword.
	 * For example, "1234" becomes the pattern %1234%. An empty keyword gives %%, which matches
	 * every row with a non-null hp or name.
	 */
	public final void reloadList(String keyword) {
		/* Reload list */
		displayList.clear();
		phoneList.clear();
		nameList.clear();
		sendStatusList.clear();

		DatabaseHelper helper = new DatabaseHelper(this);
		SQLiteDatabase dbread = helper.getWritableDatabase();
		String query = "select hp, name, send_yn from callback where " +
				"(hp like ? or name like ?)" +
				" order by name";
		String pattern = "%" + keyword + "%";
		Cursor cursor = dbread.rawQuery(query, new String[]{pattern, pattern});
		while(cursor.moveToNext()) {
			phone = cursor.getString(0);
			name = cursor.getString(1);
			sendYn = cursor.getString(2);

			if (name == null) name = "";

			displayText = "";
			displayText += phone + " ";
			if (!name.equals(phone))
				displayText += " " + name;

			displayList.add(displayText);
			phoneList.add(phone);
			nameList.add(name);
			sendStatusList.add(sendYn);
		}
		// The adapter is told only after all four lists are refilled, so the ListView redraws from
		// the complete new contents.
		adapter.notifyDataSetChanged();

		if (!cursor.isClosed()) {
			cursor.close();
		}

		if (dbread.isOpen()) {
			dbread.close();
		}
	}
}
