/*
 * A dialog button listener whose type only tags the caller. Every branch calls dismiss() except
 * type 14, which returns without it. Values above 14 or below 0, such as the 19 used for the spam
 * update prompt, take the default branch and dismiss.
 */
package app.listeners;

import android.content.DialogInterface;

import kr.lorletec.cbsmsfree.CallbackListActivity;
import kr.lorletec.cbsmsfree.MainActivity;
import kr.lorletec.cbsmsfree.MessageSendActivity;

public final class CancelListener implements android.content.DialogInterface.OnClickListener
{
    public final int type;

    public CancelListener(int type)
    {
        this.type = type;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which)
    {
        // Types 0 to 13 and the default all end in the same dismiss() call, so a caller gets the
        // same behavior whichever of them it passes; only 14 differs.
        switch(type)
        {
            case 0:
            {
                final int noFlags = CallbackListActivity.noFlags;

                dialog.dismiss();
                break;
            }
            case 1:
            {
                dialog.dismiss();
                break;
            }
            case 2:
            {
                dialog.dismiss();
                break;
            }
            case 3:
            {
                dialog.dismiss();
                break;
            }
            case 4:
            {
                dialog.dismiss();
                break;
            }
            case 5:
            {
                dialog.dismiss();
                break;
            }
            case 6:
            {
                dialog.dismiss();
                break;
            }
            case 7:
            {
                dialog.dismiss();
                break;
            }
            case 8:
            {
                dialog.dismiss();
                break;
            }
            case 9:
            {
                dialog.dismiss();
                break;
            }
            case 10:
            {
                dialog.dismiss();
                break;
            }
            case 11:
            {
                dialog.dismiss();
                break;
            }
            case 12:
            {
                dialog.dismiss();
                break;
            }
            case 13:
            {
                final int noFlags = MainActivity.NO_FLAGS;

                dialog.dismiss();
                break;
            }
            case 14:
            {
                final int NO_FLAGS = MainActivity.NO_FLAGS;
                // For an AlertDialog button, the dialog still closes here, because AlertDialog
                // dismisses itself after a button's listener returns.
                break;
            }
            default:
            {
                final int unusedCode = MessageSendActivity.unusedCode;

                dialog.dismiss();
                break;
            }
        }
    }
}
