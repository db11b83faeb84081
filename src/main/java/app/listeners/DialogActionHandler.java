package app.listeners;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseBooleanArray;
import android.widget.CheckBox;
import android.widget.EditText;

import kr.lorletec.cbsmsfree.R;
import kr.lorletec.cbsmsfree.SpamListActivity;

/**
 * Positive button of the "예/아니오" dialogs opened by ViewClickHandler; code picks the action and
 * the type of target.
 */
public final class DialogActionHandler implements DialogInterface.OnClickListener {
    public final int code;
    public final Object target;

    public DialogActionHandler(int code, Object target) {
        this.code = code;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (code) {
            case 16: {
                // SpamListActivity "삭제 확인": delete the checked numbers from my_spam, then
                // uncheck everything and list again with the current search text.
                SpamListActivity activity = (SpamListActivity) target;
                SparseBooleanArray checked = activity.listView.getCheckedItemPositions();
                SQLiteDatabase db = new DatabaseHelper(activity).getWritableDatabase();
                for (int i = 0; i < activity.adapter.getCount(); i++) {
                    if (checked.get(i)) {
                        db.execSQL("delete from my_spam where spam_number = ?", new Object[]{activity.numbers.get(i)});
                    }
                }
                db.close();
                activity.listView.clearChoices();
                ((CheckBox) activity.findViewById(R.id.checkbox_delete_all)).setChecked(false);
                activity.search(((EditText) activity.findViewById(R.id.edit_my_spam_phone_number)).getText().toString().trim());
                break;
            }
        }
    }
}
