package kr.lorletec.cbsmsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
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
import stubs.MmscStub;

/** The manual send panel: opening, picking a saved message, sending, sharing, quota, exclude/cancel. */
@RunWith(RobolectricTestRunner.class)
public class SendPanelTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        prefs = app.getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE);
        prefs.edit().putString("phone_number", "01099998888").putString("tongsinsa", "KT")
                .putString("config_balsin_subject", "기본 제목").putString("config_balsin_content", "기본 본문").commit();
        db = new DatabaseHelper(app).getWritableDatabase();
        db.execSQL("insert into messages (name, title, content, image1, image2, image3, use_fg) values"
                + " ('안내', '영업 안내', '지금은 통화가 어렵습니다', '', '', '', 'y')");
    }

    @After
    public void tearDown() {
        SmsStats.subscribed = false;
    }

    private SendActivity open(String hpno) {
        Intent intent = new Intent(app, SendActivity.class).putExtra("hpno", hpno).putExtra("gubun", "susin");
        return Robolectric.buildActivity(SendActivity.class, intent).setup().get();
    }

    private int logRows(String hp) {
        try (Cursor c = db.rawQuery("select count(*) from callback_log where hp=?", new String[] {hp})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void pickingASavedMessageAndSendingReachesTheMmsc() throws Exception {
        MmscStub mmsc = MmscStub.get();
        mmsc.clear();
        BackendStub.get().reset();
        prefs.edit().putString("config_twonumber_use", "on").commit();
        SendActivity panel = open("01012345678");
        assertTrue(shadowOf(panel).getShowWhenLocked());
        assertEquals("010-1234-5678  ", ((TextView) panel.findViewById(R.id.sender)).getText().toString());
        GridLayout grid = panel.findViewById(R.id.gridLayout);
        assertEquals("설정값", ((TextView) grid.getChildAt(0)).getText().toString());
        assertEquals("안내", ((TextView) grid.getChildAt(1)).getText().toString());

        grid.getChildAt(1).performClick();
        assertEquals("지금은 통화가 어렵습니다", ((TextView) panel.findViewById(R.id.msgBody)).getText().toString());
        panel.findViewById(R.id.sms_button_ok).performClick();

        List<MmscStub.Message> got = mmsc.await(1, 15000);
        assertEquals(1, got.size());
        MmscStub.Message m = got.get(0);
        assertEquals(List.of("*7701012345678/TYPE=PLMN"), m.to); // KT's second-number code
        assertEquals("01099998888/TYPE=PLMN", m.from);
        assertEquals("영업 안내", m.subject);
        assertTrue(new String(m.part("<4>").data, Charset.forName("EUC-KR")).startsWith("지금은 통화가 어렵습니다")); // KT: EUC-KR html
        assertEquals(1, logRows("01012345678"));
        assertEquals("콜백문자가 발송되었습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(panel.isFinishing());
        JSONObject stats = BackendStub.get().awaitLast("sms_count_upload", 10000);
        assertNotNull(stats);
        assertEquals("1", stats.getJSONObject("content").getString("total_count"));
    }

    @Test
    public void countdownRestartsOnAPickAndClosesThePanelAfter30Seconds() {
        SendActivity panel = open("01012345678");
        TextView hand = panel.findViewById(R.id.textHand);
        assertEquals("30초 후에 화면이 닫힙니다.", hand.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        assertEquals("20초 후에 화면이 닫힙니다.", hand.getText().toString());

        ((GridLayout) panel.findViewById(R.id.gridLayout)).getChildAt(0).performClick(); // 설정값: the default message
        assertEquals("기본 본문", ((TextView) panel.findViewById(R.id.msgBody)).getText().toString());
        assertEquals("30초 후에 화면이 닫힙니다.", hand.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(29, TimeUnit.SECONDS);
        assertFalse(panel.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(panel.isFinishing());
    }

    @Test
    public void sharedTextAndVcardNumbersAreKeptAsDigits() throws Exception {
        Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "홍길동 010-1234-5678 입니다");
        SendActivity fromText = Robolectric.buildActivity(SendActivity.class, text).setup().get();
        assertEquals("01012345678", fromText.phone);
        assertEquals("010-1234-5678  ", ((TextView) fromText.findViewById(R.id.sender)).getText().toString());

        File card = File.createTempFile("card", ".vcf");
        Files.writeString(card.toPath(), "BEGIN:VCARD\nFN:홍길동\nTEL;TYPE=CELL:010 1234-5678\nEND:VCARD\n");
        Intent vcard = new Intent(Intent.ACTION_SEND).setType("text/x-vcard")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(card));
        assertEquals("01012345678", Robolectric.buildActivity(SendActivity.class, vcard).setup().get().phone);
    }

    @Test
    public void sendIsRefusedForANonMobileNumberAndForAFreeUserPastTheQuota() {
        SendActivity landline = open("0212345678");
        landline.findViewById(R.id.sms_button_ok).performClick();
        assertEquals("콜백문자를 보낼 수 없는 번호입니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(landline.isFinishing());

        String month = new SimpleDateFormat("yyyyMM").format(Calendar.getInstance().getTime());
        prefs.edit().putString("quota_month", month).putInt("quota_count", 1).commit();
        SendActivity free = open("01012345678");
        free.findViewById(R.id.sms_button_ok).performClick();
        assertEquals("이번 달 콜백문자 발송 가능 횟수를 초과했습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, logRows("01012345678"));
        assertFalse(free.isFinishing());

        prefs.edit().putString("tongsinsa", "").commit(); // no carrier: nothing goes out from here on
        SmsStats.subscribed = true; // a subscriber is not counted
        SendActivity subscriber = open("01012345678");
        subscriber.findViewById(R.id.sms_button_ok).performClick();
        assertEquals(1, logRows("01012345678"));
        assertTrue(subscriber.isFinishing());
    }

    @Test
    public void excludeMarksTheNumberAndCancelClosesThePanel() {
        SmsStats.cachedNumber = "01012345678";
        SendActivity panel = open("01012345678");
        panel.findViewById(R.id.botton_except).performClick();
        try (Cursor c = db.rawQuery("select send_yn from callback where hp='01012345678'", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("n", c.getString(0));
        }
        assertTrue(panel.isFinishing());

        SmsStats.cachedNumber = "01012345678";
        SendActivity other = open("01011112222");
        other.findViewById(R.id.sms_button_cancel).performClick();
        assertEquals("", SmsStats.cachedNumber);
        assertTrue(other.isFinishing());
    }

    @Test
    public void missingBusinessCardIsToldOnTheMainThreadWhenSendingFromAWorker() throws Exception {
        prefs.edit().putString("config_vcard_use", "on").putString("config_vcard_name", "").putString("tongsinsa", "").commit();
        SendActivity panel = open("01012345678");
        Throwable[] failure = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                panel.sendCallback(panel, "01012345678", "t", "c", "", "", "", "");
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        worker.start();
        worker.join(15000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, failure[0]);
        assertEquals("디지털명함을 생성해 주세요.", ShadowToast.getTextOfLatestToast());
    }
}
