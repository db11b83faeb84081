/*
 * Shows the numbers stored in the my_spam table, newest spam_date first, as labels of the form
 * "number (date)" in a list where several rows can be checked. The list narrows to numbers
 * containing the search text as that text changes. numbers, dates and displayItems are parallel
 * lists filled row by row. displayItems backs the adapter, so search refills it in place and
 * notifies the adapter instead of creating a new one. Back, search, delete-selected and delete-all
 * actions pass this activity to listener classes.
 */
package kr.lorletec.cbsmsfree;

import util.BundleBuilder;

import app.listeners.ViewClickHandler;
import app.listeners.DatabaseHelper;
import app.listeners.ClickRouter;
import app.listeners.SearchTextWatcher;
import app.listeners.SettingsSwitchListener;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class SpamListActivity extends AppCompatActivity {
	
  public static final int DEFAULT_INDEX = 0;
	public ArrayList<String> numbers;
	public ArrayList<String> dates;
	/**
	 * The adapter's backing list; it must be changed in place for the adapter to see new rows.
	 */
	public ArrayList<String> displayItems;
	public String number;
	public String date;
	public String label;
	public ArrayAdapter<String> adapter;
	public ListView listView;

	@Override
	public void finish() {
	  super.finish();
	  overridePendingTransition(0,0);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
    supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.activity_spam_list);
	  overridePendingTransition(0,0);

	  final Button back_button = (Button) findViewById(R.id.close_button);
	  final CheckBox delete_all = (CheckBox) findViewById(R.id.checkbox_delete_all);
	  final EditText search_text = (EditText)findViewById(R.id.edit_my_spam_phone_number);
	  final Button delete_selected = (Button) findViewById(R.id.button_delete_selected);
	
    DatabaseHelper dbHelper = new DatabaseHelper(this);



    Cursor cursor = dbHelper.getWritableDatabase().query("my_spam", new String[]{"spam_number", "spam_date"}, null, null, null, null, "spam_date desc");

    numbers = new ArrayList();
    dates = new ArrayList();
    displayItems = new ArrayList();

    while (cursor.moveToNext()) {
      number = cursor.getString(0);
      date = cursor.getString(1);

      // An eight-character date is split as 4-2-2, so "12345678" shows as "(1234-56-78)".
      if (date.length() == 8) {
        label = (number + " (" + date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6) + ")");
      }
      else {
        // Dates of any other length are shown unchanged inside the parentheses.
        label = BundleBuilder.concat(new StringBuilder().append(number).append(" ("), date, ")");
      }

      numbers.add(number);
      dates.add(date);
      displayItems.add(label);
    }
    cursor.close();
    dbHelper.close();

    adapter = new ArrayAdapter(this, R.layout.layout_listview_item, displayItems);

    listView = (ListView) findViewById(R.id.listview_spam_list);
    listView.setAdapter(adapter);
    // 2 is ListView.CHOICE_MODE_MULTIPLE, so several rows can be checked at once.
    listView.setChoiceMode(2);

		back_button.setOnClickListener(new ViewClickHandler(10, this));
    search_text.addTextChangedListener(new SearchTextWatcher(this, search_text, 4));
    // The delete-selected listener receives the search field along with the activity.
    delete_selected.setOnClickListener(new ClickRouter(15, this, search_text));
    delete_all.setOnCheckedChangeListener(new SettingsSwitchListener(this, 7));

  }

  public void search(String queryText) {
    // Clearing in place keeps the adapter bound to the same list objects.
    numbers.clear();
    displayItems.clear();

    DatabaseHelper dbHelper = new DatabaseHelper(this);

    // The text is wrapped in % on both sides, so an empty query matches every row.
    Cursor cursor = dbHelper.getWritableDatabase().rawQuery("select spam_number, spam_date from my_spam where (spam_number like ?) order by spam_date desc ", new String[]{"%" + queryText + "%"});

    while (cursor.moveToNext()) {
      number = cursor.getString(0);
      date = cursor.getString(1);

      if (date.length() == 8) {
        label = (number + " (" + date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6) + ")");
      }
      else {
        label = BundleBuilder.concat(new StringBuilder().append(number).append(" ("), date, ")");
      }

      numbers.add(number);
      displayItems.add(label);
    }
    cursor.close();
    dbHelper.close();

    // The adapter must be notified after the list is refilled so the ListView redraws.
    adapter.notifyDataSetChanged();
  }
}
