package app.listeners;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.InputType;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import kr.lorletec.cbsmsfree.MessageSendActivity;
import kr.lorletec.cbsmsfree.R;

/**
 * The buttons of MessageSendActivity (bulk MMS). 0 / 8 pick recipients from the contacts, 1 removes
 * the checked recipients (after a confirm), 2 pastes numbers (one a line), 3 confirms and sends to
 * the checked recipients, 4 closes, 5 checks the rows not yet sent ("[성공]"), 6 drops the numbers
 * that are not mobile numbers, 7 finds the typed number in the list, 9 unchecks every row, 10 adds
 * the numbers of the latest incoming calls.
 */
public final class MessageSendClickListener implements View.OnClickListener {
    public final MessageSendActivity activity;
    public final int code;

    public MessageSendClickListener(MessageSendActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public final void onClick(View v) {
        switch (code) {
            case 0:
            case 8: {
                // 주소록: the multi-recipient picker (its "result" list is read by onActivityResult),
                // else the plain phone picker; both with request code 1.
                Intent intent = new Intent("intent.action.INTERACTION_TOPMENU");
                intent.putExtra("additional", "phone-multi");
                intent.putExtra("maxRecipientCount", 10000);
                intent.putExtra("FromMMS", true);
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivityForResult(intent, 1);
                } else {
                    Intent pick = new Intent(Intent.ACTION_PICK);
                    pick.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    activity.startActivityForResult(pick, 1);
                }
                break;
            }
            case 1: {
                // 선택삭제
                if (checkedCount(activity) == 0) {
                    Toast.makeText(activity, "삭제할 번호를 선택해 주세요.", Toast.LENGTH_SHORT).show();
                    break;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("확인");
                builder.setMessage("선택한 번호를 목록에서 삭제하시겠습니까?");
                builder.setPositiveButton("예", new DialogActionListener(1, activity));
                builder.setNegativeButton("아니오", null);
                builder.setIcon(R.drawable.ic_launcher21);
                builder.show();
                break;
            }
            case 2: {
                // 붙여넣기
                EditText input = new EditText(activity);
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                input.setMinLines(5);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("번호 붙여넣기");
                builder.setMessage("한 줄에 번호 하나씩 붙여넣어 주세요.");
                builder.setView(input);
                builder.setPositiveButton("추가", new DialogChoiceHandler(1, activity, input));
                builder.setNegativeButton("취소", null);
                builder.show();
                break;
            }
            case 3: {
                // 발송: the checked rows become pendingItems; SendTask sends after "예".
                SparseBooleanArray checked = activity.recipientList.getCheckedItemPositions();
                activity.pendingItems.clear();
                for (int i = 0; i < activity.adapter.getCount(); i++) {
                    if (checked != null && checked.get(i)) {
                        activity.pendingItems.add(i);
                    }
                }
                if (activity.pendingItems.isEmpty()) {
                    Toast.makeText(activity, "발송할 번호를 선택해 주세요.", Toast.LENGTH_SHORT).show();
                } else if (activity.groupList.getCheckedItemPosition() == ListView.INVALID_POSITION) {
                    Toast.makeText(activity, "발송할 문자를 선택해 주세요.", Toast.LENGTH_SHORT).show();
                } else {
                    activity.pendingCount = activity.pendingItems.size();
                    activity.showSendConfirm(activity.pendingCount);
                }
                break;
            }
            case 4:
                activity.finish();
                break;
            case 5: {
                // 미발송 선택
                for (int i = 0; i < activity.adapter.getCount(); i++) {
                    activity.recipientList.setItemChecked(i, !((String) activity.items.get(i)).startsWith("[성공]"));
                }
                break;
            }
            case 6: {
                // 휴대폰번호만 남기기 (the rule of AddRecipientClickListener)
                for (int i = activity.hpnos.size() - 1; i >= 0; i--) {
                    String number = ((String) activity.hpnos.get(i)).replaceAll("[^\\d]", "");
                    if (number.length() < 10 || number.length() > 11 || !number.startsWith("01")) {
                        activity.hpnos.remove(i);
                        activity.items.remove(i);
                    }
                }
                refresh(activity);
                break;
            }
            case 7: {
                // 번호찾기: the number typed in user_no
                String number = ((EditText) activity.findViewById(R.id.user_no)).getText().toString().replaceAll("[^\\d]", "");
                int position = activity.hpnos.indexOf(number);
                if (position < 0) {
                    Toast.makeText(activity, "목록에 없는 번호입니다.", Toast.LENGTH_SHORT).show();
                } else {
                    activity.recipientList.setItemChecked(position, true);
                    activity.recipientList.setSelection(position);
                }
                break;
            }
            case 9: {
                // 선택해제
                activity.recipientList.clearChoices();
                activity.adapter.notifyDataSetChanged();
                ((CheckBox) activity.findViewById(R.id.opt_send_all)).setChecked(false);
                break;
            }
            case 10: {
                // 최근 수신번호
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CALL_LOG}, 2);
                    break;
                }
                int added = 0;
                try (Cursor cursor = activity.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.NUMBER},
                        CallLog.Calls.TYPE + "=?", new String[]{String.valueOf(CallLog.Calls.INCOMING_TYPE)}, CallLog.Calls.DATE + " desc")) {
                    while (cursor != null && cursor.moveToNext() && added < 20) {
                        String number = cursor.getString(0) == null ? "" : cursor.getString(0).replaceAll("[^\\d]", "");
                        if (number.startsWith("01") && !activity.hpnos.contains(number)) {
                            activity.items.add(number);
                            activity.hpnos.add(number);
                            added++;
                        }
                    }
                }
                refresh(activity);
                Toast.makeText(activity, added + "개의 번호를 추가하였습니다.", Toast.LENGTH_SHORT).show();
                break;
            }
            default:
                break;
        }
    }

    private static int checkedCount(MessageSendActivity activity) {
        SparseBooleanArray checked = activity.recipientList.getCheckedItemPositions();
        int count = 0;
        for (int i = 0; checked != null && i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                count++;
            }
        }
        return count;
    }

    /** Shows the changed list with its "총 N명" count; old checks would point at shifted rows. */
    private static void refresh(MessageSendActivity activity) {
        activity.recipientList.clearChoices();
        activity.adapter.notifyDataSetChanged();
        ((TextView) activity.findViewById(R.id.all_count_tv)).setText("총 " + activity.adapter.getCount() + "명");
    }
}
