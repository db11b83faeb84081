package app.listeners;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import kr.lorletec.cbsmsfree.CallEndActivity;

/**
 * The after-call window's number actions: 0 calls the number back (the dialer, as the start
 * window's dial button does), 1 looks the number up with a web search (offered for reported and
 * unknown numbers).
 */
public final class PhoneActionListener implements View.OnClickListener {
    public final CallEndActivity activity;
    public final String phoneNumber;
    public final int action;

    public PhoneActionListener(CallEndActivity activity, String phoneNumber, int action) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        if (action == 0) {
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        } else {
            intent = new Intent(Intent.ACTION_WEB_SEARCH);
            intent.putExtra(SearchManager.QUERY, phoneNumber);
        }
        activity.self.startActivity(intent);
    }
}
