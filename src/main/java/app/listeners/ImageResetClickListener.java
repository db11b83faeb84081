/*
 * Click handler that clears one of the three picked images on the add-message screen. Each case
 * restores the placeholder drawable, hides the companion view, makes the image clickable again and
 * empties the matching file field on the activity. Nothing is written to preferences here.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageView;

import kr.lorletec.cbsmsfree.AddMessageActivity;
import kr.lorletec.cbsmsfree.R;

public final class ImageResetClickListener implements View.OnClickListener {

    public final int mode;

    public final AddMessageActivity activity;

    public final ImageView imageView;

    public final ImageView hideView;

    public ImageResetClickListener(AddMessageActivity activity, ImageView imageView, ImageView hideView, int mode) {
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
                // The path is set to an empty string, not null, so later reads of img1_file get ""
                // for a cleared slot.
                activity.img1_file = "";
                break;
            }
            case 1: {
                imageView.setImageResource(R.drawable.img_btn);
                hideView.setVisibility(View.GONE);
                imageView.setClickable(true);
                activity.img2_file = "";
                break;
            }
            // Mode 2, and any value other than 0 or 1, clears the third image.
            default: {
                imageView.setImageResource(R.drawable.img_btn);
                hideView.setVisibility(View.GONE);
                imageView.setClickable(true);
                activity.img3_file = "";
                break;
            }
        }
    }
}
