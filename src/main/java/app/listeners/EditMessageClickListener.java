/*
 * Dispatches EditMessageActivity button clicks by the index given at construction. Indexes 0 and 1
 * close the activity. 2 and 3 save its current title, content and three image paths to shared
 * preferences as one of two stored message sets. Index 4, 5 and any other value attach an image to
 * slot one, two or three. If the read permission for that API level is missing, a dialog offers to
 * request it through a per-slot dialog listener; otherwise an image picker starts, but only when
 * that slot's path is exactly empty.
 */
package app.listeners;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import kr.lorletec.cbsmsfree.EditMessageActivity;

public final class EditMessageClickListener implements View.OnClickListener {

    /**
     * Fixed at construction and shared with the dialog listeners, which reach the activity through
     * this object.
     */
    public final int actionIndex;
    public final EditMessageActivity activity;

    public EditMessageClickListener(EditMessageActivity activity, int actionIndex) {
        this.actionIndex = actionIndex;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (actionIndex) {
            case 0:
                // Cases 0 and 1 only close the activity, and nothing is saved.
                activity.finish();
                break;
            case 1:
                activity.finish();
                break;
            case 2:
                // Mode 0 is Context.MODE_PRIVATE. Both save cases write five keys to the same
                // preferences file and differ only in key prefix and toast text.
                SharedPreferences.Editor ed = activity.getSharedPreferences("kr.lorletec.cbsmsfree.pref",
                        0).edit();
                // Values are taken from the activity's fields at click time. A null field makes
                // putString remove that key instead of storing a value.
                ed.putString("config_balsin_subject", activity.title);
                ed.putString("config_balsin_content", activity.content);
                ed.putString("config_balsin_image", activity.image1Path);
                ed.putString("config_balsin_image2", activity.image2Path);
                ed.putString("config_balsin_image3", activity.image3Path);
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background without reporting errors, so the toast does not confirm a disk write.
                ed.apply();

                Toast.makeText(
                        activity,
                        "위 내용을 발신/수신전화 콜백문자로 저장하였습니다",
                        Toast.LENGTH_SHORT
                ).show();
                break;
            case 3:
                // Same five fields as case 2, under the bujae prefix, so the two saved message
                // sets stay separate.
                SharedPreferences.Editor ed1 = activity.getSharedPreferences("kr.lorletec.cbsmsfree.pref",
                        0).edit();
                ed1.putString("config_bujae_subject", activity.title);
                ed1.putString("config_bujae_content", activity.content);
                ed1.putString("config_bujae_image", activity.image1Path);
                ed1.putString("config_bujae_image2", activity.image2Path);
                ed1.putString("config_bujae_image3", activity.image3Path);
                ed1.apply();

                Toast.makeText(
                        activity,
                        "위 내용을 부재전화 콜백문자로 저장하였습니다",
                        Toast.LENGTH_SHORT
                ).show();
                break;
            case 4:
                // API 33 (TIRAMISU) and later check READ_MEDIA_IMAGES, and earlier versions check
                // READ_EXTERNAL_STORAGE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    int readPermission1 =
                            ContextCompat.checkSelfPermission(activity.self, Manifest.permission.READ_MEDIA_IMAGES);
                    // 0 is PackageManager.PERMISSION_GRANTED, so any other result shows the
                    // explanation dialog.
                    if (readPermission1 != 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("사진을 첨부하기 위해 저장소(사진) 접근 권한이 필요합니다.");
                        // Back presses and outside taps do not close the dialog, so it ends only
                        // through a button. Index 0 asks PermissionDialogListener for
                        // READ_MEDIA_IMAGES, and the older-API branch passes 1 for
                        // READ_EXTERNAL_STORAGE.
                        builder.setCancelable(false);
                        builder.setPositiveButton(
                                "설정",
                                new PermissionDialogListener(this, 0));
                        builder.setNegativeButton(
                                "취소",
                                new DialogDismissListener(22));
                        AlertDialog alertDialog1 = builder.create();
                        alertDialog1.setTitle("확인");
                        alertDialog1.show();
                        // This tap ends with the dialog; only a later tap, after the permission is
                        // granted, reaches the picker.
                        break;
                    }
                } else {
                    int readPermission =
                            ContextCompat.checkSelfPermission(activity.self, Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (readPermission != 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("사진을 첨부하기 위해 저장소(사진) 접근 권한이 필요합니다.");
                        builder.setCancelable(false);
                        builder.setPositiveButton(
                                "설정",
                                new PermissionDialogListener(this, 1));
                        builder.setNegativeButton(
                                "취소",
                                new DialogDismissListener(23));
                        AlertDialog alertDialog = builder.create();
                        alertDialog.setTitle("확인");
                        alertDialog.show();
                        break;
                    }
                }
                // The picker opens only when the slot path is exactly empty, so a null or already
                // filled path skips it. This check runs only when no dialog above was shown.
                if ("".equals(activity.image1Path)) {
                    // ACTION_PICK with the image content type opens a picker. Request codes 1, 2
                    // and 3 match image1Path, image2Path and image3Path in the three attach cases.
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
                    activity.startActivityForResult(intent, 1);
                }
                break;
            case 5:
                // Same flow as case 4 for the second slot, but the positive button uses
                // StoragePermissionClickListener, which requests with code 1 instead of 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    int readPermission1 =
                            ContextCompat.checkSelfPermission(activity.self, Manifest.permission.READ_MEDIA_IMAGES);
                    if (readPermission1 != 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("사진을 첨부하기 위해 저장소(사진) 접근 권한이 필요합니다.");
                        builder.setCancelable(false);
                        builder.setPositiveButton(
                                "설정",
                                new StoragePermissionClickListener(this, 0));
                        builder.setNegativeButton(
                                "취소",
                                new DialogDismissListener(24));
                        AlertDialog alertDialog2 = builder.create();
                        alertDialog2.setTitle("확인");
                        alertDialog2.show();
                        break;
                    }
                } else {
                    int readPermission =
                            ContextCompat.checkSelfPermission(activity.self, Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (readPermission != 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("사진을 첨부하기 위해 저장소(사진) 접근 권한이 필요합니다.");
                        builder.setCancelable(false);
                        builder.setPositiveButton(
                                "설정",
                                new StoragePermissionClickListener(this, 1));
                        builder.setNegativeButton(
                                "취소",
                                new DialogDismissListener(25));
                        AlertDialog alertDialog3 = builder.create();
                        alertDialog3.setTitle("확인");
                        alertDialog3.show();
                        break;
                    }
                }
                if ("".equals(activity.image2Path)) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
                    activity.startActivityForResult(intent, 2);
                }
                break;
            default:
                // Any other index, including negative ones and 6 or more, attaches to the third
                // slot, with MediaPermissionClickListener on the positive button.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    int readPermission1 =
                            ContextCompat.checkSelfPermission(activity.self, Manifest.permission.READ_MEDIA_IMAGES);
                    if (readPermission1 != 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("사진을 첨부하기 위해 저장소(사진) 접근 권한이 필요합니다.");
                        builder.setCancelable(false);
                        builder.setPositiveButton(
                                "설정",
                                new MediaPermissionClickListener(this, 0));
                        builder.setNegativeButton(
                                "취소",
                                new DialogDismissListener(26));
                        AlertDialog alertDialog2 = builder.create();
                        alertDialog2.setTitle("확인");
                        alertDialog2.show();
                        break;
                    }
                } else {
                    int readPermission =
                            ContextCompat.checkSelfPermission(activity.self, Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (readPermission != 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("사진을 첨부하기 위해 저장소(사진) 접근 권한이 필요합니다.");
                        builder.setCancelable(false);
                        builder.setPositiveButton(
                                "설정",
                                new MediaPermissionClickListener(this, 1));
                        builder.setNegativeButton(
                                "취소",
                                new DialogDismissListener(27));
                        AlertDialog alertDialog3 = builder.create();
                        alertDialog3.setTitle("확인");
                        alertDialog3.show();
                        break;
                    }
                }
                // Again runs only when no dialog was shown and the third path is exactly empty.
                if ("".equals(activity.image3Path)) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
                    activity.startActivityForResult(intent, 3);
                }
                break;
        }
    }
}
