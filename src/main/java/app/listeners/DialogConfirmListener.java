package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import kr.lorletec.cbsmsfree.ListMessageActivity;
import kr.lorletec.cbsmsfree.R;
import kr.lorletec.cbsmsfree.activity_before_main_001;
import kr.lorletec.cbsmsfree.activity_before_main_002;

/**
 * "Yes" buttons of confirm dialogs, chosen by code; host is the screen and data what the button acts on.
 */
public final class DialogConfirmListener implements DialogInterface.OnClickListener {
    public final Object host;
    public final Object data;
    public final int code;

    public DialogConfirmListener(Object host, Object data, int code) {
        this.host = host;
        this.data = data;
        this.code = code;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (code) {
            case 0: {
                // 삭제 확인 (ClickRouter 6): delete the saved message numbered data, then list the rest
                ListMessageActivity activity = (ListMessageActivity) host;
                new DatabaseHelper(activity).getWritableDatabase().delete("messages", "no = ?", new String[]{(String) data});
                ListView list = activity.findViewById(R.id.listMessages);
                list.setAdapter(new SendLogListAdapter(activity, activity.loadMessages(), 1));
                return;
            }
            case 1: {
                // "나중에 설정" after a permission denial on activity_before_main_001: go on without the
                // permissions, storing the login values the granted path stores, to the agreement screen.
                activity_before_main_001 activity = (activity_before_main_001) host;
                SharedPreferences.Editor editor = ((SharedPreferences) data).edit();
                editor.putString("user_id", "free");
                editor.putString("user_login", "on");
                editor.apply();
                activity.startActivity(new Intent(activity.getApplicationContext(), activity_before_main_002.class));
                activity.finish();
                return;
            }
        }
    }
}
