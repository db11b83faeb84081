/*
 * Blocking records the number in my_spam with today's date and turns off callback sending for it.
 * Unblocking removes it from both spam tables and turns callback sending back on. Each click opens
 * its own database connection, closes it, shows a toast and swaps which button is visible.
 */
package app.listeners;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import kr.lorletec.cbsmsfree.CallEndActivity;
import kr.lorletec.cbsmsfree.R;

/** Blocks (action 0) or unblocks a caller's number and updates the call-end screen. */
public final class SpamBlockClickHandler implements View.OnClickListener {
    /**
     * 0 blocks the number and any other value unblocks it.
     */
    public final int action;
    public final CallEndActivity activity;
    public final String number;
    public final ImageView statusIcon;
    /**
     * blockButton and unblockButton are shown in turn, so after either click only the button for
     * the opposite action is visible.
     */
    public final TextView blockButton;
    public final TextView unblockButton;
    public final TextView infoView;
    public final TextView statusTitle;
    public final TextView statusDescription;

    public SpamBlockClickHandler(CallEndActivity activity, String number, ImageView statusIcon, TextView blockButton,
            TextView unblockButton, TextView infoView, TextView statusTitle, TextView statusDescription, int action) {
        this.action = action;
        this.activity = activity;
        this.number = number;
        this.statusIcon = statusIcon;
        this.blockButton = blockButton;
        this.unblockButton = unblockButton;
        this.infoView = infoView;
        this.statusTitle = statusTitle;
        this.statusDescription = statusDescription;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                Calendar instance = Calendar.getInstance();
                // The date is eight digits, year then month then day, taken from the default time
                // zone.
                String date = new SimpleDateFormat("yyyyMMdd").format(instance.getTime());
                SQLiteDatabase writableDatabase = new DatabaseHelper(activity).getWritableDatabase();
                // The WHERE NOT EXISTS guard makes blocking an already blocked number do nothing,
                // keeping its first date instead of failing on the primary key. That is why number
                // is bound twice.
                writableDatabase.execSQL("insert into my_spam (spam_number, spam_date) SELECT ?,? "
                        + "WHERE NOT EXISTS(SELECT 1 FROM my_spam WHERE spam_number = ?)",
                        new Object[]{number, date, number});
                // Only an existing callback row changes, and with no row for this number the
                // update affects nothing.
                writableDatabase.execSQL("update callback set send_yn='n' where hp = ?", new Object[]{number});
                // The connection is opened per click and closed here, so no handle outlives the
                // click.
                if (writableDatabase.isOpen()) {
                    writableDatabase.close();
                }
                // The toast uses the activity's self reference as its context.
                Toast.makeText(activity.self, number + " \ubc88\ud638\ub97c \ucc28\ub2e8\ud558\uc600\uc2b5\ub2c8\ub2e4.",
                        Toast.LENGTH_SHORT).show();
                statusIcon.setImageResource(R.drawable.ic_call_blocked);
                blockButton.setVisibility(View.GONE);
                unblockButton.setVisibility(View.VISIBLE);
                // infoView is made visible in both branches, so it stays shown after any click.
                infoView.setVisibility(View.VISIBLE);
                statusTitle.setText("\uc2a4\ud338\uc73c\ub85c \ucc28\ub2e8\ud55c \ubc88\ud638");
                statusDescription.setText("\uc2a4\ud338 \ubc88\ud638\uc5d0\uac8c \ucf5c\ubc31\ubb38\uc790\uac00 \ubc1c\uc1a1\ub418\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4");
                return;
            }
            default: {
                Calendar instance = Calendar.getInstance();
                new SimpleDateFormat("yyyyMMdd").format(instance.getTime());
                SQLiteDatabase writableDatabase = new DatabaseHelper(activity).getWritableDatabase();
                // Unblocking deletes the number from both my_spam and singo_spam, so it leaves
                // both spam lists.
                writableDatabase.execSQL("delete from my_spam where spam_number=?", new Object[]{number});
                writableDatabase.execSQL("delete from singo_spam where spam_number=?", new Object[]{number});
                // send_yn 'y' lets callback messages reach this number again, if it has a callback
                // row.
                writableDatabase.execSQL("update callback set send_yn='y' where hp = ?", new Object[]{number});
                if (writableDatabase.isOpen()) {
                    writableDatabase.close();
                }
                Toast.makeText(activity.self,
                        number + " \ubc88\ud638\ub97c \ucc28\ub2e8 \ud574\uc81c\ud558\uc600\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT)
                        .show();
                // The screen returns to the unblocked look with the insufficient-information title
                // and description.
                statusIcon.setImageResource(R.drawable.ic_call_unblocked);
                blockButton.setVisibility(View.VISIBLE);
                unblockButton.setVisibility(View.GONE);
                infoView.setVisibility(View.VISIBLE);
                statusTitle.setText("\uc815\ubcf4\uac00 \ubd80\uc871\ud55c \uc804\ud654");
                statusDescription.setText("\uc2e0\uace0 \uc815\ubcf4\uac00 \uc801\uc5b4 \uc544\uc9c1 \ud310\ub2e8\ud560 \uc218 \uc5c6\uc5b4\uc694");
                return;
            }
        }
    }
}
