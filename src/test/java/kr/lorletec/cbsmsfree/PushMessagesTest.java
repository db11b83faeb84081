package kr.lorletec.cbsmsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import app.listeners.DatabaseHelper;
import app.listeners.SmsStats;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    private final BackendStub stub = BackendStub.get();
    private MyFirebaseMessagingService service;
    private SharedPreferences prefs;
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        stub.reset();
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        prefs = service.getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE);
        prefs.edit().putString("phone_number", "01011112222").commit();
        db = new DatabaseHelper(service).getWritableDatabase();
    }

    private static RemoteMessage data(String cmd) {
        Bundle b = new Bundle();
        b.putString("cmd", cmd);
        return new RemoteMessage(b);
    }

    private int exclusions(String hp) {
        Cursor c = db.rawQuery("select count(*) from callback where hp=? and name='수신거부' and send_yn='n'", new String[] {hp});
        c.moveToFirst();
        return c.getInt(0);
    }

    @Test
    public void newTokenIsStoredAndReachesTheBackend() throws Exception {
        service.onNewToken("t1");
        assertEquals("t1", prefs.getString("fcm_token", ""));
        JSONObject got = stub.awaitLast("token_upload", 10000);
        assertNotNull(got);
        assertEquals("t1", got.getString("token"));
        assertEquals("01011112222", got.getString("device_id"));
    }

    @Test
    public void smsstopExcludesOnlyNumbersThatGotACallbackAndOnlyOnce() {
        db.execSQL("insert into callback_log (hp, send_date, send_dt, gubun) values ('01077778888', '20260101', '2026-01-01 10:00', 'balsin')");
        service.onMessageReceived(data("smsstop:01077778888"));
        service.onMessageReceived(data("smsstop:01077778888"));
        service.onMessageReceived(data("smsstop:01099990000"));
        db = new DatabaseHelper(service).getWritableDatabase();
        assertEquals(1, exclusions("01077778888"));
        assertEquals(0, exclusions("01099990000"));
    }

    @Test
    public void notificationSetsTheNewNoticeFlagOnlyWhenNoticesAreOn() {
        Bundle b = new Bundle();
        b.putString("gcm.n.e", "1");
        b.putString("gcm.n.body", "새 소식");
        service.onMessageReceived(new RemoteMessage(b));
        assertFalse(prefs.contains("config_notification_new"));
        prefs.edit().putString("config_notification_use", "on").commit();
        service.onMessageReceived(new RemoteMessage(b));
        assertEquals("on", prefs.getString("config_notification_new", ""));
    }

    @Test
    public void commCheckUploadsTheCounts() throws Exception {
        service.onMessageReceived(data("comm_check"));
        JSONObject got = stub.awaitLast("sms_count_upload", 10000);
        assertNotNull(got);
        assertEquals("01011112222", got.getString("device_id"));
    }

    @Test
    public void subscribeCheckWithoutPlayStoreLeavesTheAppUnpaid() throws Exception {
        service.onMessageReceived(data("subscribe_check"));
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertNotNull(service.billingClient);
        assertFalse(SmsStats.subscribed);
        assertFalse(prefs.getString("subscribe", "no").equals("yes"));
    }
}
