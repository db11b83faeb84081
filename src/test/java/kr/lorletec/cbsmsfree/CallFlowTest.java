package kr.lorletec.cbsmsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.telecom.CallScreeningService;
import android.telephony.TelephonyManager;
import android.widget.Switch;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CallDetailsBuilder;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.listeners.DatabaseHelper;
import app.listeners.SmsStats;
import app.listeners.TimeUtils;
import org.json.JSONObject;

import stubs.BackendStub;
import stubs.MmscStub;

/** Calls driven as the phone drives them (screening, then PHONE_STATE broadcasts) up to the stub MMSC. */
@RunWith(RobolectricTestRunner.class)
public class CallFlowTest {
    private Application app;
    private SharedPreferences prefs;
    private MmscStub mmsc;
    private String imagePath;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0);
        SmsStats.cachedNumber = "";
        SmsStats.subscribed = false;
        SmsStats.pendingNumber = "";
        CallStateListener.bInCall = "";
        CallStateListener.bCallStart = "";
        CallStateListener.mPhoneNumber = "";
        ShadowSettings.setCanDrawOverlays(true);
        network(ConnectivityManager.TYPE_MOBILE);
        File image = new File(app.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        imagePath = image.getPath();
        prefs.edit().putString("tongsinsa", "SKT").putString("phone_number", "010-9999-8888")
                .putLong("lastCheckDate", System.currentTimeMillis())
                .putString("config_bujae_use", "on").putString("config_bujae_subject", "부재중 안내")
                .putString("config_bujae_content", "지금은 전화를 받을 수 없습니다").putString("config_bujae_image", imagePath)
                .commit();
        mmsc = MmscStub.get();
        mmsc.clear();
        BackendStub.get().reset();
    }

    private void network(Integer type) {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** What the phone does for a call: the screening service sees it, then the state broadcasts follow. */
    private void call(String handle, String... states) {
        MyCallScreeningService service = Robolectric.setupService(MyCallScreeningService.class);
        service.onScreenCall(CallDetailsBuilder.newBuilder().setHandle(Uri.parse("tel:" + handle)).build());
        for (String state : states) {
            broadcast(state);
        }
    }

    private void broadcast(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .setComponent(new ComponentName(app, CallStateListener.class))
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int logRows(String hp, String gubun) {
        SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
        try (Cursor c = db.rawQuery("select count(*) from callback_log where hp = ? and gubun = ?", new String[] {hp, gubun})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static final String RINGING = TelephonyManager.EXTRA_STATE_RINGING;
    private static final String OFFHOOK = TelephonyManager.EXTRA_STATE_OFFHOOK;
    private static final String IDLE = TelephonyManager.EXTRA_STATE_IDLE;

    @Test
    public void missedCallSendsTheMissedCallMmsThroughTheCarrierAndLogsIt() throws Exception {
        call("01012345678", RINGING, IDLE); // 010-1234-5678

        List<MmscStub.Message> got = mmsc.await(1, 10_000);
        assertEquals(1, got.size());
        MmscStub.Message m = got.get(0);
        assertEquals(List.of("01012345678/TYPE=PLMN"), m.to);
        assertEquals("01099998888/TYPE=PLMN", m.from);
        assertEquals("부재중 안내", m.subject);
        assertEquals("지금은 전화를 받을 수 없습니다 ", m.part("<4>").text());
        assertEquals("image/jpeg", m.part("<1>").contentType);
        assertTrue(m.part("<1>").data.length > 0);
        assertEquals(9093, m.port); // SKT: through its WAP proxy
        assertEquals(1, logRows("01012345678", "bujae"));
        JSONObject stats = BackendStub.get().awaitLast("sms_count_upload", 10_000);
        assertEquals("010-9999-8888", stats.getString("device_id"));
        assertEquals("1", stats.getJSONObject("content").getString("total_count"));
    }

    @Test
    public void holidayDayMissedCallGetsTheHolidayMessage() throws Exception {
        int today = LocalDate.now().getDayOfWeek().getValue() % 7; // day0 is Sunday
        prefs.edit().putString("config_hyuil_use", "on").putString("config_hyuil_gubun", "1")
                .putString("config_hyuil_day" + today, "on").putString("config_hyuil_subject", "휴무 안내")
                .putString("config_hyuil_content", "오늘은 쉽니다").commit();
        call("01012345678", RINGING, IDLE);

        MmscStub.Message m = mmsc.await(1, 10_000).get(0);
        assertEquals("휴무 안내", m.subject);
        assertEquals("오늘은 쉽니다 ", m.part("<4>").text());
        assertEquals(1, logRows("01012345678", "bujae"));
    }

    @Test
    public void excludedNumberGetsNothing() throws Exception {
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        db.execSQL("insert into callback (hp, name, send_yn) values (?, '', 'n')", new Object[] {"01012345678"});
        db.close();
        call("01012345678", RINGING, IDLE);

        assertEquals(0, logRows("01012345678", "bujae"));
        assertEquals(0, mmsc.await(1, 1_500).size());
    }

    @Test
    public void freeUsersAnsweredCallOpensSendActivityInsteadOfSending() throws Exception {
        prefs.edit().putString("config_susin_use", "on").putString("config_balsin_content", "감사합니다")
                .putString("config_autosend_use", "on").commit();
        call("01012345678", RINGING, OFFHOOK, IDLE);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SendActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("01012345678", started.getStringExtra("hpno"));
        assertEquals("susin", started.getStringExtra("gubun"));
        assertEquals(0, logRows("01012345678", "susin"));
    }

    @Test
    public void anOutgoingCallAfterAMissedSpamCallIsStillOutgoing() throws Exception {
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        db.execSQL("insert into my_spam (spam_number, spam_date) values ('01055556666', '20260101')");
        db.close();
        prefs.edit().putString("config_balsin_use", "on").putString("config_balsin_content", "감사합니다").commit();
        call("01055556666", RINGING, IDLE);
        call("01012345678", OFFHOOK, IDLE);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SendActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("balsin", started.getStringExtra("gubun"));
    }

    @Test
    public void subscribersOutgoingCallSendsOnceWithTheOptOutTextEvenWhenIdleRepeats() throws Exception {
        SmsStats.subscribed = true;
        prefs.edit().putString("config_balsin_use", "on").putString("config_balsin_subject", "발신")
                .putString("config_balsin_content", "연락 주셔서 감사합니다").putString("config_autosend_use", "on")
                .putString("config_autosend_start_time", "00:00").putString("config_autosend_end_time", "23:59")
                .putString("config_smsstop_use", "on").putString("phone_hashid", "h1").commit();
        call("01012345678", OFFHOOK, IDLE);
        broadcast(IDLE); // the phone repeats the state broadcast

        List<MmscStub.Message> got = mmsc.await(2, 3_000);
        assertEquals(1, got.size());
        assertEquals("연락 주셔서 감사합니다\n\n수신거부: https://optout.example/stop/h1 ", got.get(0).part("<4>").text());
        assertEquals(1, logRows("01012345678", "balsin"));
    }

    @Test
    public void twoNumberModeAnswersOnlyCallsWithTheCarrierCodeAndAddsItBack() throws Exception {
        prefs.edit().putString("tongsinsa", "KT").putString("config_twonumber_use", "on").commit();
        call("01011112222", RINGING, IDLE);
        call("*7701012345678", RINGING, IDLE);

        List<MmscStub.Message> got = mmsc.await(2, 3_000);
        assertEquals(1, got.size());
        assertEquals(List.of("*7701012345678/TYPE=PLMN"), got.get(0).to);
        assertEquals(9082, got.get(0).port); // KT: straight to its MMSC
        assertEquals("text/html", got.get(0).part("<4>").contentType);
    }

    @Test
    public void freeUsersMonthlyQuotaStopsTheSecondMissedCallMessage() throws Exception {
        call("01012345678", RINGING, IDLE);
        call("01033334444", RINGING, IDLE);

        List<MmscStub.Message> got = mmsc.await(2, 3_000);
        assertEquals(1, got.stream().filter(m -> m.to.contains("01012345678/TYPE=PLMN")).count());
        assertEquals(0, got.stream().filter(m -> m.to.contains("01033334444/TYPE=PLMN")).count());
        assertEquals(0, logRows("01033334444", "bujae"));
    }

    @Test
    public void onWifiTheMessageGoesOutOnTheRequestedCellularNetwork() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        call("01012345678", RINGING, IDLE);

        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        long end = System.currentTimeMillis() + 5_000;
        while (cm.getNetworkCallbacks().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(0, mmsc.received().size());
        ConnectivityManager.NetworkCallback callback = cm.getNetworkCallbacks().iterator().next();
        callback.onAvailable(ReflectionHelpers.callConstructor(Network.class, ReflectionHelpers.ClassParameter.from(int.class, 5)));

        assertEquals(List.of("01012345678/TYPE=PLMN"), mmsc.await(1, 10_000).get(0).to);
        assertTrue(cm.getNetworkCallbacks().isEmpty());
        assertNull(((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getBoundNetworkForProcess());
    }

    @Test
    public void withNoNetworkTheSendIsRetriedUntilMobileDataComesBack() throws Exception {
        network(null);
        call("01012345678", RINGING, IDLE);
        Thread.sleep(300);
        assertEquals(0, mmsc.received().size());

        network(ConnectivityManager.TYPE_MOBILE);
        long end = System.currentTimeMillis() + 10_000;
        while (mmsc.received().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, mmsc.received().size());
    }

    @Test
    public void screeningRejectsOwnSpamNumbersAndHandsEveryNumberOn() {
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        db.execSQL("insert into my_spam (spam_number, spam_date) values ('0212345678', '20260101')");
        db.close();
        MyCallScreeningService service = Robolectric.setupService(MyCallScreeningService.class);

        service.onScreenCall(CallDetailsBuilder.newBuilder().setHandle(Uri.parse("tel:0212345678")).build());
        CallScreeningService.CallResponse spam = shadowOf(service).getLastRespondToCallInput().get().getCallResponse();
        assertTrue(spam.getRejectCall());
        assertEquals("0212345678", SmsStats.cachedNumber);

        service.onScreenCall(CallDetailsBuilder.newBuilder().setHandle(Uri.parse("tel:01012345678%23")).build());
        assertFalse(shadowOf(service).getLastRespondToCallInput().get().getCallResponse().getRejectCall());
        assertEquals("01012345678#", SmsStats.cachedNumber);
    }

    @Test
    public void endOfCallOpensTheWindowsTheSettingsTurnOn() throws Exception {
        prefs.edit().putString("config_startwindow_use", "on").commit();
        ConfigActivity5 five = Robolectric.buildActivity(ConfigActivity5.class).setup().get();
        five.findViewById(R.id.sw_config05_01).performClick(); // the after-call window's switch
        assertEquals("통화 종료 팝업을 사용합니다", ShadowToast.getTextOfLatestToast());
        assertTrue(((Switch) Robolectric.buildActivity(ConfigActivity5.class).setup().get().findViewById(R.id.sw_config05_01)).isChecked());
        call("01012345678", RINGING, IDLE);

        Intent end = shadowOf(app).getNextStartedActivity(); // the latest first
        assertEquals(CallEndActivity.class.getName(), end.getComponent().getClassName());
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(CallStartActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("01012345678", end.getStringExtra("hpno"));
        assertEquals("bujae", end.getStringExtra("gubun"));
        assertEquals(1, mmsc.await(1, 3_000).size()); // the message still goes out (and not into the next test)
    }

    @Test
    public void autoSendWindowIncludesBothEndsAndMayRunOverMidnight() {
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        assertTrue(TimeUtils.isNowBetween(hhmm(minute), hhmm(minute)));
        assertFalse(TimeUtils.isNowBetween(hhmm(minute + 2), hhmm(minute + 3)));
        assertTrue(TimeUtils.isNowBetween(hhmm(minute + 2), hhmm(minute + 1)));
    }

    private static String hhmm(int minute) {
        int m = (minute + 1440) % 1440;
        return String.format(Locale.ROOT, "%02d:%02d", m / 60, m % 60);
    }
}
