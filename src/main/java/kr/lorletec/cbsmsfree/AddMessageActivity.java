/*
 * Lets the user write a message with up to three attached images, each picked into its own slot.
 * Clicks on the send button, the three add views and the two tutorial layouts go to
 * AddMessageClickListener with codes 0 to 5. Clicks on the delete views go to
 * ImageResetClickListener. A picked image comes back through onActivityResult with request code 1,
 * 2 or 3, and its MediaStore path is resolved and checked against a 2000 by 1600 pixel limit. It
 * is then loaded into that slot's view and its path stored in img1_file, img2_file or img3_file. A
 * screen view is logged to Firebase Analytics in onCreate and again in onResume.
 */
package kr.lorletec.cbsmsfree;

import app.listeners.AddMessageClickListener;
import app.listeners.ImageResetClickListener;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.SharedPreferences;
import android.database.Cursor;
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
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

public class AddMessageActivity extends AppCompatActivity{

	/**
	 * Reference to this activity, passed as both context and activity to the permission checks and
	 * requests in onActivityResult.
	 */
	public final AddMessageActivity self = this;

	/**
	 * Set in onCreate and used again in onResume, so onResume relies on onCreate having run first
	 * in the activity lifecycle.
	 */
	public FirebaseAnalytics mFirebaseAnalytics;
	
	/**
	 * D is a constant true, so every lorletec_debug log line below always runs.
	 */
	public final boolean D =true;
	
	/**
	 * Path of the image shown in slot 1, or empty while nothing has loaded there. It is set only
	 * after the bitmap is displayed, so a refused or failed pick leaves the previous value. The
	 * field is public, so code outside this class can read or reset it.
	 */
	public String img1_file = "";
	/**
	 * Same rule for slot 2, filled by request code 2.
	 */
	public String img2_file = "";
	/**
	 * Same rule for slot 3, filled by request code 3.
	 */
	public String img3_file = "";
	
	@Override
	public void finish(){
		super.finish();
		overridePendingTransition(0, 0); //인텐트 애니메이션 없애기
	}
	
	//이미지 사이즈 사져오기
	public static int getImageHeight(String imgPath) {
	    // Reads only the file header: with inJustDecodeBounds set, decodeFile fills outHeight
	    // without allocating pixels, so a large photo is measured without loading it. An exception
	    // gives 0, which passes the height limit in onActivityResult, so such a file is left for
	    // the bitmap load there to reject.
	    try {
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;
	        BitmapFactory.decodeFile(imgPath, options);
	        return options.outHeight;
	    } catch (Exception e) {
	        return 0;
	    }
	}
	
	/**
	 * Same header-only decode as getImageHeight, returning outWidth. onActivityResult checks this
	 * value first, so an image over both limits reports only the width error.
	 */
	public static int getImageWidth(String imgPath) {
	    try {
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;
	        BitmapFactory.decodeFile(imgPath, options);
	        return options.outWidth;
	    } catch (Exception e) {
	        return 0;
	    }
	}
	
	/**
	 * Handles the three image slots with identical steps, chosen by requestCode. Code 1 uses
	 * add_img, delete_img and img1_file, and codes 2 and 3 use the views and field with that
	 * suffix. Any other request code is ignored. An accepted result must carry data with a
	 * non-null URI.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 1) {
			ImageView addimg = (ImageView) findViewById(R.id.add_img);
			ImageView delimg = (ImageView) findViewById(R.id.delete_img);
					
			if(D)Log.d("lorletec_debug", "resultCode: " + resultCode );
			// Any result other than RESULT_OK, such as a cancelled picker, returns before any view
			// or field changes.
			if (resultCode != RESULT_OK) { return; }
			
            Uri imageUri = data.getData();
            
            if(D)Log.d("lorletec_debug", "mImageUri: " + imageUri.toString() );
            if(D)Log.d("lorletec_debug", "mImageUri: " + imageUri.getPath().toString() );
            
            // Turns the content URI into a filesystem path through the DATA column, because both
            // the size checks and the bitmap load below work from a File path.
            String filePath = getFilePathFromUri(imageUri);
            
            if(D)Log.d("lorletec_debug", "image file path: " + filePath );
            
            int width = getImageWidth(filePath);
			int height = getImageHeight(filePath);
			// The limits are inclusive: 2000 by 1600 is accepted, while 2001 wide or 1601 high is
			// refused. For example, 2400 by 1200 stops here with the width message, and 1800 by
			// 1700 stops at the height check below. Either way the slot and its path stay
			// unchanged.
			if(width > 2000){
				Toast.makeText(AddMessageActivity.this, "[오류] 가로 최대 크기는 2000 픽셀입니다.", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(height > 1600){
				Toast.makeText(AddMessageActivity.this, "[오류] 세로 최대 크기는 1600 픽셀입니다.", Toast.LENGTH_SHORT).show();
				return;
			}
            
            final SharedPreferences pref = getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0);
			// READ_MEDIA_IMAGES is checked on Android 13 (TIRAMISU) and later, and
			// READ_EXTERNAL_STORAGE on earlier versions. When the permission is missing, a toast
			// asks for it and a request is started with request code 0.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				if (ContextCompat.checkSelfPermission(self, "android.permission.READ_MEDIA_IMAGES" ) != PackageManager.PERMISSION_GRANTED){
					Toast.makeText(getApplicationContext(), "사진을 첨부하기 위해 권한을 설정해주세요." , Toast.LENGTH_SHORT).show();
		    		String permissionList[] = {"android.permission.READ_MEDIA_IMAGES"};
		    		ActivityCompat.requestPermissions(self, permissionList, 0) ;
				}
			} else {
				if (ContextCompat.checkSelfPermission(self, "android.permission.READ_EXTERNAL_STORAGE" ) != PackageManager.PERMISSION_GRANTED){
					Toast.makeText(getApplicationContext(), "사진을 첨부하기 위해 권한을 설정해주세요." , Toast.LENGTH_SHORT).show();
		    		String permissionList[] = {"android.permission.READ_EXTERNAL_STORAGE"};
		    		ActivityCompat.requestPermissions(self, permissionList, 0) ;
				}
			}
            // This load runs right after the block above, granted or not. Any exception is
            // printed, and the slot keeps its previous image and path.
            // A toast tells the user the image was not attached.
            try {
				// Builds a file URI from the resolved path, so getBitmap reads the file on disk
				// rather than the picker's original URI.
				Uri uri = Uri.fromFile(new File(filePath));
				Bitmap bm = MediaStore.Images.Media.getBitmap(getContentResolver(), uri); 
				
				addimg.setImageBitmap(bm);		
				// After a successful load the delete view appears and the add view stops taking
				// clicks. The slot cannot be picked again until something makes that view
				// clickable.
				delimg.setVisibility(View.VISIBLE);
				addimg.setClickable(false);
				
				// The path is stored only after the bitmap is on screen, so img1_file is set only
				// for an image that actually loaded.
				img1_file = filePath;
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(AddMessageActivity.this, "[오류] 사진을 첨부할 수 없습니다.", Toast.LENGTH_SHORT).show();
			}
            
            
		}else if (requestCode == 2){
			// Same steps as slot 1, using add_img2, delete_img2 and img2_file; only the log labels
			// differ.
			ImageView addimg = (ImageView) findViewById(R.id.add_img2);
			ImageView delimg = (ImageView) findViewById(R.id.delete_img2);
			
			if(D)Log.d("lorletec_debug", "resultCode: " + resultCode );
			if (resultCode != RESULT_OK) { return; }
			
            Uri imageUri = data.getData();
            
            if(D)Log.d("lorletec_debug", "mImageUri2: " + imageUri.toString() );
            if(D)Log.d("lorletec_debug", "mImageUri2: " + imageUri.getPath().toString() );
            
            String filePath = getFilePathFromUri(imageUri);
            
            if(D)Log.d("lorletec_debug", "image2 file path: " + filePath );
            
            int width = getImageWidth(filePath);
			int height = getImageHeight(filePath);
			if(width > 2000){
				Toast.makeText(AddMessageActivity.this, "[오류] 가로 최대 크기는 2000 픽셀입니다.", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(height > 1600){
				Toast.makeText(AddMessageActivity.this, "[오류] 세로 최대 크기는 1600 픽셀입니다.", Toast.LENGTH_SHORT).show();
				return;
			}
            
            final SharedPreferences pref = getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				if (ContextCompat.checkSelfPermission(self, "android.permission.READ_MEDIA_IMAGES" ) != PackageManager.PERMISSION_GRANTED){
					Toast.makeText(getApplicationContext(), "사진을 첨부하기 위해 권한을 설정해주세요." , Toast.LENGTH_SHORT).show();
		    		String permissionList[] = {"android.permission.READ_MEDIA_IMAGES"};
		    		ActivityCompat.requestPermissions(self, permissionList, 0) ;
				}
			} else {
				if (ContextCompat.checkSelfPermission(self, "android.permission.READ_EXTERNAL_STORAGE" ) != PackageManager.PERMISSION_GRANTED){
					Toast.makeText(getApplicationContext(), "사진을 첨부하기 위해 권한을 설정해주세요." , Toast.LENGTH_SHORT).show();
		    		String permissionList[] = {"android.permission.READ_EXTERNAL_STORAGE"};
		    		ActivityCompat.requestPermissions(self, permissionList, 0) ;
				}
			}
            try {
				Uri uri = Uri.fromFile(new File(filePath));
				Bitmap bm = MediaStore.Images.Media.getBitmap(getContentResolver(), uri); 
				
				addimg.setImageBitmap(bm);		
				delimg.setVisibility(View.VISIBLE);
				addimg.setClickable(false);
				
				img2_file = filePath;
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(AddMessageActivity.this, "[오류] 사진을 첨부할 수 없습니다.", Toast.LENGTH_SHORT).show();
			}
			
		}else if (requestCode == 3){
			// Same steps again for slot 3, with add_img3, delete_img3 and img3_file.
			ImageView addimg = (ImageView) findViewById(R.id.add_img3);
			ImageView delimg = (ImageView) findViewById(R.id.delete_img3);
			
			if(D)Log.d("lorletec_debug", "resultCode: " + resultCode );
			if (resultCode != RESULT_OK) { return; }
			
            Uri imageUri = data.getData();
            
            if(D)Log.d("lorletec_debug", "mImageUri3: " + imageUri.toString() );
            if(D)Log.d("lorletec_debug", "mImageUri3: " + imageUri.getPath().toString() );
            
            String filePath = getFilePathFromUri(imageUri);
            
            if(D)Log.d("lorletec_debug", "image3 file path: " + filePath );
            
            int width = getImageWidth(filePath);
			int height = getImageHeight(filePath);
			if(width > 2000){
				Toast.makeText(AddMessageActivity.this, "[오류] 가로 최대 크기는 2000 픽셀입니다.", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(height > 1600){
				Toast.makeText(AddMessageActivity.this, "[오류] 세로 최대 크기는 1600 픽셀입니다.", Toast.LENGTH_SHORT).show();
				return;
			}
            
            final SharedPreferences pref = getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				if (ContextCompat.checkSelfPermission(self, "android.permission.READ_MEDIA_IMAGES" ) != PackageManager.PERMISSION_GRANTED){
					Toast.makeText(getApplicationContext(), "사진을 첨부하기 위해 권한을 설정해주세요." , Toast.LENGTH_SHORT).show();
		    		String permissionList[] = {"android.permission.READ_MEDIA_IMAGES"};
		    		ActivityCompat.requestPermissions(self, permissionList, 0) ;
				}
			} else {
				if (ContextCompat.checkSelfPermission(self, "android.permission.READ_EXTERNAL_STORAGE" ) != PackageManager.PERMISSION_GRANTED){
					Toast.makeText(getApplicationContext(), "사진을 첨부하기 위해 권한을 설정해주세요." , Toast.LENGTH_SHORT).show();
		    		String permissionList[] = {"android.permission.READ_EXTERNAL_STORAGE"};
		    		ActivityCompat.requestPermissions(self, permissionList, 0) ;
				}
			}
            try {
				Uri uri = Uri.fromFile(new File(filePath));
				Bitmap bm = MediaStore.Images.Media.getBitmap(getContentResolver(), uri); 
				
				addimg.setImageBitmap(bm);		
				delimg.setVisibility(View.VISIBLE);
				addimg.setClickable(false);
				
				img3_file = filePath;
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(AddMessageActivity.this, "[오류] 사진을 첨부할 수 없습니다.", Toast.LENGTH_SHORT).show();
			}
			
		}
		
		
	}
	
	/**
	 * Only wires views to listeners. Nothing is loaded here, and the three file fields start as
	 * "".
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addmessage);
		overridePendingTransition(0, 0); //인텐트 애니메이션 없애기

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		
		// Logs a screen_view named AddMessageScreen. onResume then logs another one named
		// AddMessage, so a fresh launch records both events.
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "AddMessageScreen");
		bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "AddMessageActivity");
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
		
		ImageView addimg = (ImageView) findViewById(R.id.add_img);
		ImageView addimg2 = (ImageView) findViewById(R.id.add_img2);
		ImageView addimg3 = (ImageView) findViewById(R.id.add_img3);
		
		ImageView sendm = (ImageView) findViewById(R.id.send_message);
		ImageView addimg_del = (ImageView) findViewById(R.id.delete_img);
		ImageView addimg_del2 = (ImageView) findViewById(R.id.delete_img2);
		ImageView addimg_del3 = (ImageView) findViewById(R.id.delete_img3);
		RelativeLayout tutorial = (RelativeLayout) findViewById(R.id.mess_tutorial);
		
		EditText title = (EditText) findViewById(R.id.msg_title);
		EditText content = (EditText) findViewById(R.id.msg_content);
		// Codes passed to AddMessageClickListener are 0 for send and 1 to 3 for the add views, the
		// same numbers as the request codes onActivityResult handles. The two tutorial layouts get
		// 4 and 5.
		sendm.setOnClickListener(new AddMessageClickListener(this,0));
		
		addimg.setOnClickListener(new AddMessageClickListener(this,1));
		addimg2.setOnClickListener(new AddMessageClickListener(this,2));
		addimg3.setOnClickListener(new AddMessageClickListener(this,3));
		
		// ImageResetClickListener gets each slot's add and delete views with a zero-based index,
		// so slot 1, filled by request code 1, is index 0 here.
		addimg_del.setOnClickListener(new ImageResetClickListener(this,addimg, addimg_del,0));
		addimg_del2.setOnClickListener(new ImageResetClickListener(this,addimg2, addimg_del2,1));
		addimg_del3.setOnClickListener(new ImageResetClickListener(this,addimg3, addimg_del3,2));
		
		tutorial.setOnClickListener(new AddMessageClickListener(this,4));
		
		RelativeLayout tutorial2 = (RelativeLayout) findViewById(R.id.mess_tutorial2);
		tutorial2.setOnClickListener(new AddMessageClickListener(this,5));

	}
	
	/**
	 * Logs a screen_view each time the activity comes to the foreground, including right after
	 * onCreate.
	 */
	@Override
    public void onResume() {
        super.onResume();
        
        Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "AddMessage");
		bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "AddMessageActivity");
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }
	
	/**
	 * Returns the MediaStore DATA column of the first row the uri resolves to. The uri must yield
	 * a cursor; with no row or no DATA column it returns "", whose load then fails like any
	 * unreadable file.
	 */
	public String getFilePathFromUri(Uri uri){
		ContentResolver cr = getContentResolver();
	    Cursor c = cr.query(uri, null, null, null, null);
	    try {
	        // moveToNext goes from before the first row to the first row. With an empty result it
	        // lands after the last row, which the next check catches.
	        c.moveToNext();
	        if (c.isAfterLast() || c.getColumnIndex(MediaStore.MediaColumns.DATA) == -1) {
	            return "";
	        }
	    
	        String path = c.getString(c.getColumnIndex(MediaStore.MediaColumns.DATA));
	    
	        return path;
	    } finally {
	        // The finally block closes the cursor on every path, including the early return.
	        c.close();
	    }
	}
	
}
