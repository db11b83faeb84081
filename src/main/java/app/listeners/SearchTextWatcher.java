/*
 * A text watcher that turns each edit of a search box into a filter call on one of several list
 * screens. Only afterTextChanged acts: it trims the box's text and passes it to the search method
 * that matches type. The other two callbacks do nothing for any type.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import kr.lorletec.cbsmsfree.CallbackListActivity;
import kr.lorletec.cbsmsfree.MessageSendLogActivity;
import kr.lorletec.cbsmsfree.MessageSendLogDetailActivity;
import kr.lorletec.cbsmsfree.SendLogActivity;
import kr.lorletec.cbsmsfree.SpamListActivity;
import androidx.appcompat.app.AppCompatActivity;

public final class SearchTextWatcher implements android.text.TextWatcher
{
    public final AppCompatActivity target;
    public final EditText editText;
    public final int type;

    public SearchTextWatcher(AppCompatActivity target, EditText editText, int type)
    {
        this.target = target;
        this.editText = editText;

        this.type = type;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        String filter;

        // type fixes which class target must be: 0 is the callback list, 1 the message send log, 2
        // the log detail, 3 the send log, and anything else the spam list. A mismatched pair fails
        // with ClassCastException on the first edit.
        switch(type)
        {
            case 0:
            {
                // The text is read from the stored editText rather than the editable argument.
                // Trimming makes "  kim " and "kim" give the same filter, and a box holding only
                // spaces gives an empty filter.
                filter = editText.getText().toString().trim();
                ((CallbackListActivity) target).reloadList(filter);
                break;
            }
            case 1:
            {
                filter = editText.getText().toString().trim();
                ((MessageSendLogActivity) target).searchLogs(filter);
                break;
            }
            case 2:
            {
                filter = editText.getText().toString().trim();
                ((MessageSendLogDetailActivity) target).searchDetails(filter);
                break;
            }
            case 3:
            {
                filter = editText.getText().toString().trim();
                ((SendLogActivity) target).searchLogs(filter);
                break;
            }
            default:
            {
                filter = editText.getText().toString().trim();
                ((SpamListActivity) target).search(filter);
                break;
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        // Empty for every type. TextWatcher requires the method, and filtering waits until the
        // change has been applied.
        switch(type)
        {
            case 0:
            {

                break;
            }
            case 1:
            {

                break;
            }
            case 2:
            {

                break;
            }
            case 3:
            {

                break;
            }
            default:
            {

                break;
            }
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Also empty for every type, so afterTextChanged makes the only filter call for each edit.
        switch(type)
        {
            case 0:
            {

                break;
            }
            case 1:
            {

                break;
            }
            case 2:
            {

                break;
            }
            case 3:
            {

                break;
            }
            default:
            {

                break;
            }
        }
    }
}
