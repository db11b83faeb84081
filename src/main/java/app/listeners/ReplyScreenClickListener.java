/*
 * Routes clicks on the reply settings screen by action code. Codes 0 and any unlisted code close
 * the screen, and 1 opens the subscription screen. Code 2 opens ConfigActivity4 only when
 * SmsStats.subscribed is true and otherwise shows a toast.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import kr.lorletec.cbsmsfree.ConfigActivity1;
import kr.lorletec.cbsmsfree.ConfigActivity4;
import kr.lorletec.cbsmsfree.SubscribeActivity;

public final class ReplyScreenClickListener implements View.OnClickListener
{
    private final int action;
    private final ConfigActivity1 activity;

    public ReplyScreenClickListener(ConfigActivity1 activity, int action)
    {
        this.action=action;
        this.activity=activity;
    }

    @Override
    public final void onClick(View v)
    {
        switch(action)
        {
            case 0:
            {
                activity.finish();
            }
            break;
            case 1:
            {
                activity.startActivity(new Intent(activity.getApplicationContext(),SubscribeActivity.class));
            }
            break;
            case 2:
            {
                try
                {
                    // Read on every click rather than captured at construction, so the current
                    // value of SmsStats.subscribed decides.
                    if(SmsStats.subscribed)
                    {
                        activity.startActivity(new Intent(activity.getApplicationContext(), ConfigActivity4.class));
                    }
                    else
                    {
                        Toast.makeText(activity.getApplicationContext(), "구독 후에 사용할 수 있습니다.", Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            break;
            default:
            {
                activity.finish();
            }
        }
    }
}
