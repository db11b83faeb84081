package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * kind picks the item type for the cast. 0 is CallbackLogItem, 1 is MessageDetailItem and any
 * other value is LogItem.
 */
public final class LogItemClickListener implements AdapterView.OnItemClickListener {

    public final int kind;

    public final ArrayList items;

    public LogItemClickListener(ArrayList items, int kind) {
        this.kind = kind;
        this.items = items;
    }

    // The clicked item is only fetched; no further action is taken.
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (kind) {
            case 0:  {
                // A wrong item type or position throws here. Only the default branch catches it.
                CallbackLogItem item0 = (CallbackLogItem) items.get(position);
                break;
            }
            case 1: {
                MessageDetailItem item = (MessageDetailItem) items.get(position);
                break;
            }
            default: {
                try {
                    // Any exception from get or the cast is printed and otherwise ignored.
                    LogItem item = (LogItem) items.get(position);
                }
                catch(Exception e) {
                    e.printStackTrace();
                }

                break;
            }
        }
    }
}
