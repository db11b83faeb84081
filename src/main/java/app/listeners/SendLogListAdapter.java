/*
 * Builds list rows for several log and message screens through one ArrayAdapter, choosing the
 * layout, item cast and click handlers by mode. Each branch inflates its layout only when no
 * recycled row is passed. It fills the message text from the item and wires buttons to ClickRouter
 * with an action code (0, 5, 6, 8, 10 or 14), or to ConfigSaveClickListener. The detail and
 * default branches hyphenate the displayed number and look up a contact name by both the raw and
 * hyphenated forms. The activity passed in must match the mode, because each branch casts it to
 * one concrete activity type.
 */
package app.listeners;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;
import kr.lorletec.cbsmsfree.CallLogActivity;
import kr.lorletec.cbsmsfree.ListMessageActivity;
import kr.lorletec.cbsmsfree.MessageSendLogActivity;
import kr.lorletec.cbsmsfree.MessageSendLogDetailActivity;
import kr.lorletec.cbsmsfree.R;
import kr.lorletec.cbsmsfree.SendLogActivity;

/**
 * Row layout and item class depend on mode: 0 CallRecord, 1 SavedMessage, 2 MessageLogItem, 3
 * DetailItem, any other value LogItem.
 */
public final class SendLogListAdapter extends ArrayAdapter {
	/**
	 * getView casts this to the activity type for the current mode, so a mismatch throws
	 * ClassCastException on the first row.
	 */
	public final AppCompatActivity activity;
	public final int mode;

	public SendLogListAdapter(AppCompatActivity ctx, List data, int type) {
		// Resource id 0 is passed because getView inflates every row layout itself.
		super(ctx, 0, data);
		mode = type;
		activity = ctx;
	}

	@Override
	public final View getView(int index, View row, ViewGroup parent) {
		switch (mode) {
			case 0:
				// No view holder is kept, so child views are looked up again on every call,
				// including for recycled rows.
				if (row == null) row = ((CallLogActivity) activity).getLayoutInflater().inflate(R.layout.call_log_item, parent, false);
				CallRecord item = (CallRecord) getItem(index);
				TextView tv = row.findViewById(R.id.message);
				Button btnDelete = row.findViewById(R.id.btn_delete);
				// When the item is null, the row is returned with whatever text and listeners it
				// already had.
				if (null != item) {
					String message = item.number;
					int type = item.type;
					// Only the three CallLog types get a suffix; any other type shows the bare
					// number and falls to black text below.
					if (type == CallLog.Calls.INCOMING_TYPE) {
						message += " [수신]";
					} else if (type == CallLog.Calls.OUTGOING_TYPE) {
						message += " [발신]";
					} else if (type == CallLog.Calls.MISSED_TYPE) {
						message += " [부재중]";
					}
					Date date = new Date(item.date);
					// The timestamp becomes month/day hour:minute in the default time zone and
					// sits on a second line after six spaces.
					SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm");
					String logDate = dateFormat.format(date);
					tv.setText(message + "\n      " + logDate + " ");
					if (type == CallLog.Calls.INCOMING_TYPE) {
						tv.setTextColor(Color.parseColor("#000000"));
					} else if (type == CallLog.Calls.OUTGOING_TYPE) {
						tv.setTextColor(Color.parseColor("#0099ff"));
					} else if (type == CallLog.Calls.MISSED_TYPE) {
						tv.setTextColor(Color.parseColor("#ff6633"));
					} else {
						tv.setTextColor(Color.parseColor("#000000"));
					}
					// The delete button sends the whole record to ClickRouter under action 0.
					btnDelete.setOnClickListener(new ClickRouter(0, this, item));
				}
				break;
			case 1:
				ListMessageActivity l = (ListMessageActivity) activity;
				if (row == null) row = l.getLayoutInflater().inflate(R.layout.message_item, parent, false);
				SavedMessage saved = (SavedMessage) getItem(index);
				TextView dateView = row.findViewById(R.id.row_date);
				TextView useFlagView = row.findViewById(R.id.row_dop);
				TextView nameView = row.findViewById(R.id.row_text);
				TextView titleView = row.findViewById(R.id.row_cbno);
				ImageView editButton = row.findViewById(R.id.btn_row_edit);
				ImageView deleteButton = row.findViewById(R.id.btn_row_delete);
				if (null != saved) {
					l.getClass();
					dateView.setText(saved.insertDate);
					useFlagView.setText(saved.useFlag);
					nameView.setText(saved.name);
					titleView.setText(saved.title);
					// Edit receives the whole SavedMessage (action 5), while delete receives only
					// its no field (action 6).
					editButton.setOnClickListener(new ClickRouter(5, this, saved));
					deleteButton.setOnClickListener(new ClickRouter(6, this, saved.no));
				}
				break;
			case 2:
				MessageSendLogActivity ml = (MessageSendLogActivity) activity;
				if (row == null) row = ml.getLayoutInflater().inflate(R.layout.send_log_item, parent, false);
				MessageLogItem logItem = (MessageLogItem) getItem(index);
				TextView tvL = row.findViewById(R.id.message);
				ImageView btnDP = row.findViewById(R.id.btn_del_prev);
				ImageView btnDN = row.findViewById(R.id.btn_del_next);
				if (null != logItem) {
					ml.getClass();
					StringBuilder data = new StringBuilder("[");
					// receivers is a comma-separated list. For "A,B,C" at index 2, size is 3 and
					// the text becomes "[3] name  A 외 2명 - sendDate". An empty string still splits
					// into one element.
					String[] nums = logItem.receivers.split(",");
					data.append(index + 1).append("] ").append(logItem.messageName).append("  ");
					int size = nums.length;
					if (size == 1) {
						data.append(nums[0]);
					} else {
						data.append(nums[0]).append(" 외 ").append(size - 1).append("명");
					}
					tvL.setText(data.append(" - ").append(logItem.sendDate).toString());
					// Only the btn_del_prev button gets a handler here, with action 8 and the
					// whole log item.
					btnDP.setOnClickListener(new ClickRouter(8, this, logItem));
				}
				break;
			case 3:
				MessageSendLogDetailActivity mdl = (MessageSendLogDetailActivity) activity;
				if (row == null) row = activity.getLayoutInflater().inflate(R.layout.send_log_item, parent, false);
				DetailItem item4 = (DetailItem) getItem(index);
				TextView dtl = row.findViewById(R.id.message);
				ImageView dlp = row.findViewById(R.id.btn_del_prev);
				ImageView dln = row.findViewById(R.id.btn_del_next);
				if (null != item4) {
					StringBuilder data = new StringBuilder();
					String number = item4.number;
					String[] selectionArgs = new String[2];
					selectionArgs[0] = number;
					mdl.getClass();
					String contactName = "";
					mdl.getClass();
					try {
						// The second lookup form splits the stored number 3-4-rest, so
						// "01012345678" gives "010-1234-5678". A number shorter than 7 characters
						// throws here, and the query is skipped.
						selectionArgs[1] = number.substring(0, 3) + "-" + number.substring(3, 7) + "-" + number.substring(7);
						ContentResolver cr = mdl.getContentResolver();
						String[] projection = new String[]{
								ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, // Display Name
								ContactsContract.CommonDataKinds.Phone.NUMBER};
						String selection = ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?" + " or " + ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?";
						// The contact provider query matches a phone entry stored in either the
						// raw or the hyphenated form.
						Cursor contactLookup = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, selection, selectionArgs, null);

						if (contactLookup != null) {
							// Only the first matching contact's display name is used.
							if (contactLookup.moveToFirst()) {
								contactName = contactLookup.getString(0);
							}
							contactLookup.close();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					data.append("[").append(index + 1)
							.append("] ").append(item4.sendDate)
							.append("  ");
					mdl.getClass();
					// Format as a hyphenated phone number
					number = number.replaceAll("\\D", "");
					if (number.length() == 11) {
						number = number.replaceFirst("(\\d{3})(\\d{4})(\\d{4})", "$1-$2-$3");
					} else if (number.length() == 10) {
						number = number.replaceFirst("(\\d{3})(\\d{3})(\\d{4})", "$1-$2-$3");
					}
					data.append(number);
					data.append("  ");
					// The name and its spacing appear only when the lookup found one.
					if (!contactName.isEmpty()) data.append(contactName).append("  ");
					data.append("-  ").append(item4.filter);
					dtl.setText(data.toString());
					// The detail item goes to ClickRouter under action 10.
					dlp.setOnClickListener(new ClickRouter(10, this, item4));
				}
				break;
			default:
				SendLogActivity slogA = (SendLogActivity) activity;
				if (row == null) row = slogA.getLayoutInflater().inflate(R.layout.send_log_item, parent, false);

				LogItem item1 = (LogItem) getItem(index);
				TextView tv1 = row.findViewById(R.id.message);
				ImageView btnDel = row.findViewById(R.id.btn_del_prev);
				ImageView btnRe = row.findViewById(R.id.btn_del_next);
				if (null != item1) {
					slogA.getClass();
					String type = item1.type;
					String msg = item1.name;
					// type must be non-null. The strings susin, balsin and bujae select the suffix
					// here and the text colour below.
					if (type.equals("susin")) {
						msg += "  [수신]";
					} else if (type.equals("balsin")) {
						msg += "  [발신]";
					} else if (type.equals("bujae")) {
						msg += "  [부재]";
					}

					StringBuilder data = new StringBuilder();
					data.append(msg).append("  ");
					slogA.getClass();
					String number = item1.number;
					// Format as a hyphenated phone number
					String digits = number.replaceAll("\\D", "");
					if (digits.length() == 11) {
						digits = digits.replaceFirst("(\\d{3})(\\d{4})(\\d{4})", "$1-$2-$3");
					} else if (digits.length() == 10) {
						digits = digits.replaceFirst("(\\d{3})(\\d{3})(\\d{4})", "$1-$2-$3");
					}
					data.append(digits);
					String contactName = "";
					data.append("  ");
					slogA.getClass();
					try {
						// The raw, unstripped number is sliced here, unlike the digits shown in
						// the row.
						String[] selectionArgs = {number, number.substring(0, 3) + "-" + number.substring(3, 7) + "-" + number.substring(7)};
						ContentResolver cr = slogA.getContentResolver();
						String[] projection = new String[]{
								ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
						String selection = ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?" + " or " + ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?";
						Cursor contactLookup = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, selection, selectionArgs, null);
						if (contactLookup != null) {
							if (contactLookup.moveToFirst()) {
								contactName = contactLookup.getString(0);
							}
							contactLookup.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The contact name goes last and is empty when none was found.
					tv1.setText(data.append(contactName).toString());
					if (type.equals("susin")) {
						tv1.setTextColor(Color.parseColor("#000000"));
					} else if (type.equals("balsin")) {
						tv1.setTextColor(Color.parseColor("#0099ff"));
					} else if (type.equals("bujae")) {
						tv1.setTextColor(Color.parseColor("#ff6633"));
					} else {
						tv1.setTextColor(Color.parseColor("#000000"));
					}
					// Tapping the text sends the log item to ClickRouter under action 14.
					tv1.setOnClickListener(new ClickRouter(14, this, item1));
					// The second button passes the raw number and the item's date to
					// ConfigSaveClickListener in mode 2.
					btnRe.setOnClickListener(new ConfigSaveClickListener(this, number, item1.date, 2));
				}
				break;
		}
		return row;
	}
}
