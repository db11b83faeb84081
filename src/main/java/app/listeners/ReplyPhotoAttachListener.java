/*
 * Handles a tap on one of three photo slots in ConfigActivity1. The tap first checks the photo
 * read permission that fits the Android version. If that permission is missing, it shows a dialog
 * whose positive button requests it. Otherwise, if config_balsin_video holds a non-empty string,
 * it asks before replacing that video, and if not it opens the image picker for the slot. The slot
 * branches differ only in the permission listener class, the dialog numbers and the slot index
 * they pass on.
 */
package app.listeners;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import kr.lorletec.cbsmsfree.ConfigActivity1;

/**
 * Listener for the three photo attach slots in ConfigActivity1.
 */
public final class ReplyPhotoAttachListener implements View.OnClickListener {

    public final int mode; // 0 = slot 1, 1 = slot 2, other = slot 3

    /**
     * Used as the dialog context. The permission listeners reach it through owner.activity, and
     * its self field is the context for the permission checks.
     */
    public final ConfigActivity1 activity;
    /**
     * Read here only to test config_balsin_video. It is also handed to VideoResetListener.
     */
    public final SharedPreferences preferences;
    /**
     * These three views are not used here. They are only passed on to VideoResetListener.
     */
    public final ImageView thumbnailView;
    public final ImageView previewView;
    public final VideoView videoView;

    public ReplyPhotoAttachListener(ConfigActivity1 activity,
                               SharedPreferences preferences,
                               ImageView thumbnailView,
                               ImageView previewView,
                               VideoView videoView,
                               int mode) {
        this.mode = mode;
        this.activity = activity;
        this.preferences = preferences;
        this.thumbnailView = thumbnailView;
        this.previewView = previewView;
        this.videoView = videoView;
    }

    @Override
    public void onClick(View v) {
        // Every slot case runs the same steps in the same order: the permission check, then the
        // attached-video check, then either the confirm dialog or the picker. A missing permission
        // ends the click at its dialog.
        switch (mode) {

            // ==== photo slot 1 ====
            case 0:
                // TIRAMISU is API 33. From there on, images are guarded by READ_MEDIA_IMAGES, and
                // before it by READ_EXTERNAL_STORAGE. The positive listener gets index 0 or 1 to
                // request the matching permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(activity.self, Manifest.permission.READ_MEDIA_IMAGES)
                            != PackageManager.PERMISSION_GRANTED) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("사진을 첨부하기 위해 저장소(사진) 접근 권한이 필요합니다.");
                        // Because the dialog is not cancelable, it closes only through one of its
                        // two buttons.
                        builder.setCancelable(false);
                        // Index 0 here matches the READ_MEDIA_IMAGES check above.
                        builder.setPositiveButton("설정", new ReplyPhoto1PermissionListener(this, 0));
                        // Each of the six permission dialogs passes its own number, from 17 to 22,
                        // to PlaceholderDialogListener.
                        builder.setNegativeButton("취소", new PlaceholderDialogListener(17));
                        AlertDialog alert = builder.create();
                        alert.setTitle("확인");
                        alert.show();
                        // Leaves the switch, so the video check and the picker wait for a later
                        // tap after permission is granted.
                        break;
                    }
                } else {
                    // Same check for API 32 and below, with index 1 passed to the positive
                    // listener.
                    if (ContextCompat.checkSelfPermission(activity.self, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("사진을 첨부하기 위해 저장소(사진) 접근 권한이 필요합니다.");
                        builder.setCancelable(false);
                        builder.setPositiveButton("설정", new ReplyPhoto1PermissionListener(this, 1));
                        builder.setNegativeButton("취소", new PlaceholderDialogListener(18));
                        AlertDialog alert = builder.create();
                        alert.setTitle("확인");
                        alert.show();
                        break;
                    }
                }

                // The empty-string default makes a missing key count as no video. Only a non-empty
                // value brings up the replace dialog.
                if (!"".equals(preferences.getString("config_balsin_video", ""))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("확인");
                    builder.setMessage("이미 첨부된 동영상을 삭제하고 사진을 추가하시겠습니까?");
                    // The trailing argument is a zero-based index (0 for slot 1), unlike the
                    // one-based slot number handed to pickImage.
                    builder.setPositiveButton("예", new VideoResetListener(this, preferences, thumbnailView, previewView, videoView, 0));
                    // CancelListener receives the one-based slot number.
                    builder.setNegativeButton("아니오", new CancelListener(1));
                    builder.show();
                } else {
                    // With no video stored, the picker opens directly with slot number 1.
                    ConfigActivity1.pickImage(activity, 1);
                }
                // Reached after either the replace dialog or the picker call. The permission path
                // left the switch earlier.
                break;

            // ==== photo slot 2 ====
            case 1:
                // This is the same flow as slot 1, but the permission dialog uses
                // ReplyPhoto2PermissionListener. Mode 1 maps to reset index 1 and picker slot 2.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(activity.self, Manifest.permission.READ_MEDIA_IMAGES)
                            != PackageManager.PERMISSION_GRANTED) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("사진을 첨부하기 위해 저장소(사진) 접근 권한이 필요합니다.");
                        builder.setCancelable(false);
                        builder.setPositiveButton("설정", new ReplyPhoto2PermissionListener(this, 0));
                        // Numbers 19 and 20 belong to the slot 2 dialogs, matching the pattern of
                        // slot 1.
                        builder.setNegativeButton("취소", new PlaceholderDialogListener(19));
                        AlertDialog alert = builder.create();
                        alert.setTitle("확인");
                        alert.show();
                        break;
                    }
                } else {
                    if (ContextCompat.checkSelfPermission(activity.self, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("사진을 첨부하기 위해 저장소(사진) 접근 권한이 필요합니다.");
                        builder.setCancelable(false);
                        builder.setPositiveButton("설정", new ReplyPhoto2PermissionListener(this, 1));
                        builder.setNegativeButton("취소", new PlaceholderDialogListener(20));
                        AlertDialog alert = builder.create();
                        alert.setTitle("확인");
                        alert.show();
                        break;
                    }
                }

                if (!"".equals(preferences.getString("config_balsin_video", ""))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("확인");
                    builder.setMessage("이미 첨부된 동영상을 삭제하고 사진을 추가하시겠습니까?");
                    builder.setPositiveButton("예", new VideoResetListener(this, preferences, thumbnailView, previewView, videoView, 1));
                    builder.setNegativeButton("아니오", new CancelListener(2));
                    builder.show();
                } else {
                    ConfigActivity1.pickImage(activity, 2);
                }
                break;

            // ==== photo slot 3 ====
            default:
                // Any mode other than 0 and 1 lands here, so for example mode 2 and mode 7 both
                // act on slot 3.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(activity.self, Manifest.permission.READ_MEDIA_IMAGES)
                            != PackageManager.PERMISSION_GRANTED) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("사진을 첨부하기 위해 저장소(사진) 접근 권한이 필요합니다.");
                        builder.setCancelable(false);
                        // Slot 3 uses ReplyPhoto3PermissionListener, with index 0 for the Android
                        // 13+ request.
                        builder.setPositiveButton("설정", new ReplyPhoto3PermissionListener(this, 0));
                        builder.setNegativeButton("취소", new PlaceholderDialogListener(21));
                        AlertDialog alert = builder.create();
                        alert.setTitle("확인");
                        alert.show();
                        break;
                    }
                } else {
                    if (ContextCompat.checkSelfPermission(activity.self, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("사진을 첨부하기 위해 저장소(사진) 접근 권한이 필요합니다.");
                        builder.setCancelable(false);
                        builder.setPositiveButton("설정", new ReplyPhoto3PermissionListener(this, 1));
                        builder.setNegativeButton("취소", new PlaceholderDialogListener(22));
                        AlertDialog alert = builder.create();
                        alert.setTitle("확인");
                        alert.show();
                        break;
                    }
                }

                // Same video test as the other slots, using reset index 2 and slot number 3.
                if (!"".equals(preferences.getString("config_balsin_video", ""))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("확인");
                    builder.setMessage("이미 첨부된 동영상을 삭제하고 사진을 추가하시겠습니까?");
                    builder.setPositiveButton("예", new VideoResetListener(this, preferences, thumbnailView, previewView, videoView, 2));
                    builder.setNegativeButton("아니오", new CancelListener(3));
                    builder.show();
                } else {
                    // Slot number 3 is passed to the picker.
                    ConfigActivity1.pickImage(activity, 3);
                }
                break;
        }
    }
}
