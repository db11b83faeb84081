/*
 * Shows the sent-message history held in the messages_log table, with counters for today, this
 * month and all time taken from messages_log_detail. onCreate and onResume both rebuild the list
 * through loadLogs and refill the counters through refreshCounts. The search box and search button
 * lead to searchLogs, which puts a new adapter holding only the matching rows on the list. The
 * filter field picks the date range for both loadLogs and searchLogs, and a change to it only
 * shows once one of them runs again. Each query method opens its own database handle and closes it
 * before it returns.
 */
package kr.lorletec.cbsmsfree;

import app.listeners.MessageSendLogClickListener;
import app.listeners.LogItemClickListener;
import app.listeners.MessageLogItem;
import app.listeners.DatabaseHelper;
import app.listeners.ClickRouter;
import app.listeners.SendLogListAdapter;
import app.listeners.SearchTextWatcher;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MessageSendLogActivity extends AppCompatActivity {

    /**
     * Created in onCreate and reused by onResume; Android always calls onCreate before onResume,
     * so the field is set before onResume calls logEvent.
     */
    public FirebaseAnalytics mFirebaseAnalytics;
    public static final int DEFAULT_INDEX = 0;
    /**
     * mNo, mName, senddt and receivers are scratch slots that loadLogs and searchLogs overwrite
     * for every row they read. After a load they hold the last row added, and nothing else in this
     * class reads them.
     */
    public String mNo;
    /**
     * Sets the date range: "today" matches insdt on the current day and "month" on the current
     * month. Any other value, including this empty default, lists every row.
     */
    public String filter = "";
    public String mName;
    public String senddt;
    public String receivers;

    /**
     * Passing 0 for both animations after super.finish() closes the screen without a transition;
     * onCreate does the same on entry.
     */
    @Override
    public final void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messagesendlog);
        overridePendingTransition(0, 0);

        Intent page = getIntent();
        Bundle extras = page.getExtras();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "MessageSendLogScreen");
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "MessageSendLogActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);

        // Loaded before the views are wired, so the same list instance goes to both the adapter
        // and the item click listener below. This keeps a clicked position and the row shown at
        // that position in step.
        ArrayList arrayList = loadLogs();
        EditText editText = (EditText) findViewById(R.id.message_send_log_search_text);
        Button button = (Button) findViewById(R.id.message_send_log_btn_search);
        ImageView imageView = (ImageView) findViewById(R.id.message_send_log_btn_back);

        LinearLayout filterToday = (LinearLayout) findViewById(R.id.filter_today);
        LinearLayout filterMonth = (LinearLayout) findViewById(R.id.filter_month);
        LinearLayout filterAll = (LinearLayout) findViewById(R.id.filter_all);

        editText.addTextChangedListener(new SearchTextWatcher(this, editText, 1));

        button.setOnClickListener(new ClickRouter(7, this, editText));

        imageView.setOnClickListener(new MessageSendLogClickListener(this, 0));

        final TextView btnCallSmsUse = findViewById(R.id.btn_call_sms_use_messagesendlog);
        btnCallSmsUse.setOnClickListener(new MessageSendLogClickListener(this, 1));

        refreshCounts();

        ListView listView = (ListView) findViewById(R.id.sms_send_log_list);
        listView.setAdapter(new SendLogListAdapter(this, arrayList, 2));
        listView.setOnItemClickListener(new LogItemClickListener(arrayList, 0));

        filterToday.setOnClickListener(new MessageSendLogClickListener(this, 2));
        filterMonth.setOnClickListener(new MessageSendLogClickListener(this, 3));
        filterAll.setOnClickListener(new MessageSendLogClickListener(this, 4));

        TextView btnCallBlockUse = findViewById(R.id.btn_call_block_use_messagesendlog);

        btnCallBlockUse.setOnClickListener(new MessageSendLogClickListener(this, 5));
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Logs a second screen_view under a different screen name from the one in onCreate, so a
        // fresh launch records both events and each later return records only this one.
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "MessageSendLog");
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "MessageSendLogActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);

        // Rebuilding the adapter on every resume picks up records added while the screen was in
        // the background.
        ArrayList arrayList = loadLogs();
        ListView listView = (ListView) findViewById(R.id.sms_send_log_list);
        listView.setAdapter(new SendLogListAdapter(this, arrayList, 2));

        refreshCounts();
    }

    /**
     * Counts come from messages_log_detail, not from the messages_log table the list shows, and
     * they ignore both filter and any search text. Rows are matched by text prefix on insdt: the
     * pattern yyyy-MM-dd plus % catches each row whose insdt starts with today's date, and yyyy-MM
     * plus % each row from this month. Any exception is printed and leaves the three TextViews
     * unchanged.
     */
    public final void refreshCounts() {
        TextView todaySmsCount = (TextView) findViewById(R.id.message_send_log_today_sms_count);
        TextView monthSmsCount = (TextView) findViewById(R.id.message_send_log_month_sms_count);
        TextView totalSmsCount = (TextView) findViewById(R.id.message_send_log_total_sms_count);
        try {
            DatabaseHelper helper = new DatabaseHelper(MessageSendLogActivity.this);
            SQLiteDatabase db = helper.getWritableDatabase();

            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
            String todayDate = dayFormat.format(calendar.getTime());
            String monthDate = monthFormat.format(calendar.getTime());

            // count(*) returns exactly one row, so each while loop reads that single value; these
            // "0" defaults show only if a query returns no row.
            String todayCount = "0";
            String monthCount = "0";
            String totalCount = "0";
            String query = "select count(*) from messages_log_detail where insdt like '" + todayDate + "%'";
            Cursor cur = db.rawQuery(query, null);
            while (cur.moveToNext()) {
                todayCount = cur.getString(0);
            }
            cur.close();

            query = "select count(*) from messages_log_detail where insdt like '" + monthDate + "%'";
            cur = db.rawQuery(query, null);
            while (cur.moveToNext()) {
                monthCount = cur.getString(0);
            }
            cur.close();

            query = "select count(*) from messages_log_detail";
            cur = db.rawQuery(query, null);
            while (cur.moveToNext()) {
                totalCount = cur.getString(0);
            }
            cur.close();
            db.close();

            todaySmsCount.setText(todayCount);
            monthSmsCount.setText(monthCount);
            totalSmsCount.setText(totalCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at most 100 MessageLogItem entries from messages_log, newest insdt first, limited by
     * filter as described on that field. The database is opened here and closed before returning.
     */
    public final ArrayList loadLogs() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
        String todayDate = dayFormat.format(calendar.getTime());
        String monthDate = monthFormat.format(calendar.getTime());
        ArrayList arrayList = new ArrayList();
        // 문자 보낸 이력 로드
        DatabaseHelper helper = new DatabaseHelper(MessageSendLogActivity.this);
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cur = null;
        if (this.filter.equals("today")) {
            cur = db.query("messages_log",
                    new String[]{"receivers", "insdt", "name", "no"},
                    "insdt like ?",
                    new String[]{todayDate + "%"},
                    null, null, "insdt desc");
        } else if (this.filter.equals("month")) {
            cur = db.query("messages_log",
                    new String[]{"receivers", "insdt", "name", "no"},
                    "insdt like ?",
                    new String[]{monthDate + "%"},
                    null, null, "insdt desc");
        } else {
            cur = db.query("messages_log",
                    new String[]{"receivers", "insdt", "name", "no"},
                    null,
                    null,
                    null, null, "insdt desc");
        }

        if (cur != null) {
            try {
                int cnt = 0;
                while (cur.moveToNext()) {
                    this.receivers = cur.getString(0);
                    this.senddt = cur.getString(1);
                    this.mName = cur.getString(2);
                    this.mNo = cur.getString(3);
                    // Drops the first five characters of insdt. For a value laid out as
                    // yyyy-MM-dd..., that removes the year and its dash and leaves MM-dd... for
                    // display.
                    this.senddt = this.senddt.substring(5);
                    arrayList.add(new MessageLogItem(mNo, receivers, senddt, mName));
                    cnt++;
                    // Stops after 100 rows even when the query returns more; searchLogs allows up
                    // to 500.
                    if (cnt >= 100) {
                        break;
                    }
                }
            } catch (Exception e) {
                // A failure part-way keeps the items already added, and the finally block still
                // closes the cursor.
                e.printStackTrace();
            } finally {
                cur.close();
            }
        }
        db.close();
        return arrayList;
    }

    /**
     * Unlike loadLogs, this puts its results straight into a new adapter on the list instead of
     * returning them. The search text is bound as a parameter and wrapped in %, so it matches
     * anywhere inside receivers. The current filter adds the same date prefix that loadLogs uses.
     */
    public final void searchLogs(String pSearchText) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
        String todayDate = dayFormat.format(calendar.getTime());
        String monthDate = monthFormat.format(calendar.getTime());
        ArrayList arrayList = new ArrayList();
        // 문자 보낸 이력 로드
        DatabaseHelper helper = new DatabaseHelper(MessageSendLogActivity.this);
        SQLiteDatabase db = helper.getWritableDatabase();
        String query;
        Cursor cur = null;
        if (this.filter.equals("today")) {
            query = "select receivers, insdt, name, no from messages_log where (receivers like ?) and insdt like '" + todayDate + "%' order by insdt desc";
        } else if (this.filter.equals("month")) {
            query = "select receivers, insdt, name, no from messages_log where (receivers like ?) and insdt like '" + monthDate + "%' order by insdt desc";
        } else {
            query = "select receivers, insdt, name, no from messages_log where (receivers like ?) order by insdt desc";
        }
        // For example, a search for 123 becomes the pattern %123%, which matches any receivers
        // value containing those digits in that order.
        cur = db.rawQuery(query, new String[]{"%" + pSearchText + "%"});
        int cnt = 0;
        while (cur.moveToNext()) {
            this.receivers = cur.getString(0);
            this.senddt = cur.getString(1);
            this.mName = cur.getString(2);
            this.mNo = cur.getString(3);
            this.senddt = this.senddt.substring(5);
            arrayList.add(new MessageLogItem(mNo, receivers, senddt, mName));
            cnt++;

            // Caps a search at 500 rows, five times the limit of the plain list.
            if (cnt >= 500) {
                break;
            }
        }
        ListView listView = (ListView) findViewById(R.id.sms_send_log_list);
        BaseAdapter adapter = new SendLogListAdapter(this, arrayList, 2);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // By this point every row has already been copied into arrayList, so closing the cursor
        // and database does not affect what the adapter shows.
        if (!cur.isClosed()) {
            cur.close();
        }
        if (db.isOpen()) {
            db.close();
        }
    }

}
