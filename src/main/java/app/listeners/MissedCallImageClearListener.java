package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import kr.lorletec.cbsmsfree.ConfigActivity3;
import kr.lorletec.cbsmsfree.R;

/**
 * Clear handler for one of three stored images. Mode 0 clears the base keys, mode 1 the keys
 * ending in "2", and any other mode the keys ending in "3".
 */
public final class MissedCallImageClearListener implements View.OnClickListener
{
    public final int mode;
    public final ConfigActivity3 activity;
    public final ImageView primaryView;
    public final ImageView secondaryView;

    public MissedCallImageClearListener(ConfigActivity3 activity, ImageView primaryView, ImageView secondaryView, int mode)
    {
        this.mode = mode;
        this.activity = activity;
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
    }

    @Override
    public final void onClick(View view)
    {
        switch (this.mode)
        {
            case 0:
                ImageView firstImage = this.primaryView;
                // The slot is reset to the blank drawable and made clickable again so a new image
                // can be picked, and the secondary view is hidden.
                firstImage.setImageResource(R.drawable.bg_solid_white);
                this.secondaryView.setVisibility(View.GONE);
                firstImage.setClickable(true);
                ConfigActivity3 firstActivity = this.activity;
                String firstPrefsName = "kr.lorletec.cbsmsfree.pref";
                // The prefs file name must match the one used by whatever reads these keys, or the
                // cleared values will not be seen there.
                SharedPreferences.Editor firstEditor = firstActivity.getSharedPreferences(firstPrefsName, Context.MODE_PRIVATE).edit();
                String firstImageKey = "config_bujae_image";
                String firstImageValue = "";
                // Both the image key and its URI key are set to "" rather than removed, so
                // contains() still reports them; readers must treat "" as no image.
                firstEditor.putString(firstImageKey, firstImageValue);
                String firstUriKey = "config_bujae_image_uri";
                String firstUriValue = "";
                firstEditor.putString(firstUriKey, firstUriValue);
                // apply writes to disk asynchronously, but reads in this process see the new
                // values immediately.
                firstEditor.apply();
                break;

            case 1:
                ImageView secondImage = this.primaryView;
                secondImage.setImageResource(R.drawable.bg_solid_white);
                this.secondaryView.setVisibility(View.GONE);
                secondImage.setClickable(true);
                ConfigActivity3 secondActivity = this.activity;
                String secondPrefsName = "kr.lorletec.cbsmsfree.pref";
                SharedPreferences.Editor secondEditor = secondActivity.getSharedPreferences(secondPrefsName, Context.MODE_PRIVATE).edit();
                String secondImageKey = "config_bujae_image2";
                String secondImageValue = "";
                secondEditor.putString(secondImageKey, secondImageValue);
                String secondUriKey = "config_bujae_image2_uri";
                String secondUriValue = "";
                secondEditor.putString(secondUriKey, secondUriValue);
                secondEditor.apply();
                break;

            default:
                ImageView thirdImage = this.primaryView;
                thirdImage.setImageResource(R.drawable.bg_solid_white);
                this.secondaryView.setVisibility(View.GONE);
                thirdImage.setClickable(true);
                ConfigActivity3 thirdActivity = this.activity;
                String thirdPrefsName = "kr.lorletec.cbsmsfree.pref";
                SharedPreferences.Editor thirdEditor = thirdActivity.getSharedPreferences(thirdPrefsName, Context.MODE_PRIVATE).edit();
                String thirdImageKey = "config_bujae_image3";
                String thirdImageValue = "";
                thirdEditor.putString(thirdImageKey, thirdImageValue);
                String thirdUriKey = "config_bujae_image3_uri";
                String thirdUriValue = "";
                thirdEditor.putString(thirdUriKey, thirdUriValue);
                thirdEditor.apply();
        }
    }
}
