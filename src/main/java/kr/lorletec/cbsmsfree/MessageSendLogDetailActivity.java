/*
 * Lists sent-message detail rows from messages_log_detail, with the same today, this-month and
 * total counters as the sent-log screen. onCreate and onResume rebuild the list through
 * loadDetails and refill the counters through refreshCounts. The search box and search button lead
 * to searchDetails, which puts a new adapter holding the matches on the list. The filter field
 * sets the date range for both loading paths and takes effect only on the next load or search.
 * Every query opens a database handle and closes it before its method returns.
 */
package kr.lorletec.cbsmsfree;

import app.listeners.LogItemClickListener;
import app.listeners.SendLogDetailClickListener;
import app.listeners.DetailItem;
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

public class MessageSendLogDetailActivity extends AppCompatActivity {

    public FirebaseAnalytics mFirebaseAnalytics;
    public static final int DEFAULT_INDEX = 0;
    /**
     * "today" limits rows to the current day's insdt prefix and "month" to the current month's.
     * Any other value, including this empty default, lists every row.
     */
    public String filter = "";
    /**
     * sendDate, receivers and mName are overwritten for each row that loadDetails and
     * searchDetails read, and afterwards they hold the last row's values.
     */
    public String sendDate;
    public String receivers;
    public String mName;

    /**
     * Passing zeros after super.finish() closes the screen with no transition animation, matching
     * the call in onCreate.
     */
    @Override
    public final void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messagesendlog_detail);
        overridePendingTransition(0, 0);

        Intent page = getIntent();
        Bundle extras = page.getExtras();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "MessageSendLogDetailScreen");
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "MessageSendLogDetailActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);

        // The same list instance is given to both the adapter and LogItemClickListener, so a
        // clicked position indexes the row shown there.
        ArrayList arrayList = loadDetails();
        EditText editText = (EditText) findViewById(R.id.message_send_log_detail_search_text);
        Button button = (Button) findViewById(R.id.message_send_log_detail_btn_search);
        ImageView imageView = (ImageView) findViewById(R.id.message_send_log_detail_btn_back);

        LinearLayout filterToday = findViewById(R.id.filter_today_detail);
        LinearLayout filterMonth = findViewById(R.id.filter_month_detail);
        LinearLayout filterAll = findViewById(R.id.filter_all_detail);

        editText.addTextChangedListener(new SearchTextWatcher(this, editText, 2));

        button.setOnClickListener(new ClickRouter(9, this, editText));

        imageView.setOnClickListener(new SendLogDetailClickListener(this, 0));

        refreshCounts();

        ListView listView = (ListView) findViewById(R.id.sms_send_log_detail_list);
        listView.setAdapter(new SendLogListAdapter(this, arrayList, 3));
        listView.setOnItemClickListener(new LogItemClickListener(arrayList, 1));

        filterToday.setOnClickListener(new SendLogDetailClickListener(this, 1));
        filterMonth.setOnClickListener(new SendLogDetailClickListener(this, 2));
        filterAll.setOnClickListener(new SendLogDetailClickListener(this, 3));

        TextView btnCallBlockUse = findViewById(R.id.btn_call_block_use_messagesendlog);
        btnCallBlockUse.setOnClickListener(new SendLogDetailClickListener(this, 4));
    }

    @Override
    public final void onResume() {
        super.onResume();

        // A second screen_view with a different name from onCreate's, so a first launch logs two
        // events and later resumes log one.
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "MessageSendLogDetail");
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "MessageSendLogDetailActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);

        // Reloading on each resume shows rows added while the screen was hidden.
        ArrayList arrayList = loadDetails();
        ListView listView = (ListView) findViewById(R.id.sms_send_log_detail_list);
        listView.setAdapter(new SendLogListAdapter(this, arrayList, 3));

        refreshCounts();
    }

    /**
     * The counters ignore both filter and the search text; they always count today's rows, this
     * month's rows and every row of messages_log_detail. On any exception the stack trace is
     * printed and the TextViews keep their previous text.
     */
    public final void refreshCounts() {
        TextView todaySmsCount = (TextView) findViewById(R.id.message_send_log_detail_today_sms_count);
        TextView monthSmsCount = (TextView) findViewById(R.id.message_send_log_detail_month_sms_count);
        TextView totalSmsCount = (TextView) findViewById(R.id.message_send_log_detail_total_sms_count);
        try {
            DatabaseHelper helper = new DatabaseHelper(MessageSendLogDetailActivity.this);
            SQLiteDatabase db = helper.getWritableDatabase();

            // Both strings are formatted from one Calendar instant, so the day and month prefixes
            // always agree with each other.
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
            String todayDate = dayFormat.format(calendar.getTime());
            String monthDate = monthFormat.format(calendar.getTime());

            String todayCount = "0";
            String monthCount = "0";
            String totalCount = "0";
            // The day pattern, yyyy-MM-dd followed by %, matches each insdt that begins with
            // today's date; the month query below does the same with yyyy-MM.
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
     * Returns up to 500 DetailItem entries, newest insdt first, each built from receivers, the
     * shortened insdt and name. The where clause follows filter, and the database is closed before
     * returning.
     */
    public final ArrayList loadDetails() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
        String todayDate = dayFormat.format(calendar.getTime());
        String monthDate = monthFormat.format(calendar.getTime());
        ArrayList arrayList = new ArrayList();
        // 문자 보낸 이력 로드
        DatabaseHelper helper = new DatabaseHelper(MessageSendLogDetailActivity.this);
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cur = null;
        if (this.filter.equals("today")) {
            cur = db.query("messages_log_detail",
                    new String[]{"receivers", "insdt", "name"},
                    "insdt like ?",
                    new String[]{todayDate + "%"},
                    null, null, "insdt desc");
        } else if (this.filter.equals("month")) {
            cur = db.query("messages_log_detail",
                    new String[]{"receivers", "insdt", "name"},
                    "insdt like ?",
                    new String[]{monthDate + "%"},
                    null, null, "insdt desc");
        } else {
            cur = db.query("messages_log_detail",
                    new String[]{"receivers", "insdt", "name"},
                    null,
                    null,
                    null, null, "insdt desc");
        }

        if (cur != null) {
            try {
                int cnt = 0;
                while (cur.moveToNext()) {
                    this.receivers = cur.getString(0);
                    this.sendDate = cur.getString(1);
                    this.mName = cur.getString(2);
                    // substring(5) strips the leading yyyy- of an insdt laid out as yyyy-MM-dd...,
                    // leaving MM-dd... for display.
                    this.sendDate = sendDate.substring(5);
                    arrayList.add(new DetailItem(receivers, sendDate, mName));
                    cnt++;
                    // The plain list shares the 500-row cap with searchDetails.
                    if (cnt >= 500) {
                        break;
                    }
                }
            } catch (Exception e) {
                // Rows read before a failure stay in the returned list; the finally block still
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
     * Filters messages_log_detail by receivers containing pSearchText within the current filter's
     * date range, and shows the matches at once through a new adapter instead of returning them.
     */
    public final void searchDetails(String pSearchText) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
        String todayDate = dayFormat.format(calendar.getTime());
        String monthDate = monthFormat.format(calendar.getTime());
        ArrayList arrayList = new ArrayList();
        // 문자 보낸 이력 로드
        DatabaseHelper helper = new DatabaseHelper(MessageSendLogDetailActivity.this);
        SQLiteDatabase db = helper.getWritableDatabase();
        String query;
        Cursor cur = null;
        if (this.filter.equals("today")) {
            query = "select receivers, insdt, name from messages_log_detail where (receivers like ?) and insdt like '" + todayDate + "%' order by insdt desc";
        } else if (this.filter.equals("month")) {
            query = "select receivers, insdt, name from messages_log_detail where (receivers like ?) and insdt like '" + monthDate + "%' order by insdt desc";
        } else {
            query = "select receivers, insdt, name from messages_log_detail where (receivers like ?) order by insdt desc";
        }
        // The search text is a bound parameter wrapped in %, so a search for 123 becomes %123% and
        // matches receivers containing those digits anywhere.
        cur = db.rawQuery(query, new String[]{"%" + pSearchText + "%"});
        int cnt = 0;
        while (cur.moveToNext()) {
            this.receivers = cur.getString(0);
            this.sendDate = cur.getString(1);
            this.mName = cur.getString(2);
            this.sendDate = sendDate.substring(5);
            arrayList.add(new DetailItem(receivers, sendDate, mName));
            cnt++;

            if (cnt >= 500) {
                break;
            }
        }
        // Replaces the list's adapter with the search results; the item click listener set in
        // onCreate keeps the list it was given there.
        ListView listView = (ListView) findViewById(R.id.sms_send_log_detail_list);
        BaseAdapter adapter = new SendLogListAdapter(this, arrayList, 3);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Every row has been copied into arrayList by now, so closing here does not affect the
        // adapter.
        if (!cur.isClosed()) {
            cur.close();
        }
        if (db.isOpen()) {
            db.close();
        }
    }
}
