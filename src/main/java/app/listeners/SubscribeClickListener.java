/*
 * Maps subscribe-screen buttons to billing flows. Modes 0 to 2 launch basic_sub and modes 3 to 5
 * launch premium_sub, each with one of three plan strings. Any other mode opens the Play Store
 * subscriptions page and closes the activity.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import kr.lorletec.cbsmsfree.SubscribeActivity;

public final class SubscribeClickListener implements View.OnClickListener {
	public final int mode;
	public final SubscribeActivity activity;

	public SubscribeClickListener(SubscribeActivity act, int t) {
		mode = t;
		activity = act;
	}

	@Override
	public final void onClick(View v) {
		Intent intent;
		switch (mode) {
			case 0:
				activity.launchBilling("basic_sub", "basic");
				break;
			case 1:
				activity.launchBilling("basic_sub", "basic-halfyear");
				break;
			case 2:
				activity.launchBilling("basic_sub", "basic-year");
				break;
			case 3:
				activity.launchBilling("premium_sub", "premium");
				break;
			case 4:
				activity.launchBilling("premium_sub", "premium-halfyear2");
				break;
			case 5:
				activity.launchBilling("premium_sub", "premium-year2");
				break;
			default:
				intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/account/subscriptions"));
				activity.startActivity(intent);
				// Finishing after starting the view intent keeps the subscribe screen from
				// remaining under the store page.
				activity.finish();
				break;
		}
	}
}
