/*
 * Edits one set of stored settings: a subject, a body, three photo slots, one video, seven day
 * check boxes and an on/off switch, all kept as strings in one private SharedPreferences file.
 * onCreate reads that file, fills the views, and only then attaches the click and change
 * listeners. The pickers are opened through the static launch helpers, and their results come back
 * through onActivityResult. That method finds each chosen file's path, checks its size, shows it,
 * and writes its path and picker URI back to the same file. The hyuil array and the hyuil2 key
 * array stay paired by index throughout.
 */
package kr.lorletec.cbsmsfree;

import util.BundleBuilder;

import app.listeners.VideoToggleListener;
import app.listeners.VideoPreparedListener;
import app.listeners.ConfigActionListener;
import app.listeners.ToggleClickListener;
import app.listeners.HolidayImageClearListener;
import app.listeners.ConfigSaveClickListener;
import app.listeners.ConfigDayClickListener;
import app.listeners.HolidayPhotoAttachListener;
import app.listeners.ClickRouter;
import app.listeners.SettingsSwitchListener;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

/**
 * Settings screen that edits a subject, a body, three image slots, one video, seven day check
 * boxes and an on/off switch. All of it is stored as strings in the "kr.lorletec.cbsmsfree.pref"
 * preferences.
 */
public class ConfigActivity2 extends AppCompatActivity {
    /**
     * Holds a reference to this activity. onCreate passes it to the listener on the video clear
     * button.
     */
    public final ConfigActivity2 activity = this;
    public FirebaseAnalytics mFirebaseAnalytics;
    public static final int defaultValue = 0;
    public int gubun = 1;
    /**
     * Holds the seven day check boxes. It is filled in onCreate, so its slots are null before
     * then. hyuil[i] shows the preference stored under hyuil2[i].
     */
    public final CheckBox[] hyuil = new CheckBox[7];
    /**
     * Holds the preference keys for the day boxes, each storing "on" or "off". The order must
     * match hyuil, because onCreate pairs them by index.
     */
    public final String[] hyuil2 = {"config_hyuil_day0", "config_hyuil_day1",
            "config_hyuil_day2", "config_hyuil_day3", "config_hyuil_day4",
            "config_hyuil_day5", "config_hyuil_day6"};

    @Override
    public final void finish() {
        // The transition override has to come after super.finish() so it applies to this exit.
        // Passing 0, 0 closes the screen with no animation.
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Handles picker results by request code: 1, 2 and 3 fill the three photo slots and 4 fills
     * the video. Any other code, or a result other than RESULT_OK, only looks up views and changes
     * nothing. Each photo branch follows the same steps with its own view ids and keys: resolve
     * the path, check the pixel limits, load the bitmap, store the keys, then lock the slot.
     */
    @Override
    public final void onActivityResult(int code, int resultCode, Intent i) {
        super.onActivityResult(code, resultCode, i);
        // These views are only assigned inside their own branch, so each one stays null in the
        // other branches.
        ImageView photo1 = null;
        ImageView photo1Delete = null;
        ImageView photo2 = null;
        ImageView photo2Delete = null;
        VideoView videoView = null;
        if (code == 1) {
            photo1 = findViewById(R.id.config_hyuil_image);
            photo1Delete = findViewById(R.id.config_hyuil_image_delete);
            if (resultCode == RESULT_OK) {
                Uri photo = i.getData();
                // This path can be "" when the provider has no data column. Then the size checks
                // below do not reject the file, and the bitmap load in the try block fails with
                // the attach error message.
                String filepath = getPathFromUri(photo);
                int width = getImageWidth(filepath);
                int height = getImageHeight(filepath);
                String fieldName = "config_hyuil_image";
                String fieldName2 = "config_hyuil_image_uri";
                // The limits are inclusive and width is checked first. For example, 2000x1600 is
                // accepted, 2001x100 gets the width message, and 2500x1800 gets only the width
                // message.
                if (width <= 2000) {
                    if (height <= 1600) {
                        SharedPreferences pref = getSharedPreferences("kr.lorletec.cbsmsfree.pref", Activity.MODE_PRIVATE);
                        // API 33 and above checks READ_MEDIA_IMAGES; older versions check
                        // READ_EXTERNAL_STORAGE. The request is asynchronous and doesn't return
                        // here, so the load below runs in this same call either way.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") != PackageManager.PERMISSION_GRANTED) {
                                Toast.makeText(getApplicationContext(), "사진을 첨부하기 위해 권한을 설정해주세요.", Toast.LENGTH_SHORT).show();
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 0);
                            }
                        } else if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(getApplicationContext(), "사진을 첨부하기 위해 권한을 설정해주세요.", Toast.LENGTH_SHORT).show();
                            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 0);
                        }
                        try {
                            // The bitmap is loaded from the resolved file path, not from the
                            // picker URI, and it is loaded at full size. The width and height
                            // limits above bound how large it can be.
                            Uri uri = Uri.fromFile(new File(filepath));
                            Bitmap myBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                            photo1.setImageBitmap(myBitmap);

                            // The preferences are written only after the bitmap has loaded, so a
                            // failed load leaves the stored slot unchanged. The path key is what
                            // onCreate reads back; the _uri key keeps the picker's content URI.
                            // apply() writes in the background.
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString(fieldName, filepath);
                            editor.putString(fieldName2, photo.toString());
                            editor.apply();
                            // Showing the delete button and making the photo unclickable means the
                            // slot can't be re-picked until it has been cleared.
                            photo1Delete.setVisibility(View.VISIBLE);
                            photo1.setClickable(false);
                        } catch (Exception err) {
                            err.printStackTrace();
                            Toast.makeText(this, "[오류] 사진을 첨부할 수 없습니다.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "[오류] 세로 최대 크기는 1600 픽셀입니다.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "[오류] 가로 최대 크기는 2000 픽셀입니다.", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (code == 2) {
            photo2 = findViewById(R.id.config_hyuil_image2);
            photo2Delete = findViewById(R.id.config_hyuil_image2_delete);
            if (resultCode == RESULT_OK) {
                Uri photo = i.getData();
                String filepath = getPathFromUri(photo);
                int width = getImageWidth(filepath);
                int height = getImageHeight(filepath);
                String fieldName = "config_hyuil_image2";
                String fieldName2 = "config_hyuil_image2_uri";
                if (width <= 2000) {
                    if (height <= 1600) {
                        SharedPreferences pref = getSharedPreferences("kr.lorletec.cbsmsfree.pref", Activity.MODE_PRIVATE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") != PackageManager.PERMISSION_GRANTED) {
                                Toast.makeText(getApplicationContext(), "사진을 첨부하기 위해 권한을 설정해주세요.", Toast.LENGTH_SHORT).show();
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 0);
                            }
                        } else if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(getApplicationContext(), "사진을 첨부하기 위해 권한을 설정해주세요.", Toast.LENGTH_SHORT).show();
                            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 0);
                        }
                        try {
                            Uri uri = Uri.fromFile(new File(filepath));
                            Bitmap myBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                            photo2.setImageBitmap(myBitmap);

                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString(fieldName, filepath);
                            editor.putString(fieldName2, photo.toString());
                            editor.apply();
                            photo2Delete.setVisibility(View.VISIBLE);
                            photo2.setClickable(false);
                        } catch (Exception err) {
                            err.printStackTrace();
                            Toast.makeText(this, "[오류] 사진을 첨부할 수 없습니다.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "[오류] 세로 최대 크기는 1600 픽셀입니다.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "[오류] 가로 최대 크기는 2000 픽셀입니다.", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (code == 3) {
            ImageView photo3 = findViewById(R.id.config_hyuil_image3);
            ImageView photo3Delete = findViewById(R.id.config_hyuil_image3_delete);
            if (resultCode == RESULT_OK) {
                Uri photo = i.getData();
                String filepath = getPathFromUri(photo);
                int width = getImageWidth(filepath);
                int height = getImageHeight(filepath);
                String fieldName = "config_hyuil_image3";
                String fieldName2 = "config_hyuil_image3_uri";
                if (width <= 2000) {
                    if (height <= 1600) {
                        SharedPreferences pref = getSharedPreferences("kr.lorletec.cbsmsfree.pref", Activity.MODE_PRIVATE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") != PackageManager.PERMISSION_GRANTED) {
                                Toast.makeText(getApplicationContext(), "사진을 첨부하기 위해 권한을 설정해주세요.", Toast.LENGTH_SHORT).show();
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 0);
                            }
                        } else if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(getApplicationContext(), "사진을 첨부하기 위해 권한을 설정해주세요.", Toast.LENGTH_SHORT).show();
                            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 0);
                        }
                        try {
                            Uri uri = Uri.fromFile(new File(filepath));
                            Bitmap myBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                            photo3.setImageBitmap(myBitmap);

                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString(fieldName, filepath);
                            editor.putString(fieldName2, photo.toString());
                            editor.apply();
                            photo3Delete.setVisibility(View.VISIBLE);
                            photo3.setClickable(false);
                        } catch (Exception err) {
                            err.printStackTrace();
                            Toast.makeText(this, "[오류] 사진을 첨부할 수 없습니다.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "[오류] 세로 최대 크기는 1600 픽셀입니다.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "[오류] 가로 최대 크기는 2000 픽셀입니다.", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (code == 4) {
            videoView = findViewById(R.id.videoView);
            ImageView imageView = findViewById(R.id.config_hyuil_video);
            ImageView imageView2 = findViewById(R.id.config_hyuil_video_delete);
            int width = 0;
            int height = 0;
            String config_hyuil_video_uri = "config_hyuil_video_uri";
            if (resultCode == RESULT_OK) {
                Uri videoUri = i.getData();
                String videopath2 = getPathFromUri(videoUri);
                // File.length() returns 0 for a path that doesn't exist, so an unresolved "" path
                // passes the size check. It is then stopped by setDataSource inside the try block.
                long fileSize = new File(videopath2).length();
                // 900KB size limit
                final long maxVideoBytes = (1024 * 900);
                if (fileSize <= maxVideoBytes) {
                    // A path that can't be read, or missing width or height metadata, ends the
                    // attach here with a message. The retriever is closed on every path.
                    try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
                        retriever.setDataSource(videopath2);
                        // extractMetadata returns null when the key is absent. parseInt then
                        // throws, which the catch turns into the error message and an early
                        // return.
                        width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                        height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                        // Only width is rescaled, to fit a height of 1400. For example, a
                        // 1080x1920 video gives 1080 * (1400 / 1920) = 787.5, which rounds to 788.
                        // Height keeps its original value.
                        final float calHeight = 1400;
                        if (height > calHeight) {
                            width = Math.round((width * (calHeight / height)));
                        }
                    } catch (Exception err) {
                        err.printStackTrace();
                        Toast.makeText(this, "[오류] 동영상을 첨부할 수 없습니다.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Unlike the photo branches, a missing permission here returns before anything
                    // is shown or stored. The user has to pick the video again after granting it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_VIDEO") != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(getApplicationContext(), "동영상을 첨부하기 위해 권한을 설정해주세요.", Toast.LENGTH_SHORT).show();
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_VIDEO}, 0);
                            return;
                        }
                    } else if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getApplicationContext(), "동영상을 첨부하기 위해 권한을 설정해주세요.", Toast.LENGTH_SHORT).show();
                        ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 0);
                        return;
                    }
                    try {
                        // The placeholder image is swapped for the player, which starts playing
                        // the picker URI right away.
                        imageView.setVisibility(View.GONE);
                        videoView.setVisibility(View.VISIBLE);
                        videoView.setVideoURI(videoUri);
                        videoView.start();
                        final String fieldName = "config_hyuil_video";
                        final String fieldName2 = config_hyuil_video_uri;
                        SharedPreferences pref = getSharedPreferences("kr.lorletec.cbsmsfree.pref", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        // Stores the file path and the picker URI under the video keys. onCreate
                        // rebuilds the player from the path key.
                        editor.putString(fieldName, videopath2);
                        editor.putString(fieldName2, videoUri.toString());
                        editor.apply();
                        imageView2.setVisibility(View.VISIBLE);
                        // Makes the player clickable again and sends its clicks to a
                        // VideoToggleListener.
                        videoView.setClickable(true);
                        videoView.setOnClickListener(new VideoToggleListener(videoView, 2));
                    } catch (Exception err) {
                        err.printStackTrace();
                        imageView.setVisibility(View.VISIBLE);
                        videoView.setVisibility(View.GONE);
                    }
                } else {
                    // Shown when the file is over the 900KB limit; nothing is changed.
                    Toast.makeText(this, "동영상 크기는 최대 900KB 입니다.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Restores every view from the stored values first and attaches the listeners last. Because of
     * this order, setting the switch and the day boxes here does not fire their change listeners.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config2);
        // Opens the screen with no enter animation, matching finish().
        overridePendingTransition(0, 0);

        // Logs a screen_view event that names this screen and class.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle mAnalyticsBundle = BundleBuilder.of(
                FirebaseAnalytics.Param.SCREEN_NAME, "ConfigScreen2",
                FirebaseAnalytics.Param.SCREEN_CLASS, "ConfigActivity2");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, mAnalyticsBundle);

        String imagePath;
        String imagePath2;
        String imagePath3;
        String videopath;
        String hyuil_use;
        String subject;
        // Missing keys fall back to "" for paths and text, and to "off" for the switch.
        SharedPreferences pref = getSharedPreferences("kr.lorletec.cbsmsfree.pref", Activity.MODE_PRIVATE);
        imagePath = pref.getString("config_hyuil_image", "");
        imagePath2 = pref.getString("config_hyuil_image2", "");
        imagePath3 = pref.getString("config_hyuil_image3", "");
        videopath = pref.getString("config_hyuil_video", "");
        subject = pref.getString("config_hyuil_subject", "");
        String content = pref.getString("config_hyuil_content", "");
        hyuil_use = pref.getString("config_hyuil_use", "off");
        pref.getString("config_hyuil_gubun", "1");
        ImageView attachImageView = findViewById(R.id.config_hyuil_image);
        ImageView attachImageView2 = findViewById(R.id.config_hyuil_image2);
        ImageView attachImageView3 = findViewById(R.id.config_hyuil_image3);
        ImageView videoImageView = findViewById(R.id.config_hyuil_video);
        VideoView mVideoView = findViewById(R.id.videoView);
        EditText editSubject = findViewById(R.id.config_hyuil_subject);
        EditText editBody = findViewById(R.id.config_hyuil_content);
        RelativeLayout btnSave = findViewById(R.id.mySave);
        RelativeLayout hylist = findViewById(R.id.hylist);
        ImageView imageClose = findViewById(R.id.config_hyuil_image_delete);
        ImageView imageClose2 = findViewById(R.id.config_hyuil_image2_delete);
        ImageView imageClose3 = findViewById(R.id.config_hyuil_image3_delete);
        ImageView videoClose = findViewById(R.id.config_hyuil_video_delete);
        ImageView hselect = findViewById(R.id.hselect);
        Switch onOff = findViewById(R.id.config_switch);
        TextView pg = findViewById(R.id.config_pg_option);
        TextView optionList = findViewById(R.id.optionList);
        // Only the exact string "on" turns the switch on; any other stored value leaves it off.
        if (hyuil_use.equals("on")) {
            onOff.setChecked(true);
        } else {
            onOff.setChecked(false);
        }

        // The array has to be filled before the loop below reads it.
        hyuil[0] = findViewById(R.id.day0);
        hyuil[1] = findViewById(R.id.day1);
        hyuil[2] = findViewById(R.id.day2);
        hyuil[3] = findViewById(R.id.day3);
        hyuil[4] = findViewById(R.id.day4);
        hyuil[5] = findViewById(R.id.day5);
        hyuil[6] = findViewById(R.id.day6);

        // A missing day key reads as "off". If an exception occurs, it stops the loop, and the
        // remaining days keep whatever state the layout gives them.
        try {
            for (int i = 0; i < hyuil2.length; i++) {
                String dayKey = this.hyuil2[i];
                SharedPreferences pref2 = getSharedPreferences("kr.lorletec.cbsmsfree.pref", Activity.MODE_PRIVATE);
                String val = pref2.getString(dayKey, "off");
                hyuil[i].setChecked(val.equals("on") ? true : false);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        optionList.setOnClickListener(new ConfigDayClickListener(this, 1));
        pg.setOnClickListener(new ClickRouter(3, this, pref));

        // Each photo slot follows the same rule. A stored path shows the bitmap, locks the slot
        // and shows its delete button; an empty path leaves the slot clickable with the delete
        // button hidden. A failed load only logs, so the views keep their layout state.
        if (!"".equals(imagePath)) {
            try {
                Uri uri = Uri.fromFile(new File(imagePath));
                Bitmap myBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                attachImageView.setImageBitmap(myBitmap);
                attachImageView.setClickable(false);
                imageClose.setVisibility(View.VISIBLE);
            } catch (Exception err) {
                err.printStackTrace();
            }
        } else {
            attachImageView.setClickable(true);
            imageClose.setVisibility(View.GONE);
        }

        if (!"".equals(imagePath2)) {
            try {
                Uri uri = Uri.fromFile(new File(imagePath2));
                Bitmap myBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                attachImageView2.setImageBitmap(myBitmap);
                attachImageView2.setClickable(false);
                imageClose2.setVisibility(View.VISIBLE);
            } catch (Exception err) {
                err.printStackTrace();
            }
        } else {
            attachImageView2.setClickable(true);
            imageClose2.setVisibility(View.GONE);
        }
        if (!"".equals(imagePath3)) {
            try {
                Uri uri = Uri.fromFile(new File(imagePath3));
                Bitmap myBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                attachImageView3.setImageBitmap(myBitmap);
                attachImageView3.setClickable(false);
                imageClose3.setVisibility(View.VISIBLE);
            } catch (Exception err) {
                err.printStackTrace();
            }
        } else {
            attachImageView3.setClickable(true);
            imageClose3.setVisibility(View.GONE);
        }

        // The player is rebuilt from the stored file path with a VideoPreparedListener. Playback
        // is not started here, and the placeholder and its click are turned off.
        if (!"".equals(videopath)) {
            try {
                Uri uri = Uri.fromFile(new File(videopath));
                mVideoView.setVisibility(View.VISIBLE);
                mVideoView.setVideoURI(uri);
                mVideoView.setOnPreparedListener(new VideoPreparedListener(mVideoView, 1));
                videoImageView.setClickable(false);
                videoImageView.setVisibility(View.GONE);
                videoClose.setVisibility(View.VISIBLE);
            } catch (Exception err) {
                err.printStackTrace();
            }
        } else {
            videoImageView.setClickable(true);
            videoImageView.setVisibility(View.VISIBLE);
            videoClose.setVisibility(View.GONE);
        }

        // Empty stored text leaves the field as the layout defines it.
        if (!"".equals(content))
            editBody.setText(content);
        if (!"".equals(subject))
            editSubject.setText(subject);

        hselect.setOnClickListener(new ConfigDayClickListener(this, 2));
        onOff.setOnCheckedChangeListener(new SettingsSwitchListener(this, 1));
        // The trailing integers are read by each listener class and don't follow slot order here.
        // The first slot's attach listener passes 0, but its clear listener passes 2.
        attachImageView.setOnClickListener(new HolidayPhotoAttachListener(this, pref, videoImageView, videoClose, mVideoView, 0));
        attachImageView2.setOnClickListener(new HolidayPhotoAttachListener(this, pref, videoImageView, videoClose, mVideoView, 1));
        attachImageView3.setOnClickListener(new HolidayPhotoAttachListener(this, pref, videoImageView, videoClose, mVideoView, 2));
        videoImageView.setOnClickListener(new ConfigActionListener(this, pref, attachImageView, imageClose, attachImageView2, imageClose2, attachImageView3, imageClose3, 1));
        imageClose.setOnClickListener(new HolidayImageClearListener(this, attachImageView, imageClose, 2));
        imageClose2.setOnClickListener(new HolidayImageClearListener(this, attachImageView2, imageClose2, 0));
        imageClose3.setOnClickListener(new HolidayImageClearListener(this, attachImageView3, imageClose3, 1));
        videoClose.setOnClickListener(new ToggleClickListener(activity, videoImageView, videoClose, mVideoView, 2));
        // The save listener receives both text fields, so the subject and body are read when it is
        // clicked rather than here.
        btnSave.setOnClickListener(new ConfigSaveClickListener(this, editSubject, editBody, 0));
        hylist.setOnClickListener(new ConfigDayClickListener(this, 0));
    }

    // Resolves a content URI to a file path through its "_data" column.
    public final String getPathFromUri(Uri contentUri) {
        String filename = "";
        try {
            Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
            try {
                cursor.moveToNext();
                filename = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            } finally {
                // The finally block closes the cursor even when reading the column throws.
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null data column gives "", the same as no path at all.
        if (filename == null) filename = "";
        return filename;
    }

    /**
     * Decodes only the file header (inJustDecodeBounds), so no pixel memory is allocated. When the
     * file can't be decoded, BitmapFactory leaves outWidth at -1, which passes the caller's
     * maximum-size check. The catch returns 0.
     */
    public static int getImageWidth(String name) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(name, options);
            return options.outWidth;
        } catch (Exception err) {
            return 0;
        }
    }

    /**
     * Works the same way as getImageWidth, but returns outHeight, which is also -1 for an
     * undecodable file.
     */
    public static int getImageHeight(String name) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(name, options);
            return options.outHeight;
        } catch (Exception err) {
            return 0;
        }
    }

    /**
     * Opens the system image picker with i as the request code. onActivityResult only acts on 1, 2
     * and 3 for images, so any other value is ignored when the result comes back.
     */
    public static void launchImagePicker(ConfigActivity2 configActivity2, int i) {
        Intent go = new Intent(Intent.ACTION_PICK);
        go.setType(MediaStore.Images.Media.CONTENT_TYPE);
        configActivity2.startActivityForResult(go, i);
    }

    public static void launchVideoPicker(ConfigActivity2 configActivity2) {
        Intent go = new Intent(Intent.ACTION_PICK);
        go.setType("video/*");
        String[] mimeTypes = {"video/mp4"};
        go.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        configActivity2.startActivityForResult(go, 4);
    }
}
