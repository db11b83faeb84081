/*
 * A dialog button handler whose kind chooses what the button does, with target cast to suit. Kind
 * 0 loads the checked message row from the messages table into a MessageSendActivity's pending
 * fields, then queues a SendTask on the activity's executor. Kind 1 removes the checked recipients
 * and refreshes the list and its count label. Any other kind treats target as a ClickRouter and
 * stores the chosen item on its ConfigActivity2 source.
 */
package app.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseBooleanArray;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.lorletec.cbsmsfree.ConfigActivity2;
import kr.lorletec.cbsmsfree.MessageSendActivity;
import kr.lorletec.cbsmsfree.R;
import tasks.SendTask;

public final class DialogActionListener implements DialogInterface.OnClickListener {

	public final int kind;

	public final Object target;

	public DialogActionListener(int type, Object param) {
		this.kind = type;
		this.target = param;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Object param = this.target;
		switch (this.kind) {
			case 0:
				int unusedCode = MessageSendActivity.unusedCode;

				MessageSendActivity activity = (MessageSendActivity) param;

				SharedPreferences prefs = activity.getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE);
				String config_twonumber_use = prefs.getString("config_twonumber_use", "off");
				String selectedRowId = "";
				String tongsinsa = prefs.getString("tongsinsa", "");

				RelativeLayout progressLayout = (RelativeLayout) activity.findViewById(R.id.pbRelativeLayout);
				progressLayout.setClickable(false);
				// Before the send is queued, sending is set to false and the progress layout is
				// made non-clickable.
				activity.sending = false;

				SparseBooleanArray checkedItems = activity.groupList.getCheckedItemPositions();
				// Scans from the last row down, so later matches overwrite earlier ones and
				// selectedRowId ends as the id at the lowest checked position. For example, with
				// rows 1 and 3 checked, it ends with the id at position 1. An exception breaks out
				// of the scan, keeping whatever was found so far.
				int position = activity._adapter.getCount() - 1;
				while (position >= 0) {
					try {
						if (checkedItems.get(position)) {
							selectedRowId = (String) activity.messageId.get(position);
						}
						position--;
						continue;
					}
					catch(Exception e) {
						e.printStackTrace();
					}
					break;
				}

				DatabaseHelper helper = new DatabaseHelper(activity);
				SQLiteDatabase db = helper.getWritableDatabase();
				String query = "select name, title, content, image1, image2, image3 from messages where `no` = ?";
				// The query is parameterized on no. If several rows matched, the pending fields
				// would keep the values of the last row read.
				Cursor cursor = db.rawQuery(query, new String[]{selectedRowId});
				if (cursor != null) {
					try {
						while(cursor.moveToNext()) {
							activity.pendingName = cursor.getString(0);
							activity.pendingTitle = cursor.getString(1);
							activity.pendingContent = cursor.getString(2);
							activity.pendingImage1 = cursor.getString(3);
							activity.pendingImage2 = cursor.getString(4);
							activity.pendingImage3 = cursor.getString(5);
						}
					} catch(Exception e) {
						e.printStackTrace();
					} finally {
						cursor.close();
					}
				}

				int networkType = SmsStats.getNetworkType(activity.mContext);

				// The task is built only after the pending fields are filled from the cursor. The
				// database is closed after the task has been handed to the executor.
				SendTask sendTask = new SendTask(activity, networkType, config_twonumber_use, tongsinsa);
				activity.executor.execute(sendTask);

				if (!cursor.isClosed()) {
					cursor.close();
				}
				if (db.isOpen()) {
					db.close();
				}
				break;
			case 1:
				MessageSendActivity activity2 = (MessageSendActivity) param;

				SparseBooleanArray checkedItems2 = activity2.recipientList.getCheckedItemPositions();
				// Starts at the last valid index, so an empty adapter skips the loop.
				int count = activity2.adapter.getCount() - 1;

				// Removing from the highest index down keeps the lower indices valid. For example,
				// deleting 3 before 1 leaves item 1 in place. items and hpnos
				// lose the same index, so the two lists stay aligned.
				while (count >= 0) {
					try {
						if (checkedItems2.get(count)) {
							try {
								activity2.items.remove(count);
								activity2.hpnos.remove(count);
							}
							catch (Exception e) {
								e.printStackTrace();
							}
						}
						count--;
						continue;
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}

				CheckBox selectAllCheckbox = activity2.findViewById(R.id.opt_send_all);
				// Earlier removals shift positions, so the stale checked positions are cleared
				// before the adapter is notified and select-all is unchecked.
				activity2.recipientList.clearChoices();
				activity2.adapter.notifyDataSetChanged();
				selectAllCheckbox.setChecked(false);

				TextView countText = activity2.findViewById(R.id.all_count_tv);
				int final_count = activity2.adapter.getCount();
				// Shows the remaining count; for example, 7 recipients with 2 removed gives "총
				// 5명".
				countText.setText("총 " + final_count + "명");
				break;
			default:
				ConfigActivity2 configActivity = (ConfigActivity2) ((ClickRouter) param).source;
				// which is the zero-based item index and gubun is one-based, so the third item
				// (which 2) stores 3.
				int newNo = which + 1;
				configActivity.gubun = newNo;
		}
	}
}
