/*
 * Positive-button handler that empties all three image slots on one of three configuration screens
 * and then starts video picking on that screen. For the chosen screen, it removes the three image
 * keys and their "_uri" companions from preferences. It then puts the placeholder drawable back
 * into each slot, makes each slot clickable and hides its badge. Last, it calls that screen's
 * video picker. The mode picks the screen, and the activity comes from the host of the wrapped
 * ConfigActionListener, so both must refer to the same screen.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import kr.lorletec.cbsmsfree.ConfigActivity1;
import kr.lorletec.cbsmsfree.ConfigActivity2;
import kr.lorletec.cbsmsfree.ConfigActivity3;
import kr.lorletec.cbsmsfree.R;

/**
 * All fields are final and hold the views and preferences of one screen for the listener's
 * lifetime.
 */
public final class ResetImagesDialogListener implements DialogInterface.OnClickListener {

    public final int mode; // 0 = ConfigActivity1, 1 = ConfigActivity2, other = ConfigActivity3
    /**
     * Declared as a plain click listener, but cast to ConfigActionListener in every branch, so any
     * other type throws ClassCastException on the first click.
     */
    public final android.view.View.OnClickListener listener;
    /**
     * Must be the preference file that holds the chosen screen's image keys. No other key is
     * touched.
     */
    public final SharedPreferences preferences;
    /**
     * Slot n uses slotnImage together with slotnBadge, and each pair is reset together.
     */
    public final ImageView slot1Image;
    public final ImageView slot1Badge;
    public final ImageView slot2Image;
    public final ImageView slot2Badge;
    public final ImageView slot3Image;
    public final ImageView slot3Badge;

    public ResetImagesDialogListener(android.view.View.OnClickListener listener, SharedPreferences preferences, ImageView slot1Image, ImageView slot1Badge, ImageView slot2Image, ImageView slot2Badge, ImageView slot3Image, ImageView slot3Badge, int mode) {
        this.mode = mode;
        this.listener = listener;
        this.preferences = preferences;
        this.slot1Image = slot1Image;
        this.slot1Badge = slot1Badge;
        this.slot2Image = slot2Image;
        this.slot2Badge = slot2Badge;
        this.slot3Image = slot3Image;
        this.slot3Badge = slot3Badge;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every branch runs the same steps in the same order. The branches differ only in the key
        // prefix, the activity class and the picker method.
        switch (mode) {

            // ==============================
            // ConfigActivity1 : config_balsin_image*
            // ==============================
            case 0: {
                ConfigActionListener listener = (ConfigActionListener) this.listener;
                String image1 = "config_balsin_image";
                // Slot 1 uses the bare prefix and slots 2 and 3 append a digit. Each base key has
                // a companion ending in "_uri", for example "config_balsin_image2" and
                // "config_balsin_image2_uri".
                String image1Uri = image1 + "_uri";
                String image2 = "config_balsin_image2";
                String image2Uri = image2 + "_uri";
                String image3 = "config_balsin_image3";
                String image3Uri = image3 + "_uri";

                // All six removals share one editor and one apply, so the in-memory preferences
                // lose them together and the disk write happens in the background. Removing an
                // absent key has no effect.
                SharedPreferences.Editor editor = preferences.edit();
                editor.remove(image1);
                editor.remove(image1Uri);
                editor.remove(image2);
                editor.remove(image2Uri);
                editor.remove(image3);
                editor.remove(image3Uri);
                editor.apply();

                // This cast holds only if the listener's host is a ConfigActivity1. A host from
                // another screen throws ClassCastException.
                ConfigActivity1 activity = (ConfigActivity1) listener.host;

                // Each slot gets its own drawable instance. The image becomes clickable again and
                // the badge is hidden.
                Drawable placeholder1 = activity.getResources().getDrawable(R.drawable.img_dummy_photo);
                slot1Image.setImageDrawable(placeholder1);
                slot1Image.setClickable(true);
                slot1Badge.setVisibility(View.GONE);

                Drawable placeholder2 = activity.getResources().getDrawable(R.drawable.img_dummy_photo);
                slot2Image.setImageDrawable(placeholder2);
                slot2Image.setClickable(true);
                slot2Badge.setVisibility(View.GONE);

                Drawable placeholder3 = activity.getResources().getDrawable(R.drawable.img_dummy_photo);
                slot3Image.setImageDrawable(placeholder3);
                slot3Image.setClickable(true);
                slot3Badge.setVisibility(View.GONE);

                // The picker is called last, after preferences and views are cleared, so the slots
                // already show as empty whatever the picker does.
                ConfigActivity1.pickVideo(activity);
                // Without this return, control would fall through into the ConfigActivity2 branch
                // and clear its keys as well.
                return;
            }

            // ==============================
            // ConfigActivity2 : config_hyuil_image*
            // ==============================
            case 1: {
                // Same steps as above, with the config_hyuil_ prefix and ConfigActivity2 as host.
                ConfigActionListener listener = (ConfigActionListener) this.listener;
                String image1 = "config_hyuil_image";
                String image1Uri = image1 + "_uri";
                String image2 = "config_hyuil_image2";
                String image2Uri = image2 + "_uri";
                String image3 = "config_hyuil_image3";
                String image3Uri = image3 + "_uri";

                SharedPreferences.Editor editor = preferences.edit();
                editor.remove(image1);
                editor.remove(image1Uri);
                editor.remove(image2);
                editor.remove(image2Uri);
                editor.remove(image3);
                editor.remove(image3Uri);
                editor.apply();

                ConfigActivity2 activity = (ConfigActivity2) listener.host;

                Drawable placeholder1 = activity.getResources().getDrawable(R.drawable.img_dummy_photo);
                slot1Image.setImageDrawable(placeholder1);
                slot1Image.setClickable(true);
                slot1Badge.setVisibility(View.GONE);

                Drawable placeholder2 = activity.getResources().getDrawable(R.drawable.img_dummy_photo);
                slot2Image.setImageDrawable(placeholder2);
                slot2Image.setClickable(true);
                slot2Badge.setVisibility(View.GONE);

                Drawable placeholder3 = activity.getResources().getDrawable(R.drawable.img_dummy_photo);
                slot3Image.setImageDrawable(placeholder3);
                slot3Image.setClickable(true);
                slot3Badge.setVisibility(View.GONE);

                // ConfigActivity2 names its picker launchVideoPicker. Like the other two, it is a
                // static call that takes the activity.
                ConfigActivity2.launchVideoPicker(activity);
                // Keeps control from falling through into the default branch.
                return;
            }

            // ==============================
            // ConfigActivity3 : config_bujae_image*
            // ==============================
            default: {
                // Any mode other than 0 and 1 ends here, with the config_bujae_ prefix and
                // ConfigActivity3 as host.
                ConfigActionListener listener = (ConfigActionListener) this.listener;
                String image1 = "config_bujae_image";
                String image1Uri = image1 + "_uri";
                String image2 = "config_bujae_image2";
                String image2Uri = image2 + "_uri";
                String image3 = "config_bujae_image3";
                String image3Uri = image3 + "_uri";

                SharedPreferences.Editor editor = preferences.edit();
                editor.remove(image1);
                editor.remove(image1Uri);
                editor.remove(image2);
                editor.remove(image2Uri);
                editor.remove(image3);
                editor.remove(image3Uri);
                editor.apply();

                ConfigActivity3 activity = (ConfigActivity3) listener.host;

                Drawable placeholder1 = activity.getResources().getDrawable(R.drawable.img_dummy_photo);
                slot1Image.setImageDrawable(placeholder1);
                slot1Image.setClickable(true);
                slot1Badge.setVisibility(View.GONE);

                Drawable placeholder2 = activity.getResources().getDrawable(R.drawable.img_dummy_photo);
                slot2Image.setImageDrawable(placeholder2);
                slot2Image.setClickable(true);
                slot2Badge.setVisibility(View.GONE);

                Drawable placeholder3 = activity.getResources().getDrawable(R.drawable.img_dummy_photo);
                slot3Image.setImageDrawable(placeholder3);
                slot3Image.setClickable(true);
                slot3Badge.setVisibility(View.GONE);

                // This is the last branch, so it needs no return.
                ConfigActivity3.pickVideo(activity);
            }
        }
    }
}
