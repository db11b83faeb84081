/*
 * Lets the user pick up to three images and one video for their slots and edit a subject and
 * content text, keeping every choice in shared preferences. pickImage and pickVideo start a system
 * picker whose request code (1 to 3 for the image slots, 4 for the video) comes back in
 * onActivityResult. That method resolves the picked content Uri to a file path with
 * getPathFromUri, checks size limits and storage permission, shows the media and writes a path key
 * and a Uri key for the slot. onCreate reads the path keys back, so key names must match between
 * the two methods. It then rebuilds each slot's preview, placeholder and delete button and hands
 * clicks to listener objects that receive this activity, the preferences and the related views.
 */
package kr.lorletec.cbsmsfree;

import util.BundleBuilder;

import app.listeners.MissedCallPhotoAttachListener;
import app.listeners.ConfigActionListener;
import app.listeners.ConfigSaveClickListener;
import app.listeners.FinishClickListener;
import app.listeners.MissedCallImageClearListener;
import app.listeners.SettingsSwitchListener;
import app.listeners.ToggleClickListener;
import app.listeners.VideoPreparedListener;
import app.listeners.VideoToggleListener;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileNotFoundException;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

/**
 * Settings screen for up to three images and one video, plus a subject and content text. Picks are
 * stored in the "kr.lorletec.cbsmsfree.pref" preferences and restored from there in onCreate.
 */
public class ConfigActivity3 extends AppCompatActivity {

    /**
     * Same object as this; used as the Context for the runtime permission checks in
     * onActivityResult.
     */
    public final ConfigActivity3 activity = this;
    /**
     * Assigned in onCreate and null until it runs.
     */
    public FirebaseAnalytics analytics;
    /**
     * Request code passed with every runtime permission request made in onActivityResult.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * imageValue becomes the request code, so it must be 1, 2 or 3 to reach a handled case of
     * onActivityResult; any other value returns a result that the switch ignores.
     */
    public static void pickImage(ConfigActivity3 activity, int imageValue)
    {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        activity.startActivityForResult(intent, imageValue);
    }

    public static void pickVideo(ConfigActivity3 activity)
    {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"video/mp4"});
        activity.startActivityForResult(intent, 4);
    }

    /**
     * Returns the DATA column of the first row the content resolver gives for uri. The result is
     * "" when no row comes back, the column is absent or the query throws. Callers pass that "" on
     * to File and BitmapFactory, so an empty path surfaces later as a failed decode or a
     * zero-length file rather than here.
     */
    public final String getPathFromUri(Uri uri) {
        String path = "";
        try {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int c = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (c != -1) {
                    path = cursor.getString(c);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null data column gives "", the same as no path at all.
        if (path == null) path = "";

        return path;
    }

    /**
     * Decodes only the header (inJustDecodeBounds), so no pixel memory is allocated. When the file
     * can't be decoded, BitmapFactory leaves outHeight at -1, which is below every limit checked
     * in onActivityResult. 0 comes back only if an exception is thrown.
     */
    public static int getImageHeight(String imagePath) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, o);
            return o.outHeight;
        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * Uses the same header-only decode as getImageHeight but returns outWidth: -1 for an
     * undecodable file and 0 on an exception.
     */
    public static int getImageWidth(String imagePath) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, o);
            return o.outWidth;
        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * Passing 0,0 removes the closing animation, matching the call in onCreate that removes the
     * opening one.
     */
    @Override
    public final void finish() {
        super.finish();
        overridePendingTransition(0,0);
    }

    /**
     * Cases 1 to 3 repeat one image flow for the three slots, differing only in the preview view,
     * the delete button and the key suffix ("", "2", "3"); case 4 handles the video. A cancelled
     * pick (resultCode not RESULT_OK) leaves the views and preferences unchanged, and an unknown
     * request code matches no case.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                ImageView img1 = (ImageView) findViewById(R.id.config_bujae_OG_image);
                ImageView delButton1 = (ImageView) findViewById(R.id.config_bujae_OG_image_del);

                if (resultCode == RESULT_OK) {
                    // On RESULT_OK the picker's Intent is taken to be non-null with a data Uri.
                    Uri selectedImageUri = data.getData();
                    String imagePath = getPathFromUri(selectedImageUri);
                    int width = getImageWidth(imagePath);
                    int height = getImageHeight(imagePath);
                    // Width is tested before height, so at most one limit message shows. A
                    // 2400x1800 image gets the width message. A 1800x1700 image passes the width
                    // test and gets the height message (1700 > 1600). A 2000x1600 image is
                    // accepted, since both limits allow equality.
                    if(width > 2000) {
                        Toast.makeText(this,"[오류] 가로 최대 크기는 2000 픽셀입니다.", Toast.LENGTH_SHORT).show();
                    }
                    else if(height > 1600) {
                        Toast.makeText(this,"[오류] 세로 최대 크기는 1600 픽셀입니다.", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // Fetched here but written only after the bitmap below has loaded.
                        SharedPreferences pref = getSharedPreferences("kr.lorletec.cbsmsfree.pref", Activity.MODE_PRIVATE);

                        // From Android 13 (TIRAMISU) image access is requested as
                        // READ_MEDIA_IMAGES, and before that as READ_EXTERNAL_STORAGE.
                        // requestPermissions only starts the system dialog and returns at once, so
                        // execution continues into the block below in this same call.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                                Toast.makeText(getApplicationContext(),"사진을 첨부하기 위해 권한을 설정해주세요.", Toast.LENGTH_SHORT).show();
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                                        DEFAULT_VALUE);
                            }
                        }
                        else {
                            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                Toast.makeText(getApplicationContext(),"사진을 첨부하기 위해 권한을 설정해주세요.", Toast.LENGTH_SHORT).show();
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                        DEFAULT_VALUE);
                            }
                        }

                        // The preview is decoded from a file Uri built from the resolved path, not
                        // from the picked content Uri. Preferences are written only after the
                        // bitmap loads, so a failed load keeps the previous entry and shows the
                        // error toast instead. onCreate reads back the path key; the Uri string is
                        // stored beside it.
                        try {
                            File file = new File(imagePath);
                            Uri fileUri = Uri.fromFile(file);
                            Bitmap bitmap = MediaStore.Images.Media
                                    .getBitmap(getContentResolver(), fileUri);
                            img1.setImageBitmap(bitmap);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("config_bujae_image", imagePath);
                            editor.putString("config_bujae_image_uri", selectedImageUri.toString());
                            editor.apply();
                            // A filled slot shows its delete button and stops taking clicks, the
                            // same state onCreate restores for a stored path.
                            delButton1.setVisibility(View.VISIBLE);
                            img1.setClickable(false);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(this, "[오류] 사진을 첨부할 수 없습니다.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            // Same flow as case 1 for the second slot, storing under config_bujae_image2 and
            // config_bujae_image2_uri.
            case 2:
                ImageView img2 = (ImageView) findViewById(R.id.config_bujae_OG_image2);
                ImageView delButton2 = (ImageView) findViewById(R.id.config_bujae_OG_image2_del);

                if (resultCode == RESULT_OK) {
                    Uri selectedImageUri = data.getData();
                    String imagePath = getPathFromUri(selectedImageUri);
                    int width = getImageWidth(imagePath);
                    int height = getImageHeight(imagePath);
                    if(width > 2000) {
                        Toast.makeText(this,"[오류] 가로 최대 크기는 2000 픽셀입니다.", Toast.LENGTH_SHORT).show();
                    }
                    else if(height > 1600) {
                        Toast.makeText(this,"[오류] 세로 최대 크기는 1600 픽셀입니다.", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        SharedPreferences pref = getSharedPreferences("kr.lorletec.cbsmsfree.pref", Activity.MODE_PRIVATE);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                                Toast.makeText(getApplicationContext(),"사진을 첨부하기 위해 권한을 설정해주세요.", Toast.LENGTH_SHORT).show();
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                                        DEFAULT_VALUE);
                            }
                        }
                        else {
                            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                Toast.makeText(getApplicationContext(),"사진을 첨부하기 위해 권한을 설정해주세요.", Toast.LENGTH_SHORT).show();
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                        DEFAULT_VALUE);
                            }
                        }

                        try {
                            File file = new File(imagePath);
                            Uri fileUri = Uri.fromFile(file);
                            Bitmap bitmap = MediaStore.Images.Media
                                    .getBitmap(getContentResolver(), fileUri);
                            img2.setImageBitmap(bitmap);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("config_bujae_image2", imagePath);
                            editor.putString("config_bujae_image2_uri", selectedImageUri.toString());
                            editor.apply();
                            delButton2.setVisibility(View.VISIBLE);
                            img2.setClickable(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(this, "[오류] 사진을 첨부할 수 없습니다.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            // Same flow as case 1 for the third slot, storing under config_bujae_image3 and
            // config_bujae_image3_uri.
            case 3:
                ImageView img3 = (ImageView) findViewById(R.id.config_bujae_OG_image3);
                ImageView delButton3 = (ImageView) findViewById(R.id.config_bujae_OG_image3_del);

                if (resultCode == RESULT_OK) {
                    Uri selectedImageUri = data.getData();
                    String imagePath = getPathFromUri(selectedImageUri);
                    int width = getImageWidth(imagePath);
                    int height = getImageHeight(imagePath);
                    if(width > 2000) {
                        Toast.makeText(this,"[오류] 가로 최대 크기는 2000 픽셀입니다.", Toast.LENGTH_SHORT).show();
                    }
                    else if(height > 1600) {
                        Toast.makeText(this,"[오류] 세로 최대 크기는 1600 픽셀입니다.", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        SharedPreferences pref = getSharedPreferences("kr.lorletec.cbsmsfree.pref", Activity.MODE_PRIVATE);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                                Toast.makeText(getApplicationContext(),"사진을 첨부하기 위해 권한을 설정해주세요.", Toast.LENGTH_SHORT).show();
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                                        DEFAULT_VALUE);
                            }
                        }
                        else {
                            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                Toast.makeText(getApplicationContext(),"사진을 첨부하기 위해 권한을 설정해주세요.", Toast.LENGTH_SHORT).show();
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                        DEFAULT_VALUE);
                            }
                        }

                        try {
                            File file = new File(imagePath);
                            Uri fileUri = Uri.fromFile(file);
                            Bitmap bitmap = MediaStore.Images.Media
                                    .getBitmap(getContentResolver(), fileUri);
                            img3.setImageBitmap(bitmap);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("config_bujae_image3", imagePath);
                            editor.putString("config_bujae_image3_uri", selectedImageUri.toString());
                            editor.apply();
                            delButton3.setVisibility(View.VISIBLE);
                            img3.setClickable(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(this, "[오류] 사진을 첨부할 수 없습니다.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            // The video is checked for file size, then for readable dimensions, then for
            // permission, and only then shown and saved. Each failing check ends before any
            // preference changes.
            case 4:
                VideoView vidView1 = (VideoView) findViewById(R.id.config_bujae_video_view);
                ImageView img4 = (ImageView) findViewById(R.id.config_bujae_video_OG_image);
                ImageView delButton4 = (ImageView) findViewById(R.id.config_bujae_video_OG_image_del);

                if (resultCode == RESULT_OK) {
                    Uri selectedVideoUri = data.getData();
                    // The path from the DATA column is used for the size and metadata checks and
                    // is stored, while playback below uses the content Uri.
                    String videoPath = getPathFromUri(selectedVideoUri);

                    File file4 = new File(videoPath);
                    // 921600 bytes is 900 × 1024, the 900 KB named in the message. An empty or
                    // unreadable path gives a File of length 0, which passes this check and is
                    // stopped by the metadata step below.
                    if (file4.length() > 921600) {
                        Toast.makeText(this, "동영상 크기는 최대 900KB 입니다.", Toast.LENGTH_SHORT).show();
                    } else {
                        // A path that can't be read, or missing width or height metadata, ends
                        // the attach here with a message. The retriever is closed on every path.
                        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
                            retriever.setDataSource(videoPath);
                            int videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                            int videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

                            // Width scaled to a 1400 px height; not used further
                            if(videoHeight > 1400) {
                                // For example, a 1080x1920 clip gives 1080 × (1400 / 1920) =
                                // 787.5, rounded to 788.
                                videoWidth = Math.round(videoWidth * (1400 / (float) videoHeight));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(this, "[오류] 동영상을 첨부할 수 없습니다.", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Here a missing permission returns right away, so nothing is shown or
                        // saved; the pick has to be made again once the permission is granted.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                                Toast.makeText(getApplicationContext(),"동영상을 첨부하기 위해 권한을 설정해주세요.", Toast.LENGTH_SHORT).show();
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.READ_MEDIA_VIDEO},
                                        DEFAULT_VALUE);
                                return;
                            }
                        } else {
                            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                Toast.makeText(getApplicationContext(),"동영상을 첨부하기 위해 권한을 설정해주세요.", Toast.LENGTH_SHORT).show();
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                        DEFAULT_VALUE);
                                return;
                            }
                        }

                        try {

                            // The placeholder is hidden and the VideoView is shown and started on
                            // the picked content Uri. If any step in this block throws, the catch
                            // puts placeholder and VideoView visibility back.
                            img4.setVisibility(View.GONE);
                            vidView1.setVisibility(View.VISIBLE);
                            vidView1.setVideoURI(selectedVideoUri);
                            vidView1.start();

                            SharedPreferences pref = getSharedPreferences("kr.lorletec.cbsmsfree.pref", Activity.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("config_bujae_video", videoPath);
                            editor.putString("config_bujae_video_uri", selectedVideoUri.toString());
                            editor.apply();
                            delButton4.setVisibility(View.VISIBLE);
                            vidView1.setClickable(true);
                            // A freshly attached video gets VideoToggleListener with 4 as its
                            // click listener. onCreate instead sets VideoPreparedListener with 2
                            // on a restored video.
                            vidView1.setOnClickListener(new VideoToggleListener(vidView1, 4));

                        } catch (Exception e) {
                            e.printStackTrace();
                            img4.setVisibility(View.VISIBLE);
                            vidView1.setVisibility(View.GONE);
                        }
                    }
                }
                break;

        }

    }
    /**
     * Restores the saved settings into the views before any listener is attached, then wires the
     * listeners. A missing key reads as "" (or "off" for the switch), and "" is how an empty slot
     * is recognised.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_3);
        overridePendingTransition(0,0);
        // Logs one SCREEN_VIEW event with this screen's name and class each time the activity is
        // created, including recreation after a configuration change.
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle1 = BundleBuilder.of("screen_name", "ConfigScreen3", "screen_class", "ConfigActivity3");
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle1);

        SharedPreferences pref = getSharedPreferences("kr.lorletec.cbsmsfree.pref", Activity.MODE_PRIVATE);
        String imagePath = pref.getString("config_bujae_image", "");
        String imagePath2 = pref.getString("config_bujae_image2", "");
        String imagePath3 = pref.getString("config_bujae_image3", "");
        String videoPath = pref.getString("config_bujae_video", "");
        String subject = pref.getString("config_bujae_subject", "");
        String content = pref.getString("config_bujae_content", "");
        String useValue = pref.getString("config_bujae_use", "off");

        ImageView img1 = (ImageView) findViewById(R.id.config_bujae_OG_image);
        ImageView img2 = (ImageView) findViewById(R.id.config_bujae_OG_image2);
        ImageView img3 = (ImageView) findViewById(R.id.config_bujae_OG_image3);
        ImageView img4 = (ImageView) findViewById(R.id.config_bujae_video_OG_image);
        VideoView vidView1 = (VideoView) findViewById(R.id.config_bujae_video_view);

        EditText subj = (EditText) findViewById(R.id.config_bujae_subject);
        EditText cont = (EditText) findViewById(R.id.config_bujae_content);

        RelativeLayout bujae_subj_save = (RelativeLayout) findViewById(R.id.config_bujae_subject_save_layout);
        RelativeLayout bujae_cont_save = (RelativeLayout) findViewById(R.id.config_bujae_content_save_layout);
        ImageView delButton1 = (ImageView) findViewById(R.id.config_bujae_OG_image_del);
        ImageView delButton2 = (ImageView) findViewById(R.id.config_bujae_OG_image2_del);
        ImageView delButton3 = (ImageView) findViewById(R.id.config_bujae_OG_image3_del);
        ImageView delButton4 = (ImageView) findViewById(R.id.config_bujae_video_OG_image_del);
        ImageView closeIcon = (ImageView) findViewById(R.id.config_bujae_close);
        Switch useSwitch = (Switch) findViewById(R.id.config_bujae_use_switch);

        // Set before the switch's listener is attached near the end of this method, so restoring
        // the saved value does not reach SettingsSwitchListener.
        useSwitch.setChecked(useValue.equals("on"));

        // If the stored file is gone, FileNotFoundException still shows the delete button, though
        // no preview loads and the image keeps the clickability the layout gives it. Any other
        // exception is only logged, leaving the slot as the layout defines it.
        if(!"".equals(imagePath)) {
            try {
                File file = new File(imagePath);
                Uri fileUri = Uri.fromFile(file);
                Bitmap bitmap = MediaStore.Images.Media
                        .getBitmap(this.getContentResolver(), fileUri);
                img1.setImageBitmap(bitmap);
                img1.setClickable(false);
                delButton1.setVisibility(View.VISIBLE);
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
                delButton1.setVisibility(View.VISIBLE);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else {
            img1.setClickable(true);
            delButton1.setVisibility(View.GONE);
        }

        // Same restore as the first slot, for the path under config_bujae_image2.
        if(!"".equals(imagePath2)) {
            try {
                File file = new File(imagePath2);
                Uri fileUri = Uri.fromFile(file);
                Bitmap bitmap = MediaStore.Images.Media
                        .getBitmap(this.getContentResolver(), fileUri);
                img2.setImageBitmap(bitmap);
                img2.setClickable(false);
                delButton2.setVisibility(View.VISIBLE);
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
                delButton2.setVisibility(View.VISIBLE);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else {
            img2.setClickable(true);
            delButton2.setVisibility(View.GONE);
        }

        // Same restore as the first slot, for the path under config_bujae_image3.
        if(!"".equals(imagePath3)) {
            try {
                File file = new File(imagePath3);
                Uri fileUri = Uri.fromFile(file);
                Bitmap bitmap = MediaStore.Images.Media
                        .getBitmap(this.getContentResolver(), fileUri);
                img3.setImageBitmap(bitmap);
                img3.setClickable(false);
                delButton3.setVisibility(View.VISIBLE);
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
                delButton3.setVisibility(View.VISIBLE);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else {
            img3.setClickable(true);
            delButton3.setVisibility(View.GONE);
        }

        // The video is restored from a file Uri built from the stored path, not from the stored
        // content Uri. It is not started here; VideoPreparedListener receives the prepared event
        // instead.
        if(!"".equals(videoPath)) {
            try {
                File file = new File(videoPath);
                Uri fileUri = Uri.fromFile(file);
                vidView1.setVisibility(View.VISIBLE);
                vidView1.setVideoURI(fileUri);
                vidView1.setOnPreparedListener(new VideoPreparedListener(vidView1, 2));
                img4.setClickable(false);
                img4.setVisibility(View.GONE);
                delButton4.setVisibility(View.VISIBLE);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else {
            img4.setClickable(true);
            img4.setVisibility(View.VISIBLE);
            delButton4.setVisibility(View.GONE);
        }

        // An empty saved text leaves the field as the layout defines it.
        if(!"".equals(content))
        {
            cont.setText(content);
        }

        if(!"".equals(subject)) {
            subj.setText(subject);
        }

        // Each listener takes a trailing number that is passed as written, for example 0, 1 and 2
        // for the three image slots.
        closeIcon.setOnClickListener(new FinishClickListener(this, 1));
        useSwitch.setOnCheckedChangeListener(new SettingsSwitchListener(this, 2));

        // Each image slot's listener also gets the video placeholder, the video delete button and
        // the VideoView. The video placeholder's listener gets all three image views and their
        // delete buttons, so each side's handling can reach the other side's views.
        img1.setOnClickListener(new MissedCallPhotoAttachListener(this, pref, img4, delButton4, vidView1, 0));
        img2.setOnClickListener(new MissedCallPhotoAttachListener(this, pref, img4, delButton4, vidView1, 1));
        img3.setOnClickListener(new MissedCallPhotoAttachListener(this, pref, img4, delButton4, vidView1, 2));
        img4.setOnClickListener(new ConfigActionListener(this, pref, img1, delButton1, img2, delButton2, img3, delButton3, 2));
        delButton1.setOnClickListener(new MissedCallImageClearListener(this, img1, delButton1, 0));
        delButton2.setOnClickListener(new MissedCallImageClearListener(this, img2, delButton2, 1));
        delButton3.setOnClickListener(new MissedCallImageClearListener(this, img3, delButton3, 2));
        // The video delete button's listener receives the placeholder, the button itself and the
        // VideoView.
        delButton4.setOnClickListener(new ToggleClickListener(this, img4, delButton4, vidView1, 3));
        // The subject save area passes both the subject and content fields, while the content save
        // area is wired to FinishClickListener with 0.
        bujae_subj_save.setOnClickListener(new ConfigSaveClickListener(this, subj, cont, 1));
        bujae_cont_save.setOnClickListener(new FinishClickListener(this, 0));


    }
}
