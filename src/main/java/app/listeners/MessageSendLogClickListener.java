/*
 * Button handler for the message send log screen; the action is chosen at construction. Action 0
 * closes the screen and action 1 opens the detail log screen. Actions 2, 3 and 4 set the
 * activity's filter to today, month or empty, reload the log items and attach a new list adapter.
 * Any other action asks for confirmation before clearing the send log.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import androidx.appcompat.app.AlertDialog;
import kr.lorletec.cbsmsfree.MessageSendLogActivity;
import kr.lorletec.cbsmsfree.MessageSendLogDetailActivity;
import kr.lorletec.cbsmsfree.R;

public final class MessageSendLogClickListener implements View.OnClickListener {

    public final int action;

    public final MessageSendLogActivity activity;

    public MessageSendLogClickListener(MessageSendLogActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final MessageSendLogActivity act = activity;
        switch (action) {
            case 0:
                act.finish();
                break;
            case 1:
                // The detail screen is started from the application context and gets no extras.
                act.startActivity(
                        new Intent(
                                act.getApplicationContext(),
                                MessageSendLogDetailActivity.class
                        )
                );
                break;
            case 2: {
                // The filter is set before loadLogs is called. The three filter cases differ only
                // in this value.
                act.filter = "today";
                ArrayList items0 = act.loadLogs();
                ListView listView0 = act.findViewById(R.id.sms_send_log_list);
                // Each time, a new adapter of kind 2 replaces the old one instead of updating its
                // data. notifyDataSetChanged then asks the list to redraw.
                BaseAdapter adapter0 = new SendLogListAdapter(act, items0, 2);
                listView0.setAdapter(adapter0);
                adapter0.notifyDataSetChanged();
                break;
            }
            case 3: {
                act.filter = "month";
                ArrayList items1 = act.loadLogs();
                ListView listView1 = act.findViewById(R.id.sms_send_log_list);
                BaseAdapter adapter1 = new SendLogListAdapter(act, items1, 2);
                listView1.setAdapter(adapter1);
                adapter1.notifyDataSetChanged();
                break;
            }
            case 4: {
                act.filter = "";
                ArrayList items2 = act.loadLogs();
                ListView listView2 = act.findViewById(R.id.sms_send_log_list);
                BaseAdapter adapter2 = new SendLogListAdapter(act, items2, 2);
                listView2.setAdapter(adapter2);
                adapter2.notifyDataSetChanged();
                break;
            }
            // Any action below 0 or above 4 shows the clear-log confirmation.
            default:
                AlertDialog.Builder builder = new AlertDialog.Builder(act);
                builder.setTitle("삭제 확인");
                builder.setMessage("발송 이력을 비우시겠습니까?");
                // Choosing yes runs ConfirmClickListener with code 12 on this activity. The no
                // button has a null listener, so it only closes the dialog.
                builder.setPositiveButton("예", new ConfirmClickListener(12, act));
                builder.setNegativeButton("아니오", null);
                builder.setIcon(R.drawable.ic_launcher);
                builder.show();
                break;
        }

    }
}
