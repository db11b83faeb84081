/*
 * Shows a summary screen for one phone number after a call, driven by the intent extras hpno and
 * gubun. The number is looked up in the local my_spam and singo_spam tables and then in the device
 * contacts. The first match, in that order, picks the icon, title, subtitle and which action
 * labels are visible. The labels and the close button then get listeners built from the number,
 * and an optional timer posts a DelayedAction after a configured number of seconds. Without
 * contacts permission the activity finishes right after the two table lookups.
 */
package kr.lorletec.cbsmsfree;

import app.listeners.CallEndClickListener;
import app.listeners.DatabaseHelper;
import app.listeners.PhoneActionListener;
import app.listeners.SpamBlockClickHandler;
import app.listeners.ViewClickHandler;

import tasks.DelayedAction;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

public class CallEndActivity extends AppCompatActivity{
	public final CallEndActivity self = this;
	
	public FirebaseAnalytics mFirebaseAnalytics;
	
	@Override
	public void finish(){
		super.finish();
		overridePendingTransition(0, 0); //인텐트 애니메이션 없애기
	}
	
	@Override
	public void onCreate (Bundle savedInstanceState){
		// Must be called before super.onCreate and setContentView for the no-title feature to take
		// effect.
		supportRequestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_callend);
		overridePendingTransition(0, 0); //인텐트 애니메이션 없애기

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "전화종료");
		bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "CallEndActivity");
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
		
        // Lifts every StrictMode thread check, so the SQLite and contacts queries below, which all
        // run on the main thread, raise no policy violation.
        StrictMode.setThreadPolicy (new StrictMode.ThreadPolicy.Builder().permitAll().build());
		Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Precondition: the intent carries extras with non-null hpno and gubun strings; both are
        // dereferenced below.
        String hpno = extras.getString("hpno");
        String gubun = extras.getString("gubun");

        final SharedPreferences pref = getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0);
        String phone = pref.getString("phone_number", "");
        // Number of seconds before the timer at the end fires, stored as a string and 10 when
        // unset.
        String sCloseTime = pref.getString("config_endwindow_close_time", "10");
        
        ImageView phoneimg = (ImageView) findViewById(R.id.phone_image);
        
        ImageView close_button = (ImageView) findViewById(R.id.close_button);
        TextView phone_number = (TextView) findViewById(R.id.phone_number);
        TextView l1 = (TextView)findViewById(R.id.msg1);
        TextView l2 = (TextView)findViewById(R.id.msg2);
        TextView l3 = (TextView)findViewById(R.id.msg3);
        TextView l4 = (TextView)findViewById(R.id.msg4);
	
        TextView title = (TextView)findViewById(R.id.title);
        TextView subtitle = (TextView)findViewById(R.id.subtitle);
        TextView per = (TextView)findViewById(R.id.per1);
        
        TextView li1 = (TextView)findViewById(R.id.l1);
        TextView li2 = (TextView)findViewById(R.id.l2);
        
        
        
        Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		String date = df.format(c.getTime());
				
        // For gubun susin or balsin, per shows the call-ended label, and for bujae the missed-call
        // label. Any other value leaves the layout's own text.
        if(gubun.equals("susin") || gubun.equals("balsin"))
        	per.setText("통화종료");
        else if(gubun.equals("bujae"))
        	per.setText("부재중");
		
        // hpno must have at least 7 characters or substring throws. For example, 01012345678
        // becomes 010-1234-5678 and is shown after the current time, such as 14:05.
        phone_number.setText(date+"  "+hpno.substring(0,3)+"-"+hpno.substring(3,7)+"-"+hpno.substring(7));
		
        // The dashed form is kept for the contacts queries, which match a stored NUMBER equal to
        // either the raw or the dashed number.
        String cNumber = hpno.substring(0,3)+"-"+hpno.substring(3,7)+"-"+hpno.substring(7);
		
		int count1 = 0;
		
    	SQLiteDatabase db = new DatabaseHelper(CallEndActivity.this).getWritableDatabase();
		// count1 becomes 1 when my_spam has at least one row whose spam_number equals the raw,
		// undashed hpno; otherwise it stays 0.
		Cursor cursor = db.query("my_spam", new String[] {"spam_number"}, "spam_number = ?",
		        	new String[] { hpno }, null, null, null);
		if(cursor == null){
			count1 = 0;
		}else{
			if(cursor.moveToFirst()){
    			count1++;
    			cursor.close();
    		}
			
			cursor.close();
		}
		
		if(db.isOpen())
			db.close();	
		
		int count2 = 0;
    	// Same lookup against singo_spam, giving count2.
    	SQLiteDatabase db2 = new DatabaseHelper(CallEndActivity.this).getWritableDatabase();
		Cursor cursor2 = db2.query("singo_spam", new String[] {"spam_number"}, "spam_number = ?",
		        	new String[] { hpno }, null, null, null);
		if(cursor2 == null){
			count2 = 0;
		}else{
			if(cursor2.moveToFirst()){
    			count2++;
    			cursor2.close();
    		}
			
			cursor2.close();
		}
		
		if(db2.isOpen())
			db2.close();	
        

    	
    	// 주소록에 저장된 번호인지 여부
    	boolean inContacts=true;
    	// Without contacts permission, the activity finishes here. None of the labels, listeners or
    	// the close timer below are set up.
    	if (ContextCompat.checkSelfPermission(this, "android.permission.READ_CONTACTS" ) != PackageManager.PERMISSION_GRANTED){
    		String permissionList[] = {"android.permission.READ_CONTACTS"};
    		ActivityCompat.requestPermissions(this, permissionList, 0) ;
    		finish();
    		return;
    	}
    	
	    try{		    
		    String[] selectionArgs = { hpno, cNumber};
			String[] projection = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER };
			// This first query only decides inContacts. The name is read again further down, and only
			// when neither spam table matched.
			Cursor contactCursor= getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, ContactsContract.CommonDataKinds.Phone.NUMBER + " = ? or "+ContactsContract.CommonDataKinds.Phone.NUMBER+" = ?", selectionArgs, null);
			
			// A cursor with at least one row keeps inContacts true. No row, a null cursor or any
			// exception sets it to false.
			if( contactCursor != null ){
				if( contactCursor.moveToFirst() ){
					contactCursor.close();
				} else {
					contactCursor.close();
					inContacts=false;
				}
			} else {
				inContacts=false;
			}
    	}catch(Exception ex){
    		ex.printStackTrace();
    		inContacts=false;
    	}
    	
    	// All action labels start hidden except li2, and each branch shows its own set. my_spam
    	// shows l2, l3 and li1; singo_spam shows l1, l3 and l4; a contact shows only l3; an
    	// unknown number shows l1, l3, l4 and li1.
    	l1.setVisibility(View.GONE);
        l2.setVisibility(View.GONE);
        l3.setVisibility(View.GONE);
        l4.setVisibility(View.GONE);
        li1.setVisibility(View.GONE);
    	// The branch order sets priority: a number in my_spam is shown as blocked even if it is
    	// also in singo_spam or the contacts.
    	if(count1>0){
			phoneimg.setImageResource(R.drawable.red_warning);
			l2.setVisibility(View.VISIBLE);
			l3.setVisibility(View.VISIBLE);
			li1.setVisibility(View.VISIBLE);
			title.setText("스팸으로 차단한 번호");
			subtitle.setText("스팸 번호에게 콜백문자가 발송되지 않습니다");
		}else if(count2>0){
			phoneimg.setImageResource(R.drawable.red_warning);
			l1.setVisibility(View.VISIBLE);
			l3.setVisibility(View.VISIBLE);
			l4.setVisibility(View.VISIBLE);
			title.setText("스팸으로 신고한 번호");
			subtitle.setText("스팸 번호로 신고한 횟수가 많습니다");
		}else if(inContacts){
			phoneimg.setImageResource(R.drawable.green_warning);
			l1.setVisibility(View.GONE);
			l3.setVisibility(View.VISIBLE);
			String contactNameReal = "";
				
			try{
			    String[] selectionArgs = { hpno, cNumber};
				String[] projection = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER };
				Cursor contactCursor= getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, ContactsContract.CommonDataKinds.Phone.NUMBER + " = ? or "+ContactsContract.CommonDataKinds.Phone.NUMBER+" = ?", selectionArgs, null);
				
				if( contactCursor != null ){
					if( contactCursor.moveToFirst() ){
						// Column 0 is DISPLAY_NAME, the first projection entry. With several
						// matching contacts only the first row's name is used, and a failure
						// leaves the title empty.
						contactNameReal = contactCursor.getString(0) ;
					}
					contactCursor.close();
				}
	    	}catch(Exception ex){
	    		ex.printStackTrace();
	    		contactNameReal = "";
	    	}
			title.setText(contactNameReal);
			subtitle.setText("주소록 번호");
		}else{//다 아닌경우에
			phoneimg.setImageResource(R.drawable.gray_warning);
			l1.setVisibility(View.VISIBLE);
			li1.setVisibility(View.VISIBLE);
			l3.setVisibility(View.VISIBLE);
			l4.setVisibility(View.VISIBLE);
			title.setText("정보가 부족한 전화");
			subtitle.setText("신고 정보가 적어 아직 판단할 수 없어요");
		}
    	

        
        close_button.setOnClickListener(new ViewClickHandler(0,this));
        
        // Both spam handlers get the number, the icon, three labels and the two text views, told
        // apart by the last argument, 0 or 1.
        l1.setOnClickListener(new SpamBlockClickHandler(this, hpno, phoneimg,l1,l2,l3, title,subtitle,0));
        l2.setOnClickListener(new SpamBlockClickHandler(this, hpno, phoneimg,l1,l2,l3, title,subtitle,1));
        
        l3.setOnClickListener(new PhoneActionListener(this, hpno, 0));
        l4.setOnClickListener(new PhoneActionListener(this, hpno, 1));
        // li1 receives the stored phone_number preference, while li2 receives gubun in the same
        // argument position, each with its own mode, 0 or 1.
        li1.setOnClickListener(new CallEndClickListener(this, hpno, phone, 0));
        
        li2.setOnClickListener(new CallEndClickListener(this, hpno, gubun, 1));
        
        // parseInt throws on a non-numeric stored value. With the default 10, DelayedAction with
        // code 11 is posted 10000 ms later. A value of 0 or less posts nothing, so the screen
        // stays until closed another way.
        int closeTime = Integer.parseInt(sCloseTime);
        
        
        if(closeTime > 0){
        	new Handler().postDelayed(new DelayedAction(11, CallEndActivity.this), closeTime*1000);
        }
	}
	
}
