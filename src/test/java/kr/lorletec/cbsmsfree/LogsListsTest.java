package kr.lorletec.cbsmsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.MmscStub;

/** SendLogActivity, CallLogActivity, CallbackListActivity, SpamListActivity. */
@RunWith(RobolectricTestRunner.class)
public class LogsListsTest {

    /** A content provider answering every query with ROWS, each row one value per column name. */
    public static class FakeProvider extends ContentProvider {
        static final List<Object[]> ROWS = new ArrayList<>();
        static String[] columns;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
            String[] cols = projection != null ? projection : columns;
            MatrixCursor c = new MatrixCursor(cols);
            for (Object[] row : ROWS) {
                Object[] out = new Object[cols.length];
                for (int i = 0; i < cols.length; i++) out[i] = row[Arrays.asList(columns).indexOf(cols[i])];
                c.addRow(out);
            }
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application app;
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(app).getWritableDatabase();
        FakeProvider.ROWS.clear();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private void seedLog(String hp, String sendDt, String gubun) {
        db.execSQL("insert into callback_log (hp, send_date, send_dt, gubun) values (?,?,?,?)",
                new Object[]{hp, sendDt.substring(0, 10), sendDt, gubun});
    }

    private SendLogActivity sendLog(String gubun) {
        seedLog("01011112222", today() + " 09:00", "susin");
        seedLog("01055556666", today() + " 10:00", "bujae");
        seedLog("01033334444", "2020-01-05 11:00", "balsin");
        return Robolectric.buildActivity(SendLogActivity.class,
                new Intent(app, SendLogActivity.class).putExtra("gubun", gubun)).setup().get();
    }

    private static ListView list(Activity a, int id) {
        ListView lv = a.findViewById(id);
        lv.measure(0, 0);
        lv.layout(0, 0, 1000, 5000);
        return lv;
    }

    private static void type(EditText e, String s) {
        e.setText(s);
        ShadowLooper.idleMainLooper();
    }

    private static void confirm() {
        ShadowLooper.idleMainLooper();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private int count(String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            return c.getCount();
        }
    }

    @Test
    public void sendLogFiltersTodayMonthAllAndSearchesLive() {
        SendLogActivity a = sendLog("today");
        ListView lv = list(a, R.id.listview_log_list);
        assertEquals(2, lv.getAdapter().getCount());
        type(a.findViewById(R.id.edit_search_log), "5555");
        lv = list(a, R.id.listview_log_list);
        assertEquals(1, lv.getAdapter().getCount());
        TextView row = lv.getAdapter().getView(0, null, lv).findViewById(R.id.message);
        assertTrue(row.getText().toString(), row.getText().toString().contains("[부재]  010-5555-6666"));

        SendLogActivity month = Robolectric.buildActivity(SendLogActivity.class,
                new Intent(app, SendLogActivity.class).putExtra("gubun", "month")).setup().get();
        assertEquals(2, list(month, R.id.listview_log_list).getAdapter().getCount());
        SendLogActivity all = Robolectric.buildActivity(SendLogActivity.class,
                new Intent(app, SendLogActivity.class).putExtra("gubun", "all")).setup().get();
        assertEquals(3, list(all, R.id.listview_log_list).getAdapter().getCount());
    }

    @Test
    public void sendLogRowOpensSendActivityAfterSearchAndDeletesItself() {
        SendLogActivity a = sendLog("all");
        type(a.findViewById(R.id.edit_search_log), "3333");
        ListView lv = list(a, R.id.listview_log_list);
        View row = lv.getAdapter().getView(0, null, lv);
        // a tap on the row itself must not throw with the list that search built
        lv.performItemClick(row, 0, 0);
        row.findViewById(R.id.message).performClick();
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(SendActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals("01033334444", sent.getStringExtra("hpno"));

        row.findViewById(R.id.btn_del_next).performClick();
        assertEquals(0, count("select 1 from callback_log where hp='01033334444'"));
        assertEquals(2, count("select 1 from callback_log"));
        // the list keeps the search text after the delete
        assertEquals(0, list(a, R.id.listview_log_list).getAdapter().getCount());
    }

    @Test
    public void sendLogExportsCsvByMailAndClearsAfterConfirm() {
        SendLogActivity a = sendLog("today");
        a.findViewById(R.id.button_delete_all).performClick();
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("휴대폰번호,발송날짜\n01055556666," + today() + " 10:00\n01011112222," + today() + " 09:00\n",
                mail.getStringExtra(Intent.EXTRA_TEXT));

        a.findViewById(R.id.text_view_call_log).performClick();
        confirm();
        assertEquals(0, count("select 1 from callback_log"));
        assertEquals(0, list(a, R.id.listview_log_list).getAdapter().getCount());
    }

    @Test
    public void sendLogExportTakesTheRowsReloadedOnResume() {
        ActivityController<SendLogActivity> c = Robolectric.buildActivity(SendLogActivity.class,
                new Intent(app, SendLogActivity.class).putExtra("gubun", "all")).setup();
        seedLog("01011112222", today() + " 09:00", "susin");
        c.pause().resume();
        c.get().findViewById(R.id.button_delete_all).performClick();
        assertEquals("휴대폰번호,발송날짜\n01011112222," + today() + " 09:00\n",
                shadowOf(c.get()).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void callLogListsCallsAndRowsOpenSendActivity() throws Exception {
        FakeProvider.columns = new String[]{CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.DATE,
                CallLog.Calls.DURATION, CallLog.Calls.TYPE};
        FakeProvider.ROWS.add(new Object[]{1, "01099998888", 1700000000000L, 30, CallLog.Calls.MISSED_TYPE});
        FakeProvider.ROWS.add(new Object[]{2, "0212345678", 1690000000000L, 60, CallLog.Calls.OUTGOING_TYPE});
        Robolectric.buildContentProvider(FakeProvider.class).create(CallLog.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);

        CallLogActivity a = Robolectric.buildActivity(CallLogActivity.class).setup().get();
        ListView lv = list(a, R.id.logListView);
        assertEquals(2, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertTrue(((TextView) row.findViewById(R.id.message)).getText().toString().startsWith("01099998888 [부재중]"));

        lv.performItemClick(row, 1, 1);
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(SendActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals("0212345678", sent.getStringExtra("hpno"));
        row.findViewById(R.id.btn_delete).performClick();
        Intent missed = shadowOf(a).getNextStartedActivity();
        assertEquals("01099998888", missed.getStringExtra("hpno"));

        // a send from there (the number alone) lands in the send log, which still opens
        MmscStub mmsc = MmscStub.get();
        mmsc.clear();
        app.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0).edit().putString("phone_number", "01011110000").putString("tongsinsa", "KT").commit();
        Robolectric.buildActivity(SendActivity.class, missed).setup().get().findViewById(R.id.sms_button_ok).performClick();
        assertEquals(1, mmsc.await(1, 15000).size());
        SendLogActivity log = Robolectric.buildActivity(SendLogActivity.class, new Intent(app, SendLogActivity.class).putExtra("gubun", "all")).setup().get();
        ListView logs = list(log, R.id.listview_log_list);
        assertTrue(((TextView) logs.getAdapter().getView(0, null, logs).findViewById(R.id.message)).getText().toString().contains("010-9999-8888"));
    }

    @Test
    public void callLogWithoutPermissionAsksAndListsNothing() {
        CallLogActivity a = Robolectric.buildActivity(CallLogActivity.class).setup().get();
        assertNull(((ListView) a.findViewById(R.id.logListView)).getAdapter());
        assertEquals("통화 이력을 조회하기 위해 접근 권한이 필요합니다..", ShadowToast.getTextOfLatestToast());
        assertTrue(Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_CALL_LOG));
    }

    private void addByDialog(CallbackListActivity a, String hp, String name) {
        a.findViewById(R.id.sms_cancel).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dialog_add_hp_editText)).setText(hp);
        ((EditText) d.findViewById(R.id.dialog_add_name_editText)).setText(name);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void callbackListAddsSearchesSelectsAllAndDeletes() {
        db.execSQL("insert into callback (hp, name, send_yn) values ('01077778888', 'kim', 'n')");
        CallbackListActivity a = Robolectric.buildActivity(CallbackListActivity.class).setup().get();
        addByDialog(a, "010-5555-6666", "lee");
        assertEquals(1, count("select 1 from callback where hp='01055556666' and name='lee'"));
        assertEquals(Arrays.asList("01077778888  kim", "01055556666  lee"), a.displayList);

        type(a.findViewById(R.id.input_kwd), "kim");
        assertEquals(Arrays.asList("01077778888  kim"), a.displayList);
        type(a.findViewById(R.id.input_kwd), "");

        a.findViewById(R.id.spam_noti_switch).performClick();
        assertEquals(2, a.listView.getCheckedItemCount());
        a.findViewById(R.id.btn_del).performClick();
        confirm();
        assertEquals(0, count("select 1 from callback"));
        assertTrue(a.displayList.isEmpty());
        assertEquals(0, a.listView.getCheckedItemCount());
    }

    @Test
    public void callbackListDialogWithoutANumberAddsNothing() {
        CallbackListActivity a = Robolectric.buildActivity(CallbackListActivity.class).setup().get();
        addByDialog(a, "", "x");
        assertEquals("추가된 번호가 없습니다", ShadowToast.getTextOfLatestToast());
        assertTrue(a.displayList.isEmpty());
    }

    @Test
    public void callbackListImportsContactsAndTakesBothPickerResults() {
        FakeProvider.columns = new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
        FakeProvider.ROWS.add(new Object[]{1, "010-1212-3434", "park's"});
        Robolectric.buildContentProvider(FakeProvider.class).create(ContactsContract.AUTHORITY);
        CallbackListActivity a = Robolectric.buildActivity(CallbackListActivity.class).setup().get();

        a.findViewById(R.id.sms_delete).performClick();
        confirm();
        assertEquals(1, count("select 1 from callback where hp='01012123434' and name='parks'"));

        // the standard picker answers with the picked entry's URI
        a.findViewById(R.id.sms_all).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        FakeProvider.ROWS.set(0, new Object[]{2, "010-4545-6767", "choi"});
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "2")));
        assertEquals(1, count("select 1 from callback where hp='01045456767' and name='choi'"));

        // the multi-picker answers with "id;number;..;name" tokens
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result",
                new ArrayList<>(Arrays.asList("3;010-9090-8080;x;jung", "4;01070706060"))));
        assertEquals(1, count("select 1 from callback where hp='01090908080' and name='jung'"));
        assertEquals(1, count("select 1 from callback where hp='01070706060' and name=''"));
    }

    @Test
    public void spamListSearchesAndDeletesChecked() {
        db.execSQL("insert into my_spam values ('01012345678', '20240101')");
        db.execSQL("insert into my_spam values ('0311112222', '20240202')");
        SpamListActivity a = Robolectric.buildActivity(SpamListActivity.class).setup().get();
        assertEquals(Arrays.asList("0311112222 (2024-02-02)", "01012345678 (2024-01-01)"), a.displayItems);

        type(a.findViewById(R.id.edit_my_spam_phone_number), "1234");
        assertEquals(Arrays.asList("01012345678 (2024-01-01)"), a.displayItems);
        a.listView.setItemChecked(0, true);
        a.findViewById(R.id.close_button).performClick();
        confirm();
        assertEquals(0, count("select 1 from my_spam where spam_number='01012345678'"));
        assertTrue(a.displayItems.isEmpty());

        type(a.findViewById(R.id.edit_my_spam_phone_number), "");
        assertEquals(Arrays.asList("0311112222 (2024-02-02)"), a.displayItems);
        a.findViewById(R.id.checkbox_delete_all).performClick();
        assertEquals(1, a.listView.getCheckedItemCount());
        a.findViewById(R.id.close_button).performClick();
        confirm();
        assertEquals(0, count("select 1 from my_spam"));
        assertFalse(((android.widget.CheckBox) a.findViewById(R.id.checkbox_delete_all)).isChecked());
    }
}
