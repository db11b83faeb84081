package tasks;

import app.listeners.SendResultRunnable;
import kr.lorletec.cbsmsfree.MessageSendActivity;

import java.util.ArrayList;

/**
 * The bulk send of MessageSendActivity, run on its executor after "예" (DialogActionListener 0).
 * It sends the chosen saved message (the activity's pending* fields) as one MMS to each checked
 * recipient (pendingItems: row positions into hpnos), writes one messages_log_detail row per
 * recipient sent and one messages_log row for the whole send, and reports on the main thread
 * through SendResultRunnable. MMS goes out over mobile data only (network type 2).
 */
public final class SendTask implements Runnable {
    public final MessageSendActivity activity;
    public final int networkType;
    public final String twoNumberUse;
    public final String carrier;

    public SendTask(MessageSendActivity activity, int networkType, String twoNumberUse, String carrier) {
        this.activity = activity;
        this.networkType = networkType;
        this.twoNumberUse = twoNumberUse;
        this.carrier = carrier;
    }

    @Override
    public void run() {
        if (networkType != 2) {
            // 모바일데이터 안내
            activity.mainHandler.post(new SendResultRunnable(this, 1));
            return;
        }
        ArrayList<Integer> sent = new ArrayList<>();
        StringBuilder receivers = new StringBuilder();
        for (Integer position : activity.pendingItems) {
            String hpno = (String) activity.hpnos.get(position);
            // sendMessage reads the carrier (tongsinsa) from the preferences itself.
            if (MessageSendActivity.sendMessage(activity, hpno, activity.pendingTitle, activity.pendingContent,
                    activity.pendingImage1, activity.pendingImage2, activity.pendingImage3)) {
                sent.add(position);
                if (receivers.length() > 0) {
                    receivers.append(",");
                }
                receivers.append(hpno);
                MessageSendActivity.insertDetailLog(activity, activity.pendingName, activity.pendingTitle, hpno, activity.pendingContent);
            }
        }
        if (!sent.isEmpty()) {
            // receivers is comma-joined, as MessageSendActivity.onCreate splits it for a resend.
            MessageSendActivity.insertLog(activity, activity.pendingName, activity.pendingTitle, receivers.toString(), activity.pendingContent);
        }
        // Only the rows really sent are counted and marked "[성공]".
        activity.pendingItems.clear();
        activity.pendingItems.addAll(sent);
        activity.pendingCount = sent.size();
        activity.mainHandler.post(new SendResultRunnable(this, 0));
        activity.mainHandler.post(new SendResultRunnable(this, 2));
    }
}
