/*
 * Handles a dialog click that discards a chosen video for one of three message kinds and one of
 * three slots. Each action removes that kind's video entry and its URI from the given preferences
 * and resets the three views to the placeholder state. It then calls the matching ConfigActivity's
 * picker method with the slot number. The View.OnClickListener passed in is only used to reach its
 * activity field, after a cast to the attach-listener type of the group.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import kr.lorletec.cbsmsfree.ConfigActivity1;
import kr.lorletec.cbsmsfree.ConfigActivity2;
import kr.lorletec.cbsmsfree.ConfigActivity3;
import kr.lorletec.cbsmsfree.R;

public final class VideoResetListener implements DialogInterface.OnClickListener {

    /**
     * Encodes kind and slot together: for 0 to 8, the kind is action / 3 and the slot is action %
     * 3 + 1. For example, action 4 clears the config_hyuil keys and calls
     * ConfigActivity2.launchImagePicker with 2. Any value outside 0 to 7, negative ones included,
     * takes the last branch.
     */
    private final int action;
    private final View.OnClickListener listener;

    /**
     * Only the two keys of the chosen kind are removed from this file, and the other kinds' video
     * entries are left alone.
     */
    private final SharedPreferences preferences;
    /**
     * After a reset, imageView becomes the visible, clickable placeholder, while imageView2 and
     * videoView are hidden with GONE so they take no layout space.
     */
    private final ImageView imageView;
    private final ImageView imageView2;
    private final VideoView videoView;

    /**
     * The listener's real type must match the action group: ReplyPhotoAttachListener for 0-2,
     * HolidayPhotoAttachListener for 3-5, MissedCallPhotoAttachListener for 6 and up. Otherwise the cast in
     * onClick throws ClassCastException.
     */
    public VideoResetListener(View.OnClickListener listener, SharedPreferences preferences, ImageView imageView, ImageView imageView2, VideoView videoView, int action) {
        this.action = action;
        this.listener = listener;
        this.preferences = preferences;
        this.imageView = imageView;
        this.imageView2 = imageView2;
        this.videoView = videoView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int arg) {
        ReplyPhotoAttachListener replyListener;
        SharedPreferences.Editor editor;
        HolidayPhotoAttachListener holidayListener;
        MissedCallPhotoAttachListener missedCallListener;
        switch (action) {
            case 0:
                // The cast happens before any preference or view change, so a wrong listener type
                // throws ClassCastException with nothing altered.
                replyListener=(ReplyPhotoAttachListener) listener;
                editor=preferences.edit();
                editor.remove("config_balsin_video");
                editor.remove("config_balsin_video_uri");
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the picker started below already sees the keys removed.
                editor.apply();
                // All nine branches apply this same view reset; only the keys, the cast and the
                // picker call differ.
                imageView.setImageResource(R.drawable.video_over);
                imageView.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.GONE);
                imageView.setClickable(true);
                videoView.setVisibility(View.GONE);
                // Slot 1 of the reply kind; cases 1 and 2 repeat these steps with slots 2 and 3.
                ConfigActivity1.pickImage(replyListener.activity, 1);
                break;
            case 1:
                replyListener=(ReplyPhotoAttachListener) listener;
                editor=preferences.edit();
                editor.remove("config_balsin_video");
                editor.remove("config_balsin_video_uri");
                editor.apply();
                imageView.setImageResource(R.drawable.video_over);
                imageView.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.GONE);
                imageView.setClickable(true);
                videoView.setVisibility(View.GONE);
                ConfigActivity1.pickImage(replyListener.activity, 2);
                break;
            case 2:
                replyListener=(ReplyPhotoAttachListener) listener;
                editor=preferences.edit();
                editor.remove("config_balsin_video");
                editor.remove("config_balsin_video_uri");
                editor.apply();
                imageView.setImageResource(R.drawable.video_over);
                imageView.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.GONE);
                imageView.setClickable(true);
                videoView.setVisibility(View.GONE);
                ConfigActivity1.pickImage(replyListener.activity, 3);
                break;
            case 3:
                // Cases 3 to 5 clear the config_hyuil keys and cast to HolidayPhotoAttachListener,
                // and otherwise follow the same steps as cases 0 to 2.
                holidayListener=(HolidayPhotoAttachListener) listener;
                editor=preferences.edit();
                editor.remove("config_hyuil_video");
                editor.remove("config_hyuil_video_uri");
                editor.apply();
                imageView.setImageResource(R.drawable.video_over);
                imageView.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.GONE);
                imageView.setClickable(true);
                videoView.setVisibility(View.GONE);
                // The holiday kind goes through ConfigActivity2.launchImagePicker rather than a
                // pickImage method, again with slots 1 to 3.
                ConfigActivity2.launchImagePicker(holidayListener.activity, 1);
                break;
            case 4:
                holidayListener=(HolidayPhotoAttachListener) listener;
                editor=preferences.edit();
                editor.remove("config_hyuil_video");
                editor.remove("config_hyuil_video_uri");
                editor.apply();
                imageView.setImageResource(R.drawable.video_over);
                imageView.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.GONE);
                imageView.setClickable(true);
                videoView.setVisibility(View.GONE);
                ConfigActivity2.launchImagePicker(holidayListener.activity, 2);
                break;
            case 5:
                holidayListener=(HolidayPhotoAttachListener) listener;
                editor=preferences.edit();
                editor.remove("config_hyuil_video");
                editor.remove("config_hyuil_video_uri");
                editor.apply();
                imageView.setImageResource(R.drawable.video_over);
                imageView.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.GONE);
                imageView.setClickable(true);
                videoView.setVisibility(View.GONE);
                ConfigActivity2.launchImagePicker(holidayListener.activity, 3);
                break;
            case 6:
                // Cases 6 to 8 use the config_bujae keys, MissedCallPhotoAttachListener and
                // ConfigActivity3.pickImage.
                missedCallListener=(MissedCallPhotoAttachListener) listener;
                editor=preferences.edit();
                editor.remove("config_bujae_video");
                editor.remove("config_bujae_video_uri");
                editor.apply();
                imageView.setImageResource(R.drawable.video_over);
                imageView.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.GONE);
                imageView.setClickable(true);
                videoView.setVisibility(View.GONE);
                ConfigActivity3.pickImage(missedCallListener.activity, 1);
                break;
            case 7:
                missedCallListener=(MissedCallPhotoAttachListener) listener;
                editor=preferences.edit();
                editor.remove("config_bujae_video");
                editor.remove("config_bujae_video_uri");
                editor.apply();
                imageView.setImageResource(R.drawable.video_over);
                imageView.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.GONE);
                imageView.setClickable(true);
                videoView.setVisibility(View.GONE);
                ConfigActivity3.pickImage(missedCallListener.activity, 2);
                break;
            case 8:
            // Case 8 shares this branch with every unlisted action. For example, action 9 or -1
            // also resets the missed-call kind and requests slot 3.
            default:
                missedCallListener=(MissedCallPhotoAttachListener) listener;
                editor=preferences.edit();
                editor.remove("config_bujae_video");
                editor.remove("config_bujae_video_uri");
                editor.apply();
                imageView.setImageResource(R.drawable.video_over);
                imageView.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.GONE);
                imageView.setClickable(true);
                videoView.setVisibility(View.GONE);
                ConfigActivity3.pickImage(missedCallListener.activity, 3);
                break;
        }
    }
}
