/*
 * Lets the user set up the reply message and its sending options: it restores saved values into
 * the views when the screen opens, and saves new media picks when the system pickers return.
 * onCreate reads every setting from the private preferences file and fills the switches, time
 * fields, slider, text fields and media previews from it. It then attaches listener objects, each
 * of which receives this activity through the self field. pickImage and pickVideo start the
 * pickers, and onActivityResult routes on the request code: 1 to 3 are the image slots and 4 is
 * the video. For each pick it resolves a file path with getFilePathFromUri, checks the size
 * limits, shows a preview and stores both the path and the URI.
 */
package kr.lorletec.cbsmsfree;

import androidx.appcompat.app.AlertDialog;

import util.BundleBuilder;

import app.listeners.ActionClickListener;
import app.listeners.ReplyImageClearListener;
import app.listeners.ConfigActionListener;
import app.listeners.ReplyScreenClickListener;
import app.listeners.ConfigSwitchListener;
import app.listeners.MapUseSwitchListener;
import app.listeners.ReplySwitchListener;
import app.listeners.ReplyPhotoAttachListener;
import app.listeners.PlaceholderDialogListener;
import app.listeners.SeekBarTextSync;
import app.listeners.ToggleClickListener;
import app.listeners.VideoPreparedListener;
import app.listeners.VideoToggleListener;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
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
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileNotFoundException;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

/**
 * Settings screen for the reply message: up to three images, one video, subject and body, the
 * feature switches, the send interval and the auto-send time window. All values live in the
 * "kr.lorletec.cbsmsfree.pref" preferences as strings, with switches stored as "on" or "off".
 */
public class ConfigActivity1 extends AppCompatActivity {
    public static final int NONE = 0;

    /**
     * Same object as this, handed to the listener objects built in onCreate.
     */
    public final ConfigActivity1 self = this;
    /**
     * Interval slider; it stays null until onCreate finds it, and its progress starts from the
     * stored config_interval value.
     */
    public SeekBar         seekBar        = null;
    /**
     * Set in onCreate and used there to log the screen-view event.
     */
    public FirebaseAnalytics analytics;

    // 자동발신 시간 입력
    public EditText startHourEdit, startMinuteEdit, endHourEdit, endMinuteEdit;

    /**
     * Closes the screen with no exit animation, matching onCreate, which turns off the enter
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Handles picker results. Codes 1 to 3 attach an image to one slot and code 4 attaches the
     * video. Any other code falls out of the switch and does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        String filePath = "";
        ImageView imageView = null;
        ImageView clearBtn = null;
        SharedPreferences prefs = null;

        // Cases 1 to 3 fall through on purpose. Each one sets its slot's views only while
        // imageView is still null, so code 1 keeps slot 1's views, code 2 picks slot 2's and code
        // 3 slot 3's. All three then share the attach steps that follow.
        switch (requestCode) {
          case 1:
            imageView = findViewById(R.id.config_balsin_image);
            clearBtn = findViewById(R.id.config_balsin_image_clear);
          case 2:
            if (imageView == null) {
              imageView = findViewById(R.id.config_balsin_image2);
              clearBtn = findViewById(R.id.config_balsin_image2_clear);
            }
          case 3:
            if (imageView == null) {
              imageView = findViewById(R.id.config_balsin_image3);
              clearBtn = findViewById(R.id.config_balsin_image3_clear);
            }

            // The views are looked up before this check, but a cancelled pick returns without
            // touching them or the stored settings.
            if (resultCode != RESULT_OK) return;

            Uri photoUri = intent.getData();

            try {
              // 파일경로 얻기
              filePath = getFilePathFromUri(photoUri);

              // 이미지 폭Size,높이Size 읽기
              int imgWidth = readImageWidth(filePath);
              int imgHeight = readImageHeight(filePath);
              // Width is checked first. A 2400 x 1000 image stops at the width message, a 1800 x
              // 1700 image stops at the height message, and 2000 x 1600 is accepted. An empty path
              // or an undecodable file gives a size that is not above either limit, so it passes
              // here and fails later when the bitmap is loaded, landing in the catch below.
              if (imgWidth > 2000) {
                Toast.makeText(ConfigActivity1.this, "[오류] 가로 최대 크기는 2000 픽셀입니다.", Toast.LENGTH_SHORT).show();
                return;
              } else if (imgHeight > 1600) {
                Toast.makeText(ConfigActivity1.this, "[오류] 세로 최대 크기는 1600 픽셀입니다.", Toast.LENGTH_SHORT).show();
                return;
              }

              prefs = getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE);
              // This permission check runs after the size checks. When the permission is missing,
              // it shows a message and asks for it but does not return, so the load below still
              // runs in this same call and its outcome decides whether the pick is saved.
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                  if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                      Toast.makeText(getApplicationContext(), "사진을 첨부하기 위해 권한을 설정해주세요.", Toast.LENGTH_SHORT).show();
                      ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 0);
                  }
              }
              else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                  Toast.makeText(getApplicationContext(), "사진을 첨부하기 위해 권한을 설정해주세요.", Toast.LENGTH_SHORT).show();
                  ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
              }

              // 이미지 미리보기
              Uri imgUri = Uri.fromFile(new File(filePath));
              // The full bitmap is loaded from the resolved file path rather than from the picked
              // URI. A load failure jumps to the catch, so nothing is saved and the clear button
              // stays as it was.
              Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imgUri);
              imageView.setImageBitmap(bitmap);

              // 설정 저장
              SharedPreferences.Editor editor = prefs.edit();
              // For each slot the file path and the picker URI string are both stored, under keys
              // that differ only by the slot suffix and the _uri ending.
              switch (requestCode) {
              case 1:
                editor.putString("config_balsin_image", filePath);
                editor.putString("config_balsin_image_uri", photoUri.toString());
                break;
              case 2:
                editor.putString("config_balsin_image2", filePath);
                editor.putString("config_balsin_image2_uri", photoUri.toString());
                break;
              case 3:
                editor.putString("config_balsin_image3", filePath);
                editor.putString("config_balsin_image3_uri", photoUri.toString());
                break;
              }
              // apply writes in the background, and the views below are updated without waiting
              // for it.
              editor.apply();

              // Once filled, the slot shows its clear button and the image itself no longer takes
              // clicks.
              clearBtn.setVisibility(View.VISIBLE);
              imageView.setClickable(false);

            } catch (Exception ex) {
              ex.printStackTrace();
              Toast.makeText(ConfigActivity1.this, "[오류] 사진을 첨부할 수 없습니다.", Toast.LENGTH_SHORT).show();
            }

            break;
          // Video attach: a size check, then a metadata read, then a permission check, then the
          // preview and save. Each of the first three can end the attach early with a message.
          case 4:
            VideoView videoView = findViewById(R.id.config_balsin_video);
            ImageView addIcon = findViewById(R.id.config_balsin_video_add_icon);
            ImageView closeIcon = findViewById(R.id.config_balsin_video_close_icon);

            if (resultCode != RESULT_OK) return;

            Uri mediaUri = intent.getData();

            // 파일경로 얻기
            filePath = getFilePathFromUri(mediaUri);

            // 파일 크기가 900K보다 크면 실패
            File videoFile = new File(filePath);
            // The limit is 900 * 1024 = 921,600 bytes, so a 950,000-byte clip is refused. An empty
            // path gives a File of length 0, which passes here and then fails at the metadata read
            // below.
            if (videoFile.length() > 900 * 1024) {
              Toast.makeText(this, "동영상 크기는 최대 900KB 입니다.", Toast.LENGTH_SHORT).show();
              return;
            }

            // 동영상 높이가 1400보다 크면 높이 1400 기준의 폭 계산 (결과는 사용하지 않음)
            // A path that can't be read, or missing width or height metadata, ends the attach
            // here with a message. The retriever is closed on every path.
            try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
                retriever.setDataSource(filePath);
                int videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                int videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                // For a 1080 x 2000 clip this computes 1080 * (1400 / 2000) = 756.
                if (videoHeight > 1400)
                    Math.round(videoWidth * (1400f / videoHeight));
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(this, "[오류] 동영상을 첨부할 수 없습니다.", Toast.LENGTH_SHORT).show();
                return;
            }

            // A missing permission returns before the preview and the save. Nothing is stored, so
            // the video has to be picked again after the permission is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "동영상을 첨부하기 위해 권한을 설정해주세요.", Toast.LENGTH_SHORT).show();
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_VIDEO}, 0);
                    return;
                }
            }
            else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "동영상을 첨부하기 위해 권한을 설정해주세요.", Toast.LENGTH_SHORT).show();
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                return;
            }

            // 동영상 미리보기
            try {
                // If anything in this block throws, the catch restores the add icon and hides the
                // video view. Preferences already applied before the failure stay written.
                addIcon.setVisibility(View.GONE);

                videoView.setVisibility(VideoView.VISIBLE);
                // Playback here uses the picker URI, while onCreate later rebuilds the preview
                // from the stored file path.
                videoView.setVideoURI(mediaUri);
                videoView.start();

                // 설정 저장
                SharedPreferences.Editor editor = getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE).edit();
                editor.putString("config_balsin_video", filePath);
                editor.putString("config_balsin_video_uri", mediaUri.toString());
                editor.apply();

                closeIcon.setVisibility(View.VISIBLE);
                videoView.setClickable(true);
                // After that, tapping the preview goes to VideoToggleListener with argument 0.
                videoView.setOnClickListener(new VideoToggleListener(videoView, 0));
            } catch (Exception ex) {
                ex.printStackTrace();
                addIcon.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
            }
            break;
        }
    }

    /**
     * 파일 경로 얻기
     * @param uri 파일 Uri
     * @return 파일 경로
     */
    public String getFilePathFromUri(Uri uri) {
        // Queries the content resolver for the URI and reads the DATA column from the first row.
        // The images DATA constant names the shared _data column, so the same lookup also serves
        // the video pick. The result is "" when the cursor is empty, the column is absent or
        // anything throws. A null cursor reaches close() and throws, which the catch also turns
        // into "".
        String filePath = "";
        try {
            ContentResolver resolver = getContentResolver();
            Cursor cursor = resolver.query(uri, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index != -1) {
                    filePath = cursor.getString(index);
                }
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A null data column gives "", the same as no path at all.
        if (filePath == null) filePath = "";
        return filePath;
    }

    /**
     * 이미지 폭Size 읽기
     * @param filePath 이미지 파일 경로
     * @return 이미지 폭Size
     */
    public static int readImageWidth(String filePath) {
        // Decodes only the file header: inJustDecodeBounds fills the size fields without
        // allocating pixels. The result is 0 if anything throws; otherwise it is whatever the
        // options report, which is not a positive width when the file can't be decoded.
        int result = 0;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, opt);
            result = opt.outWidth;
        } catch (Exception ex) {}
        return result;
    }

    /**
     * 이미지 높이Size 읽기
     * @param filePath 이미지 파일 경로
     * @return 이미지 높이Size
     */
    public static int readImageHeight(String filePath) {
        // Same header-only decode as readImageWidth, returning the height field instead.
        int result = 0;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, opt);
            result = opt.outHeight;
        } catch (Exception ex) {}
        return result;
    }

    /**
     * 이미지 선택 화면 열기
     * @param activity 결과를 받을 화면
     * @param requestCode 요청 코드
     */
    public static void pickImage(ConfigActivity1 activity, int requestCode) {
        // Picks from the image directory type. The result returns to onActivityResult with the
        // caller's requestCode, which is handled as an image slot only for 1 to 3.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("vnd.android.cursor.dir/image");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 동영상(mp4) 선택 화면 열기
     * @param activity 결과를 받을 화면
     */
    public static void pickVideo(ConfigActivity1 activity) {
        // Asks for video narrowed to mp4 through EXTRA_MIME_TYPES, always with request code 4, the
        // video case of onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/mp4"});
        activity.startActivityForResult(intent, 4);
    }

    /**
     * 한 자리 문자열 앞에 0 붙이기
     * @param value 문자열
     * @return 두 자리 문자열
     */
    public static String padZero(String value) {
        // Pads only one-character input: "7" becomes "07", while "12" and "" come back unchanged.
        // A null value throws.
        return value.length() == 1 ? "0".concat(value) : value;
    }

    /**
     * Builds the screen in one pass: it reads every stored value, fills the views from them, then
     * attaches the listeners. Because views are filled before any listener is set, restoring the
     * saved state does not fire any change handler.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_config_main1);
        overridePendingTransition(0, 0);

        // Firebase 초기화
        analytics = FirebaseAnalytics.getInstance(this);

        // Firebase 분석 시작
        Bundle bundle = BundleBuilder.of(FirebaseAnalytics.Param.SCREEN_NAME, "ConfigScreen1", FirebaseAnalytics.Param.SCREEN_CLASS,"ConfigActivity1");
        // Logs a screen-view event carrying this screen's name and class.
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        // 설정값들 읽기
        SharedPreferences prefs = getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE);
        // Each setting is a string with a default for a fresh install. Switches default to "off",
        // except startwindow, which defaults to "" and so also shows unchecked. The auto-send
        // window defaults to 00:00 through 23:59.
        final String configBalsinImage = prefs.getString("config_balsin_image", "");
        final String configBalsinImage2 = prefs.getString("config_balsin_image2", "");
        final String configBalsinImage3 = prefs.getString("config_balsin_image3", "");
        final String configBalsinVideo = prefs.getString("config_balsin_video", "");
        final String configBalsinContent = prefs.getString("config_balsin_content", "");
        final String configBalsinSubject = prefs.getString("config_balsin_subject", "");
        final String configBalsinUse = prefs.getString("config_balsin_use", "off");
        final String configSusinUse = prefs.getString("config_susin_use", "off");
        final String configAutosendUse = prefs.getString("config_autosend_use", "off");
        final String configInterval = prefs.getString("config_interval", "0");
        final String configStartwindowUse = prefs.getString("config_startwindow_use", "");
        final String configStartTimeAutosend = prefs.getString("config_autosend_start_time", "00:00");
        final String configEndTimeAutosend = prefs.getString("config_autosend_end_time", "23:59");
        final String configVcardUse = prefs.getString("config_vcard_use", "off");
        final String configMapUse = prefs.getString("config_map_use", "off");
        final String configSmsstopUse = prefs.getString("config_smsstop_use", "off");

        // 변수설정
        final String valueInterval = (! configInterval.isEmpty() ? configInterval : "0");
        final ImageView balsinImage = findViewById(R.id.config_balsin_image);
        final ImageView balsinImage2 = findViewById(R.id.config_balsin_image2);
        final ImageView balsinImage3 = findViewById(R.id.config_balsin_image3);
        final ImageView videoAddIcon = findViewById(R.id.config_balsin_video_add_icon);
        final VideoView balsinVideo = findViewById(R.id.config_balsin_video);
        final EditText balsinContentEdit = findViewById(R.id.config_balsin_content_edit);
        final EditText balsinSubjectEdit = findViewById(R.id.config_balsin_subject_edit);
        final RelativeLayout offlineLayout = findViewById(R.id.config_interval_offline_layout);
        final RelativeLayout autoSendTimeLayout = findViewById(R.id.config_interval_autosend_time);
        final FrameLayout zeroLayout = findViewById(R.id.config_interval_zero_layout);
        final ImageView balsinImageClear = findViewById(R.id.config_balsin_image_clear);
        final ImageView balsinImageClear2 = findViewById(R.id.config_balsin_image2_clear);
        final ImageView balsinImageClear3 = findViewById(R.id.config_balsin_image3_clear);
        final ImageView balsinVideoClear = findViewById(R.id.config_balsin_video_close_icon);
        final ImageView balsinContentPickBtn = findViewById(R.id.config_balsin_content_pick_btn);
        final TextView balsinSubjectPickBtn = findViewById(R.id.config_balsin_subject_pick_btn);
        final Switch balsinSwitch = findViewById(R.id.config_balsin_switch);
        final Switch susinSwitch = findViewById(R.id.config_susin_switch);
        final Switch autoSendSwitch = findViewById(R.id.config_autosend_switch);
        final Switch startWindowSwitch = findViewById(R.id.config_startwindow_switch);
        final EditText seekTextView = findViewById(R.id.config_interval_edit);
        final Button startTestBtn = findViewById(R.id.config_start_test_btn);
        final Switch vcardSwitch = findViewById(R.id.config_vcard_switch);
        final Switch mapSwitch = findViewById(R.id.config_map_switch);
        final Switch smsstopSwitch = findViewById(R.id.config_smsstop_switch);
        
        // 시, 분 입력
        startHourEdit = findViewById(R.id.hourEdit);
        // The four time fields are kept in public fields rather than locals, so they stay
        // reachable after onCreate returns.
        startMinuteEdit = findViewById(R.id.minuteEdit);
        endHourEdit = findViewById(R.id.hourEdit2);
        endMinuteEdit = findViewById(R.id.minuteEdit2);

        // 저장된 시작 시간 표시
        if (!TextUtils.isEmpty(configStartTimeAutosend)) {
            // A stored "08:30" splits into "08" and "30". A value without exactly one colon leaves
            // the fields as the layout set them, and no zero padding is applied here.
            String[] timeParts = configStartTimeAutosend.split(":");
            if (timeParts.length == 2) {
                startHourEdit.setText(timeParts[0]);
                startMinuteEdit.setText(timeParts[1]);
            }
        }
        // 저장된 종료 시간 표시
        if (!TextUtils.isEmpty(configEndTimeAutosend)) {
            // Same split for the end time; the default "23:59" shows as 23 and 59.
            String[] timeParts = configEndTimeAutosend.split(":");
            if (timeParts.length == 2) {
                endHourEdit.setText(timeParts[0]);
                endMinuteEdit.setText(timeParts[1]);
            }
        }

        // 스위치 On/Off 설정
        balsinSwitch.setChecked(configBalsinUse.equals("on"));
        susinSwitch.setChecked(configSusinUse.equals("on"));
        startWindowSwitch.setChecked(configStartwindowUse.equals("on"));
        vcardSwitch.setChecked(configVcardUse.equals("on"));
        mapSwitch.setChecked(configMapUse.equals("on"));
        smsstopSwitch.setChecked(configSmsstopUse.equals("on"));

        // 자동발송 스위치 Off 일때 [다른 앱 위에 표시] 권한 확인
        if (! configAutosendUse.equals("on")) {
          autoSendSwitch.setChecked(false);

          // While auto-send is stored as off, every launch without the overlay permission shows
          // this dialog again. It cannot be dismissed by tapping outside, so one of its two
          // buttons must be used.
          if (!Settings.canDrawOverlays(getApplicationContext())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ConfigActivity1.this);
            builder.setMessage("콜백문자를 수동으로 발송하기 위해 [다른 앱 위에 표시]를 설정해주세요.");
            builder.setCancelable(false);
            builder.setPositiveButton("설정", new ActionClickListener(2, ConfigActivity1.this));
            builder.setNegativeButton("취소", new PlaceholderDialogListener(25));
            AlertDialog alertDialog = builder.create();
            alertDialog.setTitle("확인");
            alertDialog.show();
          }
        }
        else {
          autoSendSwitch.setChecked(true);
        }

        // 스위치 클릭시
        balsinSwitch.setOnCheckedChangeListener(new ReplySwitchListener(ConfigActivity1.this, 0));
        // These switch listeners are attached only after every switch has been set from storage
        // above. Moving them earlier would run their handlers during startup for the restored
        // values.
        susinSwitch.setOnCheckedChangeListener(new ReplySwitchListener(ConfigActivity1.this, 1));
        autoSendSwitch.setOnCheckedChangeListener(new ConfigSwitchListener(ConfigActivity1.this, autoSendSwitch, 0));
        startWindowSwitch.setOnCheckedChangeListener(new ReplySwitchListener(ConfigActivity1.this, 2));
        vcardSwitch.setOnCheckedChangeListener(new ConfigSwitchListener(ConfigActivity1.this, vcardSwitch, 1));
        // The map switch listener gets the preferences object directly, unlike the other switch
        // listeners.
        mapSwitch.setOnCheckedChangeListener(new MapUseSwitchListener(ConfigActivity1.this, mapSwitch, prefs));
        smsstopSwitch.setOnCheckedChangeListener(new ConfigSwitchListener(ConfigActivity1.this, smsstopSwitch, 2));

        // 발송 간격 SeekBar 설정
        seekBar = findViewById(R.id.config_interval_seekbar);
        // The stored interval is only guarded against "", which valueInterval maps to "0". Any
        // other non-numeric stored string makes parseInt throw here and stops onCreate. The text
        // field is set by hand because the sync listener is attached only on the next line.
        seekBar.setProgress(Integer.parseInt(valueInterval));
        seekTextView.setText(valueInterval);
        seekBar.setOnSeekBarChangeListener(new SeekBarTextSync(seekTextView));

        // 사진파일1 이 설정되어있으면 보여주기
        if (! "".equals(configBalsinImage)) {
            // The preview loads from the stored file path. If the file is gone, the clear button
            // still appears so the stale entry can be removed, and the image keeps its layout
            // clickability. Any other failure leaves both as the layout set them.
            try {
                Uri imgUri = Uri.fromFile(new File(configBalsinImage));
                balsinImage.setImageBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), imgUri));
                balsinImage.setClickable(false);
                balsinImageClear.setVisibility(View.VISIBLE);
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
                balsinImageClear.setVisibility(View.VISIBLE);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
           // Add icon 을 클릭가능
           balsinImage.setClickable (true);
           balsinImageClear.setVisibility(View.GONE);
        }

        // 사진파일2 이 설정되어있으면 보여주기
        if (! "".equals(configBalsinImage2)) {
            // Same restore steps as slot 1, for slot 2's path and views.
            try {
                Uri imgUri = Uri.fromFile(new File(configBalsinImage2));
                balsinImage2.setImageBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), imgUri));
                balsinImage2.setClickable(false);
                balsinImageClear2.setVisibility(View.VISIBLE);
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
                balsinImageClear2.setVisibility(View.VISIBLE);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
           // Add icon 을 클릭가능
           balsinImage2.setClickable (true);
           balsinImageClear2.setVisibility(View.GONE);
        }

        // 사진파일3 이 설정되어있으면 보여주기
        if (! "".equals(configBalsinImage3)) {
            // Same restore steps as slot 1, for slot 3's path and views.
            try {
                Uri imgUri = Uri.fromFile(new File(configBalsinImage3));
                balsinImage3.setImageBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), imgUri));
                balsinImage3.setClickable(false);
                balsinImageClear3.setVisibility(View.VISIBLE);
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
                balsinImageClear3.setVisibility(View.VISIBLE);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
           // Add icon 을 클릭가능
           balsinImage3.setClickable (true);
           balsinImageClear3.setVisibility(View.GONE);
        }

        // 동영상 파일 설정되어있으면 보여주기
        if (! "".equals(configBalsinVideo)) {
            // The stored file path, not the stored URI, feeds this preview, and what happens once
            // the view is prepared is left to VideoPreparedListener. The add icon is hidden and
            // made unclickable while a video is set.
            try {
                Uri movieUri = Uri.fromFile(new File(configBalsinVideo));
                balsinVideo.setVisibility(VideoView.VISIBLE);
                balsinVideo.setVideoURI(movieUri);
                balsinVideo.setOnPreparedListener(new VideoPreparedListener(balsinVideo, 0));

                videoAddIcon.setClickable(false);
                videoAddIcon.setVisibility (View.GONE);
                balsinVideoClear.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // Add icon 을 클릭가능
            videoAddIcon.setClickable(true);
            videoAddIcon.setVisibility (View.VISIBLE);
            balsinVideoClear.setVisibility(View.GONE);
        }

        // 제목 설정값 표시
        if (! "".equals(configBalsinSubject))
            balsinSubjectEdit.setText(configBalsinSubject);
        // 회신문자메시지 설정값 표시
        if (! "".equals(configBalsinContent))
            balsinContentEdit.setText(configBalsinContent);

        // One ReplyScreenClickListener class serves four targets here and below, told apart by the
        // last argument 0 to 3.
        balsinContentPickBtn.setOnClickListener(new ReplyScreenClickListener(self, 0));
        balsinSubjectPickBtn.setOnClickListener(new ReplyScreenClickListener(self, 1));
        startTestBtn.setOnClickListener(new ReplyScreenClickListener(self, 2));
        // Photo(Camera) 클릭시
        balsinImage.setOnClickListener(new ReplyPhotoAttachListener(self, prefs, videoAddIcon, balsinVideoClear, balsinVideo, 0)); // 1
        balsinImage2.setOnClickListener(new ReplyPhotoAttachListener(self, prefs, videoAddIcon, balsinVideoClear, balsinVideo, 1)); // 2
        balsinImage3.setOnClickListener(new ReplyPhotoAttachListener(self, prefs, videoAddIcon, balsinVideoClear, balsinVideo, 2)); // 3

        // 동영상 Add 클릭시
        videoAddIcon.setOnClickListener(new ConfigActionListener(self, prefs, balsinImage, balsinImageClear, balsinImage2, balsinImageClear2, balsinImage3, balsinImageClear3, 0));
        // Each clear button gets a listener holding its own image view and slot index 0 to 2.
        balsinImageClear.setOnClickListener(new ReplyImageClearListener(self, balsinImage, balsinImageClear, 0)); // 1
        balsinImageClear2.setOnClickListener(new ReplyImageClearListener(self, balsinImage2, balsinImageClear2, 1)); // 2
        balsinImageClear3.setOnClickListener(new ReplyImageClearListener(self, balsinImage3, balsinImageClear3, 2)); // 3
        // 동영상 Close 클릭시
        balsinVideoClear.setOnClickListener(new ToggleClickListener(self, videoAddIcon, balsinVideoClear, balsinVideo, 0));
        // seekBar
        offlineLayout.setOnClickListener(new ToggleClickListener(self, seekTextView, balsinSubjectEdit, balsinContentEdit, 1));
        // The auto-send time layout uses ReplyScreenClickListener with argument 3, the last of its
        // four targets.
        autoSendTimeLayout.setOnClickListener(new ReplyScreenClickListener(self, 3));
    }
}
