/*
 * Starts attaching a holiday photo in one of three slots, chosen by mode. Each click first checks
 * the storage permission that fits the Android version. If it is missing, a non-cancelable dialog
 * appears whose positive button requests it. The click then reads the stored holiday video
 * preference: if a video is set it asks before VideoResetListener clears it, otherwise it calls
 * ConfigActivity2.launchImagePicker directly. The three branches differ only in the codes they
 * pass on: picker code 1, 2 or 3 and reset mode 3, 4 or 5.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import kr.lorletec.cbsmsfree.ConfigActivity2;

// 버튼 클릭에 대한 리스너
public final class HolidayPhotoAttachListener implements View.OnClickListener {
    /**
     * Dialogs are built on this activity itself, while permission checks use its activity field.
     * The permission listeners request through this field as owner.activity.
     */
    public final ConfigActivity2 activity;
    public final SharedPreferences preferences;
    /**
     * Passed unchanged to VideoResetListener together with preferences and videoView; this class
     * never reads or changes these views itself.
     */
    public final ImageView photoView, thumbnailView;
    public final VideoView videoView;
    /**
     * Only 0 and 1 are matched, so any other value, such as 2 or -1, takes the third branch.
     */
    public final int mode;

    public HolidayPhotoAttachListener(ConfigActivity2 activity, SharedPreferences preferences, ImageView photoView, ImageView thumbnailView, VideoView videoView, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.preferences = preferences;
        this.photoView = photoView;
        this.thumbnailView = thumbnailView;
        this.videoView = videoView;
    }

    @Override
    public void onClick(View view) {
        switch (mode)
        {
            case 0: {

                // From Android 13 (TIRAMISU) photo access is granted through READ_MEDIA_IMAGES, so
                // the permission checked and requested depends on the running SDK level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    int permission1 = ContextCompat.checkSelfPermission(activity.activity, "android.permission.READ_MEDIA_IMAGES");
                    if (permission1 != PackageManager.PERMISSION_GRANTED) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("사진을 첨부하기 위해 저장소(사진) 접근 권한이 필요합니다.");
                        // The dialog cannot be cancelled, so the user must press a button. The
                        // negative button goes to CancelListener with a code that differs per
                        // branch: 2 here and 3 in the pre-13 path.
                        builder.setCancelable(false);
                        builder.setPositiveButton("설정", new HolidayPhotoPermissionListener(HolidayPhotoAttachListener.this, 0));
                        builder.setNegativeButton("취소", new CancelListener(2));
                        AlertDialog dialog = builder.create();
                        dialog.setTitle("확인");
                        dialog.show();
                    }
                } else {
                    int permission1 = ContextCompat.checkSelfPermission(activity.activity, "android.permission.READ_EXTERNAL_STORAGE");
                    if (permission1 != PackageManager.PERMISSION_GRANTED) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("사진을 첨부하기 위해 저장소(사진) 접근 권한이 필요합니다.");
                        builder.setCancelable(false);
                        builder.setPositiveButton("설정", new HolidayPhotoPermissionListener(HolidayPhotoAttachListener.this, 1));
                        builder.setNegativeButton("취소", new CancelListener(3));
                        AlertDialog dialog = builder.create();
                        dialog.setTitle("확인");
                        dialog.show();
                    }
                }

                // A missing key reads as the empty string, so the confirm dialog appears only when
                // config_hyuil_video holds a non-empty value. Its positive button hands the views
                // to VideoResetListener with mode 3.
                if (!"".equals(preferences.getString("config_hyuil_video", ""))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("확인");
                    builder.setMessage("이미 첨부된 동영상을 삭제하고 사진을 추가하시겠습니까?");
                    builder.setPositiveButton("예", new VideoResetListener(this, preferences, photoView, thumbnailView, videoView, 3));
                    builder.setNegativeButton("아니오", new CancelListener(5));
                    builder.show();

                } else {
                    // Code 1 marks this first branch; the second and third branches pass 2 and 3.
                    ConfigActivity2.launchImagePicker(activity, 1);
                }
                break;
            }
            case 1: {

                // HolidayPhotoPermissionListener requests READ_MEDIA_IMAGES for 0 and
                // READ_EXTERNAL_STORAGE for 1, matching this version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    int permission1 = ContextCompat.checkSelfPermission(activity.activity, "android.permission.READ_MEDIA_IMAGES");
                    if (permission1 != PackageManager.PERMISSION_GRANTED) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("사진을 첨부하기 위해 저장소(사진) 접근 권한이 필요합니다.");
                        builder.setCancelable(false);
                        builder.setPositiveButton("설정", new HolidayPhotoPermissionListener(HolidayPhotoAttachListener.this, 0));
                        builder.setNegativeButton("취소", new CancelListener(4));
                        AlertDialog dialog = builder.create();
                        dialog.setTitle("확인");
                        dialog.show();
                    }
                } else {
                    int permission1 = ContextCompat.checkSelfPermission(activity.activity, "android.permission.READ_EXTERNAL_STORAGE");
                    if (permission1 != PackageManager.PERMISSION_GRANTED) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("사진을 첨부하기 위해 저장소(사진) 접근 권한이 필요합니다.");
                        builder.setCancelable(false);
                        builder.setPositiveButton("설정", new HolidayPhotoPermissionListener(HolidayPhotoAttachListener.this, 1));
                        builder.setNegativeButton("취소", new CancelListener(5));
                        AlertDialog dialog = builder.create();
                        dialog.setTitle("확인");
                        dialog.show();
                    }
                }

                if (!"".equals(preferences.getString("config_hyuil_video", ""))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("확인");
                    builder.setMessage("이미 첨부된 동영상을 삭제하고 사진을 추가하시겠습니까?");
                    // Reset mode 4 here and picker code 2 below are the values that set this
                    // branch apart from the other two.
                    builder.setPositiveButton("예", new VideoResetListener(this, preferences, photoView, thumbnailView, videoView, 4));
                    builder.setNegativeButton("아니오", new CancelListener(6));
                    builder.show();

                } else {
                    ConfigActivity2.launchImagePicker(activity, 2);
                }
                break;
            }
            default: {

                // This branch uses HolidayPhoto3PermissionListener for the positive button, but it
                // picks the same permission per SDK level as the first two branches.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    int permission1 = ContextCompat.checkSelfPermission(activity.activity, "android.permission.READ_MEDIA_IMAGES");
                    if (permission1 != PackageManager.PERMISSION_GRANTED) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("사진을 첨부하기 위해 저장소(사진) 접근 권한이 필요합니다.");
                        builder.setCancelable(false);
                        // HolidayPhoto3PermissionListener uses the same mapping: 0 requests
                        // READ_MEDIA_IMAGES and 1 requests READ_EXTERNAL_STORAGE.
                        builder.setPositiveButton("설정", new HolidayPhoto3PermissionListener(HolidayPhotoAttachListener.this, 0));
                        builder.setNegativeButton("취소", new CancelListener(6));
                        AlertDialog dialog = builder.create();
                        dialog.setTitle("확인");
                        dialog.show();
                    }
                } else {
                    int permission1 = ContextCompat.checkSelfPermission(activity.activity, "android.permission.READ_EXTERNAL_STORAGE");
                    if (permission1 != PackageManager.PERMISSION_GRANTED) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("사진을 첨부하기 위해 저장소(사진) 접근 권한이 필요합니다.");
                        builder.setCancelable(false);
                        builder.setPositiveButton("설정", new HolidayPhoto3PermissionListener(HolidayPhotoAttachListener.this, 1));
                        builder.setNegativeButton("취소", new CancelListener(7));
                        AlertDialog dialog = builder.create();
                        dialog.setTitle("확인");
                        dialog.show();
                    }
                }

                if (!"".equals(preferences.getString("config_hyuil_video", ""))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("확인");
                    builder.setMessage("이미 첨부된 동영상을 삭제하고 사진을 추가하시겠습니까?");
                    // Reset mode 5 and picker code 3 mark this third branch.
                    builder.setPositiveButton("예", new VideoResetListener(this, preferences, photoView, thumbnailView, videoView, 5));
                    builder.setNegativeButton("아니오", new CancelListener(7));
                    builder.show();

                } else {
                    ConfigActivity2.launchImagePicker(activity, 3);
                }
                break;
            }
        }
    }
}
