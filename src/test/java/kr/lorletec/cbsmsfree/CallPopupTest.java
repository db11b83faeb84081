package kr.lorletec.cbsmsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.listeners.DatabaseHelper;
import app.listeners.SmsStats;
import stubs.BackendStub;

/** The caller pop-up (CallStartActivity) and the after-call pop-up (CallEndActivity) and their buttons. */
@RunWith(RobolectricTestRunner.class)
public class CallPopupTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.ANSWER_PHONE_CALLS);
    }

    private <T extends Activity> T open(Class<T> type, String gubun) {
        Intent intent = new Intent(app, type).putExtra("hpno", "01012345678").putExtra("gubun", gubun);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private String query(String sql) {
        SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
        try (Cursor c = db.rawQuery(sql, new String[] {"01012345678"})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void callStartWindowBlocksExcludesDialsAndClosesItselfAfterTenSeconds() {
        SmsStats.cachedNumber = "01012345678";
        CallStartActivity a = open(CallStartActivity.class, "bujae");
        assertEquals("010-1234-5678", text(a, R.id.calldlg_telno));
        assertEquals("정보가 없는 번호", text(a, R.id.calldlg_title));

        a.findViewById(R.id.calldlg_block).performClick();
        assertEquals("01012345678", query("select spam_number from my_spam where spam_number = ?"));
        assertEquals("전화수신 차단 번호", text(a, R.id.calldlg_title));
        a.findViewById(R.id.calldlg_unblock).performClick();
        assertEquals(null, query("select spam_number from my_spam where spam_number = ?"));
        assertTrue(shown(a, R.id.calldlg_block));

        a.findViewById(R.id.calldlg_callback).performClick();
        assertEquals("n", query("select send_yn from callback where hp = ?"));
        assertTrue(shown(a, R.id.calldlg_cancel));
        a.findViewById(R.id.calldlg_cancel).performClick();
        assertEquals(null, query("select send_yn from callback where hp = ?"));

        a.findViewById(R.id.calldlg_detail).performClick();
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01012345678", dial.getDataString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(a.isFinishing());
        assertEquals("", SmsStats.cachedNumber);
    }

    @Test
    public void callStartWindowCloseButtonCloses() {
        CallStartActivity a = open(CallStartActivity.class, "susin");
        a.findViewById(R.id.calldlg_close).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void callStartWindowClosesOnTheSetTimeAndNeverWithZero() {
        SharedPreferences.Editor pref = app.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0).edit();
        pref.putString("config_startwindow_close_time", "3").commit();
        CallStartActivity a = open(CallStartActivity.class, "bujae");
        pref.putString("config_startwindow_close_time", "0").commit();
        CallStartActivity b = open(CallStartActivity.class, "bujae");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertFalse(b.isFinishing());
    }

    @Test
    public void callEndWindowBlocksUnblocksDialsSearchesOpensSendAndClosesOnItsTimer() {
        app.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0).edit()
                .putString("config_endwindow_close_time", "3").commit();
        CallEndActivity a = open(CallEndActivity.class, "bujae");
        assertEquals("부재중", text(a, R.id.per1));
        assertTrue(text(a, R.id.phone_number).endsWith("  010-1234-5678"));
        assertEquals("정보가 부족한 전화", text(a, R.id.title));
        assertTrue(shown(a, R.id.msg1));
        assertFalse(shown(a, R.id.msg2));

        a.findViewById(R.id.msg1).performClick();
        assertEquals("01012345678", query("select spam_number from my_spam where spam_number = ?"));
        assertEquals("스팸으로 차단한 번호", text(a, R.id.title));
        assertTrue(shown(a, R.id.msg2));
        a.findViewById(R.id.msg2).performClick();
        assertEquals(null, query("select spam_number from my_spam where spam_number = ?"));

        a.findViewById(R.id.msg3).performClick();
        assertEquals("tel:01012345678", started().getDataString());
        a.findViewById(R.id.msg4).performClick();
        Intent search = started();
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
        assertEquals("01012345678", search.getStringExtra(SearchManager.QUERY));
        a.findViewById(R.id.l2).performClick();
        Intent send = started();
        assertEquals(SendActivity.class.getName(), send.getComponent().getClassName());
        assertEquals("bujae", send.getStringExtra("gubun"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(a.isFinishing());
    }

    @Test
    public void callEndWindowReportsSpamToTheBackend() throws Exception {
        app.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0).edit().putString("phone_number", "01099998888").commit();
        BackendStub backend = BackendStub.get();
        backend.reset();
        CallEndActivity a = open(CallEndActivity.class, "bujae");
        a.findViewById(R.id.l1).performClick();
        assertEquals(null, ShadowToast.getTextOfLatestToast()); // the click returns before the report is answered

        JSONObject report = backend.awaitLast("spam_new", 10_000);
        assertEquals("01012345678", report.getString("spam_number"));
        assertEquals("01099998888", report.getString("singo_number"));
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("스팸신고가 정상적으로 처리되었습니다. 감사합니다 :)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callEndWindowCloseButtonCloses() {
        CallEndActivity a = open(CallEndActivity.class, "susin");
        assertEquals("통화종료", text(a, R.id.per1));
        a.findViewById(R.id.close_button).performClick();
        assertTrue(a.isFinishing());
    }
}
