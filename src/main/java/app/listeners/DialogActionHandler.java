package app.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseBooleanArray;
import android.widget.CheckBox;
import android.widget.EditText;


import org.json.JSONArray;
import org.json.JSONObject;

import common.AppConfigUploadTask;
import kr.lorletec.cbsmsfree.ConfigBackupActivity;
import kr.lorletec.cbsmsfree.ConfigRecoveryActivity;
import kr.lorletec.cbsmsfree.R;
import kr.lorletec.cbsmsfree.SpamListActivity;

/**
 * "예" of a confirmation dialog. 9 (target the backup screen's ViewClickHandler) uploads the six
 * tables and the prefs; 10 (target the recovery screen's ViewClickHandler) downloads that backup
 * and writes it back; 16 (target SpamListActivity) deletes the checked spam numbers.
 */
public final class DialogActionHandler implements DialogInterface.OnClickListener {

    /** The tables a backup holds, with their columns in the order ConfigBackupActivity reads them. */
    static final String[][] TABLES = {
            {"my_spam", "spam_number", "spam_date"},
            {"callback", "hp", "name", "send_yn", "send_date"},
            {"callback_log", "hp", "send_date", "send_dt", "gubun"},
            {"messages", "no", "name", "title", "content", "image1", "image2", "image3", "insdt", "use_fg"},
            {"messages_log", "no", "name", "title", "content", "image1", "image2", "image3", "insdt", "receivers"},
            {"messages_log_detail", "no", "name", "title", "content", "image1", "image2", "image3", "insdt", "receivers"}};

    public final int code;

    public final Object target;

    public DialogActionHandler(int code, Object target) {
        this.code = code;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (code) {
            case 9: {
                ConfigBackupActivity activity = (ConfigBackupActivity) ((ViewClickHandler) target).target;
                try {
                    JSONObject content = new JSONObject();
                    content.put("my_spam", activity.getSpamJson());
                    content.put("callback", activity.getCallbackJson());
                    content.put("callback_log", activity.getCallbackLogJson());
                    content.put("messages", activity.getMessagesJson());
                    content.put("messages_log", activity.getMessagesLogJson());
                    content.put("messages_log_detail", activity.getMessagesLogDetailJson());
                    new Thread(new AppConfigUploadTask(activity, request(activity, "config_backup").put("content", content))).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            case 10: {
                ConfigRecoveryActivity activity = (ConfigRecoveryActivity) ((ViewClickHandler) target).target;
                new Thread(() -> {
                    boolean ok = restore(activity);
                    new Handler(Looper.getMainLooper()).post(new ToastTask(activity, ok ? 1 : 2));
                }).start();
                return;
            }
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
        
            default:
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE);
    }

    private static JSONObject request(Context context, String mode) throws Exception {
        JSONObject json = new JSONObject();
        json.put("security", "YOUR_SECURITY_KEY");
        json.put("mode", mode);
        json.put("device_id", prefs(context).getString("phone_number", ""));
        return json;
    }

    /** Asks the backend for this device's backup and writes its tables back. */
    private static boolean restore(Context context) {
        try {
            JSONObject content = JsonPostRunnable.post(request(context, "config_restore")).optJSONObject("content");
            if (content == null) {
                return false;
            }
            SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
            db.beginTransaction();
            try {
                for (String[] table : TABLES) {
                    JSONArray rows = content.optJSONArray(table[0]);
                    if (rows == null) {
                        continue;
                    }
                    db.execSQL("DELETE FROM " + table[0]);
                    StringBuilder columns = new StringBuilder();
                    StringBuilder marks = new StringBuilder();
                    for (int c = 1; c < table.length; c++) {
                        columns.append(c > 1 ? ", `" : "`").append(table[c]).append('`');
                        marks.append(c > 1 ? ", ?" : "?");
                    }
                    for (int r = 0; r < rows.length(); r++) {
                        JSONObject row = rows.getJSONObject(r);
                        Object[] values = new Object[table.length - 1];
                        for (int c = 1; c < table.length; c++) {
                            Object value = row.isNull(table[c]) ? null : row.getString(table[c]);
                            // content was sent with its line breaks escaped (ConfigBackupActivity.escapeNewlines)
                            if (value != null && table[c].equals("content")) {
                                value = ((String) value).replace("\\r", "\r").replace("\\n", "\n");
                            }
                            values[c - 1] = value;
                        }
                        db.execSQL("INSERT INTO " + table[0] + " (" + columns + ") VALUES (" + marks + ")", values);
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                db.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
