/*
 * Persists each settings switch as it is toggled and shows a toast for the new state. Turning a
 * switch on is allowed only while SmsStats.subscribed is true; otherwise nothing is written and
 * switchView is forced back off. Turning the auto-send switch off also asks for the
 * draw-over-other-apps permission when it is missing, while still saving the off state.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import kr.lorletec.cbsmsfree.ConfigActivity1;
import kr.lorletec.cbsmsfree.MainActivity;

/**
 * Mode selects the setting: 0 config_autosend_use, 1 config_vcard_use, 2 config_smsstop_use, and
 * any other config_twonumber_use. Each is stored as "on" or "off" in the private
 * "kr.lorletec.cbsmsfree.pref" file.
 */
public final class ConfigSwitchListener implements CompoundButton.OnCheckedChangeListener {
   /**
    * Read only in onCheckedChanged, where it also fixes which activity type owner must be.
    */
   public final int mode;
   /**
    * Must be a ConfigActivity1 for modes 0 to 2 and a MainActivity for any other mode, since each
    * branch casts it and a wrong type throws ClassCastException.
    */
   public final AppCompatActivity owner;
   /**
    * Reset to off when an unsubscribed user turns a setting on. If it is the switch this listener
    * is attached to, setChecked(false) calls onCheckedChanged again with isChecked false, which
    * writes "off" and shows the off toast.
    */
   public final Switch switchView;

   public ConfigSwitchListener(AppCompatActivity owner, Switch switchView, int mode) {
      this.mode = mode;
      this.owner = owner;
      this.switchView = switchView;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      SharedPreferences.Editor editor;
      if (mode != 0) {
         if (mode != 1) {
            if (mode != 2) {
               // Only this branch casts to MainActivity; the other three expect ConfigActivity1.
               MainActivity mainActivity = (MainActivity)this.owner;
               Switch toggle;
               SharedPreferences preferences;
               if (isChecked) {
                  if (SmsStats.subscribed) {
                     // Mode 0 is MODE_PRIVATE. apply() updates the in-memory preferences at once
                     // and writes them to disk in the background.
                     preferences = mainActivity.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0);
                     editor = preferences.edit();
                     editor.putString("config_twonumber_use", "on");
                     editor.apply();
                     // A duration of 0 is Toast.LENGTH_SHORT.
                     Toast.makeText(mainActivity, "투넘버로 콜백문자를 발송합니다", 0).show();
                  } else {
                     // The stored value is left unchanged here; only the toast and the switch
                     // reset happen.
                     Toast.makeText(mainActivity.getApplicationContext(), "구독 후에 사용할 수 있습니다.", 0).show();
                     toggle = this.switchView;
                     toggle.setChecked(false);
                  }
               } else {
                  preferences = mainActivity.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0);
                  editor = preferences.edit();
                  editor.putString("config_twonumber_use", "off");
                  editor.apply();
                  Toast.makeText(mainActivity, "원넘버(개통번호)로 콜백문자를 발송합니다", 0).show();
               }
            } else {
               ConfigActivity1 configActivity = (ConfigActivity1)this.owner;
               Switch toggle;
               SharedPreferences preferences;
               if (isChecked) {
                  if (SmsStats.subscribed) {
                     preferences = configActivity.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0);
                     editor = preferences.edit();
                     editor.putString("config_smsstop_use", "on");
                     editor.apply();
                     Toast.makeText(configActivity, "수신거부 기능을 사용합니다", 0).show();
                  } else {
                     Toast.makeText(configActivity.getApplicationContext(), "구독 후에 사용할 수 있습니다.", 0).show();
                     toggle = this.switchView;
                     toggle.setChecked(false);
                  }
               } else {
                  preferences = configActivity.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0);
                  editor = preferences.edit();
                  editor.putString("config_smsstop_use", "off");
                  editor.apply();
                  Toast.makeText(configActivity, "수신거부 기능을 사용하지 않습니다", 0).show();
               }
            }
         } else {
            ConfigActivity1 configActivity = (ConfigActivity1)this.owner;
            Switch toggle;
            SharedPreferences preferences;
            if (isChecked) {
               if (SmsStats.subscribed) {
                  preferences = configActivity.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0);
                  editor = preferences.edit();
                  editor.putString("config_vcard_use", "on");
                  editor.apply();
                  Toast.makeText(configActivity, "디지털명함을 첨부합니다", 0).show();
               } else {
                  Toast.makeText(configActivity.getApplicationContext(), "구독 후에 사용할 수 있습니다.", 0).show();
                  toggle = this.switchView;
                  toggle.setChecked(false);
               }
            } else {
               preferences = configActivity.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0);
               editor = preferences.edit();
               editor.putString("config_vcard_use", "off");
               editor.apply();
               Toast.makeText(configActivity, "디지털명함을 첨부하지 않습니다", 0).show();
            }
         }
      } else {
         ConfigActivity1 configActivity = (ConfigActivity1)this.owner;
         Switch toggle;
         SharedPreferences preferences;
         if (isChecked) {
            if (SmsStats.subscribed) {
               preferences = configActivity.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0);
               editor = preferences.edit();
               editor.putString("config_autosend_use", "on");
               editor.apply();
               Toast.makeText(configActivity, "콜백문자를 자동으로 발송합니다", 0).show();
            } else {
               Toast.makeText(configActivity.getApplicationContext(), "구독 후에 사용할 수 있습니다.", 0).show();
               toggle = this.switchView;
               toggle.setChecked(false);
            }
         } else {
            // Manual sending needs the overlay permission
            if (!Settings.canDrawOverlays(configActivity.getApplicationContext())) {
               // The dialog appears only when the permission is missing. The off value below is
               // saved either way, without waiting for the user's answer.
               AlertDialog.Builder builder = new AlertDialog.Builder(configActivity);
               builder.setMessage("콜백문자를 수동으로 발송하기 위해 [다른 앱 위에 표시]를 설정해주세요.");
               builder.setCancelable(false);
               // ActionClickListener receives code 5 and this listener, which gives it access to
               // owner.
               builder.setPositiveButton("설정", new ActionClickListener(5, this));
               // The cancel listener does nothing; AlertDialog closes itself after the press.
               builder.setNegativeButton("취소", new PlaceholderDialogListener(28));
               AlertDialog dialog = builder.create();
               dialog.setTitle("확인");
               dialog.show();
            }

            preferences = configActivity.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0);
            editor = preferences.edit();
            editor.putString("config_autosend_use", "off");
            editor.apply();
            Toast.makeText(configActivity, "콜백문자를 수동으로 발송합니다", 0).show();
         }
      }

   }
}
