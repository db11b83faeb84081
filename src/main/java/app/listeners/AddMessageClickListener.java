/*
 * Handles the taps on the add-message screen, with actionId picking the action: 0 and any unknown
 * id close the screen, 1 to 3 attach an image to the matching slot, and 4 saves the message. The
 * image actions first check the image-read permission, using READ_MEDIA_IMAGES from API 33 on and
 * READ_EXTERNAL_STORAGE before it, and show a non-cancelable prompt when it is missing. The image
 * path fields img1_file to img3_file belong to the activity and are shared by all actions. An
 * empty path lets the slot be picked, and action 4 writes all three paths into the saved row.
 */
package app.listeners;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import kr.lorletec.cbsmsfree.AddMessageActivity;
import kr.lorletec.cbsmsfree.R;

public final class AddMessageClickListener implements View.OnClickListener {
   /**
    * Fixed at construction, so each button gets its own instance of this class and onClick only
    * switches on this value.
    */
   public final int actionId;
   public final AddMessageActivity activity;

   public AddMessageClickListener(AddMessageActivity activity, int actionId) {
      this.actionId = actionId;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      switch (this.actionId) {
         case 0:
            this.activity.finish();
            break;
         case 1:
            // From TIRAMISU the image-specific permission is checked instead of the general
            // storage one, so at most one of the two prompts can appear.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
               if (ContextCompat.checkSelfPermission(this.activity.self, "android.permission.READ_MEDIA_IMAGES") != PackageManager.PERMISSION_GRANTED) {
                  AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                  builder.setMessage("사진을 첨부하기 위해 저장소(사진) 접근 권한이 필요합니다.");
                  builder.setCancelable(false);
                  // The second argument tells the permission listener which branch raised the
                  // dialog: 0 for READ_MEDIA_IMAGES, 1 for the older storage permission.
                  builder.setPositiveButton("설정", new AddImage1PermissionListener(this, 0));
                  // With setCancelable(false) only the two buttons close the dialog; the cancel
                  // listener does nothing, so cancelling just lets AlertDialog dismiss itself.
                  builder.setNegativeButton("취소", new PlaceholderDialogListener(0));
                  AlertDialog dialog = builder.create();
                  dialog.setTitle("확인");
                  dialog.show();
               }
            } else if (ContextCompat.checkSelfPermission(this.activity.self, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
               AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
               builder.setMessage("사진을 첨부하기 위해 저장소(사진) 접근 권한이 필요합니다.");
               builder.setCancelable(false);
               builder.setPositiveButton("설정", new AddImage1PermissionListener(this, 1));
               builder.setNegativeButton("취소", new PlaceholderDialogListener(1));
               AlertDialog dialog = builder.create();
               dialog.setTitle("확인");
               dialog.show();
            }

            // This check does not depend on the permission branch above, so the picker starts
            // whenever slot 1 is empty, even while the prompt is showing. A filled slot makes the
            // tap do nothing, and a null path also fails equals, so it does not start the picker
            // either.
            if ("".equals(this.activity.img1_file)) {
               Intent pickIntent = new Intent("android.intent.action.PICK");
               pickIntent.setType("vnd.android.cursor.dir/image");
               // The request code equals the slot number (1, 2 or 3), so each returned pick can be
               // told apart by slot.
               this.activity.startActivityForResult(pickIntent, 1);
            }
            break;
         case 2:
            // Same flow as slot 1, but with AddImage2PermissionListener, the img2_file slot and
            // request code 2.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
               if (ContextCompat.checkSelfPermission(this.activity.self, "android.permission.READ_MEDIA_IMAGES") != PackageManager.PERMISSION_GRANTED) {
                  AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                  builder.setMessage("사진을 첨부하기 위해 저장소(사진) 접근 권한이 필요합니다.");
                  builder.setCancelable(false);
                  builder.setPositiveButton("설정", new AddImage2PermissionListener(this, 0));
                  builder.setNegativeButton("취소", new PlaceholderDialogListener(2));
                  AlertDialog dialog = builder.create();
                  dialog.setTitle("확인");
                  dialog.show();
               }
            } else if (ContextCompat.checkSelfPermission(this.activity.self, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
               AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
               builder.setMessage("사진을 첨부하기 위해 저장소(사진) 접근 권한이 필요합니다.");
               builder.setCancelable(false);
               builder.setPositiveButton("설정", new AddImage2PermissionListener(this, 1));
               builder.setNegativeButton("취소", new PlaceholderDialogListener(3));
               AlertDialog dialog = builder.create();
               dialog.setTitle("확인");
               dialog.show();
            }

            if ("".equals(this.activity.img2_file)) {
               Intent pickIntent = new Intent("android.intent.action.PICK");
               pickIntent.setType("vnd.android.cursor.dir/image");
               this.activity.startActivityForResult(pickIntent, 2);
            }
            break;
         case 3:
            // Same flow as slot 1, but with AddImage3PermissionListener, the img3_file slot and
            // request code 3.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
               if (ContextCompat.checkSelfPermission(this.activity.self, "android.permission.READ_MEDIA_IMAGES") != PackageManager.PERMISSION_GRANTED) {
                  AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                  builder.setMessage("사진을 첨부하기 위해 저장소(사진) 접근 권한이 필요합니다.");
                  builder.setCancelable(false);
                  builder.setPositiveButton("설정", new AddImage3PermissionListener(this, 0));
                  builder.setNegativeButton("취소", new PlaceholderDialogListener(4));
                  AlertDialog dialog = builder.create();
                  dialog.setTitle("확인");
                  dialog.show();
               }
            } else if (ContextCompat.checkSelfPermission(this.activity.self, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
               AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
               builder.setMessage("사진을 첨부하기 위해 저장소(사진) 접근 권한이 필요합니다.");
               builder.setCancelable(false);
               builder.setPositiveButton("설정", new AddImage3PermissionListener(this, 1));
               builder.setNegativeButton("취소", new PlaceholderDialogListener(5));
               AlertDialog dialog = builder.create();
               dialog.setTitle("확인");
               dialog.show();
            }

            if ("".equals(this.activity.img3_file)) {
               Intent pickIntent = new Intent("android.intent.action.PICK");
               pickIntent.setType("vnd.android.cursor.dir/image");
               this.activity.startActivityForResult(pickIntent, 3);
            }
            break;
         case 4:
            Calendar now = Calendar.getInstance();
            // Timestamp to the minute with no seconds, in the default time zone and locale. A save
            // at ten past three in the afternoon gets 15:10 after the date.
            String insertDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now.getTime());
            EditText nameInput = this.activity.findViewById(R.id.msg_name);
            EditText titleInput = this.activity.findViewById(R.id.msg_title);
            EditText contentInput = this.activity.findViewById(R.id.msg_content);
            String name = nameInput.getText().toString();
            String title = titleInput.getText().toString();
            String content = contentInput.getText().toString();
            Switch useSwitch = this.activity.findViewById(R.id.switch_use);
            String useFlag;
            // The use switch is stored in use_fg as "y" when on and "n" when off.
            if (useSwitch.isChecked()) {
               useFlag = "y";
            } else {
               useFlag = "n";
            }

            // A fresh helper is opened for each save and closed after the try on both the success
            // and failure paths, because the catch swallows the exception.
            DatabaseHelper helper = new DatabaseHelper(this.activity);
            SQLiteDatabase db = helper.getWritableDatabase();

            try {
               ContentValues values = new ContentValues();
               values.put("name", name);
               values.put("title", title);
               values.put("content", content);
               // Unpicked slots are written with whatever value the activity holds for them.
               values.put("image1", this.activity.img1_file);
               values.put("image2", this.activity.img2_file);
               values.put("image3", this.activity.img3_file);
               values.put("insdt", insertDate);
               values.put("use_fg", useFlag);
               // insertOrThrow raises SQLException on failure instead of returning -1. A failed
               // insert therefore reaches the catch, which shows the failure toast and keeps the
               // screen open for another try.
               db.insertOrThrow("messages", null, values);
               Toast.makeText(this.activity.self, "문자 입력 성공", Toast.LENGTH_SHORT).show();
               // finish() only schedules the close; execution still continues to helper.close()
               // below.
               this.activity.finish();
            } catch (Exception e) {
               e.printStackTrace();
               Toast.makeText(this.activity.self, "문자 입력 실패", Toast.LENGTH_SHORT).show();
            }
            helper.close();
            break;
         default:
            this.activity.finish();
      }

   }
}
