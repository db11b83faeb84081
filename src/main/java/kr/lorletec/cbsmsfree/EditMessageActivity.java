/*
 * Lets the user edit one stored message. onCreate reads the row whose `no` comes from the
 * launching intent's "no" extra. It fills the name, title and content fields, shows up to three
 * attached images, sets the voice-push switch and wires listeners to every control. A picked image
 * comes back through onActivityResult with request code 1, 2 or 3. That method turns the content
 * URI into a file path with getRealPathFromUri, rejects images over 2000 by 1600 pixels by reading
 * only their bounds, and on success shows the bitmap and stores the path in the slot's field. The
 * paths and texts live in public fields, so any class handed this activity can reach them.
 */
package kr.lorletec.cbsmsfree;

import util.BundleBuilder;

import app.listeners.EditMessageImageClearListener;
import app.listeners.ClickRouter;
import app.listeners.DatabaseHelper;
import app.listeners.EditMessageClickListener;
import app.listeners.SettingsSwitchListener;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

public class EditMessageActivity extends AppCompatActivity {

    /**
     * Gates every debug log in this class. Because it is final and true, each `if (D)` log line
     * runs, and setting it to false silences them all.
     */
    public final boolean D = true;
    /**
     * A second reference to this activity, passed to helpers and listeners in place of `this`.
     */
    public final EditMessageActivity self = this;
    public FirebaseAnalytics analytics;

    /**
     * One file path per image slot. The empty string marks an empty slot, and onCreate tests
     * against exactly "" to decide whether to load a thumbnail.
     */
    public String image1Path = "", image2Path = "", image3Path = "";
    /**
     * Filled from the message row in onCreate. Only the exact value "y" in useFlag turns the
     * voice-push switch on.
     */
    public String name = "", title = "", content = "", useFlag = "";

    /**
     * 이미지의 사이즈를 구한다.
     */
    public static int getImageWidth(String imagePath) {
        int i = 0;
        try {
            BitmapFactory.Options localOptions = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile reads only the image header and fills
            // outWidth and outHeight without allocating pixels, so this check stays cheap even for
            // large files.
            localOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, localOptions);
            i = localOptions.outWidth;
        } catch (Exception ignored) {
        }
        // Returns 0 only if an exception is thrown. If BitmapFactory cannot decode the file it
        // sets outWidth to -1, and that value is what comes back here.
        return i;
    }

    /**
     * Same header-only decode as getImageWidth but returns outHeight. A caller that checks both
     * sizes therefore reads the file header twice.
     */
    public static int getImageHeight(String imagePath) {
        int i = 0;
        try {
            BitmapFactory.Options localOptions = new BitmapFactory.Options();
            localOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, localOptions);
            i = localOptions.outHeight;
        } catch (Exception ignored) {
        }
        return i;
    }

    /**
     * overridePendingTransition(0, 0) after super.finish() removes the closing animation. It has
     * to follow finish to take effect for this exit.
     */
    @Override
    public final void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * The request code selects which of the three image slots is being filled. Any other code
     * falls through the switch and does nothing, and a result other than RESULT_OK leaves the slot
     * unchanged.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        switch (requestCode) {
            case 1:
                ImageView image = (ImageView) findViewById(R.id.ivImage1);
                ImageView btnImageRemove = (ImageView) findViewById(R.id.ivRemoveImage1);
                if (D) Log.d("app_debug", "resultCode: " + resultCode);
                if (resultCode == RESULT_OK) {
                    // The picker returns the chosen image as a content URI. It is resolved to a
                    // file path because the size checks and thumbnail load below work on a plain
                    // file.
                    final Uri mImageUri = imageReturnedIntent.getData();
                    if (D) Log.d("app_debug", "mImageUri: " + mImageUri.toString());
                    if (D) Log.d("app_debug", "mImageUri: " + mImageUri.getPath().toString());

                    String imagePath;

                    // Yields "" when the provider returns no row or no DATA column. The later load
                    // then fails and is only logged.
                    imagePath = getRealPathFromUri(mImageUri);

                    if (D) { Log.d("app_debug", "image file path: " + imagePath); }

                    // 이미지의 사이즈를 체크한다.
                    int currentWidth = getImageWidth(imagePath);
                    int currentHeight = getImageHeight(imagePath);

                    // Width is tested before height, so only one message ever shows. For example,
                    // 2400×1200 fails here on width; 1800×1700 passes width but fails height;
                    // 1600×1200 goes on to be loaded.
                    if (currentWidth > 2000) {
                        Toast.makeText(this, "[오류] 가로 최대 크기는 2000 픽셀입니다.", Toast.LENGTH_SHORT).show();
                    } else if (currentHeight > 1600) {
                        Toast.makeText(this, "[오류] 세로 최대 크기는 1600 픽셀입니다.", Toast.LENGTH_SHORT).show();
                    } else {
                        SharedPreferences pref = getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE);

                        // Android OS 버전에 따라 읽기 권한 처리 (안드로이드 13 기기는 따로 승인 필요)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            // ContextCompat reports the permission state without prompting. The
                            // permission name depends on the API level, as the comment above says.
                            if (ContextCompat.checkSelfPermission(self, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                                // permission has not been granted.
                                Toast.makeText(getApplicationContext(), "사진을 첨부하기 위해 권한을 설정해주세요.", Toast.LENGTH_SHORT).show();
                                // requestPermissions only shows the system dialog and returns at
                                // once. The loading code below runs right away, without waiting
                                // for the user's answer.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 0);
                            }
                        } else {
                            if (ContextCompat.checkSelfPermission(self, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                // permission has not been granted.
                                Toast.makeText(getApplicationContext(), "사진을 첨부하기 위해 권한을 설정해주세요.", Toast.LENGTH_SHORT).show();
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                            }
                        }

                        try {
                            // Loads the full bitmap through a file URI built from the resolved
                            // path. Any failure, such as an empty path or an unreadable file, is
                            // printed and leaves the slot as it was.
                            File f = new File(imagePath);
                            Uri mUri = Uri.fromFile(f);
                            Bitmap thumb = MediaStore.Images.Media.getBitmap(getContentResolver(), mUri);
                            image.setImageBitmap(thumb);
                            // A filled slot shows its remove button and stops responding to taps,
                            // so the user cannot pick a new image until the slot is cleared.
                            btnImageRemove.setVisibility(View.VISIBLE);
                            image.setClickable(false);
                            // The path is stored last, so image1Path changes only after the bitmap
                            // has actually been shown.
                            image1Path = imagePath;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

            // Second slot. It follows the same steps as case 1 with the ivImage2 and
            // ivRemoveImage2 views.
            case 2:
                ImageView image2 = (ImageView) findViewById(R.id.ivImage2);
                ImageView btnImageRemove2 = (ImageView) findViewById(R.id.ivRemoveImage2);
                if (D) Log.d("app_debug", "resultCode: " + resultCode);
                if (resultCode == RESULT_OK) {
                    final Uri mImageUri2 = imageReturnedIntent.getData();
                    if (D) Log.d("app_debug", "mImageUri2: " + mImageUri2.toString());
                    if (D) Log.d("app_debug", "mImageUri2: " + mImageUri2.getPath().toString());

                    // This local shadows the field of the same name. Only the `this.image2Path`
                    // assignment in the try block updates the activity's state.
                    String image2Path;

                    image2Path = getRealPathFromUri(mImageUri2);

                    if (D) { Log.d("app_debug", "image2 file path: " + image2Path); }

                    // 이미지의 사이즈를 체크한다.
                    int curWidth = getImageWidth(image2Path);
                    int curHeight = getImageHeight(image2Path);

                    if (curWidth > 2000) {
                        Toast.makeText(this, "[오류] 가로 최대 크기는 2000 픽셀입니다.", Toast.LENGTH_SHORT).show();
                    } else if (curHeight > 1600) {
                        Toast.makeText(this, "[오류] 세로 최대 크기는 1600 픽셀입니다.", Toast.LENGTH_SHORT).show();
                    } else {
                        SharedPreferences pref = getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE);

                        // Android OS 버전에 따라 읽기 권한 처리 (안드로이드 13 기기는 따로 승인 필요)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (ContextCompat.checkSelfPermission(self, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                                // permission has not been granted.
                                Toast.makeText(getApplicationContext(), "사진을 첨부하기 위해 권한을 설정해주세요.", Toast.LENGTH_SHORT).show();
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 0);
                            }
                        } else {
                            if (ContextCompat.checkSelfPermission(self, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                // permission has not been granted.
                                Toast.makeText(getApplicationContext(), "사진을 첨부하기 위해 권한을 설정해주세요.", Toast.LENGTH_SHORT).show();
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                            }
                        }

                        try {
                            File f = new File(image2Path);
                            Uri mUri = Uri.fromFile(f);
                            Bitmap thumb = MediaStore.Images.Media.getBitmap(getContentResolver(), mUri);
                            image2.setImageBitmap(thumb);
                            btnImageRemove2.setVisibility(View.VISIBLE);
                            image2.setClickable(false);
                            // The field is written only after a successful load, the same rule as
                            // slot 1.
                            this.image2Path = image2Path;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

            // Third slot, again the same steps as case 1 with the ivImage3 views.
            case 3:
                ImageView image3 = (ImageView) findViewById(R.id.ivImage3);
                ImageView btnImageRemove3 = (ImageView) findViewById(R.id.ivRemoveImage3);
                if (D) Log.d("app_debug", "resultCode: " + resultCode);
                if (resultCode == RESULT_OK) {
                    final Uri mImageUri3 = imageReturnedIntent.getData();
                    if (D) Log.d("app_debug", "mImageUri3: " + mImageUri3.toString());
                    if (D) Log.d("app_debug", "mImageUri3: " + mImageUri3.getPath().toString());

                    // Shadows the field, as in case 2. `this.image3Path` is set only after the
                    // bitmap has been shown.
                    String image3Path;

                    image3Path = getRealPathFromUri(mImageUri3);

                    if (D) { Log.d("app_debug", "image3 file path: " + image3Path); }

                    // 이미지의 사이즈를 체크한다.
                    int curWidth = getImageWidth(image3Path);
                    int curHeight = getImageHeight(image3Path);

                    if (curWidth > 2000) {
                        Toast.makeText(this, "[오류] 가로 최대 크기는 2000 픽셀입니다.", Toast.LENGTH_SHORT).show();
                    } else if (curHeight > 1600) {
                        Toast.makeText(this, "[오류] 세로 최대 크기는 1600 픽셀입니다.", Toast.LENGTH_SHORT).show();
                    } else {
                        SharedPreferences pref = getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE);

                        // Android OS 버전에 따라 읽기 권한 처리 (안드로이드 13 기기는 따로 승인 필요)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (ContextCompat.checkSelfPermission(self, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                                // permission has not been granted.
                                Toast.makeText(getApplicationContext(), "사진을 첨부하기 위해 권한을 설정해주세요.", Toast.LENGTH_SHORT).show();
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 0);
                            }
                        } else {
                            if (ContextCompat.checkSelfPermission(self, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                // permission has not been granted.
                                Toast.makeText(getApplicationContext(), "사진을 첨부하기 위해 권한을 설정해주세요.", Toast.LENGTH_SHORT).show();
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                            }
                        }

                        try {
                            File f = new File(image3Path);
                            Uri mUri = Uri.fromFile(f);
                            Bitmap thumb = MediaStore.Images.Media.getBitmap(getContentResolver(), mUri);
                            image3.setImageBitmap(thumb);
                            btnImageRemove3.setVisibility(View.VISIBLE);
                            image3.setClickable(false);
                            this.image3Path = image3Path;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_activity);
        // Removes the opening animation, to match the closing one removed in finish.
        overridePendingTransition(0, 0);

        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);

        // Logs a screen_view named "EditMessageScreen". onResume, which runs right after onCreate,
        // logs another named "EditMessage", so opening the screen records two events.
        Bundle bundle = BundleBuilder.of(FirebaseAnalytics.Param.SCREEN_NAME, "EditMessageScreen", FirebaseAnalytics.Param.SCREEN_CLASS, "EditMessageActivity");
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        // Receives extra data
        Bundle receivedExtra = getIntent().getExtras();
        // Requires extras on the launching intent. The "no" value selects the row here and is also
        // handed to ClickRouter, so the save targets the same message.
        String messageNo = receivedExtra.getString("no");

        DatabaseHelper helper = new DatabaseHelper(self);
        SQLiteDatabase db = helper.getWritableDatabase();

        // The column order here must match the cursor indexes 0–6 read below.
        String sql = "select name, title, content, image1, image2, image3, use_fg from messages where `no` = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(messageNo)});

        if (cursor != null) {
            try {
                // If no row matches, every field keeps its "" default. If several rows match, the
                // last one read wins.
                while (cursor.moveToNext()) {
                    name = cursor.getString(0);
                    title = cursor.getString(1);
                    content = cursor.getString(2);
                    image1Path = cursor.getString(3);
                    image2Path = cursor.getString(4);
                    image3Path = cursor.getString(5);
                    useFlag = cursor.getString(6);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block closes the cursor even when a read throws partway through the
                // row.
                cursor.close();
            }
        }

        ImageView imgEditImage1 = (ImageView) findViewById(R.id.ivImage1);
        ImageView imgEditImage2 = (ImageView) findViewById(R.id.ivImage2);
        ImageView imgEditImage3 = (ImageView) findViewById(R.id.ivImage3);
        EditText editName = (EditText) findViewById(R.id.edName);
        EditText editTitle = (EditText) findViewById(R.id.edTitle);
        EditText editContent = (EditText) findViewById(R.id.edContent);
        RelativeLayout btnEditComplete = (RelativeLayout) findViewById(R.id.btnEditComplete);
        RelativeLayout btnEditClose = (RelativeLayout) findViewById(R.id.btnEditClose);

        ImageView btnRemoveImage1 = (ImageView) findViewById(R.id.ivRemoveImage1);
        ImageView btnRemoveImage2 = (ImageView) findViewById(R.id.ivRemoveImage2);
        ImageView btnRemoveImage3 = (ImageView) findViewById(R.id.ivRemoveImage3);

        ImageView btnBackVoicePush = (ImageView) findViewById(R.id.ivBackVoicePush);
        Switch switchUseVoicePush = (Switch) findViewById(R.id.switchUseVoicePush);

        btnBackVoicePush.setOnClickListener(new EditMessageClickListener(this, 1));

        // A stored path loads its thumbnail, disables taps and shows the remove button. An empty
        // path makes the slot tappable and hides the button. If the load fails, the view keeps its
        // layout defaults.
        if (!"".equals(image1Path)) {
            try {
                File f = new File(image1Path);
                Uri mUri = Uri.fromFile(f);
                Bitmap thumb = MediaStore.Images.Media.getBitmap(getContentResolver(), mUri);
                imgEditImage1.setImageBitmap(thumb);
                imgEditImage1.setClickable(false);
                btnRemoveImage1.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            imgEditImage1.setClickable(true);
            btnRemoveImage1.setVisibility(View.GONE);
        }

        if (!"".equals(image2Path)) {
            try {
                File f = new File(image2Path);
                Uri mUri = Uri.fromFile(f);
                Bitmap thumb = MediaStore.Images.Media.getBitmap(getContentResolver(), mUri);
                imgEditImage2.setImageBitmap(thumb);
                imgEditImage2.setClickable(false);
                btnRemoveImage2.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            imgEditImage2.setClickable(true);
            btnRemoveImage2.setVisibility(View.GONE);
        }

        if (!"".equals(image3Path)) {
            try {
                File f = new File(image3Path);
                Uri mUri = Uri.fromFile(f);
                Bitmap thumb = MediaStore.Images.Media.getBitmap(getContentResolver(), mUri);
                imgEditImage3.setImageBitmap(thumb);
                imgEditImage3.setClickable(false);
                btnRemoveImage3.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            imgEditImage3.setClickable(true);
            btnRemoveImage3.setVisibility(View.GONE);
        }

        // Text is written only when non-empty, so otherwise the field keeps whatever the layout
        // gives it.
        if (!"".equals(content)) {
            editContent.setText(content);
        }

        if (!"".equals(title)) {
            editTitle.setText(title);
        }

        if (!"".equals(name)) {
            editName.setText(name);
        }

        TextView txDetailCategoryDefine = (TextView) findViewById(R.id.txDetailCategoryDefine);
        txDetailCategoryDefine.setOnClickListener(new EditMessageClickListener(this, 2));
        TextView txCategoryDefine = (TextView) findViewById(R.id.txCategoryDefine);
        txCategoryDefine.setOnClickListener(new EditMessageClickListener(this, 3));

        // The switch state is set before its listener is attached at the line below. This way
        // setting the initial value does not fire SettingsSwitchListener.
        if (useFlag.equals("y")) {
            switchUseVoicePush.setChecked(true);
        } else {
            switchUseVoicePush.setChecked(false);
        }

        switchUseVoicePush.setOnCheckedChangeListener(new SettingsSwitchListener(self, 5));
        imgEditImage1.setOnClickListener(new EditMessageClickListener(this, 4));
        imgEditImage2.setOnClickListener(new EditMessageClickListener(this, 5));
        imgEditImage3.setOnClickListener(new EditMessageClickListener(this, 6));
        // Each clear listener gets the slot's image view, its remove button and a slot number, so
        // it can reset that one slot.
        btnRemoveImage1.setOnClickListener(new EditMessageImageClearListener(self, imgEditImage1, btnRemoveImage1, 1));
        btnRemoveImage2.setOnClickListener(new EditMessageImageClearListener(self, imgEditImage2, btnRemoveImage2, 2));
        btnRemoveImage3.setOnClickListener(new EditMessageImageClearListener(self, imgEditImage3, btnRemoveImage3, 0));
        // The save button's handler receives the message number from the intent, tying the save to
        // the row loaded above.
        btnEditComplete.setOnClickListener(new ClickRouter(4, self, messageNo));
        btnEditClose.setOnClickListener(new EditMessageClickListener(this, 0));

    }

    @Override
    public final void onResume() {
        super.onResume();

        // Runs on every return to this screen, including right after onCreate.
        Bundle bundle = BundleBuilder.of(FirebaseAnalytics.Param.SCREEN_NAME, "EditMessage", FirebaseAnalytics.Param.SCREEN_CLASS, "EditMessageActivity");
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    /**
     * Returns the MediaStore DATA column of the first row that the content provider returns for
     * the URI. The precondition is a non-null cursor.
     * getColumnIndex gives -1 when that column is absent, and reading index -1 throws.
     * So a cursor with no row or no DATA column gives "", whose load then fails like any unreadable
     * file.
     */
    public final String getRealPathFromUri(Uri contentUri) {
        // A null projection asks the provider for all columns, so the DATA column is included
        // whenever the provider supports it.
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        try {
            // Moves to the first row. On an empty cursor the position ends after the last row,
            // which the isAfterLast check below catches.
            cursor.moveToNext();
            if (cursor.isAfterLast() || cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA) == -1) {
                return "";
            }

            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));

            return path;
        } finally {
            // The finally block closes the cursor on both return paths.
            cursor.close();
        }
    }
}
