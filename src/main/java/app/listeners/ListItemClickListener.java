package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import kr.lorletec.cbsmsfree.CallLogActivity;
import kr.lorletec.cbsmsfree.SendActivity;

// 클릭에 대한 리스너
public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * source and payload change type with mode. Mode 0 needs a CallLogActivity and an ArrayList of
     * CallRecord. A mismatch throws ClassCastException on the first click.
     */
    public final int mode;
    public final Object source;
    public final Object payload;

    public ListItemClickListener(int mode, Object source, Object payload) {
        this.mode = mode;
        this.source = source;
        this.payload = payload;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (mode)
        {
            case 0:
                // position indexes payload directly, so the list must hold the same rows, in the
                // same order, as the adapter.
                CallRecord data = (CallRecord) ((ArrayList) payload).get(position);
                Intent intent = new Intent((CallLogActivity) source, SendActivity.class);
                intent.putExtra("hpno", data.number);
                ((CallLogActivity) source).startActivity(intent);
                break;

            default:
                break;
        }
    }
}
