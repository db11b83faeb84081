package app.listeners;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;
import android.util.SparseBooleanArray;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import kr.lorletec.cbsmsfree.CallbackListActivity;
import kr.lorletec.cbsmsfree.R;

/**
 * Positive-button handler for the callback list dialogs. Type 0 copies every contact phone number
 * into the callback table, and any other type deletes the checked rows.
 */
public final class CallbackActionListener implements android.content.DialogInterface.OnClickListener
{
    public final CallbackListActivity activity;
    public final int type;

    public CallbackActionListener(CallbackListActivity activity, int type)
    {
        this.type = type;

        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        SQLiteDatabase database;

        switch(type)
        {
            case 0:
            {
                final int noFlags = CallbackListActivity.noFlags;
                final CallbackListActivity target;
                final CallbackListActivity myTarget = target = activity;

                target.getClass();

                database = new DatabaseHelper(target).getWritableDatabase();

                // Rows arrive sorted by display name with locale collation, so phoneList and
                // displayList are filled in that order.
                final Cursor cursor = myTarget.managedQuery(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
                        null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

                try
                {
                    // An empty contacts result skips both the loop and the adapter refresh.
                    if(cursor.moveToFirst())
                    {
                        do
                        {
                            // Dashes are stripped, so "010-1234-5678" becomes "01012345678" and
                            // matches the hp key used by the insert and delete statements.
                            // A row without a number is skipped, and a missing name counts as "".
                            if (cursor.isNull(1))
                                continue;
                            String hp = cursor.getString(1).replaceAll("-", "");
                            String display_name = cursor.isNull(2) ? "" : cursor.getString(2).trim();

                            // 이름에포함지 금지 문자열
                            display_name = display_name
                                    .replace("&", "")
                                    .replace("%", "")
                                    .replace("#", "")
                                    .replace("'", "")
                                    .replace("\"", "");

                            // phoneList and displayList grow in step, so one index names the same
                            // contact in both. The insert's NOT EXISTS guard keeps one row per hp:
                            // a number already stored, or repeated in contacts, is skipped, and
                            // the first name seen is kept. New rows start with send_yn 'n'.
                            // The lists take a number only once, as the table does.
                            if (!myTarget.phoneList.contains(hp)) {
                                myTarget.phoneList.add(hp);
                                myTarget.displayList.add(hp + " " + display_name);
                            }

                            // 콜백 전화번호 insert.
                            database.execSQL("insert into callback (hp, name, send_yn) SELECT ?,?,'n' " +
                                            "WHERE NOT EXISTS(SELECT 1 FROM callback WHERE hp = ?)",
                                    new Object[]{hp, display_name, hp});
                        }
                        while(cursor.moveToNext());
                        // 데이터 리스트 어댑터 새로고침
                        myTarget.adapter.notifyDataSetChanged();
                    }
                }
                catch(Exception exception)
                {
                    // A failure at any row, such as a database error, stops the import there.
                    // Rows already inserted stay, and the toast below still reports completion.
                    exception.printStackTrace();
                }

                Toast.makeText(target, "처리 완료하였습니다.", Toast.LENGTH_SHORT).show();

                if(database.isOpen())
                    database.close();
                break;

            }
            default:
            {
                database = new DatabaseHelper(activity).getWritableDatabase();

                // 콜백 전화번호부 목록의, 체크형태를 가져옵니다.
                SparseBooleanArray sparseBooleanArray = activity.listView.getCheckedItemPositions();

                final CallbackListActivity target = activity;
                // Positions from the adapter index phoneList directly, so phoneList must line up
                // with the adapter's items.
                final int count = target.adapter.getCount();

                // 선택삭제
                for(int i = 0; i < count; ++i)
                {
                    // 해당 아이템이 선택된 경우
                    if(sparseBooleanArray.get(i))
                    {
                        // Each delete is tried on its own, so a failing row is logged and the loop
                        // goes on with the rest.
                        try
                        {
                            // 콜백전화번호에서 삭제합니다.
                            database.execSQL("delete from callback where hp = ?", new Object[]{target.phoneList.get(i)});
                        }
                        catch(Exception exception)
                        {
                            exception.printStackTrace();
                        }
                    }
                }

                // reloadList gets the current trimmed search text, so the refreshed list keeps the
                // active filter.
                final CheckBox checkBox = activity.findViewById(R.id.spam_noti_switch);
                final EditText editText = activity.findViewById(R.id.input_kwd);

                // 체크된 아이템을 모두 해제합니다.
                target.listView.clearChoices();
                // 새로고침
                target.adapter.notifyDataSetChanged();
                // 전체선택을 해제합니다.
                checkBox.setChecked(false);
                // 콜백전화번호 목록을 새로고침 합니다.
                target.reloadList(editText.getText().toString().trim());

                // DB Close
                if(database.isOpen())
                    database.close();
            }
        }
    }
}
