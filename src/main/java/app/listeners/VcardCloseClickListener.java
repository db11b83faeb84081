/*
 * Close-button listener for ConfigActivity4. Both branches call finish(), so any type, 0 or
 * otherwise, closes the screen.
 */
package app.listeners;

import android.view.View;

import kr.lorletec.cbsmsfree.ConfigActivity4;

public final class VcardCloseClickListener implements android.view.View.OnClickListener
{
    public final ConfigActivity4 activity;
    public final int type;

    public VcardCloseClickListener(ConfigActivity4 activity, int type)
    {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        // type is stored, but every value leads to the same finish() call.
        switch(type)
        {
            case 0:
            {
                activity.finish();
                break;
            }
            default:
            {
                activity.finish();
                break;
            }
        }
    }
}
