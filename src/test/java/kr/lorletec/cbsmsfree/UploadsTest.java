package kr.lorletec.cbsmsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import app.listeners.DatabaseHelper;
import app.listeners.SmsStats;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class UploadsTest {
    private final BackendStub stub = BackendStub.get();
    private final Context app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        stub.reset();
        prefs = app.getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE);
        prefs.edit().putString("phone_number", "01011112222").commit();
    }

    @Test
    public void uploadStatsSendsTodayMonthAndTotalCounts() throws Exception {
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        db.execSQL("insert into callback_log (hp, send_date, send_dt, gubun) values ('01000000001', '', ?, 'susin')", new Object[] {now});
        db.execSQL("insert into callback_log (hp, send_date, send_dt, gubun) values ('01000000002', '', ?, 'balsin')", new Object[] {now});
        db.execSQL("insert into callback_log (hp, send_date, send_dt, gubun) values ('01000000003', '', '2001-01-01 10:00', 'bujae')");
        SmsStats.uploadStats(app);
        JSONObject got = stub.awaitLast("sms_count_upload", 10000);
        assertNotNull(got);
        assertEquals("01011112222", got.getString("device_id"));
        JSONObject content = got.getJSONObject("content");
        assertEquals("2", content.getString("day_count"));
        assertEquals("2", content.getString("month_count"));
        assertEquals("3", content.getString("total_count"));
        assertEquals(0, content.getInt("subscribe"));
    }
}
