/*
 * Handles the map-use switch on a settings screen and records whether map view and directions are
 * on. Turning the switch on needs an active subscription and a stored address that is not blank.
 * If either is missing, a toast explains why and the switch is set back to off. Otherwise it
 * starts an address lookup and saves "on". Turning the switch off saves "off".
 */
package app.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import kr.lorletec.cbsmsfree.ConfigActivity1;

public final class MapUseSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final ConfigActivity1 activity;

    public final Switch toggle;

    public final SharedPreferences prefs;

    public MapUseSwitchListener(ConfigActivity1 activity, Switch toggle, SharedPreferences prefs) {
        this.activity = activity;
        this.toggle = toggle;
        this.prefs = prefs;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final Context context = activity;
        if (isChecked) {
            if (!SmsStats.subscribed) {
                Toast.makeText(context.getApplicationContext(), "구독 후에 사용할 수 있습니다.", Toast.LENGTH_SHORT).show();
                // If toggle is the switch this listener is attached to, this reset calls
                // onCheckedChanged again with false. That call also stores "off" and shows the off
                // toast.
                toggle.setChecked(false);
            } else {
                String vcard_address = prefs.getString("config_vcard_address", "");
                // The address is trimmed only for this check. The lookup below gets the untrimmed
                // value.
                if (vcard_address.trim().isEmpty()) {
                    Toast.makeText(context.getApplicationContext(), "디지털명함에 주소를 입력한 후에 사용할 수 있습니다.", Toast.LENGTH_SHORT).show();
                    toggle.setChecked(false);
                } else {
                    // The lookup is only started here. "on" is saved at once, without waiting for
                    // the lookup to finish.
                    new MapAddressLookupTask(context).execute(vcard_address);
                    // The address is read through the prefs passed in, but the setting is written
                    // through a new editor on the named preference file.
                    SharedPreferences.Editor editor = context.getSharedPreferences("kr.lorletec.cbsmsfree.pref", Activity.MODE_PRIVATE).edit();
                    editor.putString("config_map_use", "on");
                    editor.apply();
                    Toast.makeText(context, "지도보기, 길안내를 사용합니다", Toast.LENGTH_SHORT).show();
                }
            }
        }
        else {
            SharedPreferences.Editor editor = context.getSharedPreferences("kr.lorletec.cbsmsfree.pref", Activity.MODE_PRIVATE).edit();
            editor.putString("config_map_use", "off");
            editor.apply();
            Toast.makeText(context, "지도보기, 길안내를 사용하지 않습니다", Toast.LENGTH_SHORT).show();
        }
    }

}
