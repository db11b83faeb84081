/*
 * A click listener whose int mode picks one of four actions. Modes 0, 1 and 2 begin attaching a
 * video on ConfigActivity1, ConfigActivity2 or ConfigActivity3, using the config_balsin,
 * config_hyuil or config_bujae preference keys. Any other mode validates and stores vCard fields
 * from ConfigActivity4. The host, data and six views are stored untyped, and each handler casts
 * them for its mode, so the caller must pass types that match the mode or the casts throw
 * ClassCastException.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import kr.lorletec.cbsmsfree.ConfigActivity1;
import kr.lorletec.cbsmsfree.ConfigActivity2;
import kr.lorletec.cbsmsfree.ConfigActivity3;
import kr.lorletec.cbsmsfree.ConfigActivity4;

public final class ConfigActionListener implements View.OnClickListener {

	/**
	 * Selects the handler in onClick: 0 is balsin, 1 is hyuil, 2 is bujae, and every other value,
	 * including negatives, goes to saveVcard.
	 */
	public final int mode;

	public final AppCompatActivity host;

	/**
	 * A SharedPreferences in modes 0 to 2, and the EditText holding the name in saveVcard.
	 */
	public final Object data;

	/**
	 * viewOne to viewSix are passed on as the six ImageViews in the video modes; in saveVcard they
	 * are, in order, the phone, tel, email, homepage, address and memo fields.
	 */
	public final View viewOne;

	public final View viewTwo;

	public final View viewThree;

	public final View viewFour;

	public final View viewFive;

	public final View viewSix;

	public ConfigActionListener(
		AppCompatActivity activity,
		Object data,
		View viewOne,
		View viewTwo,
		View viewThree,
		View viewFour,
		View viewFive,
		View viewSix,
		int mode) {
		this.mode = mode;
		host = activity;
		this.data = data;
		this.viewOne = viewOne;
		this.viewTwo = viewTwo;
		this.viewThree = viewThree;
		this.viewFour = viewFour;
		this.viewFive = viewFive;
		this.viewSix = viewSix;
	}

	@Override
	public final void onClick(View view) {
		switch (mode) {
			case 0:
				attachBalsinVideo(view);
				break;
			case 1:
				attachHyuilVideo(view);
				break;
			case 2:
				attachBujaeVideo(view);
				break;
			
			default:
				saveVcard(view);
				break;
		}
	}

	/**
	 * Runs in two independent stages: an optional permission prompt, then the subscription gate
	 * and the attach step. The second stage runs whether or not the prompt was shown.
	 */
	private void attachBujaeVideo(View view) {
		int sdkInt = Build.VERSION.SDK_INT;
		ConfigActivity3 activity = (ConfigActivity3)host;
		// On API 33 (TIRAMISU) and above the READ_MEDIA_IMAGES permission is checked; below it,
		// READ_EXTERNAL_STORAGE is checked.
		if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
			// checkSelfPermission returns 0 (PERMISSION_GRANTED) when granted, so any non-zero result
			// shows the prompt.
			if (ContextCompat.checkSelfPermission(activity.activity, "android.permission.READ_MEDIA_IMAGES") != PackageManager.PERMISSION_GRANTED) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage("동영상을 첨부하기 위해 저장소 접근 권한이 필요합니다.");
				// A non-cancelable dialog can only be dismissed through its buttons, not by back
				// or an outside touch.
				builder.setCancelable(false);
				// The trailing 0 marks the API 33+ branch, and the older branch passes 1; the
				// CancelListener codes also differ per branch (17 here, 18 below).
				builder.setPositiveButton("설정", new ConfigPermissionClickListener(this, 0));
				builder.setNegativeButton("취소", new CancelListener(17));
				AlertDialog dialog = builder.create();
				dialog.setTitle("확인");
				dialog.show();
			}
		} else if (ContextCompat.checkSelfPermission(activity.activity, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage("동영상을 첨부하기 위해 저장소 접근 권한이 필요합니다.");
			builder.setCancelable(false);
			builder.setPositiveButton("설정", new ConfigPermissionClickListener(this, 1));
			builder.setNegativeButton("취소", new CancelListener(18));
			AlertDialog dialog = builder.create();
			dialog.setTitle("확인");
			dialog.show();
		}

		// Both gates must pass: subscribed must be true and pendingNumber must equal "premium".
		// Because equals is called on pendingNumber, it must be non-null whenever subscribed is
		// true.
		if (!SmsStats.subscribed) {
			Toast.makeText(activity.getApplicationContext(), "구독(프리미엄) 후에 사용할 수 있습니다.", Toast.LENGTH_SHORT).show();
		} else if (!SmsStats.pendingNumber.equals("premium")) {
			Toast.makeText(activity.getApplicationContext(), "프리미엄 요금제 구독 후에 사용할 수 있습니다.", Toast.LENGTH_SHORT).show();
		} else {
			SharedPreferences prefs = (SharedPreferences)data;
			String image1 = prefs.getString("config_bujae_image", "");
			String image2 = prefs.getString("config_bujae_image2", "");
			String image3 = prefs.getString("config_bujae_image3", "");
			// Missing keys read as "", so the picker opens directly only when none of the three
			// image keys holds a value. If, say, only config_bujae_image2 is set, the confirmation
			// dialog is shown instead.
			if ("".equals(image1) && "".equals(image2) && "".equals(image3)) {
				ConfigActivity3.pickVideo(activity);
			} else {
				AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(activity);
				confirmBuilder.setTitle("확인");
				confirmBuilder.setMessage("이미 첨부된 사진을 삭제하고 동영상을 추가하시겠습니까?");
				ImageView imageFive = (ImageView)viewFive;
				ImageView imageSix = (ImageView)viewSix;
				SharedPreferences preferences = (SharedPreferences)data;
				ImageView imageOne = (ImageView)viewOne;
				ImageView imageTwo = (ImageView)viewTwo;
				ImageView imageThree = (ImageView)viewThree;
				ImageView imageFour = (ImageView)viewFour;
				// The last argument matches this handler's mode: 2 here, 1 for hyuil and 0 for
				// balsin.
				confirmBuilder.setPositiveButton("예", new ResetImagesDialogListener(this, preferences, imageOne, imageTwo, imageThree, imageFour, imageFive, imageSix, 2));
				confirmBuilder.setNegativeButton("아니오", new CancelListener(12));
				confirmBuilder.show();
			}
		}
	}

	/**
	 * Same two-stage flow as attachBujaeVideo, but for ConfigActivity2 with the config_hyuil keys.
	 * It uses PermissionDialogClickListener and opens the picker through launchVideoPicker.
	 */
	private void attachHyuilVideo(View view) {
		int sdkInt = Build.VERSION.SDK_INT;
		ConfigActivity2 activity = (ConfigActivity2)host;
		if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
			if (ContextCompat.checkSelfPermission(activity.activity, "android.permission.READ_MEDIA_IMAGES") != PackageManager.PERMISSION_GRANTED) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage("동영상을 첨부하기 위해 저장소 접근 권한이 필요합니다.");
				builder.setCancelable(false);
				builder.setPositiveButton("설정", new PermissionDialogClickListener(this, 0));
				builder.setNegativeButton("취소", new CancelListener(8));
				AlertDialog dialog = builder.create();
				dialog.setTitle("확인");
				dialog.show();
			}
		} else if (ContextCompat.checkSelfPermission(activity.activity, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage("동영상을 첨부하기 위해 저장소 접근 권한이 필요합니다.");
			builder.setCancelable(false);
			builder.setPositiveButton("설정", new PermissionDialogClickListener(this, 1));
			builder.setNegativeButton("취소", new CancelListener(9));
			AlertDialog dialog = builder.create();
			dialog.setTitle("확인");
			dialog.show();
		}

		if (!SmsStats.subscribed) {
			Toast.makeText(activity.getApplicationContext(), "구독(프리미엄) 후에 사용할 수 있습니다.", Toast.LENGTH_SHORT).show();
		} else if (!SmsStats.pendingNumber.equals("premium")) {
			Toast.makeText(activity.getApplicationContext(), "프리미엄 요금제 구독 후에 사용할 수 있습니다.", Toast.LENGTH_SHORT).show();
		} else {
			SharedPreferences prefs = (SharedPreferences)data;
			String image1 = prefs.getString("config_hyuil_image", "");
			String image2 = prefs.getString("config_hyuil_image2", "");
			String image3 = prefs.getString("config_hyuil_image3", "");
			if ("".equals(image1) && "".equals(image2) && "".equals(image3)) {
				ConfigActivity2.launchVideoPicker(activity);
			} else {
				AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(activity);
				confirmBuilder.setTitle("확인");
				confirmBuilder.setMessage("이미 첨부된 사진을 삭제하고 동영상을 추가하시겠습니까?");
				ImageView imageFive = (ImageView)viewFive;
				ImageView imageSix = (ImageView)viewSix;
				SharedPreferences preferences = (SharedPreferences)data;
				ImageView imageOne = (ImageView)viewOne;
				ImageView imageTwo = (ImageView)viewTwo;
				ImageView imageThree = (ImageView)viewThree;
				ImageView imageFour = (ImageView)viewFour;
				confirmBuilder.setPositiveButton("예", new ResetImagesDialogListener(this, preferences, imageOne, imageTwo, imageThree, imageFour, imageFive, imageSix, 1));
				// Cancel code 8 is the same value the API 33+ permission dialog above uses for its
				// negative button.
				confirmBuilder.setNegativeButton("아니오", new CancelListener(8));
				confirmBuilder.show();
			}
		}
	}

	/**
	 * Same flow again for ConfigActivity1 with the config_balsin keys and
	 * ReplyVideoPermissionListener. The permission check takes activity.self as its context, not
	 * activity.activity.
	 */
	private void attachBalsinVideo(View view) {
		int sdkInt = Build.VERSION.SDK_INT;
		ConfigActivity1 activity = (ConfigActivity1)host;
		if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
			if (ContextCompat.checkSelfPermission(activity.self, "android.permission.READ_MEDIA_IMAGES") != PackageManager.PERMISSION_GRANTED) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage("동영상을 첨부하기 위해 저장소 접근 권한이 필요합니다.");
				builder.setCancelable(false);
				builder.setPositiveButton("설정", new ReplyVideoPermissionListener(this, 0));
				builder.setNegativeButton("취소", new CancelListener(23));
				AlertDialog dialog = builder.create();
				dialog.setTitle("확인");
				dialog.show();
			}
		} else if (ContextCompat.checkSelfPermission(activity.self, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage("동영상을 첨부하기 위해 저장소 접근 권한이 필요합니다.");
			builder.setCancelable(false);
			builder.setPositiveButton("설정", new ReplyVideoPermissionListener(this, 1));
			builder.setNegativeButton("취소", new CancelListener(24));
			AlertDialog dialog = builder.create();
			dialog.setTitle("확인");
			dialog.show();
		}

		if (!SmsStats.subscribed) {
			Toast.makeText(activity.getApplicationContext(), "구독(프리미엄) 후에 사용할 수 있습니다.", Toast.LENGTH_SHORT).show();
		} else if (!SmsStats.pendingNumber.equals("premium")) {
			Toast.makeText(activity.getApplicationContext(), "프리미엄 요금제 구독 후에 사용할 수 있습니다.", Toast.LENGTH_SHORT).show();
		} else {
			SharedPreferences prefs = (SharedPreferences)data;
			String image1 = prefs.getString("config_balsin_image", "");
			String image2 = prefs.getString("config_balsin_image2", "");
			String image3 = prefs.getString("config_balsin_image3", "");
			if ("".equals(image1) && "".equals(image2) && "".equals(image3)) {
				ConfigActivity1.pickVideo(activity);
			} else {
				AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(activity);
				confirmBuilder.setTitle("확인");
				confirmBuilder.setMessage("이미 첨부된 사진을 삭제하고 동영상을 추가하시겠습니까?");
				ImageView imageFive = (ImageView)viewFive;
				ImageView imageSix = (ImageView)viewSix;
				SharedPreferences preferences = (SharedPreferences)data;
				ImageView imageOne = (ImageView)viewOne;
				ImageView imageTwo = (ImageView)viewTwo;
				ImageView imageThree = (ImageView)viewThree;
				ImageView imageFour = (ImageView)viewFour;
				confirmBuilder.setPositiveButton("예", new ResetImagesDialogListener(this, preferences, imageOne, imageTwo, imageThree, imageFour, imageFive, imageSix, 0));
				confirmBuilder.setNegativeButton("아니오", new CancelListener(4));
				confirmBuilder.show();
			}
		}
	}

	/**
	 * Reads all seven fields first. Name and phone must be non-blank after trim, and the first
	 * check that fails shows a toast and returns without writing anything. For example, a name of
	 * "   " gives the name prompt even when the phone is filled. Tel, email, homepage, address and
	 * memo may be empty.
	 */
	private void saveVcard(View view) {
		ConfigActivity4 activity = (ConfigActivity4)host;
		// The editor is created before validation, but apply is called only in the success branch,
		// so a rejected form leaves the preferences unchanged.
		SharedPreferences.Editor editor = activity.getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE).edit();
		String name = ((EditText)data).getText().toString();
		String phone = ((EditText)viewOne).getText().toString();
		String tel = ((EditText)viewTwo).getText().toString();
		String email = ((EditText)viewThree).getText().toString();
		String homepage = ((EditText)viewFour).getText().toString();
		String address = ((EditText)viewFive).getText().toString();
		String memo = ((EditText)viewSix).getText().toString();
		if (name.trim().isEmpty()) {
			Toast.makeText(activity, "이름을 입력해 주세요", Toast.LENGTH_SHORT).show();
		} else if (phone.trim().isEmpty()) {
			Toast.makeText(activity, "휴대폰번호를 입력해 주세요", Toast.LENGTH_SHORT).show();
		} else {
			if (!address.trim().isEmpty()) {
				// The lookup starts only for a non-blank address and is launched before the fields
				// are written. The save below goes ahead whatever the lookup returns.
				new MapAddressLookupTask(activity).execute(address);
			}

			// The toast shows before the writes. apply commits to the in-memory preferences at
			// once and to disk in the background, and finish then closes the screen.
			Toast.makeText(activity, "저장되었습니다", Toast.LENGTH_SHORT).show();
			editor.putString("config_vcard_name", name);
			editor.putString("config_vcard_phone", phone);
			editor.putString("config_vcard_tel", tel);
			editor.putString("config_vcard_email", email);
			editor.putString("config_vcard_homepage", homepage);
			editor.putString("config_vcard_address", address);
			editor.putString("config_vcard_memo", memo);
			editor.apply();
			activity.finish();
		}
	}
}
