package app.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import org.json.JSONArray;
import org.json.JSONObject;

import kr.lorletec.cbsmsfree.ConfigActivity2;
import kr.lorletec.cbsmsfree.ConfigActivity3;
import kr.lorletec.cbsmsfree.MessageSendLogActivity;
import kr.lorletec.cbsmsfree.MessageSendLogDetailActivity;
import kr.lorletec.cbsmsfree.NoticeActivity;
import kr.lorletec.cbsmsfree.R;
import kr.lorletec.cbsmsfree.SendLogActivity;

/**
 * "설정" / "예" of confirm and permission dialogs. 6 and 7 (target a SettingsSwitchListener on
 * ConfigActivity2 / ConfigActivity3) ask for the phone permission; 8 (target SpamDbUpdateListener)
 * downloads the spam-number DB from the backend into singo_spam; 12 / 13 empty the bulk-MMS send
 * log / its per-recipient details (MessageSendLogActivity / MessageSendLogDetailActivity); 14 (target
 * a SettingsSwitchListener on NoticeActivity) asks for the notification permission; 15 empties
 * SendLogActivity's callback_log.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {

    public final int code;

    public final Object target;

    public ConfirmClickListener(int code, Object target) {
        this.code = code;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (code) {
            case 6:
                ActivityCompat.requestPermissions((ConfigActivity2) ((SettingsSwitchListener) target).target, new String[]{"android.permission.READ_PHONE_STATE"}, 0);
                return;
            case 7:
                ActivityCompat.requestPermissions((ConfigActivity3) ((SettingsSwitchListener) target).target, new String[]{"android.permission.READ_PHONE_STATE"}, 0);
                return;
            case 8: {
                SpamDbUpdateListener owner = (SpamDbUpdateListener) target;
                Context context = owner.activity.getApplicationContext();
                new Thread(() -> {
                    int count = updateSpamDb(context);
                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, count < 0
                            ? "스팸번호 DB 업데이트에 실패하였습니다." : "스팸번호 DB " + count + "건 업데이트되었습니다.", Toast.LENGTH_SHORT).show());
                }).start();
                return;
            }
            case 14:
                // NoticeActivity's notification switch: ask for the notification permission.
                ActivityCompat.requestPermissions((NoticeActivity) ((SettingsSwitchListener) target).target, new String[]{"android.permission.POST_NOTIFICATIONS"}, 0);
                return;
            case 12: {
                // MessageSendLogActivity "발송 이력을 비우시겠습니까?": empty messages_log, show the empty list.
                MessageSendLogActivity activity = (MessageSendLogActivity) target;
                SQLiteDatabase db = new DatabaseHelper(activity).getWritableDatabase();
                db.execSQL("delete from messages_log");
                db.close();
                ListView listView = activity.findViewById(R.id.sms_send_log_list);
                listView.setAdapter(new SendLogListAdapter(activity, activity.loadLogs(), 2));
                activity.refreshCounts();
                break;
            }
            case 13: {
                // MessageSendLogDetailActivity "상세 이력을 비우시겠습니까?": empty messages_log_detail.
                MessageSendLogDetailActivity activity = (MessageSendLogDetailActivity) target;
                SQLiteDatabase db = new DatabaseHelper(activity).getWritableDatabase();
                db.execSQL("delete from messages_log_detail");
                db.close();
                ListView listView = activity.findViewById(R.id.sms_send_log_detail_list);
                listView.setAdapter(new SendLogListAdapter(activity, activity.loadDetails(), 3));
                activity.refreshCounts();
                break;
            }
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
        
            default:
        }
    }

    /** Returns the number of spam numbers stored, or -1 when the backend could not be read. */
    private static int updateSpamDb(Context context) {
        try {
            JSONObject request = new JSONObject();
            request.put("security", "YOUR_SECURITY_KEY");
            request.put("mode", "spam_list");
            request.put("device_id", context.getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE).getString("phone_number", ""));
            JSONArray numbers = JsonPostRunnable.post(request).getJSONArray("list");
            SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
            try {
                for (int i = 0; i < numbers.length(); i++) {
                    JSONObject row = numbers.getJSONObject(i);
                    db.execSQL("INSERT OR REPLACE INTO singo_spam (spam_number, spam_date) VALUES (?, ?)",
                            new Object[]{row.getString("spam_number"), row.optString("spam_date", "")});
                }
            } finally {
                db.close();
            }
            return numbers.length();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
