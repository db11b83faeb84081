/*
 * Handles clicks on ConfigActivity buttons, with the index fixed at construction picking the
 * target screen. The subscription flag is read on every click, so a change to it applies from the
 * next click on. Launch failures are printed and swallowed, so a click never throws out of
 * onClick.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import kr.lorletec.cbsmsfree.ConfigActivity;
import kr.lorletec.cbsmsfree.ConfigActivity6;
import kr.lorletec.cbsmsfree.ListMessageActivity;

/**
 * Opens screens from ConfigActivity, and every action is gated on SmsStats.subscribed.
 * Indexes 0 and 1 open ListMessageActivity, while 2 and any other value open ConfigActivity6.
 */
public final class ConfigClickListener implements View.OnClickListener {

    /**
     * Chooses the branch in onClick and never changes after construction.
     */
    public final int actionIndex;
    public final ConfigActivity activity;

    public ConfigClickListener(ConfigActivity activity, int actionIndex) {
        this.actionIndex = actionIndex;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The activity launches the intent, so no new-task flag is needed; the application context
        // given to Intent only names the package.
        Context context = this.activity;
        switch (actionIndex) {
            case 0:
                try {
                    if (SmsStats.subscribed) {
                        context.startActivity(new Intent(context.getApplicationContext(), ListMessageActivity.class));
                    } else {
                        // Duration 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(context.getApplicationContext(),
                                "구독 후에 사용할 수 있습니다.", 0)
                                .show();
                    }
                } catch (Exception e) {
                    // Any exception from startActivity, such as ActivityNotFoundException, is only
                    // printed here.
                    e.printStackTrace();
                }
                return;
            case 1:
                try {
                    if (SmsStats.subscribed) {
                        context.startActivity(new Intent(context.getApplicationContext(), ListMessageActivity.class));
                    } else {
                        Toast.makeText(context.getApplicationContext(),
                                "구독 후에 사용할 수 있습니다.", 0)
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 2:
                try {
                    if (SmsStats.subscribed) {
                        context.startActivity(new Intent(context.getApplicationContext(), ConfigActivity6.class));
                    } else {
                        Toast.makeText(context.getApplicationContext(),
                                "구독 후에 사용할 수 있습니다.", 0)
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            default:
                try {
                    if (SmsStats.subscribed) {
                        context.startActivity(new Intent(context.getApplicationContext(), ConfigActivity6.class));
                    } else {
                        Toast.makeText(context.getApplicationContext(),
                                "구독 후에 사용할 수 있습니다.", 0)
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
        }
    }
}
