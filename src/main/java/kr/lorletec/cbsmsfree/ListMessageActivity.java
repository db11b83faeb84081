/*
 * Lists saved messages, newest first. loadMessages turns the messages table into SavedMessage
 * objects, and SendLogListAdapter, given mode 1, binds them to the ListView. onCreate builds the
 * list and wires the back and edit buttons to MessageListClickListener. onResume queries the table
 * again and installs a fresh adapter, so changes made on another screen appear when the user
 * returns. Because onResume runs right after onCreate, the first display queries the database
 * twice.
 */
package kr.lorletec.cbsmsfree;

import util.BundleBuilder;

import app.listeners.DatabaseHelper;
import app.listeners.SendLogListAdapter;
import app.listeners.MessageListClickListener;
import app.listeners.SavedMessage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class ListMessageActivity extends AppCompatActivity {

    /**
     * Used as the column index for `no`, which is the first column in loadMessages' projection.
     */
    public final static int DEFAULT_VALUE = 0;
    public FirebaseAnalytics analytics;
    /**
     * These fields are overwritten for every row, so after loadMessages they hold the last row
     * read. With descending insdt order, that is the oldest message.
     */
    public String messageNo;
    public String messageName;
    public String messageTitle;
    public String insertDate;

    @Override
    public final void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_activity);
        overridePendingTransition(0, 0);

        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = BundleBuilder.of(FirebaseAnalytics.Param.SCREEN_NAME, "ListMessageScreen", FirebaseAnalytics.Param.SCREEN_CLASS, "ListMessageActivity");
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        // The raw ArrayList holds SavedMessage objects built in loadMessages.
        ArrayList messagesArray = loadMessages();

        ImageView imgBack = (ImageView) findViewById(R.id.ivListMessageBack);
        TextView btnToEdit = (TextView) findViewById(R.id.btnToEdit);
        ListView listMsgLog = (ListView) findViewById(R.id.listMessages);

        imgBack.setOnClickListener(new MessageListClickListener(this, 0));
        btnToEdit.setOnClickListener(new MessageListClickListener(this, 1));

        ListAdapter listAdapter = new SendLogListAdapter(this, messagesArray, 1);
        listMsgLog.setAdapter(listAdapter);
    }

    @Override
    public final void onResume() {
        super.onResume();

        Bundle bundle = BundleBuilder.of(FirebaseAnalytics.Param.SCREEN_NAME, "ListMessage", FirebaseAnalytics.Param.SCREEN_CLASS, "ListMessageActivity");
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        // Reloads and rebinds on every resume, so edits and deletions made elsewhere appear in the
        // list.
        ArrayList messagesArray = loadMessages();
        ListView listMsgLog = (ListView) findViewById(R.id.listMessages);
        ListAdapter listAdapter = new SendLogListAdapter(this, messagesArray, 1);
        listMsgLog.setAdapter(listAdapter);
    }

    /**
     * Returns one SavedMessage per messages row, ordered by insdt descending. An empty table
     * yields an empty list. An exception while reading stops the loop, and the rows read so far
     * are still returned.
     */
    public final ArrayList loadMessages() {
        // Messages stored in DB
        ArrayList<SavedMessage> messagesArray = new ArrayList();

        // Construct array from db
        String where = null;
        String[] whereArgs = null;

        DatabaseHelper helper = new DatabaseHelper(this);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Null selection arguments read every row. The column order here fixes the indexes 0–4
        // used below.
        Cursor cursor = db.query("messages", new String[]{"no", "name", "title", "insdt", "use_fg"}, where, whereArgs, null, null, "insdt desc");

        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // DEFAULT_VALUE is 0, the index of the `no` column.
                    messageNo = cursor.getString(DEFAULT_VALUE);
                    messageName = cursor.getString(1);
                    messageTitle = cursor.getString(2);
                    insertDate = cursor.getString(3);
                    String useFlag = cursor.getString(4);

                    SavedMessage holder = new SavedMessage();
                    holder.no = messageNo;
                    holder.name = messageName;
                    holder.title = messageTitle;
                    holder.insertDate = insertDate;
                    holder.useFlag = useFlag;
                    messagesArray.add(holder);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        // The database is closed after the cursor. Each call opens its own DatabaseHelper, so
        // nothing is held between loads.
        db.close();
        return messagesArray;
    }
}
