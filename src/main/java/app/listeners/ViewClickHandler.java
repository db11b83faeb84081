package app.listeners;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import actionmode.ContextualMode;
import dialog.DialogButtonController;
import dialog.DialogParams;
import dialog.MessageDialog;
import dialogbuilder.DialogBuilder;
import kr.lorletec.cbsmsfree.CallEndActivity;
import kr.lorletec.cbsmsfree.CallStartActivity;
import kr.lorletec.cbsmsfree.ConfigActivity6;
import kr.lorletec.cbsmsfree.ConfigBackupActivity;
import kr.lorletec.cbsmsfree.ConfigRecoveryActivity;
import kr.lorletec.cbsmsfree.FaqActivity;
import kr.lorletec.cbsmsfree.GuideActivity;
import kr.lorletec.cbsmsfree.MessageSendActivity;
import kr.lorletec.cbsmsfree.NoticeActivity;
import kr.lorletec.cbsmsfree.SendActivity;
import kr.lorletec.cbsmsfree.SpamListActivity;
import kr.lorletec.cbsmsfree.activity_before_main_002;
import kr.lorletec.cbsmsfree.activity_before_main_002_p;
import kr.lorletec.cbsmsfree.activity_before_main_002_s;
import menu.MenuItemEntry;
import textinput.ClearTextIconHandler;
import textinput.DropdownIconHandler;
import textinput.EndIconHandler;
import textinput.PasswordIconHandler;
import toolbar.ExpandedItemPresenter;

/** Shared click listener; the action code selects what a click on the view does. */
public final class ViewClickHandler implements View.OnClickListener {
    /**
     * Chooses the branch in onClick. target must be the type that branch casts to, or the click
     * throws ClassCastException. Any code not listed falls to the password toggle in default.
     */
    public final int action;
    public final Object target;

    public ViewClickHandler(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    /**
     * Every branch returns right after its work, so no case falls through into the next.
     */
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
                // Confirmation for case 3. It is not cancelable, so the user must pick a button.
                // The positive button passes this handler on as DialogActionHandler action 9.
                DialogBuilder builder = new DialogBuilder((ConfigBackupActivity) target);
                DialogParams params = (DialogParams) builder.params;
                params.message = "\ud658\uacbd\uc124\uc815 \ubc31\uc5c5\uc744 \uc2e4\ud589\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?";
                params.cancelable = false;
                builder.setPositiveButton("\uc608", new DialogActionHandler(9, this));
                builder.setNegativeButton("\uc544\ub2c8\uc624", new CancelClickHandler(20));
                MessageDialog dialog = builder.create();
                dialog.setTitle("\ud655\uc778");
                dialog.show();
                return;
            }
            case 4: {
                // Same confirmation flow as case 3, but the positive button uses
                // DialogActionHandler action 10 and the negative button uses CancelClickHandler
                // 21.
                DialogBuilder builder = new DialogBuilder((ConfigRecoveryActivity) target);
                DialogParams params = (DialogParams) builder.params;
                params.message = "\ud658\uacbd\uc124\uc815 \ubcf5\uad6c\ub97c \uc2e4\ud589\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?";
                params.cancelable = false;
                builder.setPositiveButton("\uc608", new DialogActionHandler(10, this));
                builder.setNegativeButton("\uc544\ub2c8\uc624", new CancelClickHandler(21));
                MessageDialog dialog = builder.create();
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
                // is empty and selectedMessageNo keeps its earlier value.
                SQLiteDatabase writableDatabase = new DatabaseHelper(activity).getWritableDatabase();
                Cursor cursor = writableDatabase.query("messages", new String[]{"no", "name"}, "use_fg='y'", null,
                        null, null, "name");
                // Both lists are rebuilt on every click, so repeated clicks do not pile up
                // entries. Index i of messageNames pairs with index i of messageNumbers.
                activity.messageNames = new ArrayList<>();
                activity.messageNumbers = new ArrayList<>();
                while (cursor.moveToNext()) {
                    // After the loop this holds the no of the last row read.
                    activity.selectedMessageNo = cursor.getString(0);
                    String name = cursor.getString(1);
                    activity.messageNames.add(name);
                    activity.messageNumbers.add(activity.selectedMessageNo);
                }
                // The adapter shows names only. List position i maps to messageNumbers.get(i).
                activity.messageAdapter = new ListItemAdapter(activity, 2131492999, activity.messageNames, 3);
                activity.messageListView = (ListView) activity.findViewById(2131296750);
                activity.messageListView.setAdapter(activity.messageAdapter);
                activity.messageListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                // Closing happens after the values were copied into the lists, so the list view
                // never reads from the cursor.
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
                // The setting is saved before refreshStatus, so the refreshed screen shows the
                // stored value.
                activity.saveSendSetting("0");
                SendActivity.refreshStatus(activity);
                return;
            }
            case 10: {
                SpamListActivity activity = (SpamListActivity) target;
                DialogBuilder builder = new DialogBuilder(activity);
                DialogParams params = (DialogParams) builder.params;
                params.title = "\uc0ad\uc81c \ud655\uc778";
                params.message = "\uc0ad\uc81c\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?";
                // The positive button passes the activity to DialogActionHandler action 16. The
                // negative button gets no listener.
                builder.setPositiveButton("\uc608", new DialogActionHandler(16, activity));
                builder.setNegativeButton("\uc544\ub2c8\uc624", null);
                params.iconId = 2131165361;
                builder.show();
                return;
            }
            case 11: {
                // Marks all agreement check images as checked
                activity_before_main_002 activity = (activity_before_main_002) target;
                // Views are looked up again on every click, and the fields are replaced each time.
                activity.agreeCheck001Icon = (ImageView) activity.findViewById(2131296623);
                activity.agreeCheck002Icon = (ImageView) activity.findViewById(2131296624);
                activity.agreeCheck005Icon = (ImageView) activity.findViewById(2131296625);
                activity.agreeCheck001Icon.setImageResource(2131165348);
                activity.termsAgreed = true;
                activity.agreeCheck002Icon.setImageResource(2131165348);
                activity.privacyAgreed = true;
                activity.agreeCheck005Icon.setImageResource(2131165348);
                return;
            }
            case 12:
                ((activity_before_main_002_p) target).finish();
                return;
            case 13:
                ((activity_before_main_002_s) target).finish();
                return;
            case 14: {
                com.google.android.material.datepicker.j_2 calendar = (com.google.android.material.datepicker.j_2) target;
                int selector = calendar.V;
                // Only the values 1 and 2 lead to a call. Any other value of V is ignored.
                if (selector == 2) {
                    calendar.E(1);
                } else if (selector == 1) {
                    calendar.E(2);
                }
                return;
            }
            case 15: {
                com.google.android.material.datepicker.k_2 picker = (com.google.android.material.datepicker.k_2) target;
                Button confirmButton = picker.t0;
                throw null;
            }
            case 16: {
                // Forwards the clicked button's message, then dismisses the dialog
                DialogButtonController controller = (DialogButtonController) target;
                Message message = null;
                // Each button's stored Message is copied with Message.obtain, so the stored
                // template is never sent and can be reused on later clicks. A button with no
                // message sends nothing.
                if (v == controller.positiveButton && controller.positiveMessage != null) {
                    message = Message.obtain(controller.positiveMessage);
                } else if (v == controller.negativeButton && controller.negativeMessage != null) {
                    message = Message.obtain(controller.negativeMessage);
                } else if (v == controller.neutralButton && controller.neutralMessage != null) {
                    message = Message.obtain(controller.neutralMessage);
                }
                if (message != null) {
                    message.sendToTarget();
                }
                // This is posted after any button message, so the button's message is queued
                // first. It is sent even when no button matched v.
                controller.handler.obtainMessage(1, controller.dialog).sendToTarget();
                return;
            }
            case 17:
                ((ContextualMode) target).finish();
                return;
            case 18: {
                MenuItemEntry item = null;
                ExpandedItemPresenter presenter = ((Toolbar) target).J;
                // With no presenter or no expanded item, the click does nothing.
                if (presenter != null) {
                    item = presenter.expandedItem;
                }
                if (item != null) {
                    item.collapseActionView();
                }
                return;
            }
            case 19: {
                EndIconHandler handler = (ClearTextIconHandler) target;
                // Requires an EditText to be attached to the layout, because the result is used
                // without a null check.
                Editable text = handler.textInputLayout.getEditText().getText();
                if (text != null) {
                    text.clear();
                }
                TextInputLayout layout = handler.textInputLayout;
                layout.k(layout.h0, layout.j0);
                return;
            }
            case 20: {
                DropdownIconHandler handler = (DropdownIconHandler) target;
                // The attached edit text must be an AutoCompleteTextView, or the cast throws.
                DropdownIconHandler.toggleDropdown(handler, (AutoCompleteTextView) handler.textInputLayout.getEditText());
                return;
            }
            default: {
                // Toggles password visibility and keeps the cursor position
                PasswordIconHandler handler = (PasswordIconHandler) target;
                EditText editText = handler.textInputLayout.getEditText();
                if (editText != null) {
                    // The selection end is read before the transformation method is swapped, so
                    // the cursor can be put back afterwards. A value of -1 means there is no
                    // selection and is not restored.
                    int selectionEnd = editText.getSelectionEnd();
                    // A null transformation method shows plain text. Otherwise the text is masked.
                    if (PasswordIconHandler.isPasswordHidden(handler)) {
                        editText.setTransformationMethod(null);
                    } else {
                        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        editText.setSelection(selectionEnd);
                    }
                    TextInputLayout layout = handler.textInputLayout;
                    layout.k(layout.h0, layout.j0);
                }
                return;
            }
        }
    }
}
