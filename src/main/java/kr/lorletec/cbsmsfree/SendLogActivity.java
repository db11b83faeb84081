/*
 * Lists rows of the callback_log table (number, send time, type), newest first and capped at 100.
 * The "gubun" extra limits them to today's rows, this month's rows, or all rows. loadLogs and
 * searchLogs share the period filter and the way a row becomes a LogItem; searchLogs also matches
 * part of the number and swaps in a new adapter. onCreate wires listeners that receive this
 * activity and numeric codes, and onResume reloads the list so it reflects changes made elsewhere.
 * The number, date, type and fullDate fields only hold the last row read.
 */
package kr.lorletec.cbsmsfree;

import util.BundleBuilder;

import app.listeners.DatabaseHelper;
import app.listeners.LogItem;
import app.listeners.LogItemClickListener;
import app.listeners.SendLogClickListener;
import app.listeners.ClickRouter;
import app.listeners.SendLogListAdapter;
import app.listeners.SearchTextWatcher;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class SendLogActivity extends AppCompatActivity {
  
	/**
	 * "today" and "month" filter by date. Any other value, including this empty start value, shows
	 * every row.
	 */
	public String period = "";
	public String number;
	public String date;
	public String type;
	public String fullDate;
	public FirebaseAnalytics firebaseAnalytics;

	public static final int FILTER_NONE = 0;

  @Override
  public void finish() {
	  super.finish();
	  overridePendingTransition(0,0);
  }

	@Override
	public void onCreate(Bundle savedInstanceState) {

    supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.activity_send_log);
	  overridePendingTransition(0,0);

      // Firebase Analytics
    this.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    Bundle params = BundleBuilder.of(FirebaseAnalytics.Param.SCREEN_NAME, "SendLogScreen", FirebaseAnalytics.Param.SCREEN_CLASS, "SendLogActivity");
    this.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
	
	  // The launching intent must carry extras; this reads the period filter used by every query
	  // below.
	  period = getIntent().getExtras().getString("gubun");
	
		ArrayList<LogItem> list = loadLogs();
    EditText searchInput = findViewById(R.id.edit_search_log);
    Button searchButton = findViewById(R.id.button_search);    
    ImageView backButton = findViewById(R.id.back_button);
    backButton.setOnClickListener(new SendLogClickListener(this, 0));
    searchInput.addTextChangedListener(new SearchTextWatcher(this, searchInput, 3));
    searchButton.setOnClickListener(new ClickRouter(12, this, searchInput));
    Button deleteButton = findViewById(R.id.button_delete_all);
    // The delete-all listener starts with the first loaded list; searchLogs and onResume later
    // give it their new lists.
    deleteButton.setOnClickListener(new ClickRouter(13, this, list));
    TextView viewCallLog = findViewById(R.id.text_view_call_log);
    viewCallLog.setOnClickListener(new SendLogClickListener(this, 1));
    ListView logListView = findViewById(R.id.listview_log_list);       
		BaseAdapter adapter = new SendLogListAdapter(this, list, 4);
		logListView.setAdapter(adapter);
		logListView.setOnItemClickListener(new LogItemClickListener(list, 2));
	}

  public ArrayList<LogItem> loadLogs() {
  	Cursor cursor = null;
  	
	  Calendar calendar = Calendar.getInstance();
	  // Both formats use the default locale and time zone. A row matches when send_dt begins with
	  // the formatted day or month, because the pattern ends in %.
	  java.text.DateFormat dayFormat = new java.text.SimpleDateFormat("yyyy-MM-dd");
	  java.text.DateFormat monthFormat = new java.text.SimpleDateFormat("yyyy-MM");
	
	  final String today = dayFormat.format(calendar.getTime());
	  final String currentMonth = monthFormat.format(calendar.getTime());
  	
  	DatabaseHelper dbHelper = new DatabaseHelper(this);  
	  
    ArrayList<LogItem> list = new ArrayList();

    // A writable database is opened even though this method only reads.
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    
	  if (period.equals("today")) {

      cursor = db.query("callback_log", new String[]{"hp", "send_dt", "gubun"}, "send_dt like ?", new String[]{BundleBuilder.concat(today, "%")}, null, null, "send_dt desc");
	  }
	  else if (period.equals("month")) {

      cursor = db.query("callback_log", new String[]{"hp", "send_dt", "gubun"}, "send_dt like ?", new String[]{BundleBuilder.concat(currentMonth, "%")}, null, null, "send_dt desc");
	  }
	  else {

      cursor = db.query("callback_log", new String[]{"hp", "send_dt", "gubun"}, null, null, null, null, "send_dt desc");    
	  }
    
    if (cursor != null) {      
      try {
        int i = 0;
        for (; cursor.moveToNext(); ) {
          this.number = cursor.getString(0);
          this.date = cursor.getString(1);
          this.type = cursor.getString(2);
          this.fullDate = this.date;
          // For a send_dt in yyyy-MM-dd form, this drops the four-digit year and its dash and
          // keeps the month onward for display. fullDate keeps the whole value.
          this.date = this.date.substring(5);                
          LogItem item = new LogItem(this.number, this.date, this.type, this.fullDate);
          list.add(item);
          
          // The pre-increment makes ++i equal 100 right after the hundredth item is added, so the
          // list never holds more than 100 entries.
          if (++i >= 100) break;
          
        }
      } catch(Exception exception){
          // An error partway through ends the loop, but items already added are kept and returned.
          exception.printStackTrace();
      }
      finally{
         cursor.close(); // 모든 경로에서 Cursor 닫기
      }
    }
    // Closes the database only after the finally block has closed the cursor.
    db.close();
    
    return list;    
  }

  /**
   * Shows the rows whose hp contains keyword, keeping the current period filter, and replaces the
   * list's adapter. For example, "1234" matches any number that contains 1234. The keyword is
   * bound as an argument, but a % or _ in it still acts as a LIKE wildcard.
   */
  public void searchLogs(String keyword) {
	  Calendar calendar = Calendar.getInstance();
	  java.text.DateFormat dayFormat = new java.text.SimpleDateFormat("yyyy-MM-dd");
	  java.text.DateFormat monthFormat = new java.text.SimpleDateFormat("yyyy-MM");
	
	  final String today = dayFormat.format(calendar.getTime());
	  final String currentMonth = monthFormat.format(calendar.getTime());
  	
  	ArrayList<LogItem> list = new ArrayList();
    DatabaseHelper dbHelper = new DatabaseHelper(this);
	  String q = "";    
	  String[] args;
	  
	  if (period.equals("today")){
        q = "select hp, send_dt, gubun from callback_log where (hp like ?) and send_dt like ? order by send_dt desc";
        args = new String[]{"%" + keyword + "%", today + "%"};
	  }
	  else if (period.equals("month")){
        q = "select hp, send_dt, gubun from callback_log where (hp like ?) and send_dt like ? order by send_dt desc";
        args = new String[]{"%" + keyword + "%", currentMonth + "%"};
	  }
	  else {
        q = "select hp, send_dt, gubun from callback_log where (hp like ?) order by send_dt desc";
        args = new String[]{"%" + keyword + "%"};
	  }
    
      Cursor cursor = dbHelper.getWritableDatabase().rawQuery(q, args);
    
    // Uses the same limit of 100 rows as loadLogs.
    int i = 0;
    try {
      while (cursor.moveToNext()) {
        this.number = cursor.getString(0);
        this.date = cursor.getString(1);
        this.type = cursor.getString(2);
        this.fullDate = this.date;
        this.date = this.date.substring(5);
        LogItem item = new LogItem(this.number, this.date, this.type, this.fullDate);
        list.add(item);

        if (++i >= 100) break;

      }
    } finally {
      // Runs even if reading a row throws.
      cursor.close();
      dbHelper.close();
    }
    
    ListView logListView = (ListView)findViewById(R.id.listview_log_list);
    
    // Builds a new adapter around the search results instead of changing the old adapter's list.
    BaseAdapter adapter = new SendLogListAdapter(this, list, 4);
    logListView.setAdapter(adapter);
    adapter.notifyDataSetChanged();
    // Gives the delete-all listener the search results, matching the rows now on screen.
    findViewById(R.id.button_delete_all).setOnClickListener(new ClickRouter(13, this, list));
    
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reloads on every return to the screen, and on first start right after onCreate's load. The
    // export button gets the new list, as in searchLogs; item clicks read the adapter's rows.
    ArrayList<LogItem> list = loadLogs();    
    ListView logListView = (ListView)findViewById(R.id.listview_log_list);
    BaseAdapter adapter = new SendLogListAdapter(this, list, 4);
    logListView.setAdapter(adapter);
    findViewById(R.id.button_delete_all).setOnClickListener(new ClickRouter(13, this, list));
  }

}
