/*
 * Routes clicks on a settings screen by a fixed type: some types close the screen, one shows a
 * toast first, and others open another screen on top.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import kr.lorletec.cbsmsfree.ConfigActivity5;
import kr.lorletec.cbsmsfree.SpamListActivity;
import kr.lorletec.cbsmsfree.activity_before_main_000;

public final class CallBlockSettingsClickListener implements android.view.View.OnClickListener
{
    public final ConfigActivity5 activity;
    public final int type;

    public CallBlockSettingsClickListener(ConfigActivity5 context, int type)
    {
        this.type = type;
        activity = context;
    }

    @Override
    public final void onClick(View v)
    {
        // Types 0 and 2 only close. Type 1 shows the short saved toast and then closes. Type 3
        // opens the spam list. Every other value, such as 4 or -1, opens activity_before_main_000.
        switch(type)
        {
            case 0:
            {
                activity.finish();
                break;
            }
            case 1:
            {
                // The toast is shown before finish(), and a toast is not tied to the activity's
                // window, so it stays visible after the screen closes.
                Toast.makeText(activity, "저장되었습니다", Toast.LENGTH_SHORT).show();
                activity.finish();
                break;
            }
            case 2:
            {
                activity.finish();
                break;
            }
            case 3:
            {
                activity.startActivity(new Intent(activity.getApplicationContext(), SpamListActivity.class));
                break;
            }
            default:
            {
                activity.startActivity(new Intent(activity.getApplicationContext(), activity_before_main_000.class));
                break;
            }
        }
    }
}
