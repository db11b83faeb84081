package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.widget.EditText;
import android.widget.Toast;

import kr.lorletec.cbsmsfree.CallbackListActivity;
import kr.lorletec.cbsmsfree.MainActivity;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;

/**
 * The types of first and second depend on mode: two EditTexts in mode 0, and the AppUpdateManager
 * and its AppUpdateInfo otherwise. host must be the matching activity.
 */
public final class CallbackDialogClickListener implements DialogInterface.OnClickListener
{
    public final int mode;
    public final AppCompatActivity host;
    public final Object first;
    public final Object second;

    public CallbackDialogClickListener(AppCompatActivity host, Object first, Object second, int mode)
    {
        this.mode = mode;
        this.host = host;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        Object second = this.second;
        AppCompatActivity host = this.host;
        Object first = this.first;
        switch (this.mode)
        {
            case 0:
                CallbackListActivity callbackActivity = (CallbackListActivity) host;
                EditText numberInput = (EditText) first;
                EditText memoInput = (EditText) second;
                String number = numberInput.getText().toString().trim();
                String memo = memoInput.getText().toString().trim();
                if (!number.isEmpty())
                {
                    // Strips every non-digit, e.g. "010-1234 5678" becomes "01012345678", so the
                    // duplicate check ignores formatting.
                    String digits = number.replaceAll("[^\\d]", "");
                    // Duplicates and digit-free input are left out of the lists, but
                    // notifyDataSetChanged and addCallbackNumber still run, and addCallbackNumber
                    // can receive "".
                    if (!digits.isEmpty() && !callbackActivity.phoneList.contains(digits))
                    {
                        String phoneEntry = digits;
                        callbackActivity.phoneList.add(phoneEntry);
                        String displayEntry = digits;
                        callbackActivity.displayList.add(displayEntry);
                    }

                    callbackActivity.adapter.notifyDataSetChanged();
                    callbackActivity.addCallbackNumber(memo, digits);
                }
                else
                {
                    Toast.makeText(callbackActivity, "추가된 번호가 없습니다", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                Activity mainActivity = (MainActivity) host;
                AppUpdateOptions options = AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE);
                AppUpdateInfo updateRequest = (AppUpdateInfo) second;
                // With no update request there is nothing to launch.
                if (updateRequest == null)
                {
                    break;
                }

                try
                {
                    // Request code 123 is returned to MainActivity's onActivityResult.
                    ((AppUpdateManager) first).startUpdateFlowForResult(updateRequest, mainActivity, options, 123);
                }
                catch (IntentSender.SendIntentException e)
                {
                    e.printStackTrace();
                }
        }
    }
}
