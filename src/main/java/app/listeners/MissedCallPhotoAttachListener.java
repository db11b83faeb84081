package app.listeners;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import kr.lorletec.cbsmsfree.ConfigActivity3;

/**
 * The three photo slots of ConfigActivity3 (slot 0-2): a storage permission prompt when needed,
 * then either a confirmation that drops the attached video (VideoResetListener 6 + slot) or the
 * image picker with request code slot + 1.
 */
public final class MissedCallPhotoAttachListener implements View.OnClickListener {

    public final ConfigActivity3 activity;

    public final SharedPreferences preferences;

    public final ImageView videoIcon;

    public final ImageView videoDelete;

    public final VideoView videoView;

    public final int slot;

    public MissedCallPhotoAttachListener(ConfigActivity3 activity, SharedPreferences preferences, ImageView videoIcon,
            ImageView videoDelete, VideoView videoView, int slot) {
        this.activity = activity;
        this.preferences = preferences;
        this.videoIcon = videoIcon;
        this.videoDelete = videoDelete;
        this.videoView = videoView;
        this.slot = slot;
    }

    @Override
    public final void onClick(View v) {
        boolean tiramisu = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
        String permission = tiramisu ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.READ_EXTERNAL_STORAGE";
        if (ContextCompat.checkSelfPermission(activity.activity, permission) != PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("사진을 첨부하기 위해 저장소(사진) 접근 권한이 필요합니다.");
            builder.setCancelable(false);
            builder.setPositiveButton("설정", new MissedCallPhotoPermissionListener(this, tiramisu ? 0 : 1));
            builder.setNegativeButton("취소", new PlaceholderDialogListener(26 + slot));
            AlertDialog dialog = builder.create();
            dialog.setTitle("확인");
            dialog.show();
        }
        if (!"".equals(preferences.getString("config_bujae_video", ""))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("확인");
            builder.setMessage("이미 첨부된 동영상을 삭제하고 사진을 추가하시겠습니까?");
            builder.setPositiveButton("예", new VideoResetListener(this, preferences, videoIcon, videoDelete, videoView, 6 + slot));
            builder.setNegativeButton("아니오", new PlaceholderDialogListener(29 + slot));
            builder.show();
        } else {
            ConfigActivity3.pickImage(activity, slot + 1);
        }
    }
}
