package app.listeners;

import android.media.MediaPlayer;
import android.widget.VideoView;

/**
 * A stored video restored by a settings screen (0 ConfigActivity1, 1 ConfigActivity2, 2
 * ConfigActivity3) shows its first frame once prepared, and taps then play or pause it.
 */
public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    public final VideoView videoView;

    public final int code;

    public VideoPreparedListener(VideoView videoView, int code) {
        this.videoView = videoView;
        this.code = code;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        videoView.seekTo(1);
        videoView.setClickable(true);
        videoView.setOnClickListener(new VideoToggleListener(videoView, code * 2 + 1));
    }
}
