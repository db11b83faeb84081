package app.listeners;

import android.view.View;

import common.DialogBuilder;
import kr.lorletec.cbsmsfree.ConfigActivity5;
import ui.DialogParams;

/**
 * Opens a non-cancelable confirm dialog for the spam number DB update. "예" passes this listener on
 * to ConfirmClickListener type 8, together with its public text and index.
 */
public final class SpamDbUpdateListener implements android.view.View.OnClickListener
{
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
        DialogBuilder builder = new DialogBuilder(activity.thisActivity);
        DialogParams params = (DialogParams) builder.params;

        params.message = "스팸번호 DB 업데이트 진행하시겠습니까?.";
        params.cancelable = false;
        builder.setNegativeButton("아니오", new CancelClickListener(19));
        builder.setPositiveButton("예", new ConfirmClickListener(8, this));
        builder.create().show();
    }
}
