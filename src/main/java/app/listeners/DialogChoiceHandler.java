/*
 * Handles a dialog button in one of two ways chosen by action. Action 0 saves ConfigActivity2's
 * holiday type to shared preferences. Any other action splits the text typed in an EditText into
 * phone numbers and appends the new ones to MessageSendActivity's recipient list. target and
 * argument are cast differently in each branch, so they must match the action.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import kr.lorletec.cbsmsfree.ConfigActivity2;
import kr.lorletec.cbsmsfree.MessageSendActivity;
import kr.lorletec.cbsmsfree.R;

public final class DialogChoiceHandler implements DialogInterface.OnClickListener {
    /**
     * 0 runs the holiday branch and any other value runs the number-entry branch.
     */
    public final int action;
    /**
     * A ClickRouter whose source is a ConfigActivity2 for action 0, otherwise a
     * MessageSendActivity.
     */
    public final Object target;
    /**
     * A String array of options for action 0, otherwise the EditText holding the typed numbers.
     */
    public final Object argument;

    public DialogChoiceHandler(int action, Object target, Object argument) {
        this.action = action;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0: {
                // Stores the selected holiday option
                ConfigActivity2 activity = (ConfigActivity2) ((ClickRouter) target).source;
                // gubun is 1-based, so type 1 reads index 0. A value of 0, or one
                // above the array length, throws ArrayIndexOutOfBoundsException.
                String selected = ((String[]) argument)[activity.gubun - 1];
                // Mode 0 is MODE_PRIVATE, so only this app reads the file.
                SharedPreferences.Editor editor = activity.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0).edit();
                // The type is stored as a decimal string, so gubun 2 is saved as "2".
                editor.putString("config_hyuil_gubun", Integer.toString(activity.gubun));
                editor.apply();
                return;
            }
            default: {
                // Adds each entered line as a digits-only phone number, skipping duplicates
                MessageSendActivity activity = (MessageSendActivity) target;
                String input = ((EditText) argument).getText().toString().trim();
                if (!input.isEmpty()) {
                    // Each line is one candidate number, so "010-1111-2222\n010-3333-4444" yields
                    // two entries.
                    for (String line : input.split("\n")) {
                        // Removing non-digits turns "010-1234 5678" into "01012345678", and a line
                        // with no digits becomes empty and is skipped.
                        String number = line.trim().replaceAll("[^\\d]", "");
                        // hpnos is the duplicate check, and because each number is added at once,
                        // a number repeated within the same input is kept only once.
                        if (!number.isEmpty() && !activity.hpnos.contains(number)) {
                            activity.hpnos.add(number);
                            // items receives the same number, so items and hpnos grow in step.
                            activity.items.add(number);
                        }
                    }
                    // The adapter is refreshed once, after all lines are handled.
                    activity.adapter.notifyDataSetChanged();
                    ((TextView) activity.findViewById(R.id.all_count_tv))
                            .setText("\ucd1d " + activity.adapter.getCount() + "\uba85");
                } else {
                    // This shows only when the trimmed input is empty, so input with no digits at
                    // all adds nothing and shows no message.
                    Toast.makeText(activity, "\ucd94\uac00\ub41c \ud3f0\ubc88\ud638\uac00 \uc5c6\uc2b5\ub2c8\ub2e4",
                            Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
}
