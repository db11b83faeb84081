/*
 * Button handler for the send log detail screen. Mode 0 closes the screen. Modes 1, 2 and 3 set
 * the activity's filter to today, month or empty, reload the detail items and attach a new list
 * adapter. Any other mode asks for confirmation before clearing the detail log.
 */
package app.listeners;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import androidx.appcompat.app.AlertDialog;
import kr.lorletec.cbsmsfree.MessageSendLogDetailActivity;
import kr.lorletec.cbsmsfree.R;

public final class SendLogDetailClickListener implements View.OnClickListener {
    
    public final int mode;
    
    public final MessageSendLogDetailActivity activity;

    public SendLogDetailClickListener(MessageSendLogDetailActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final MessageSendLogDetailActivity act = activity;
        switch (mode) {
            case 0:
                act.finish();
                break;
            case 1: {
                // The filter is set before loadDetails is called. The three filter cases differ
                // only in this value.
                act.filter = "today";
                ArrayList items0 = act.loadDetails();
                ListView listView0 = act.findViewById(R.id.sms_send_log_detail_list);
                // Each time, a new adapter of kind 3 replaces the previous one. kind 2 is the
                // value the main send log screen uses.
                BaseAdapter adapter0 = new SendLogListAdapter(act, items0, 3);
                listView0.setAdapter(adapter0);
                adapter0.notifyDataSetChanged();
                break;
            }
            case 2: {
                act.filter = "month";
                ArrayList items1 = act.loadDetails();
                ListView listView1 = act.findViewById(R.id.sms_send_log_detail_list);
                BaseAdapter adapter1 = new SendLogListAdapter(act, items1, 3);
                listView1.setAdapter(adapter1);
                adapter1.notifyDataSetChanged();
                break;
            }
            case 3: {
                act.filter = "";
                ArrayList items2 = act.loadDetails();
                ListView listView2 = act.findViewById(R.id.sms_send_log_detail_list);
                BaseAdapter adapter2 = new SendLogListAdapter(act, items2, 3);
                listView2.setAdapter(adapter2);
                adapter2.notifyDataSetChanged();
                break;
            }
            // Any mode below 0 or above 3 shows the clear-detail confirmation.
            default:
                AlertDialog.Builder builder = new AlertDialog.Builder(act);
                builder.setTitle("삭제 확인");
                builder.setMessage("상세 이력을 비우시겠습니까?");
                // Choosing yes runs ConfirmClickListener with code 13, whereas the main log screen
                // uses 12. The no button has a null listener, so it only dismisses the dialog.
                builder.setPositiveButton("예", new ConfirmClickListener(13, act));
                builder.setNegativeButton("아니오", null);
                builder.setIcon(R.drawable.ic_launcher);
                builder.show();
                break;
        }

    }
}
