/*
 * Handles the buttons of the callback-exclusion list screen by type. A button either closes the
 * screen, opens a contact picker, or builds one of three dialogs. Those dialogs' buttons pass the
 * work to CallbackDialogClickListener, CallbackActionListener or CancelListener, so any database
 * change happens only after the user confirms.
 */
package app.listeners;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import kr.lorletec.cbsmsfree.CallbackListActivity;
import kr.lorletec.cbsmsfree.R;

public final class CallbackMenuListener implements android.view.View.OnClickListener
{
    public final CallbackListActivity activity;
    public final int type;

    public CallbackMenuListener(CallbackListActivity activity, int type)
    {
        this.type = type;

        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        final CallbackListActivity target = activity;

        // The default label sits before case 1, but a switch matches exact labels first, so type 1
        // still reaches its own branch. Only values outside 0 to 3 reach the delete prompt.
        switch(type)
        {
            case 0:
            {
                target.finish();
                break;
            }
            case 2:
            {
                final int noFlags = CallbackListActivity.noFlags;

                target.getClass();

                // 간단한 제외전화번호 추가 diaog
                AlertDialog.Builder builder = new AlertDialog.Builder(target);
                // The view is inflated with no parent because AlertDialog attaches it itself
                // through setView.
                final View dialog = target.getLayoutInflater().inflate(R.layout.dialog_add, null);

                builder.setView(dialog);

                // 콜백전화번호, 이름
                EditText hpEditText = dialog.findViewById(R.id.dialog_add_hp_editText);
                // Both fields are looked up in the inflated dialog view, since they are not part
                // of the activity's own layout.
                EditText nameEditText = dialog.findViewById(R.id.dialog_add_name_editText);

                builder.setTitle("제외번호");
                // Confirming passes both fields to CallbackDialogClickListener, while CancelListener(0) only
                // dismisses.
                builder.setPositiveButton("추가", new CallbackDialogClickListener(target, hpEditText, nameEditText, 0));
                builder.setNegativeButton("취소", new CancelListener(0));
                builder.create().show();
                break;
            }
            case 3:
            {
                final int noFlags = CallbackListActivity.noFlags;

                target.getClass();

                // 연락처에 등록된 전화번호를 가져와, 콜백전화번호부에 저장한다.
                AlertDialog.Builder builder = new AlertDialog.Builder(target);

                builder.setMessage("연락처에 있는 모든 번호를 콜백 제외 번호로 등록합니다.\n완료될 때까지 기다려 주세요.");
                // The dialog is not cancelable, so back or an outside touch cannot close it; only
                // the run or cancel button does.
                builder.setCancelable(false);
                // CallbackActionListener type 0 imports every contact number, and
                // CancelListener(6) only dismisses.
                builder.setPositiveButton("실행", new CallbackActionListener(target, 0));
                builder.setNegativeButton("취소", new CancelListener(6));

                final AlertDialog dialog = builder.create();

                dialog.setTitle("확인");
                dialog.show();
                break;
            }
            default:
            {
                final int noFlags = CallbackListActivity.noFlags;

                target.getClass();

                AlertDialog.Builder builder = new AlertDialog.Builder(target);

                builder.setTitle("확인");
                builder.setMessage("삭제하시겠습니까?");
                // CallbackActionListener type 1 deletes the checked rows. The negative button has
                // no listener, but AlertDialog still closes when it is clicked.
                builder.setPositiveButton("예", new CallbackActionListener(target, 1));
                builder.setNegativeButton("아니오", null);
                builder.setIcon(R.drawable.ic_launcher);
                builder.show();
                break;
            }
            case 1:
            {
                final Intent intent = new Intent("intent.action.INTERACTION_TOPMENU");

                intent.putExtra("additional", "phone-multi");
                intent.putExtra("maxRecipientCount", 10000);
                intent.putExtra("FromMMS", true);

                // resolveActivity returns null when no installed app handles this custom action,
                // so it is checked first instead of letting startActivityForResult throw.
                if(intent.resolveActivity(target.getPackageManager()) != null)
                {
                    target.startActivityForResult(intent, 1);
                }
                else
                {
                    // The fallback is the standard picker limited to phone entries. Both paths use
                    // request code 1, so the result arrives under the same code whichever picker
                    // ran.
                    Intent newIntent = new Intent(Intent.ACTION_PICK);

                    newIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    target.startActivityForResult(newIntent, 1);
                }
                break;
            }
        }
    }
}
