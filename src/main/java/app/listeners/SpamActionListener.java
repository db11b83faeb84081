/*
 * Handles block, unblock and callback-exclusion taps for one phone number on a call screen. Each
 * mode opens a writable database through DatabaseHelper and changes the my_spam, singo_spam or
 * callback tables. It then closes the database, shows a toast, and updates the icon, button
 * visibility and labels to match the new state. Modes 0 and 2 hide blockButton and show
 * unblockButton, while mode 1 and the default do the reverse. When the activity reports a saved
 * contact, the reverse modes show the contact name in place of the generic labels.
 */
package app.listeners;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import kr.lorletec.cbsmsfree.CallStartActivity;
import kr.lorletec.cbsmsfree.R;

public final class SpamActionListener implements View.OnClickListener {
	public final int mode;
	public final String phone;
	public final CallStartActivity activity;
	public final TextView descView;
	public final TextView titleView;
	public final TextView blockButton;
	public final TextView unblockButton;
	public final ImageView iconView;

	/**
	 * The views come in the order icon, block button, unblock button, title, description;
	 * swapping them mislabels the screen.
	 */
	public SpamActionListener(CallStartActivity activity, String phone, ImageView iconView, TextView blockButton, TextView unblockButton, TextView titleView, TextView descView, int mode) {
		this.mode = mode;
		this.activity = activity;
		this.phone = phone;
		this.iconView = iconView;
		this.blockButton = blockButton;
		this.unblockButton = unblockButton;
		this.titleView = titleView;
		this.descView = descView;
	}

	@Override
	public final void onClick(View v) {
		SQLiteDatabase db;
		String str;
		switch (mode) {
			case 0:
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
				// The date is stored as yyyyMMdd text in spam_date.
				String saveDate = dateFormat.format(cal.getTime());
				db = new DatabaseHelper(activity).getWritableDatabase();
				str = phone;
				// The NOT EXISTS guard makes a repeated block tap leave a single my_spam row for
				// the number.
				db.execSQL("insert into my_spam (spam_number, spam_date) SELECT ?,? WHERE NOT EXISTS(SELECT 1 FROM my_spam WHERE spam_number = ?)", new Object[]{str, saveDate, str});
				// Blocking also stops callback texts, but only where a callback row for the number
				// already exists; none is created here.
				db.execSQL("update callback set send_yn='n' where hp = ?", new Object[]{str});
				// Each tap opens its own helper and closes the database before touching the views.
				if (db.isOpen()) db.close();
				Toast.makeText(activity.self, str + " 번호를 차단하였습니다.", Toast.LENGTH_SHORT).show();
				iconView.setImageResource(R.drawable.calling_message);
				blockButton.setVisibility(View.GONE);
				unblockButton.setVisibility(View.VISIBLE);
				titleView.setText("전화수신 차단 번호");
				descView.setText("스팸전화를 차단합니다");
				break;
			case 1:
				Calendar cal2 = Calendar.getInstance();
				SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyyMMdd");
				String saveDate2 = dateFormat2.format(cal2.getTime());
				db = new DatabaseHelper(activity).getWritableDatabase();
				str = phone;
				// Unblocking removes the number from both spam tables and turns callback sending
				// back on for an existing callback row.
				db.execSQL("delete from my_spam where spam_number=?", new Object[]{str});
				db.execSQL("delete from singo_spam where spam_number=?", new Object[]{str});
				db.execSQL("update callback set send_yn='y' where hp = ?", new Object[]{str});
				if (db.isOpen()) db.close();
				Toast.makeText(activity.self, str + " 번호를 차단 해제하였습니다.", Toast.LENGTH_SHORT).show();
				iconView.setImageResource(R.drawable.call_default);
				blockButton.setVisibility(View.VISIBLE);
				unblockButton.setVisibility(View.GONE);
				titleView.setText("정보가 부족한 전화");
				descView.setText("신고 정보가 적어 아직 판단할 수 없어요");
				// A saved contact replaces the generic labels with the contact's name and a
				// contact caption.
				if (activity.contactFound) {
					iconView.setImageResource(R.drawable.saved_contact);
					titleView.setText(activity.findContactName(activity.getApplicationContext(), str));
					descView.setText("연락처 번호");
				}
				break;
			case 2:
				Calendar cal3 = Calendar.getInstance();
				SimpleDateFormat dateFormat3 = new SimpleDateFormat("yyyyMMdd");
				String saveDate3 = dateFormat3.format(cal3.getTime());
				db = new DatabaseHelper(activity).getWritableDatabase();
				str = phone;
				// A callback row is inserted with the contact name and send_yn 'n' only when the
				// number has none yet.
				db.execSQL("insert into callback (hp, name, send_yn) SELECT ?,?,'n' WHERE NOT EXISTS(SELECT 1 FROM callback WHERE hp = ?)", new Object[]{str, activity.findContactName(activity, str), str});
				// This update covers a number that already had a callback row set to 'y'.
				db.execSQL("update callback set send_yn='n' where hp = ?", new Object[]{str});
				if (db.isOpen()) db.close();
				Toast.makeText(activity.self, str.concat(" 번호를 콜백문자 발송 제외하였습니다"), Toast.LENGTH_SHORT).show();
				iconView.setImageResource(R.drawable.calling_message);
				blockButton.setVisibility(View.GONE);
				unblockButton.setVisibility(View.VISIBLE);
				titleView.setText("콜백문자 발송제외 번호");
				descView.setText("콜백문자를 발송하지 않습니다");
				break;
			default:
				Calendar cal4 = Calendar.getInstance();
				SimpleDateFormat dateFormat4 = new SimpleDateFormat("yyyyMMdd");
				String saveDate4 = dateFormat4.format(cal4.getTime());
				db = new DatabaseHelper(activity).getWritableDatabase();
				str = phone;
				// The default mode deletes the callback row outright rather than setting send_yn
				// back to 'y'.
				db.execSQL("delete from callback where hp = ?", new Object[]{str});
				if (db.isOpen()) db.close();
				Toast.makeText(activity.self, str + " 번호를 콜백발송 제외 해제하였습니다.", Toast.LENGTH_SHORT).show();
				iconView.setImageResource(R.drawable.call_default);
				blockButton.setVisibility(View.VISIBLE);
				unblockButton.setVisibility(View.GONE);
				// Both labels are cleared and are only refilled when the number is a saved
				// contact.
				titleView.setText("");
				descView.setText("");
				if (activity.contactFound) {
					iconView.setImageResource(R.drawable.saved_contact);
					titleView.setText(activity.findContactName(activity.getApplicationContext(), str));
					descView.setText("연락처 번호");
				}
		}
	}
}
