/*
 * Clears one of three attached image slots on ConfigActivity1. The preview is reset to the
 * imageview_round drawable, the overlay is hidden, and the preview becomes clickable again. Then
 * the slot's image key and its _uri twin are set to "".
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import kr.lorletec.cbsmsfree.ConfigActivity1;
import kr.lorletec.cbsmsfree.R;

public final class ReplyImageClearListener implements View.OnClickListener {

	/**
	 * 0 clears config_balsin_image, 1 clears config_balsin_image2, and any other value clears
	 * config_balsin_image3.
	 */
	public final int slot;

	public final ConfigActivity1 activity;

	public final ImageView previewView;

	public final ImageView overlayView;

	public ReplyImageClearListener(
		ConfigActivity1 activity1,
		ImageView img,
		ImageView overlay,
		int slot1) {
		this.slot = slot1;
		this.activity = activity1;
		this.previewView = img;
		this.overlayView = overlay;
	}

	@Override
	public final void onClick(View v) {
		switch (slot) {
			case 0:
				clearFirstImage(v);
				break;
			case 1:
				clearSecondImage(v);
				break;
			default:
				clearThirdImage(v);
				break;
		}
	}

	private void clearThirdImage(View v) {
		ImageView imageView = this.previewView;
		imageView.setImageResource(R.drawable.imageview_round);
		this.overlayView.setVisibility(View.GONE);
		// Making the preview clickable again lets the empty slot take a new pick.
		imageView.setClickable(true);

		SharedPreferences prefs = this.activity.getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Both the image key and its _uri key are blanked together, so neither keeps a value for
		// the cleared slot.
		editor.putString("config_balsin_image3", "");
		editor.putString("config_balsin_image3_uri", "");
		editor.apply();
	}

	private void clearSecondImage(View v) {
		ImageView imageView = this.previewView;
		imageView.setImageResource(R.drawable.imageview_round);
		this.overlayView.setVisibility(View.GONE);
		imageView.setClickable(true);

		SharedPreferences prefs = this.activity.getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("config_balsin_image2", "");
		editor.putString("config_balsin_image2_uri", "");
		editor.apply();
	}

	private void clearFirstImage(View v) {
		ImageView imageView = this.previewView;
		imageView.setImageResource(R.drawable.imageview_round);
		this.overlayView.setVisibility(View.GONE);
		imageView.setClickable(true);

		SharedPreferences prefs = this.activity.getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("config_balsin_image", "");
		editor.putString("config_balsin_image_uri", "");
		editor.apply();
	}
}
