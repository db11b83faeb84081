/*
 * Refreshes the subscribe screen in two steps. Mode 0 queries owned subscriptions of type "subs"
 * through the activity's billing client and sends the results to ListenerAdapter under code 9. It
 * then posts a mode-1 task to the UI thread, whether or not the query call threw. Mode 1 pauses
 * one second, hides the three message views for the current plan and shows that plan's trial view.
 * It then copies purchasePending into SmsStats.subscribed.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import app.callbacks.ListenerAdapter;
import com.android.billingclient.api.QueryPurchasesParams;
import kr.lorletec.cbsmsfree.SubscribeActivity;

public final class SubscriptionTask implements Runnable {
	public final int mode;
	public final SubscribePurchaseListener presenter;

	public SubscriptionTask(SubscribePurchaseListener pr, int t) {
		mode = t;
		presenter = pr;
	}

	@Override
	public final void run() {
		switch (mode) {
			case 0:
				SubscribeActivity activity = this.presenter.subscribeActivity;
				try {
					QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType("subs").build();
					activity.billingClient.queryPurchasesAsync(params, new ListenerAdapter(9, presenter));
				} catch (Exception e) {
					// If the query call throws, the pending flag is cleared so that mode 1 records
					// the user as not subscribed.
					activity.purchasePending = false;
				}
				activity.runOnUiThread(new SubscriptionTask(this.presenter, 1));
				break;
			case 1:
			default:
				SubscribePurchaseListener pr = this.presenter;
				pr.getClass();
				try {
					// When posted from mode 0 this runs through runOnUiThread, so the one-second
					// pause holds the UI thread.
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				activity = pr.subscribeActivity;
				TextView msg1 = activity.findViewById(2131296416);
				TextView msg2 = activity.findViewById(2131296417);
				TextView msg3 = activity.findViewById(2131296418);
				TextView msg4 = activity.findViewById(2131296413);
				TextView msg5 = activity.findViewById(2131296414);
				TextView msg6 = activity.findViewById(2131296415);

				TextView fstTrialMsg = activity.findViewById(2131297106);
				TextView fstTrialMsg2 = activity.findViewById(2131297104);

				// A plan other than basic or premium leaves all eight views untouched.
				if (activity.plan.equals("basic")) {
					msg1.setVisibility(8);
					msg2.setVisibility(8);
					msg3.setVisibility(8);
					fstTrialMsg.setVisibility(View.VISIBLE);
				} else if (activity.plan.equals("premium")) {
					msg4.setVisibility(8);
					msg5.setVisibility(8);
					msg6.setVisibility(8);
					fstTrialMsg2.setVisibility(View.VISIBLE);
				}

				// The subscribed flag always mirrors purchasePending at the moment mode 1 runs.
				if (activity.purchasePending) {
					SmsStats.subscribed = true;
				} else {
					SmsStats.subscribed = false;
				}
		}
	}
}
