/*
 * Runs one of three UI updates for a SendTask, chosen by kind. Kind 0 reports how many recipients
 * were sent to, 1 asks the user to turn on mobile data, and any other kind marks the sent rows in
 * the recipient list.
 */
package app.listeners;

import android.widget.RelativeLayout;
import android.widget.Toast;

import kr.lorletec.cbsmsfree.MessageSendActivity;
import kr.lorletec.cbsmsfree.R;
import tasks.SendTask;

public final class SendResultRunnable implements Runnable {
   public final int kind;
   public final SendTask holder;

   public SendResultRunnable(SendTask holder, int kind) {
      this.kind = kind;
      this.holder = holder;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0:
            SendTask sentTask = this.holder;
            // pendingCount is read when the runnable runs, not when it was created.
            Toast.makeText(sentTask.activity, sentTask.activity.pendingCount + "명에게 문자를 발송하였습니다.", Toast.LENGTH_SHORT).show();
            break;
         case 1:
            Toast.makeText(this.holder.activity.mContext, "문자를 발송하기 위해 모바일데이터를 켜주세요", Toast.LENGTH_LONG).show();
            break;
         default:
            SendTask sendTask = this.holder;

            try {
               // pendingItems holds row positions into items. The prefix check keeps a
               // resent row from getting a second "[성공]". An exception stops marking the remaining
               // rows, but the list is still refreshed and the view re-enabled below.
               for(int index = ((MessageSendActivity)sendTask.activity).pendingItems.size() - 1; index >= 0; --index) {
                  Integer position = (Integer)((MessageSendActivity)sendTask.activity).pendingItems.get(index);
                  int itemIndex = position;
                  String label = (String)sendTask.activity.items.get(itemIndex);
                  if (!label.startsWith("[성공]")) {
                     label = "[성공] " + label;
                  }

                  sendTask.activity.items.set(itemIndex, label);
               }
            } catch (Exception e) {
               e.printStackTrace();
            }

            sendTask.activity.adapter.notifyDataSetChanged();
            ((MessageSendActivity)sendTask.activity).recipientList.clearChoices();
            ((RelativeLayout)sendTask.activity.findViewById(R.id.pbRelativeLayout)).setClickable(true);
      }

   }
}
