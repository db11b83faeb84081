package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * kind picks the item type for the cast. 0 is MessageLogItem, 1 is DetailItem and any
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
                MessageLogItem item0 = (MessageLogItem) parent.getItemAtPosition(position);
                break;
            }
            case 1: {
                DetailItem item = (DetailItem) parent.getItemAtPosition(position);
                break;
            }
            default: {
                try {
                    // Any exception from the cast is printed and otherwise ignored.
                    LogItem item = (LogItem) parent.getItemAtPosition(position);
                }
                catch(Exception e) {
                    e.printStackTrace();
                }

                break;
            }
        }
    }
}
