/*
 * One click listener shared by many screens. action picks the job and target is cast to the screen
 * that job needs. Most actions just finish their activity. 3 and 4 confirm before backup or
 * restore, 10 confirms a delete, 7 fills the saved-message picker from the database, 9 reloads the
 * send screen's message and 11 checks the agreement boxes.
 */
package app.listeners;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

import androidx.appcompat.app.AlertDialog;
import kr.lorletec.cbsmsfree.CallEndActivity;
import kr.lorletec.cbsmsfree.CallStartActivity;
import kr.lorletec.cbsmsfree.ConfigActivity6;
import kr.lorletec.cbsmsfree.ConfigBackupActivity;
import kr.lorletec.cbsmsfree.ConfigRecoveryActivity;
import kr.lorletec.cbsmsfree.FaqActivity;
import kr.lorletec.cbsmsfree.GuideActivity;
import kr.lorletec.cbsmsfree.MessageSendActivity;
import kr.lorletec.cbsmsfree.NoticeActivity;
import kr.lorletec.cbsmsfree.R;
import kr.lorletec.cbsmsfree.SendActivity;
import kr.lorletec.cbsmsfree.SpamListActivity;
import kr.lorletec.cbsmsfree.activity_before_main_002;
import kr.lorletec.cbsmsfree.activity_before_main_002_p;
import kr.lorletec.cbsmsfree.activity_before_main_002_s;

/** Shared click listener; the action code selects what a click on the view does. */
public final class ViewClickHandler implements View.OnClickListener {
    /**
     * Chooses the branch in onClick. target must be the type that branch casts to, or the click
     * throws ClassCastException. Any code not listed does nothing.
     */
    public final int action;
    /**
     * The screen that the chosen action works on.
     */
    public final Object target;

    public ViewClickHandler(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                ((CallEndActivity) target).finish();
                return;
            case 1:
                ((CallStartActivity) target).finish();
                return;
            case 2:
                ((ConfigActivity6) target).finish();
                return;
            case 3: {
                AlertDialog.Builder builder = new AlertDialog.Builder((ConfigBackupActivity) target);
                builder.setMessage("\ud658\uacbd\uc124\uc815 \ubc31\uc5c5\uc744 \uc2e4\ud589\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?");
                // With cancel disabled, back or an outside touch cannot dismiss the dialog, so the
                // user must answer with a button.
                builder.setCancelable(false);
                // Yes hands this listener to DialogActionHandler code 9, and No goes to
                // CancelListener code 20.
                builder.setPositiveButton("\uc608", new DialogActionHandler(9, this));
                builder.setNegativeButton("\uc544\ub2c8\uc624", new CancelListener(20));
                AlertDialog dialog = builder.create();
                dialog.setTitle("\ud655\uc778");
                dialog.show();
                return;
            }
            case 4: {
                AlertDialog.Builder builder = new AlertDialog.Builder((ConfigRecoveryActivity) target);
                builder.setMessage("\ud658\uacbd\uc124\uc815 \ubcf5\uad6c\ub97c \uc2e4\ud589\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?");
                builder.setCancelable(false);
                // Restore uses DialogActionHandler code 10 and CancelListener code 21, in the same
                // way as backup.
                builder.setPositiveButton("\uc608", new DialogActionHandler(10, this));
                builder.setNegativeButton("\uc544\ub2c8\uc624", new CancelListener(21));
                AlertDialog dialog = builder.create();
                dialog.setTitle("\ud655\uc778");
                dialog.show();
                return;
            }
            case 5:
                ((FaqActivity) target).finish();
                return;
            case 6:
                ((GuideActivity) target).finish();
                return;
            case 7: {
                // Loads the active saved messages into the single-choice list
                MessageSendActivity activity = (MessageSendActivity) target;
                // Only rows with use_fg 'y' are read, sorted by name. If no row matches, the list
                // is empty and no keeps its earlier value.
                SQLiteDatabase writableDatabase = new DatabaseHelper(activity).getWritableDatabase();
                // Column order is no then name, and the loop reads them by index 0 and 1.
                Cursor cursor = writableDatabase.query("messages", new String[]{"no", "name"}, "use_fg='y'", null,
                        null, null, "name");
                // Both lists are rebuilt on every click, so repeated clicks do not pile up
                // entries. Index i of messageNm pairs with index i of messageId.
                activity.messageNm = new ArrayList<>();
                activity.messageId = new ArrayList<>();
                while (cursor.moveToNext()) {
                    // After the loop, no holds the id of the last row in name order.
                    activity.no = cursor.getString(0);
                    String name = cursor.getString(1);
                    activity.messageNm.add(name);
                    activity.messageId.add(activity.no);
                }
                // The adapter shows names only. List position i maps to messageId.get(i).
                activity._adapter = new CheckedListAdapter(activity, R.layout.item_list2, activity.messageNm, 3);
                activity.groupList = activity.findViewById(R.id.select_group_sl);
                activity.groupList.setAdapter(activity._adapter);
                // Single choice mode lets only one message be checked at a time.
                activity.groupList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                // The cursor is closed before the database it was read from.
                if (!cursor.isClosed()) {
                    cursor.close();
                }
                if (writableDatabase.isOpen()) {
                    writableDatabase.close();
                }
                return;
            }
            case 8:
                ((NoticeActivity) target).finish();
                return;
            case 9: {
                SendActivity activity = (SendActivity) target;
                // The default message is loaded first, then the countdown starts again.
                activity.loadMessage("0");
                SendActivity.startTimerAfter30Seconds(activity);
                return;
            }
            case 10: {
                SpamListActivity activity = (SpamListActivity) target;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("\uc0ad\uc81c \ud655\uc778");
                builder.setMessage("\uc0ad\uc81c\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?");
                // Yes hands the activity to DialogActionHandler code 16, and a null No listener
                // just dismisses the dialog.
                builder.setPositiveButton("\uc608", new DialogActionHandler(16, activity));
                builder.setNegativeButton("\uc544\ub2c8\uc624", null);
                builder.setIcon(R.drawable.ic_launcher);
                builder.show();
                return;
            }
            case 11: {
                // Marks all agreement check images as checked
                activity_before_main_002 activity = (activity_before_main_002) target;
                // The three icons are looked up and stored on the activity each time this runs.
                activity.agreeCheck001Icon = activity.findViewById(R.id.iv_check001);
                activity.agreeCheck002Icon = activity.findViewById(R.id.iv_check002);
                activity.agreeCheck005Icon = activity.findViewById(R.id.iv_check005);
                activity.agreeCheck001Icon.setImageResource(R.drawable.ico_check1);
                // Only two flags are set here, and the third icon changes only its image.
                activity.termsAgreed = true;
                activity.agreeCheck002Icon.setImageResource(R.drawable.ico_check1);
                activity.privacyAgreed = true;
                activity.agreeCheck005Icon.setImageResource(R.drawable.ico_check1);
                return;
            }
            case 12:
                ((activity_before_main_002_p) target).finish();
                return;
            case 13:
                ((activity_before_main_002_s) target).finish();
                return;
            default:
                return;
        }
    }
}
