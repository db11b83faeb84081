/*
 * Handles the send-log screen's buttons. Mode 0 closes the activity, and any other mode asks for
 * confirmation before the send history is cleared. Clearing happens in ConfirmClickListener with
 * code 15 when the user answers yes.
 */
package app.listeners;

import android.view.View;

import kr.lorletec.cbsmsfree.R;
import kr.lorletec.cbsmsfree.SendLogActivity;

// 버튼 클릭에 대한 리스너
public final class SendLogClickListener implements View.OnClickListener {
    public final SendLogActivity activity;
    public final int mode;

    public SendLogClickListener(SendLogActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (mode)
        {
            case 0:
                activity.finish();
                break;

            default:
                // 메세지 비우기
                String message = "발송 이력을 비우시겠습니까?";
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                builder.setTitle("확인");
                builder.setMessage(message);
                builder.setPositiveButton("예", new ConfirmClickListener(15, activity));
                // A null listener still dismisses the dialog when tapped, so answering no closes
                // it and changes nothing.
                builder.setNegativeButton("아니오", null);
                builder.setIcon(R.drawable.ic_launcher);
                builder.show();
                break;

        }
    }
}
