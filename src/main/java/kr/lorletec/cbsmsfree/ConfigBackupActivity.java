/*
 * Backup screen that wires its one button to a shared click handler with code 3 and offers helpers
 * that dump local SQLite tables to JSON. Each get...Json method opens the database through
 * DatabaseHelper, reads every row of one table with SELECT *, copies columns by position into one
 * JSONObject per row, and closes the cursor and then the database before returning the array. The
 * three message tables pass their content column through escapeNewlines first, so line breaks come
 * out as two-character escape sequences.
 */
package kr.lorletec.cbsmsfree;

import util.BundleBuilder;

import app.listeners.ViewClickHandler;
import app.listeners.DatabaseHelper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Button;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigBackupActivity extends AppCompatActivity {

    // 글로벌 변수 - Firebase 애널리틱스
    //-------------------------------------------------------------------

    public FirebaseAnalytics analytics;

    // 화면 정의
    //-------------------------------------------------------------------

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_backup);
        //화면전환 트랜지션 삭제
        overridePendingTransition(0,0);
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = BundleBuilder.of("screen_name", "ConfigBackupScreen", "screen_class", "ConfigBackupActivity");
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        // 변수 선언
        Button btnBackup = (Button) findViewById(R.id.config_btn03);

        // Only code 3 and this activity are passed; what the click does is decided inside
        // ViewClickHandler.
        btnBackup.setOnClickListener(new ViewClickHandler(3, this));
    }

    @Override
    public final void finish() {
        super.finish();
        //화면전환 트랜지션 삭제
        overridePendingTransition(0,0);
    }

    //-------------------------------------------------------------------

    // 서브 모듈 함수
    //-------------------------------------------------------------------

    // 줄바꿈 문자 이스케이프 처리 모듈
    public static String escapeNewlines(String input) {

        // Null input returns an empty string, so callers can put the result into JSON without a
        // null check.
        if (input == null) {
            return "";
        }

        // Each newline and carriage return becomes a backslash plus a letter, so "a\r\nb" comes
        // out as a, backslash, r, backslash, n, b, six characters in all; the order of the two
        // replacements does not matter, since neither creates the other's target.
        return input.replace("\n", "\\n").replace("\r", "\\r");

    }

    // 스팸 데이터 제이슨 생성 모듈
    public final JSONArray getSpamJson() {

        // 1. 제이슨 선언
        JSONArray spamJson = new JSONArray();

        // 2. SQLite 선언
        DatabaseHelper dbAdapter = new DatabaseHelper(this);
        // A new helper and connection are opened on each call and closed at the end, so these
        // methods share no open database.
        SQLiteDatabase db = dbAdapter.getWritableDatabase();
        // Columns are read by index, so the table's column order decides which key gets which
        // value: index 0 becomes spam_number, 1 becomes spam_date, and any further columns are
        // ignored.
        Cursor cursor = db.rawQuery("SELECT * FROM my_spam", null);
        // On an empty table moveToFirst is false, so the method returns an empty array rather than
        // null.
        if(cursor.moveToFirst()) {
            do {

                // 1. 제이슨 스트링 생성
                JSONObject jo = new JSONObject();

                try {
                    jo.put("spam_number", cursor.getString(0));
                    jo.put("spam_date", cursor.getString(1));
                    spamJson.put(jo);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } while (cursor.moveToNext());
        }
        // The cursor is closed before the database it reads from.
        cursor.close();
        db.close();

        return spamJson;
    }

    // 콜백 데이터 제이슨 생성 모듈
    public final JSONArray getCallbackJson() {

        // 1. 제이슨 선언
        JSONArray callbackJson = new JSONArray();

        // 2. SQLite 선언
        DatabaseHelper dbAdapter = new DatabaseHelper(this);
        SQLiteDatabase db = dbAdapter.getWritableDatabase();
        // Four columns by position: hp, name, send_yn, send_date. As in getSpamJson, an empty
        // table yields an empty array and a failing row is skipped.
        Cursor cursor = db.rawQuery("SELECT * FROM callback", null);
        if(cursor.moveToFirst()) {
            do {

                // 1. 제이슨 스트링 생성
                JSONObject jo = new JSONObject();

                try {
                    jo.put("hp", cursor.getString(0));
                    jo.put("name", cursor.getString(1));
                    jo.put("send_yn", cursor.getString(2));
                    jo.put("send_date", cursor.getString(3));
                    callbackJson.put(jo);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return callbackJson;
    }

    // 콜백 로그 데이터 제이슨 생성 모듈
    public final JSONArray getCallbackLogJson() {

        // 1. 제이슨 선언
        JSONArray callbackLogJson = new JSONArray();

        // 2. SQLite 선언
        DatabaseHelper dbAdapter = new DatabaseHelper(this);
        SQLiteDatabase db = dbAdapter.getWritableDatabase();
        // Maps columns 0 to 3 to hp, send_date, send_dt and gubun, in that order.
        Cursor cursor = db.rawQuery("SELECT * FROM callback_log", null);
        if(cursor.moveToFirst()) {
            do {

                // 1. 제이슨 스트링 생성
                JSONObject jo = new JSONObject();

                try {
                    jo.put("hp", cursor.getString(0));
                    jo.put("send_date", cursor.getString(1));
                    jo.put("send_dt", cursor.getString(2));
                    jo.put("gubun", cursor.getString(3));
                    callbackLogJson.put(jo);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return callbackLogJson;
    }

    // 메세지 데이터 제이슨 생성 모듈
    public final JSONArray getMessagesJson() {

        // 1. 제이슨 선언
        JSONArray messagesJson = new JSONArray();

        // 2. SQLite 선언
        DatabaseHelper dbAdapter = new DatabaseHelper(this);
        SQLiteDatabase db = dbAdapter.getWritableDatabase();
        // Nine columns by position. Only column 3 is escaped, so a null content becomes an empty
        // string, while null values in other columns go to put unchanged.
        Cursor cursor = db.rawQuery("SELECT * FROM messages", null);
        if(cursor.moveToFirst()) {
            do {

                // 1. 제이슨 스트링 생성
                JSONObject jo = new JSONObject();

                try {
                    jo.put("no", cursor.getString(0));
                    jo.put("name", cursor.getString(1));
                    jo.put("title", cursor.getString(2));
                    String content = escapeNewlines(cursor.getString(3));
                    jo.put("content", content);
                    jo.put("image1", cursor.getString(4));
                    jo.put("image2", cursor.getString(5));
                    jo.put("image3", cursor.getString(6));
                    jo.put("insdt", cursor.getString(7));
                    jo.put("use_fg", cursor.getString(8));

                    messagesJson.put(jo);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return messagesJson;
    }

    // 메세지함 데이터 제이슨 생성 모듈
    public final JSONArray getMessagesLogJson() {

        // 1. 제이슨 선언
        JSONArray messagesLogJson = new JSONArray();

        // 2. SQLite 선언
        DatabaseHelper dbAdapter = new DatabaseHelper(this);
        SQLiteDatabase db = dbAdapter.getWritableDatabase();
        // Same layout as messages, except that column 8 is stored as receivers instead of use_fg.
        Cursor cursor = db.rawQuery("SELECT * FROM messages_log", null);
        if(cursor.moveToFirst()) {
            do {

                // 1. 제이슨 스트링 생성
                JSONObject jo = new JSONObject();

                try {
                    jo.put("no", cursor.getString(0));
                    jo.put("name", cursor.getString(1));
                    jo.put("title", cursor.getString(2));
                    String content = escapeNewlines(cursor.getString(3));
                    jo.put("content", content);
                    jo.put("image1", cursor.getString(4));
                    jo.put("image2", cursor.getString(5));
                    jo.put("image3", cursor.getString(6));
                    jo.put("insdt", cursor.getString(7));
                    jo.put("receivers", cursor.getString(8));
                    messagesLogJson.put(jo);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return messagesLogJson;
    }

    // 메세지함 상세내역 데이터 제이슨 생성 모듈
    public final JSONArray getMessagesLogDetailJson() {

        // 1. 제이슨 선언
        JSONArray messagesLogDetailJson = new JSONArray();

        // 2. SQLite 선언
        DatabaseHelper dbAdapter = new DatabaseHelper(this);
        SQLiteDatabase db = dbAdapter.getWritableDatabase();
        // Reads the same nine-column layout and keys as getMessagesLogJson, from the detail table.
        Cursor cursor = db.rawQuery("SELECT * FROM messages_log_detail", null);
        if(cursor.moveToFirst()) {
            do {

                // 1. 제이슨 스트링 생성
                JSONObject jo = new JSONObject();

                try {
                    jo.put("no", cursor.getString(0));
                    jo.put("name", cursor.getString(1));
                    jo.put("title", cursor.getString(2));
                    String content = escapeNewlines(cursor.getString(3));
                    jo.put("content", content);
                    jo.put("image1", cursor.getString(4));
                    jo.put("image2", cursor.getString(5));
                    jo.put("image3", cursor.getString(6));
                    jo.put("insdt", cursor.getString(7));
                    jo.put("receivers", cursor.getString(8));
                    messagesLogDetailJson.put(jo);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return messagesLogDetailJson;
    }

    //-------------------------------------------------------------------
}
