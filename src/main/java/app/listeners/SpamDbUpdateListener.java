/*
 * Asks in a non-cancelable dialog whether to update the spam number database. No goes to
 * CancelListener, and yes passes this listener to ConfirmClickListener with type 8.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import kr.lorletec.cbsmsfree.ConfigActivity5;

public final class SpamDbUpdateListener implements android.view.View.OnClickListener
{
    /**
     * Public and mutable, starting empty with index 0, so a listener given this object can read or
     * change them.
     */
    public String text;
    public int index;
    public final ConfigActivity5 activity;

    public SpamDbUpdateListener(ConfigActivity5 activity)
    {
        this.activity = activity;

        text = "";
        index = 0;
    }

    @Override
    public final void onClick(View v)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.thisActivity);

        builder.setMessage("스팸번호 DB 업데이트 진행하시겠습니까?.");
        builder.setCancelable(false);
        // CancelListener has no case 19, so this falls to its default branch, which dismisses.
        builder.setNegativeButton("아니오", new CancelListener(19));
        builder.setPositiveButton("예", new ConfirmClickListener(8, this));
        builder.create().show();
    }
}
