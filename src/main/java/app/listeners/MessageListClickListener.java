package app.listeners;

import android.content.Intent;
import android.view.View;

import kr.lorletec.cbsmsfree.AddMessageActivity;
import kr.lorletec.cbsmsfree.ListMessageActivity;

/**
 * Buttons of the saved-message list: 0 the back icon closes the list, 1 "add" opens the new-message screen.
 */
public final class MessageListClickListener implements View.OnClickListener {
    public final ListMessageActivity activity;
    public final int code;

    public MessageListClickListener(ListMessageActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public final void onClick(View view) {
        switch (code) {
            case 0:
                activity.finish();
                return;
            case 1:
                activity.startActivity(new Intent(activity, AddMessageActivity.class));
                return;
        }
    }
}
