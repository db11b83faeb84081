/*
 * Click handler that removes one of three holiday message images from the settings screen. Each
 * case puts the placeholder drawable back, hides the companion view and makes the image clickable
 * again. It then blanks that slot's two stored preference values, the image and its URI. Mode 0
 * clears slot 2, mode 1 clears slot 3, and any other mode clears the first slot, whose keys have
 * no number.
 */
package app.listeners;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import kr.lorletec.cbsmsfree.ConfigActivity2;
import kr.lorletec.cbsmsfree.R;

public final class HolidayImageClearListener implements View.OnClickListener {

    public final int mode;

    public final ConfigActivity2 activity;

    public final ImageView imageView;

    public final ImageView hideView;

    public HolidayImageClearListener(ConfigActivity2 activity, ImageView imageView, ImageView hideView, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.imageView = imageView;
        this.hideView = hideView;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: {
                imageView.setImageResource(R.drawable.img_btn);
                hideView.setVisibility(View.GONE);
                imageView.setClickable(true);
                SharedPreferences prefs = activity.getSharedPreferences("kr.lorletec.cbsmsfree.pref", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // Both keys are set to the empty string rather than removed. A later getString
                // therefore returns "" and not the caller's default value.
                editor.putString("config_hyuil_image2", "");
                editor.putString("config_hyuil_image2_uri", "");
                // The view has already been reset before this apply, so the screen shows the slot
                // as empty even while the write is still pending.
                editor.apply();
                break;
            }
            case 1: {
                imageView.setImageResource(R.drawable.img_btn);
                hideView.setVisibility(View.GONE);
                imageView.setClickable(true);
                SharedPreferences prefs = activity.getSharedPreferences("kr.lorletec.cbsmsfree.pref", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("config_hyuil_image3", "");
                editor.putString("config_hyuil_image3_uri", "");
                editor.apply();
                break;
            }
            // Mode 2, and any value other than 0 or 1, clears config_hyuil_image and its _uri key.
            default: {
                imageView.setImageResource(R.drawable.img_btn);
                hideView.setVisibility(View.GONE);
                imageView.setClickable(true);
                SharedPreferences prefs = activity.getSharedPreferences("kr.lorletec.cbsmsfree.pref", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("config_hyuil_image", "");
                editor.putString("config_hyuil_image_uri", "");
                editor.apply();
                break;
            }
        }
    }
}
