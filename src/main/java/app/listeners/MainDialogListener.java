/*
 * Handles a click on a dialog shown for MainActivity, with the action code choosing what the click
 * does. Code 0 writes a set of default preference values, 1 and 2 open system settings screens,
 * and any other code opens a fixed web page. The which argument is ignored, so the same action
 * runs whichever button this listener is bound to.
 */
package app.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;

import kr.lorletec.cbsmsfree.MainActivity;

public final class MainDialogListener implements DialogInterface.OnClickListener {

    private final int action;
    private final MainActivity activity;

    public MainDialogListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor;
        switch (action) {
            case 0:
                int noFlags = MainActivity.NO_FLAGS;
                // Overwrites both message texts and turns on the four use flags in one apply,
                // replacing any values the user had set.
                editor = activity.getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE).edit();
                editor.putString("config_balsin_use", "on");
                editor.putString("config_susin_use", "on");
                editor.putString("config_balsin_content", "안녕하세요, 반갑습니다.");
                editor.putString("config_bujae_use", "on");
                editor.putString("config_bujae_content", "안녕하세요, 부재중입니다.");
                editor.putString("config_startwindow_use", "on");
                editor.apply();
                break;
            case 1:
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                break;
            case 2:
                Intent intent2 = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getApplicationContext().getPackageName()));
                // The outcome is delivered to MainActivity's onActivityResult under this request
                // code.
                activity.startActivityForResult(intent2, -1010101);
                break;
            default:
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://pf.kakao.com/_example/1")));
                break;
        }
    }
}
