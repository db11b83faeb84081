/*
 * Handles save and delete clicks for two settings screens and the send-log list. The mode picks
 * the case, and each case casts the three Object fields in its own way. Modes 0 and 1 read a
 * subject and a content field. They reject empty content with a toast; otherwise they store both
 * values under mode-specific keys and close the activity, and mode 0 also saves the weekday
 * checkboxes. Any other mode deletes one callback log row, then reruns the screen's search.
 */
package app.listeners;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import kr.lorletec.cbsmsfree.ConfigActivity2;
import kr.lorletec.cbsmsfree.ConfigActivity3;
import kr.lorletec.cbsmsfree.R;
import kr.lorletec.cbsmsfree.SendLogActivity;

public final class ConfigSaveClickListener implements View.OnClickListener {

    public final int mode;

    /**
     * Holds a ConfigActivity2 for mode 0, a ConfigActivity3 for mode 1 and a SendLogListAdapter
     * for any other mode. If the object does not match the mode, the cast throws
     * ClassCastException when the view is clicked.
     */
    public final Object target;

    /**
     * In modes 0 and 1 this is the subject EditText. In the delete case it is the phone number
     * String.
     */
    public final Object first;

    /**
     * In modes 0 and 1 this is the content EditText. In the delete case it is the send time
     * String.
     */
    public final Object second;

    public ConfigSaveClickListener(Object target, Object first, Object second, int mode) {
        this.mode = mode;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onClick(View v) {

        switch (mode) {
            case 0: {
                ConfigActivity2 activity = (ConfigActivity2) target;
                final Activity act = activity;
                // MODE_PRIVATE is 0, so this editor and the per-key editors in the loop below all
                // write to the same preference file.
                final SharedPreferences.Editor editor = act.getSharedPreferences("kr.lorletec.cbsmsfree.pref", Activity.MODE_PRIVATE).edit();

                final String subject = ((EditText) first).getText().toString();
                final String content = ((EditText) second).getText().toString();
                // Only the content is checked. An empty subject is saved as it is, and content
                // made only of spaces passes because it is not trimmed.
                if (!content.equals("")) {
                    // hyuil2 and hyuil are read by the same index. hyuil must
                    // be at least as long as hyuil2.
                    for (int i = 0; i < activity.hyuil2.length; i++) {
                        final String key = activity.hyuil2[i];
                        final CheckBox checkBox = activity.hyuil[i];
                        boolean checked = checkBox.isChecked();
                        String chk_val = checked ? "on" : "off";
                        activity.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0)
                                .edit()
                                .putString(key, chk_val)
                                .apply();
                    }

                    // The toast appears before the subject and content are applied. finish comes
                    // after apply, so the edits are queued before the screen closes.
                    Toast.makeText(act, "저장되었습니다", Toast.LENGTH_SHORT).show();
                    editor.putString("config_hyuil_subject", subject);
                    editor.putString("config_hyuil_content", content);
                    editor.apply();
                    act.finish();
                }
                else {
                    Toast.makeText(act, "내용을 입력해 주세요", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 1: {
                ConfigActivity3 activity = (ConfigActivity3) target;
                Activity act = activity;
                SharedPreferences.Editor editor = act.getSharedPreferences("kr.lorletec.cbsmsfree.pref", Activity.MODE_PRIVATE).edit();
                String buje_subject = ((EditText) first).getText().toString();
                String buje_content = ((EditText) second).getText().toString();
                // Same rule as mode 0, but no checkboxes are saved and the values go under the
                // bujae keys.
                if (buje_content.equals("")) {
                    Toast.makeText(act, "내용을 입력해 주세요", Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(act, "저장되었습니다", Toast.LENGTH_SHORT).show();
                    editor.putString("config_bujae_subject", buje_subject);
                    editor.putString("config_bujae_content", buje_content);
                    editor.apply();
                    act.finish();
                }
                break;
            }
            default: {
                SendLogListAdapter adapter = (SendLogListAdapter) target;
                final SendLogActivity activity = (SendLogActivity) adapter.activity;
                String num = (String) first;
                String send_dt = (String) second;
                // Each delete opens a new helper and a writable database and closes them
                // afterwards.
                final SQLiteDatabase db = new DatabaseHelper(activity).getWritableDatabase();
                try {

                    // A row is removed only when both hp and send_dt match the bound values. Any
                    // failure is printed, and the list refresh below still runs.
                    db.execSQL("delete from callback_log where hp = ? and send_dt = ?", new Object[]{num, send_dt});
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
                // The database is closed even when the delete failed, because that exception is
                // caught above.
                if (db.isOpen()) {
                    db.close();
                }
                // Calls searchLogs again with the trimmed search box text, so the list is reloaded
                // under the same search after the delete.
                activity.searchLogs(((EditText) activity.findViewById(R.id.edit_search_log)).getText().toString().trim());
                break;
            }
        }

    }
}
