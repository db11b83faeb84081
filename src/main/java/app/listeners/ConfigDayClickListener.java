/*
 * Click handler for the weekday settings screen. Mode 1 saves the state of each weekday checkbox
 * to shared preferences and shows a confirmation toast. Mode 0 and every other mode close the
 * activity.
 */
package app.listeners;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import kr.lorletec.cbsmsfree.ConfigActivity2;

public final class ConfigDayClickListener implements View.OnClickListener {

    public final int mode;

    public final ConfigActivity2 activity;

    public ConfigDayClickListener(ConfigActivity2 activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        switch (mode) {
            case 0: {
                activity.finish();
                break;
            }
            case 1: {
                // hyuil2 supplies the preference keys and hyuil supplies the checkboxes at the
                // same index. If hyuil is shorter than hyuil2, this loop throws
                // ArrayIndexOutOfBoundsException.
                for (int i = 0; i < activity.hyuil2.length; i++) {
                    final String key = activity.hyuil2[i];
                    final CheckBox checkBox = activity.hyuil[i];
                    boolean checked = checkBox.isChecked();
                    String chk_val = checked ? "on" : "off";
                    // Each key is stored as the string "on" or "off", not as a boolean. A new
                    // editor is applied for each key. If hyuil2 is empty, nothing is written, but
                    // the toast still shows.
                    activity.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0)
                            .edit()
                            .putString(key, chk_val)
                            .apply();
                }
                final Activity act = activity;
                Toast.makeText(act, "요일 값이 저장되었습니다.", Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                activity.finish();
                break;
            }
        }

    }
}
