package app.listeners;

import android.view.View;
import android.widget.VideoView;

/** A tap on an attached video pauses it while it plays and starts it otherwise. */
public final class VideoToggleListener implements View.OnClickListener {

    public final VideoView videoView;

    public final int code;

    public VideoToggleListener(VideoView videoView, int code) {
        this.videoView = videoView;
        this.code = code;
    }

    @Override
    public final void onClick(View v) {
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            videoView.start();
        }
    }
}
