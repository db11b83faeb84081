/*
 * Lists up to 100 of the most recent call-log entries, newest first, once READ_CALL_LOG is
 * granted. Each row's number, date and type go into a CallRecord. The same list feeds both
 * SendLogListAdapter and ListItemClickListener, each given mode 0.
 */
package kr.lorletec.cbsmsfree;

import app.listeners.CallRecord;
import app.listeners.ListItemClickListener;
import app.listeners.SendLogListAdapter;

import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.provider.CallLog;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

public class CallLogActivity extends AppCompatActivity{

	@Override
	public void onCreate(Bundle savedInstanceState){
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_log);

		int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.READ_CALL_LOG" );
		// Without READ_CALL_LOG, the layout stays without an adapter and no list is filled.
		if( permissionCheck != PackageManager.PERMISSION_GRANTED ){
    		String permissionList[] = {"android.permission.READ_CALL_LOG"};
    		ActivityCompat.requestPermissions(this, permissionList, 0) ;
    		Toast.makeText(getApplicationContext(), "통화 이력을 조회하기 위해 접근 권한이 필요합니다.." , Toast.LENGTH_SHORT).show();
    		return;
		}
		
		List<CallRecord> callRecords = new ArrayList<CallRecord>();

        // 최신 100개대상으로 조회하자.
        Uri calllog = CallLog.Calls.CONTENT_URI;
        String[] projection = { 
             CallLog.Calls._ID,
             CallLog.Calls.NUMBER,
             CallLog.Calls.DATE,
             CallLog.Calls.DURATION,
             CallLog.Calls.TYPE
        };
        // Sorting by DATE descending puts the newest calls first; the query itself has no row
        // limit, so the loop below enforces the cap.
        Cursor cursor = getContentResolver().query(calllog, projection, null, null, CallLog.Calls.DATE + " DESC" );
        
        if ( cursor != null ) {
            try{
            	int i=0;
                 // moveToNext runs before the count check, so i goes from 0 to 99 for the kept
                 // rows, and on the 101st row i++ < 100 fails and the loop stops. A log with 30
                 // calls gives 30 records.
                 while ( cursor.moveToNext() && i++ < 100  ) {
                    String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                    long startTime = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
                    long duration = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION));
                    int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
                    
                    CallRecord record = new CallRecord();
                    record.number = number;
                    record.date = startTime;
                    record.type = type;
                    
                    callRecords.add(record);
                }
            }finally{
                cursor.close();
            }
        }
        
        ListView logListView = (ListView)findViewById(R.id.logListView);
        // The adapter and the click listener share the same callRecords list, so a position in the
        // list maps to the same record in both.
        logListView.setAdapter(new SendLogListAdapter(this, callRecords, 0));
        logListView.setOnItemClickListener(new ListItemClickListener(0,this, callRecords));
	}
	
}
