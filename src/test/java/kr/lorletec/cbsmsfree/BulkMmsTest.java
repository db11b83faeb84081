package kr.lorletec.cbsmsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.listeners.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.MmscStub;

/** bulk MMS (MessageSendActivity) and its logs (MessageSendLogActivity, ...DetailActivity). */
@RunWith(RobolectricTestRunner.class)
public class BulkMmsTest {
    private Application app;
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(app).getWritableDatabase();
        app.getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE).edit()
                .putString("tongsinsa", "KT").putString("phone_number", "010-9999-8888").commit();
        db.execSQL("insert into messages (name, title, content, image1, image2, image3, insdt, use_fg) values"
                + " ('notice', 'Sale today', 'Open 9 to 6', '', '', '', '2026-01-01 10:00:00', 'y')");
    }

    private static void clickPositive() {
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void type(MessageSendActivity a, String number) {
        ((EditText) a.findViewById(R.id.user_no)).setText(number);
        a.findViewById(R.id.add_no_btn).performClick();
    }

    private static String count(Activity a) {
        return ((TextView) a.findViewById(R.id.all_count_tv)).getText().toString();
    }

    /** Checks the saved message and every recipient, sends, and waits for SendTask. */
    private static void sendAll(MessageSendActivity a) throws InterruptedException {
        a.groupList.setItemChecked(0, true);
        a.findViewById(R.id.opt_send_all).performClick();
        a.findViewById(R.id.next_rl).performClick();
        clickPositive();
        a.executor.shutdown();
        assertTrue(a.executor.awaitTermination(20, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
    }

    private static EditText firstEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = firstEditText(g.getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    private int rows(String table) {
        try (Cursor c = db.rawQuery("select count(*) from " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(R.id.message)).getText().toString());
        }
        return texts;
    }

    @Test
    public void recipientsAreTypedPickedPastedAndRemoved() {
        MessageSendActivity a = Robolectric.buildActivity(MessageSendActivity.class).setup().get();
        type(a, "010-1111-2222");
        assertEquals("010", ((EditText) a.findViewById(R.id.user_no)).getText().toString());
        type(a, "02-123-4567");
        assertEquals("폰번호를 정확하게 입력해 주세요.", ShadowToast.getTextOfLatestToast());
        type(a, "01011112222");
        assertEquals("입력하신 번호가 이미 목록에 있습니다.", ShadowToast.getTextOfLatestToast());

        // contacts: no multi-picker here, so the standard picker answers with the picked entry's URI
        LogsListsTest.FakeProvider.columns = new String[]{Phone.NUMBER, Phone.DISPLAY_NAME};
        LogsListsTest.FakeProvider.ROWS.clear();
        LogsListsTest.FakeProvider.ROWS.add(new Object[]{"010-3333-4444", "Kim"});
        Robolectric.buildContentProvider(LogsListsTest.FakeProvider.class).create(ContactsContract.AUTHORITY);
        a.findViewById(R.id.add_phone).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "7")));
        // pasted, one a line; duplicates and lines without digits are skipped
        a.findViewById(R.id.distribute).performClick();
        AlertDialog paste = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = firstEditText(paste.getWindow().getDecorView());
        input.setText("010 5555 6666\nnone\n01033334444\n");
        paste.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("01011112222", "01033334444", "01055556666"), a.hpnos);
        assertEquals("01033334444 Kim", a.items.get(1));
        assertEquals("총 3명", count(a));

        // remove the checked rows
        a.recipientList.setItemChecked(0, true);
        a.recipientList.setItemChecked(2, true);
        a.findViewById(R.id.ar_tv).performClick();
        clickPositive();
        assertEquals(Arrays.asList("01033334444"), a.hpnos);
        assertEquals("총 1명", count(a));
    }

    @Test
    public void sendingASavedMessageReachesTheMmscAndTheLogs() throws Exception {
        MmscStub stub = MmscStub.get();
        stub.clear();
        MessageSendActivity a = Robolectric.buildActivity(MessageSendActivity.class).setup().get();
        type(a, "01011112222");
        type(a, "01033334444");
        sendAll(a);

        List<MmscStub.Message> got = stub.await(2, 5000);
        assertEquals(2, got.size());
        assertEquals(Arrays.asList("01011112222/TYPE=PLMN"), got.get(0).to);
        assertEquals(Arrays.asList("01033334444/TYPE=PLMN"), got.get(1).to);
        // title as subject, content as body (the columns land in their own fields)
        assertEquals("Sale today", got.get(0).subject);
        assertEquals("Open 9 to 6", new String(got.get(0).part("<4>").data, "EUC-KR"));
        assertEquals("01099998888/TYPE=PLMN", got.get(0).from);
        assertEquals("2명에게 문자를 발송하였습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("[성공] 01011112222", "[성공] 01033334444"), a.items);
        assertTrue(a.findViewById(R.id.pbRelativeLayout).isClickable());

        // one send with two recipients in the log, each recipient in the detail log
        MessageSendLogActivity log = Robolectric.buildActivity(MessageSendLogActivity.class).setup().get();
        List<String> texts = rowTexts(log.findViewById(R.id.sms_send_log_list));
        assertEquals(1, texts.size());
        assertTrue(texts.get(0), texts.get(0).startsWith("[1] notice  01011112222 외 1명 - "));
        assertEquals("2", ((TextView) log.findViewById(R.id.message_send_log_today_sms_count)).getText().toString());
        MessageSendLogDetailActivity detail = Robolectric.buildActivity(MessageSendLogDetailActivity.class).setup().get();
        List<String> details = rowTexts(detail.findViewById(R.id.sms_send_log_detail_list));
        assertEquals(2, details.size());
        assertTrue(details.get(0), details.get(0).contains("010-3333-4444") || details.get(0).contains("010-1111-2222"));

        // the row's resend icon opens the send screen with the same recipients
        ListView list = log.findViewById(R.id.sms_send_log_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_del_prev).performClick();
        Intent resend = shadowOf(app).getNextStartedActivity();
        MessageSendActivity again = Robolectric.buildActivity(MessageSendActivity.class, resend).setup().get();
        assertEquals(Arrays.asList("01011112222", "01033334444"), again.hpnos);
    }

    @Test
    public void sendStopsWithoutRecipientsMobileDataOrCarrier() throws Exception {
        MmscStub stub = MmscStub.get();
        stub.clear();
        MessageSendActivity a = Robolectric.buildActivity(MessageSendActivity.class).setup().get();
        type(a, "01011112222");
        a.groupList.setItemChecked(0, true);
        a.findViewById(R.id.next_rl).performClick();
        assertEquals("발송할 번호를 선택해 주세요.", ShadowToast.getTextOfLatestToast());

        // Wi-Fi only: nothing is sent
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        sendAll(a);
        assertEquals("문자를 발송하기 위해 모바일데이터를 켜주세요", ShadowToast.getTextOfLatestToast());

        // mobile data but no known carrier: sendMessage fails, no row is marked or logged
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE).edit().putString("tongsinsa", "").commit();
        MessageSendActivity b = Robolectric.buildActivity(MessageSendActivity.class).setup().get();
        type(b, "01011112222");
        sendAll(b);
        assertEquals("0명에게 문자를 발송하였습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("01011112222"), b.items);
        assertEquals(0, stub.received().size());
        assertEquals(0, rows("messages_log"));
        assertEquals(0, rows("messages_log_detail"));
    }

    @Test
    public void logRowsAddedBeforeResumeCanBeTapped() {
        ActivityController<MessageSendLogActivity> log = Robolectric.buildActivity(MessageSendLogActivity.class).setup();
        ActivityController<MessageSendLogDetailActivity> detail = Robolectric.buildActivity(MessageSendLogDetailActivity.class).setup();
        db.execSQL("insert into messages_log (name, insdt, receivers) values ('m', '2026-01-01 10:00:00', '01011112222')");
        db.execSQL("insert into messages_log_detail (name, insdt, receivers) values ('m', '2026-01-01 10:00:00', '01011112222')");
        log.pause().resume();
        detail.pause().resume();
        for (ListView list : new ListView[]{log.get().findViewById(R.id.sms_send_log_list),
                detail.get().findViewById(R.id.sms_send_log_detail_list)}) {
            assertEquals(1, list.getAdapter().getCount());
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        }
    }

    @Test
    public void logFiltersSearchAndClearNarrowTheLists() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String now = f.format(new Date());
        String monthStart = now.substring(0, 8) + "01 08:00:00";
        String[][] sends = {{now, "01011112222,01033334444"}, {monthStart, "01055556666"}, {"2020-01-05 10:00:00", "01077778888"}};
        for (String[] s : sends) {
            db.execSQL("insert into messages_log (name, insdt, receivers) values ('m', ?, ?)", new Object[]{s[0], s[1]});
            for (String r : s[1].split(",")) {
                db.execSQL("insert into messages_log_detail (name, insdt, receivers) values ('m', ?, ?)", new Object[]{s[0], r});
            }
        }
        int today = now.startsWith(monthStart.substring(0, 10)) ? 2 : 1;

        MessageSendLogActivity log = Robolectric.buildActivity(MessageSendLogActivity.class).setup().get();
        ListView list = log.findViewById(R.id.sms_send_log_list);
        assertEquals(3, list.getAdapter().getCount());
        log.findViewById(R.id.filter_today).performClick();
        assertEquals(today, list.getAdapter().getCount());
        log.findViewById(R.id.filter_month).performClick();
        assertEquals(2, list.getAdapter().getCount());
        ((EditText) log.findViewById(R.id.message_send_log_search_text)).setText("3333");
        assertEquals(1, list.getAdapter().getCount());
        log.findViewById(R.id.filter_all).performClick();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("4", ((TextView) log.findViewById(R.id.message_send_log_total_sms_count)).getText().toString());

        MessageSendLogDetailActivity detail = Robolectric.buildActivity(MessageSendLogDetailActivity.class).setup().get();
        ListView details = detail.findViewById(R.id.sms_send_log_detail_list);
        assertEquals(4, details.getAdapter().getCount());
        detail.findViewById(R.id.filter_month_detail).performClick();
        assertEquals(3, details.getAdapter().getCount());
        ((EditText) detail.findViewById(R.id.message_send_log_detail_search_text)).setText("7777");
        detail.findViewById(R.id.filter_all_detail).performClick();
        assertEquals(4, details.getAdapter().getCount());
        detail.findViewById(R.id.message_send_log_detail_btn_search).performClick();
        assertEquals(1, details.getAdapter().getCount());

        // clearing: each screen empties its own table
        detail.findViewById(R.id.btn_call_block_use_messagesendlog).performClick();
        clickPositive();
        assertEquals(0, details.getAdapter().getCount());
        assertEquals("0", ((TextView) detail.findViewById(R.id.message_send_log_detail_total_sms_count)).getText().toString());
        assertEquals(3, rows("messages_log"));
        log.findViewById(R.id.btn_call_block_use_messagesendlog).performClick();
        clickPositive();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, rows("messages_log"));
    }
}
