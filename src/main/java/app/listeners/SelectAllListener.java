/*
 * Reads recipientList and adapter from the MessageSendActivity passed in, taking the row count
 * from the adapter at the moment the box changes.
 */
package app.listeners;

import android.widget.CompoundButton;
import android.widget.Toast;

import kr.lorletec.cbsmsfree.MessageSendActivity;

/**
 * Follows the select-all box by checking or unchecking every recipient row, then toasts the row
 * count.
 */
public final class SelectAllListener implements CompoundButton.OnCheckedChangeListener {

	public final MessageSendActivity activity;

	public SelectAllListener(MessageSendActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		MessageSendActivity outerClass = this.activity;
		// Rows are checked by index from 0 to count - 1. With an empty adapter no row changes and
		// the toast reports 0.
		if (isChecked) {
			int count = outerClass.adapter.getCount();
			for (int i = 0; i < count; i++) {
				outerClass.recipientList.setItemChecked(i, true);
			}
			Toast toast = Toast.makeText(outerClass, count + "명 모두 선택되었습니다.", Toast.LENGTH_SHORT);
			toast.show();
		} else {
			int count2 = outerClass.adapter.getCount();
			for (int j = 0; j < count2; j++) {
				outerClass.recipientList.setItemChecked(j, false);
			}
			Toast toast2 = Toast.makeText(outerClass, count2 + "명 모두 해제되었습니다.", Toast.LENGTH_SHORT);
			toast2.show();
		}
	}
}
