/*
 * Reacts to the auto-send switch by storing "on" or "off" under config_autosend_use in the app's
 * private preference file, and shows a toast confirming each mode. Turning it on is refused unless
 * SmsStats.subscribed is true; when refused, the switch is flipped back. Turning it off also
 * checks whether the app may draw over other apps. If it may not, a non-cancelable dialog appears
 * whose two buttons hand off to MainSettingsDialogListener and CancelListener.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import kr.lorletec.cbsmsfree.MainActivity;

public final class AutoSendSwitchListener implements CompoundButton.OnCheckedChangeListener
{
    private final MainActivity activity;
    /**
     * Held so that a refused turn-on can be undone by unchecking this switch.
     */
    private final Switch switchView;

    public AutoSendSwitchListener(MainActivity activity, Switch switchView)
    {
        this.activity=activity;
        this.switchView=switchView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        int noFlags;
        MainActivity act;
        Context context;
        SharedPreferences preferences;
        SharedPreferences.Editor editor;
        noFlags=MainActivity.NO_FLAGS;
        act=this.activity;
        if(isChecked)
        {
            if(!SmsStats.subscribed)
            {
                Toast.makeText(act.getApplicationContext(), "구독 후에 사용할 수 있습니다.", Toast.LENGTH_SHORT).show();
                // If this listener is attached to this switch, unchecking it fires
                // onCheckedChanged again with isChecked false, which then runs the off branch
                // below and stores "off".
                switchView.setChecked(false);
            }
            else
            {
                context=act;
                preferences=context.getSharedPreferences("kr.lorletec.cbsmsfree.pref",Context.MODE_PRIVATE);
                editor=preferences.edit();
                editor.putString("config_autosend_use","on");
                editor.apply();
                Toast.makeText(context, "자동으로 콜백문자를 발송합니다.", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            // The preference is written as off whether or not the permission is granted, because
            // the dialog only asks for it and does not block the steps after it.
            if(!Settings.canDrawOverlays(act.getApplicationContext()))
            {
                // Ask the user to allow drawing over other apps
                AlertDialog.Builder builder=new AlertDialog.Builder(act);
                builder.setMessage("수동으로 콜백문자를 발송하기 위해 [다른 앱 위에 표시]를 설정해주세요.");
                builder.setCancelable(false);
                builder.setPositiveButton("설정",new MainSettingsDialogListener(act,2));
                builder.setNegativeButton("취소",new CancelListener(14));
                AlertDialog alertDialog=builder.create();
                alertDialog.setTitle("확인");
                alertDialog.show();
            }
            context=act;
            preferences=context.getSharedPreferences("kr.lorletec.cbsmsfree.pref",Context.MODE_PRIVATE);
            editor=preferences.edit();
            editor.putString("config_autosend_use","off");
            editor.apply();
            Toast.makeText(context, "수동으로 콜백문자를 발송합니다.", Toast.LENGTH_SHORT).show();
        }
    }
}
