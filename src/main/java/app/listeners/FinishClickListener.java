/*
 * Click handler that closes the configuration activity it was given; every mode value, 0 or
 * otherwise, runs the same finish call.
 */
package app.listeners;

import android.view.View;

import kr.lorletec.cbsmsfree.ConfigActivity3;

public final class FinishClickListener implements View.OnClickListener {
	public final int mode;
	public final ConfigActivity3 activity;

	public FinishClickListener(ConfigActivity3 activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch (mode) {
			case 0:
			default:
				activity.finish();
		}
	}
}
