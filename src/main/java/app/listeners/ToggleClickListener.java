package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import kr.lorletec.cbsmsfree.ConfigActivity1;
import kr.lorletec.cbsmsfree.R;

/**
 * Code 1 is ConfigActivity1's save (views: interval, subject, body). Codes 0, 2 and 3 remove the
 * attached video of ConfigActivity1, 2 and 3 (views: add icon, close icon, VideoView).
 */
public final class ToggleClickListener implements View.OnClickListener {

    public final AppCompatActivity host;

    public final View first;

    public final View second;

    public final View third;

    public final int code;

    public ToggleClickListener(AppCompatActivity host, View first, View second, View third, int code) {
        this.host = host;
        this.first = first;
        this.second = second;
        this.third = third;
        this.code = code;
    }

    @Override
    public final void onClick(View v) {
        switch (code) {
            case 0:
                removeVideo("config_balsin_video");
                return;
            case 1:
                save((ConfigActivity1) host);
                return;
            case 2:
                removeVideo("config_hyuil_video");
                return;
            default:
                removeVideo("config_bujae_video");
        }
    }

    private void removeVideo(String key) {
        ImageView addIcon = (ImageView) first;
        VideoView videoView = (VideoView) third;
        videoView.stopPlayback();
        videoView.setVisibility(View.GONE);
        addIcon.setImageResource(R.drawable.video_over);
        addIcon.setVisibility(View.VISIBLE);
        addIcon.setClickable(true);
        second.setVisibility(View.GONE);
        SharedPreferences.Editor editor = host.getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.remove(key + "_uri");
        editor.apply();
    }

    private void save(ConfigActivity1 activity) {
        String interval = ((EditText) first).getText().toString().trim();
        String subject = ((EditText) second).getText().toString();
        String content = ((EditText) third).getText().toString();
        if (content.isEmpty()) {
            Toast.makeText(activity, "내용을 입력해 주세요", Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences.Editor editor = activity.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0).edit();
        editor.putString("config_interval", interval.matches("\\d+") ? interval : "0");
        editor.putString("config_balsin_subject", subject);
        editor.putString("config_balsin_content", content);
        editor.putString("config_autosend_start_time", ConfigActivity1.padZero(activity.startHourEdit.getText().toString())
                + ":" + ConfigActivity1.padZero(activity.startMinuteEdit.getText().toString()));
        editor.putString("config_autosend_end_time", ConfigActivity1.padZero(activity.endHourEdit.getText().toString())
                + ":" + ConfigActivity1.padZero(activity.endMinuteEdit.getText().toString()));
        editor.apply();
        Toast.makeText(activity, "저장되었습니다", Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
