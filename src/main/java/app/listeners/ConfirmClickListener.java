package app.listeners;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import kr.lorletec.cbsmsfree.R;
import kr.lorletec.cbsmsfree.SendLogActivity;

/**
 * "예"/"설정" button of the confirm dialogs; code picks the action and the type of target.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int code;
    public final Object target;

    public ConfirmClickListener(int code, Object target) {
        this.code = code;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (code) {
            case 15: {
                // SendLogActivity "발송 이력을 비우시겠습니까?": empty callback_log and show the empty list.
                SendLogActivity activity = (SendLogActivity) target;
                SQLiteDatabase db = new DatabaseHelper(activity).getWritableDatabase();
                db.execSQL("delete from callback_log");
                db.close();
                ListView listView = activity.findViewById(R.id.listview_log_list);
                listView.setAdapter(new SendLogListAdapter(activity, activity.loadLogs(), 4));
                break;
            }
        }
    }
}
