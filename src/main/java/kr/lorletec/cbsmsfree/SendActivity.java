/*
 * Shows a preview of the callback message for one phone number, lets the user switch between
 * stored message templates, and on confirmation starts the send in the background and records it
 * in the local database. onCreate builds the body from preferences, adding route-guide and opt-out
 * text, and resolves the recipient from intent extras or from shared text or a vCard. It then
 * fills the preview views, starts a 30-second countdown and adds one button for each active
 * template. loadMessage rewrites the title, content and image fields that sendCallback later turns
 * into an MMS request posted to the carrier's MMSC. Those instance fields, plus map_str and
 * stop_str, are the state shared between these steps, and onDestroy clears SmsStats.cachedNumber.
 */
package kr.lorletec.cbsmsfree;

import tasks.DelayedAction;
import androidx.appcompat.app.AppCompatActivity;
import util.BundleBuilder;
import mms.MmsResponse;
import app.listeners.CallbackSendTask;
import app.listeners.ClickRouter;
import app.listeners.DatabaseHelper;
import app.listeners.SmsStats;
import app.listeners.ToastTask;
import app.listeners.ViewClickHandler;
import mms.MmsAddress;
import mms.MmsPart;
import mms.MmsSendRequest;
import app.model.MmsApn;
import pdu.PduComposer;
import quota.SendQuota;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import mms.MmsCarrierTable;
import mms.MmsSender;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.regex.Matcher;

public class SendActivity extends AppCompatActivity {

	public FirebaseAnalytics analytics;

    public ConnectivityManager mng; //네트워크 체크
    public ConnectivityManager.NetworkCallback networkCallback;
	public String title = ""; //제목
	/**
	 * Full message body: the preference text plus map_str and stop_str after onCreate, and rebuilt
	 * by loadMessage whenever a template is chosen.
	 */
	public String content = ""; //내용
	public String image1 = ""; // 이미지1
	public String image2 = ""; // 이미지2
	public String image3 = ""; // 이미지3
	public String video = ""; // 동영상
	public String phone = ""; //받는이
	public String category = "";
	public String hpno = "";
	/**
	 * Kept separately so loadMessage can re-append it to the default ("0") content; the
	 * stored-template path appends only stop_str and except_str.
	 */
	public String map_str  = ""; // 길안내 문구
	public String stop_str  = ""; // 수신거부 문구
	/**
	 * Appended after stop_str in loadMessage; onCreate sets it to an empty string, and sets it
	 * again when SmsStats.subscribed is true.
	 */
	public String except_str = "";
	/**
	 * Set in sendCallback from SmsStats.pendingNumber; the video part is attached only when it
	 * equals "premium".
	 */
	public String subscription = "";

	public boolean bBlockClose = false;

	public TextView txt_hand;
	/**
	 * Created during construction, so it posts to the looper of the thread that builds the
	 * activity, which is where the countdown ticks and the view updates run.
	 */
	public final Handler handler = new Handler();

	// 30초 타이머 설정을 위한 변수
	public int second = 30;
	/**
	 * Removes any queued tick before posting a new one, so only one tick chain is pending; resets
	 * the count to 30 and schedules the first tick one second later. It uses txt_hand, so it must
	 * run only after onCreate has assigned it.
	 */
	public static void startTimerAfter30Seconds(SendActivity activity) {
		activity.handler.removeCallbacks(activity.finishRunnable);
		activity.second = 30;
		activity.txt_hand.setText(activity.second + "초 후에 화면이 닫힙니다." );
		activity.handler.postDelayed(activity.finishRunnable, 1000); // 1000ms = 1초
	}

	// 1초마다 실행할 타이머 작업
	public final DelayedAction finishRunnable = new DelayedAction(19, this);

	@Override
	public final void onResume() {
		super.onResume();
		Bundle arg = BundleBuilder.of(
				FirebaseAnalytics.Param.SCREEN_NAME, "Send",
				FirebaseAnalytics.Param.SCREEN_CLASS,"SendActivity");
		analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, arg);
	}
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView, which is why this precedes
		// super.onCreate and the layout call.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_sendpanel);
		overridePendingTransition(0, 0); // 애니메이션 없애기

		// Assigned here before onResume can run, so the logEvent call in onResume always sees a
		// non-null instance.
		analytics = FirebaseAnalytics.getInstance(this);
        Bundle arg = BundleBuilder.of(
                FirebaseAnalytics.Param.SCREEN_NAME, "SendScreen",
				FirebaseAnalytics.Param.SCREEN_CLASS,"SendActivity");
		analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, arg);

		// 받는사람
		SharedPreferences sp = getSharedPreferences("kr.lorletec.cbsmsfree.pref",MODE_PRIVATE);

		String subject = sp.getString("config_balsin_subject", "");
		String message = sp.getString("config_balsin_content", "");
		String image = sp.getString("config_balsin_image", "");
		String image2 = sp.getString("config_balsin_image2", "");
		String image3 = sp.getString("config_balsin_image3", "");
		String video = sp.getString("config_balsin_video", "");
		String carrier = sp.getString("tongsinsa", "");

		// 길안내 사용 여부
		String config_map_use = sp.getString("config_map_use", "off");
		// 카카오맵 길안내 URL
		String config_map_url = sp.getString("config_map_url", "");
		// 티맵 길안내 URL
		String config_navi_url = sp.getString("config_navi_url", "");
		// 수신거부 링크용 ID
		String phone_hashid = sp.getString("phone_hashid", "");

		//수신거부 문구
		String sms_stop = "";
		sms_stop = sp.getString("config_smsstop_use", "off");
		this.title = subject;

		this.content = message;
		this.image1 = image;
		this.image2 = image2;
		this.image3 = image3;
		this.video = video;

		//길안내 처리(카카오, 티맵)
		if (config_map_use.equals("on")){
			if(!config_map_url.isEmpty() && !config_navi_url.isEmpty()) {
				map_str = "\n\n카카오맵 길안내: " + config_map_url + "\n" +"티맵 길안내: " + config_navi_url + " ";
				this.content = this.content + map_str;
			}
		}

		//수신거부 처리
		if (sms_stop.equals("on")){
			// With no hash id, stop_str stays "" even when the flag is "on".
			if(!phone_hashid.isEmpty()) {
				stop_str = "\n\n수신거부: https://optout.example/stop/" + phone_hashid;
				this.content = this.content + stop_str;
			}
		}

		except_str ="";

		Bundle extras = getIntent().getExtras();
		hpno = extras.getString("hpno");
		category = extras.getString("gubun", "");
		// Strips dashes so that "010-1234-5678" becomes "01012345678"; a missing extra stays null
		// and phone is null too.
		hpno = hpno!= null ? hpno.replace( "-", "") : null;

		phone = hpno;

		// [1] Intent 가져오기
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();

		// 1. SMS "보내기" (단일 텍스트 공유) 처리
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if ("text/plain".equals(type)) {
				// 공유된 텍스트 추출
				String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);

				ArrayList<String> extractedNumbers = new ArrayList<>();
				// 1. 전처리: *281, *77 코드 및 #, - 제거
				// 한글, 이모티콘 등 나머지 문자는 보존합니다.
				String cleanText = sharedText.replace("*281", "")
						.replace("*77", "")
						.replace("#", "")
						.replace("-", "");

				// 2. 줄바꿈(\n) 단위로 쪼개기
				String[] lines = cleanText.split("\n");

				for (String line : lines) {
					// 3. 각 줄의 앞뒤 공백(띄어쓰기) 제거
					String trimmedLine = line.trim();

					// 4. 텍스트 제거 없이 원본 줄에서 '010...' 형태만 추출
					// ^...$ 제한을 풀었으므로 "폰번호아아" 처럼 뒤에 글자가 붙어도 숫자만 쏙 빼냅니다.
					if (trimmedLine.matches(".*(010|011|016|017|018|019)[-\\s]?\\d{3,4}[-\\s]?\\d{4}.*")) {
						java.util.regex.Pattern pattern = java.util.regex.Pattern.compile("(010|011|016|017|018|019)[-\\s]?\\d{3,4}[-\\s]?\\d{4}");
						Matcher matcher = pattern.matcher(trimmedLine);

						if (matcher.find()) {
							// 한글 등 쓸데없는 글자는 빼고 숫자 조합만 저장
							extractedNumbers.add(matcher.group());
						}
					}
				}

				// 5. 추출 결과에 따른 분기 처리
				if (extractedNumbers.size() == 1) {
					// [경우 1] 추출된 번호가 정확히 1개인 경우
					this.phone = extractedNumbers.get(0).replaceAll("[^0-9]", "");
					this.hpno = this.phone;

				} else if (extractedNumbers.size() > 1) {
					// [경우 2] 추출된 번호가 2개 이상 여러 개인 경우
					try {
						Intent multiIntent = new Intent(this, MessageSendActivity.class);
						multiIntent.putStringArrayListExtra("phoneNumbers", new java.util.ArrayList<>(extractedNumbers));
						startActivity(multiIntent);
						// Closing after the hand-off keeps this preview from staying underneath
						// the multi-send screen.
						this.finish();
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					// [경우 3] 번호가 하나도 없는 경우
					Log.d("app_debug", "No phone numbers found in text/plain");
				}

			} else if ("text/x-vcard".equals(type)) {
				// Every line starting with "TEL" adds the text after its first colon, so
				// "TEL;TYPE=CELL:010-1234-5678" adds "010-1234-5678" and a line with no colon adds
				// "". A read error is printed and whatever was collected is still used.
				Uri uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
				if (uri != null) {
					ContentResolver cr = getContentResolver();
					ArrayList<String> contactInfo = new ArrayList<String>();
					java.io.InputStream stream = null;
					try {
						stream = cr.openInputStream(uri);
						BufferedReader buffer = new BufferedReader(new InputStreamReader(stream));
						String line;
						while ((line = buffer.readLine()) != null) {
							if (line.startsWith("TEL")) {
								int idx = line.indexOf(':');
								String phoneNum = (idx != -1) ? line.substring(idx + 1).trim() : "";
								contactInfo.add(phoneNum);
							}
						}
						buffer.close();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Same three-way choice as for shared text: one entry becomes the digits-only
					// recipient, several go to MessageSendActivity, and none keeps the extras
					// number.
					if (contactInfo.size() == 1) {
						this.phone = contactInfo.get(0).replaceAll("[^0-9]", "");
						this.hpno = this.phone;
					} else if (contactInfo.size() > 1) {
						try {
							Intent multiIntent = new Intent(this, MessageSendActivity.class);
							multiIntent.putStringArrayListExtra("phoneNumbers", new java.util.ArrayList<>(contactInfo));
							startActivity(multiIntent);
							this.finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Log.d("app_debug", "No phone numbers found in vCard");
					}
				}
			}

		} else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
			// 다중 공유는 처리하지 않음
		}

		// Looked up after the share handling, so the name matches the final hpno; a null or short
		// number makes findContactName return "".
		String contactName = findContactName(this, hpno);

		// Lets the preview appear over the lock screen.
		setShowWhenLocked(true);

		// 구독 여부 확인
		if (SmsStats.subscribed) except_str = "";

		// 현재 날짜 yyyy-MM-dd 형식으로 만들기
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = simpleDateFormat.format(cal.getTime());

		//발신번호 컨트롤
		TextView senderPhone = findViewById(R.id.sender);
		TextView contentView = findViewById(R.id.msgBody);
		ImageView imageView = findViewById(R.id.imageView);
		ImageView imageView2 = findViewById(R.id.imageView2);
		ImageView imageView3 = findViewById(R.id.imageView3);
		VideoView videoView = findViewById(R.id.videoView);

		// Views for empty paths are hidden; a path whose bitmap fails to load below leaves its
		// view visible but empty, because the exception is only printed.
		if(image.equals("")) imageView.setVisibility(View.GONE);
		if(image2.equals("")) imageView2.setVisibility(View.GONE);
		if(image3.equals("")) imageView3.setVisibility(View.GONE);
		if(video.equals("")) videoView.setVisibility(View.GONE);

		contentView.setText(this.content);

		if (!image.equals("")){
			try {
				Uri originURI = Uri.fromFile(new File(image));
				Bitmap img = MediaStore.Images.Media.getBitmap(this.getContentResolver(), originURI);
				// 메인 이미지
				ImageView ImagePreview = (ImageView) findViewById(R.id.imageView);
				ImagePreview.setImageBitmap(img);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (!image2.equals("")){
			try {
				Uri originURI = Uri.fromFile(new File(image2));
				Bitmap img = MediaStore.Images.Media.getBitmap(this.getContentResolver(), originURI);
				// 메인 이미지
				ImageView ImagePreview = (ImageView) findViewById(R.id.imageView2);
				ImagePreview.setImageBitmap(img);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (!image3.equals("")){
			try {
				Uri originURI = Uri.fromFile(new File(image3));
				Bitmap img = MediaStore.Images.Media.getBitmap(this.getContentResolver(), originURI);
				// 메인 이미지
				ImageView ImagePreview = (ImageView) findViewById(R.id.imageView3);
				ImagePreview.setImageBitmap(img);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		//동영상
		if(!video.equals("")) { //동영상
			try {
				Uri originURI = Uri.fromFile(new File(video));
				videoView.setVisibility(View.VISIBLE);
				videoView.setVideoURI(originURI);
				videoView.seekTo(1);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 30초 타이머 시작
		txt_hand = (TextView) findViewById(R.id.textHand);
		txt_hand.setText(second + "초 후에 화면이 닫힙니다." );
		handler.postDelayed(finishRunnable, 1000); // 1000ms = 1초

		try{
			// Numbers of 10 or more digits are split 3-4-rest: "01012345678" shows as
			// "010-1234-5678" and "0111234567" as "011-1234-567". Shorter numbers are shown
			// unchanged, and a null hpno throws and falls into the catch.
			if(hpno.length() >= 10) {
				senderPhone.setText(hpno.substring(0, 3) + "-" + hpno.substring(3, 7) + "-" + hpno.substring(7) + "  " + contactName);
			} else {
				senderPhone.setText(hpno + "  " + contactName);
			}
		} catch (Exception e){
			e.printStackTrace();
			senderPhone.setText(hpno + "  " + contactName);
		}

	    GridLayout layout = findViewById(R.id.gridLayout);
		DatabaseHelper databaseHelper = new DatabaseHelper(this);
		SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();

		// Only templates whose use_fg is "y" are listed, sorted by name; each row becomes one
		// button after the fixed settings button.
		Cursor cursor = sqLiteDatabase.query("messages",
		new String[] {"no","name"},
		"use_fg=?",
				new String[] {"y"}, null, null, "name");

		if (cursor != null) {
			try {
				Button btn = new Button(this);
				btn.setText("설정값");
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
				btn.setOnClickListener(new ViewClickHandler(9, this));
				layout.addView(btn);

				while (cursor.moveToNext()) {
					String no = cursor.getString(0);
					String text = cursor.getString(1);
					btn = new Button(this);
					btn.setText(text);
					// The template's no column travels as a string through ClickRouter, the same
					// kind of key that loadMessage takes.
					btn.setOnClickListener(new ClickRouter(11, this, no));
					layout.addView(btn);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closed in finally so the cursor is released even when adding a button throws.
				cursor.close();
			}
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// 액티비티 종료 시 핸들러 콜백 제거
		SmsStats.cachedNumber = "";
		// Removes the pending tick so the countdown stops acting on a destroyed activity.
		handler.removeCallbacks(finishRunnable);
	}

	/**
	 * Queries contacts for both the bare form and the 3-4-rest dashed form, for example
	 * "01012345678" and "010-1234-5678", and returns the display name of the first row, or "" when
	 * nothing matches. A null number or one under 7 characters throws in the substring calls and
	 * also yields "".
	 */
	public final String findContactName(Context context, String phoneNumber) {
		String name = "";

		try {
			// 저장된 번호(hpno)로 검색 시도
            String dashedNumber = phoneNumber.substring(0,3) + "-" + phoneNumber.substring(3,7) + "-" + phoneNumber.substring(7);
			String[] phoneNums = new String[]{ phoneNumber, dashedNumber };

			ContentResolver cr = context.getContentResolver();
			Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			String[] projection = new String[]{
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER
			};
			String selection = ContactsContract.CommonDataKinds.Phone.NUMBER + " = ? or " + ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?";
			
			Cursor cursor = cr.query(uri, projection, selection, phoneNums, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					name = cursor.getString(0);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return name;
	}

	/**
	 * The database is opened before the switch, and each handled button closes it before returning
	 * or finishing.
	 */
	public void onButtonClick(View view) {
		SharedPreferences sp = getSharedPreferences("kr.lorletec.cbsmsfree.pref", MODE_PRIVATE);

		String use_twonumber = sp.getString("config_twonumber_use", "off");

		// 무조건 나오는 값들
		String carrier = sp.getString("tongsinsa", "");

		// 현재 날짜 yyyy-MM-dd 형식으로 만들기
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = simpleDateFormat.format(cal.getTime());

		DatabaseHelper databaseHelper = new DatabaseHelper(this);
		SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();

	    switch (view.getId()) {
			case R.id.sms_button_cancel:
				//MAIN 에서 보낸 폰번호 비우고 액티비티 종료
				SmsStats.cachedNumber = "";
				sqLiteDatabase.close();
				finish();
				return;

			// The insert adds a row only when the number is absent, and the update then sets
			// send_yn to 'n' for both a new and an existing row, so the number is marked excluded
			// either way.
			case R.id.botton_except: //제외번호 등록
				try {
					String contactName = findContactName(this, phone);

					String quer =  "insert into callback (hp, name, send_yn) "+
							"SELECT ?,?,'n'"+"WHERE NOT EXISTS(SELECT 1 FROM callback WHERE hp = ?)";
					sqLiteDatabase.execSQL(quer, new Object[]{phone, contactName, phone});
					sqLiteDatabase.execSQL("update callback set send_yn='n' where hp = ?", new Object[]{phone});
					Toast.makeText(this, phone + " 번호를 콜백문자 발송 제외번호로 등록하였습니다.", Toast.LENGTH_SHORT).show();

					//콜백등록번호 지우는 코드
					SmsStats.cachedNumber = "";

				}  catch ( Exception e ) {
					e.printStackTrace();
				}  finally {
					if (sqLiteDatabase.isOpen()) {
						sqLiteDatabase.close();
					}
				}


				finish();
				break;

			// The steps run in a fixed order: reject a null or non-"01" number, check and consume
			// the monthly quota, start the send, update counters and logs, upload stats, then
			// finish.
			case R.id.sms_button_ok:
				// 콜백 보낼 수 없는 번호 예외처리
				try {
					// A null number returns without closing the screen. A number not starting with
					// "01" is rejected with a toast.
					// null이면 여기서 중단
					if (phone == null) return;

					// 01로 시작하지 않는 번호는 보낼 수 없음
					if (!phone.startsWith("01")) {
						Toast.makeText(this, "콜백문자를 보낼 수 없는 번호입니다.", Toast.LENGTH_SHORT).show();

						//콜백등록번호 지우는 코드
						SmsStats.cachedNumber = "";

						sqLiteDatabase.close();
						return;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			// 이번 달 발송 가능 횟수 확인
				try {
					// The quota is checked and consumed only for non-subscribers; if the check
					// throws, the error is printed and the send still goes ahead.
					SendQuota quota = new SendQuota(SendActivity.this, 1);
					// 구독자가 아닐 때만 제한 체크
					if (!SmsStats.subscribed) {
						if (!quota.canSend()) {
							// 초과했으면 여기서 중단
							Toast.makeText(SendActivity.this, "이번 달 콜백문자 발송 가능 횟수를 초과했습니다.", Toast.LENGTH_SHORT).show();
							sqLiteDatabase.close();
							return; // 실행 중단
						}
						// 발송 가능한 상태면 카운트 증가
						quota.consume();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 문자 보내러 가기.
				// The send runs on the shared pool, concurrently with the bookkeeping below and
				// with finish(). The toast and log rows below are written whether or not that work
				// succeeds.
				AsyncTask.THREAD_POOL_EXECUTOR.execute(new CallbackSendTask(this, use_twonumber, carrier, 14, false));

				// 콜백 업로드 및 콜백 발송데이터 저장..
				try {
					try {
						// Resets the daily counters when the stored day is null or differs from
						// today, before the increment, so the first send of a new day leaves
						// today_count at 1 rather than adding to yesterday's total.
						sqLiteDatabase.execSQL(
								"update config set today_date='" + currentDate + "', "
										+ "today_count=0, today_limit=0 where (today_date IS NULL or today_date <> '" + currentDate + "')");
						sqLiteDatabase.execSQL(
								"update config set today_count=today_count+1, total_count=total_count+1");

						Calendar cal2 = Calendar.getInstance(); // 현재 날짜/시간 등의 각종 정보 얻기
						// The compact yyyyMMdd form goes into both send_date columns and the
						// minute-precision form into callback_log.send_dt.
						String strCurDate = new SimpleDateFormat("yyyyMMdd").format(cal2.getTime());
						String strCurDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(cal2.getTime());

						// 콜백 보낸시간 설정
						sqLiteDatabase.execSQL("update callback set send_date=? where hp = ?", new Object[]{strCurDate, phone});

						// 콜백 로그 삽입
						sqLiteDatabase.execSQL("insert into callback_log (hp, send_date, gubun, send_dt) values (?, ?, ?, ?)", new Object[]{phone, strCurDate, this.category, strCurDateTime});
						
						Toast.makeText(this, "콜백문자가 발송되었습니다.", Toast.LENGTH_SHORT).show();

						//콜백등록번호 지우는 코드
						SmsStats.cachedNumber = "";

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (sqLiteDatabase.isOpen()) {
							sqLiteDatabase.close();
						}
					}

				}  catch ( Exception e ) {
					e.printStackTrace();
				}  finally {
					try {
						// Runs in finally, so stats are uploaded even when the database
						// bookkeeping failed.
						SmsStats.uploadStats(this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				finish();
				break;

			default:
				// Ignore
				break;
	    }
	}

	public void onCloseClick(View v) {
		finish();
	}

	@Override
	public final void finish() {
		super.finish();
		overridePendingTransition(0,0); // 애니메이션 없애기
	}

	/**
	 * Key "0" reloads the preference defaults and re-appends map_str, stop_str and except_str. Any
	 * other key reads that row from messages and appends only stop_str and except_str. If several
	 * rows match, the last one wins.
	 */
	public final void loadMessage(String messageNo) {
		DatabaseHelper databaseHelper = new DatabaseHelper(this);
		SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();

		// 저장된 메세지 목록에서 뽑아오기.
		if (messageNo.equals("0")) {
			SharedPreferences sp = getSharedPreferences("kr.lorletec.cbsmsfree.pref",MODE_PRIVATE);
			// 기본값을 먼저 처리해주고
			String subject = sp.getString("config_balsin_subject", "");
			String message = sp.getString("config_balsin_content", "");
			String image = sp.getString("config_balsin_image", "");
			String image2 = sp.getString("config_balsin_image2", "");
			String image3 = sp.getString("config_balsin_image3", "");

			this.title = subject;
			// For example, with message "Hi" and both suffixes present, content becomes "Hi"
			// followed by the route-guide block and then the opt-out line.
			this.content = message + map_str + stop_str + except_str;
			this.image1 = image;
			this.image2 = image2;
			this.image3 = image3;

		} else {
			// 1. DB에서 메시지 정보 쿼리 (메시지 번호로 검색)
			String query = "select name, title, content, image1, image2, image3 from messages where `no` = '"+messageNo+"'" ;
			Cursor cursor = sqLiteDatabase.rawQuery(query, null);

			if (cursor != null) {
				try {
					while (cursor.moveToNext()) {
						// 쿼리 결과에서 제목, 내용, 이미지 경로 추출
						String msg_title = cursor.getString(1);
						String msg_content = cursor.getString(2);
						String msg_image1 = cursor.getString(3);
						String msg_image2 = cursor.getString(4);
						String msg_image3 = cursor.getString(5);

						// 현재 변수로 할당
						this.title = msg_title;
						this.content = msg_content + stop_str + except_str;
						this.image1 = msg_image1;
						this.image2 = msg_image2;
						this.image3 = msg_image3;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					cursor.close();
				}
			}
		}
		// Closed before the views are updated, since nothing below needs the database.
		sqLiteDatabase.close();

		//발신번호 컨트롤
		TextView senderPhone = (TextView) findViewById(R.id.sender);
		TextView contentView = (TextView) findViewById(R.id.msgBody);
		ImageView imageView = (ImageView) findViewById(R.id.imageView);
		ImageView imageView2 = (ImageView) findViewById(R.id.imageView2);
		ImageView imageView3 = (ImageView) findViewById(R.id.imageView3);

		// Visibility is set both ways because an earlier template may have hidden a view this one
		// needs; the video view is not touched here.
		if(this.image1.equals("")) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);
		}
		if(this.image2.equals("")) {
			imageView2.setVisibility(View.GONE);
		} else {
			imageView2.setVisibility(View.VISIBLE);
		}
		if(this.image3.equals("")) {
			imageView3.setVisibility(View.GONE);
		} else {
			imageView3.setVisibility(View.VISIBLE);
		}

		contentView.setText(this.content);

		if (!image1.equals("")){
			try {
				Uri originURI = Uri.fromFile(new File(image1));
				Bitmap img = MediaStore.Images.Media.getBitmap(this.getContentResolver(), originURI);
				// 메인 이미지
				ImageView ImagePreview = (ImageView) findViewById(R.id.imageView);
				ImagePreview.setImageBitmap(img);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (!image2.equals("")){
			try {
				Uri originURI = Uri.fromFile(new File(image2));
				Bitmap img = MediaStore.Images.Media.getBitmap(this.getContentResolver(), originURI);
				// 메인 이미지
				ImageView ImagePreview = (ImageView) findViewById(R.id.imageView2);
				ImagePreview.setImageBitmap(img);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (!image3.equals("")){
			try {
				Uri originURI = Uri.fromFile(new File(image3));
				Bitmap img = MediaStore.Images.Media.getBitmap(this.getContentResolver(), originURI);
				// 메인 이미지
				ImageView ImagePreview = (ImageView) findViewById(R.id.imageView3);
				ImagePreview.setImageBitmap(img);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		
	}


	/**
	 * Builds an MMS send request for the comma-separated phone list from the title, text, up to
	 * three images, an optional video and an optional vCard. It composes the request into bytes
	 * and posts them to the MMSC of the carrier stored in preferences. Failures are printed rather
	 * than thrown.
	 */
	public final void sendCallback(Context context, String phone, String title, String content, String image1, String image2, String image3, String attach) {
		String carrier;

		// 무조건 나오는 값들
		carrier = context.getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE).getString("tongsinsa", "");

		MmsSendRequest pdu = new MmsSendRequest();
		SharedPreferences sp_pdu = context.getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE);
		String smsTelno = sp_pdu.getString("phone_number", "");  // SMS 발신번호
		String pduCarrier = sp_pdu.getString("tongsinsa", ""); // 통신사


		// MMS Header 요청 정보 세팅
		pdu.mmsVersion = -112; // 메시지 유형

		//REQUEST HEADER
		pdu.mmsVersionSet = true; //전송보고서
		pdu.messageType = -128; // 0x80
		pdu.messageTypeSet = true; //읽음보고서 요청

		pdu.transactionId = "0000000066"; //고유트랜젝션 id

		//FROM
		pdu.transactionIdSet = true;

		pdu.date = new Date(System.currentTimeMillis()); //보낸시각
		pdu.dateSet = true;

		// The sender comes from the phone_number preference with dashes and spaces removed, plus
		// the "/TYPE=PLMN" suffix.
		pdu.setFrom(smsTelno.replace("-","").replace(" ","") + "/TYPE=PLMN");

		//TO
		Random num = new Random();
		int rand = num.nextInt(80);
		// "010-1234-5678,01099998888" gives two recipients, "01012345678/TYPE=PLMN" and
		// "01099998888/TYPE=PLMN".
		String to_number[] = phone.split(","); //콤마로 이어진 문자열을 split 한다.
		for(int i=0; i<to_number.length; i++){
			MmsAddress address = null;
			address = MmsSendRequest.parseAddress(to_number[i].replace("-", "").replace(" ","") + "/TYPE=PLMN");
			pdu.to.add(address);
			pdu.toSet = true;
		}

		pdu.deliveryReport = false;
		pdu.deliveryReportSet = true;
		pdu.readReport = false;
		pdu.readReportSet = true;
		pdu.priority = -127;
		pdu.prioritySet = true;

		//SUBJECT
		String charset = "";
		// Carriers that pass the first check get a UTF-8 subject charset with no length limit. All
		// others keep an empty charset and have the subject cut to about 26 bytes.
		if (pduCarrier.equalsIgnoreCase("KT") || pduCarrier.equalsIgnoreCase("LGT")) {
			charset = "utf-8";
		} else {
		if ( title == null ) title = "";
		else{
			byte[] subjectBytes = title.getBytes();
			if (subjectBytes.length>26) {
				// Counts 3 bytes for each non-ASCII char and 1 for each ASCII char, stopping once
				// b+1 reaches 26. A 10-char Korean title reaches b=27 after 9 chars, so it is cut
				// to 9 chars.
				int b = 0; int i = 0;
				for (i = 0; i < title.length(); i++) {
					char ch = title.charAt(i);
					if ((b+1)<26){
						if (ch > (char) 127) { b += 3; } else { b++; }
					}
					else{
						break;
					}
				}
				title = title.substring(0, i);
				}
			}
		}

		// 제목이 없는 경우에는 subjectIncluded 처리 안함
		if(!title.equals("")) {
			pdu.subject = title;
			pdu.subjectCharset = charset;
			pdu.subjectSet = true;
		}

		//PART SUBPART HEADER
		pdu.messageClass = -126;

		pdu.messageClassSet = true;
		pdu.contentType = new String("application/vnd.wap.multipart.mixed");
		pdu.contentTypeSet = true;


		MmsPart text = new MmsPart();
		// The two carrier values listed here get entity-decoded plain text sent as UTF-8
		// text/plain. Others keep &lt;/&gt; encoded, get newlines turned into <br>, and are sent
		// as EUC-KR text/html. carrier and pduCarrier read the same preference key.
		if (carrier.equals("SKT") || carrier.equals("LGT")) {
			content = content.replaceAll("&#039;", "'") // app. ('), quot('). amp(&), lt(<), gt(>)
			.replaceAll("&apos;", "'")
			.replaceAll("&quot;", "\"")
			.replaceAll("&amp;", "&")
			.replaceAll("&lt;", "<")
			.replaceAll("&gt;", ">");
		} else {
			content = content.replaceAll("&#039;", "'") // app. ('), quot('). amp(&), lt(<), gt(>)
			.replaceAll("&apos;", "'")
			.replaceAll("&quot;", "\"")
			.replaceAll("&amp;", "&")
			.replaceAll("\n", "<br>"); // 줄바꿈을 <br>로 변환
		}
		content = BundleBuilder.concat(content, " ");

		try {
			byte[] bytes = null;
			// The two checked carriers get UTF-8 bytes with a text/plain type; the others get
			// EUC-KR bytes labelled text/html. Either way the text part is keyed "<4>".
			if(carrier.equals("SKT") || carrier.equals("LGT")) {
				bytes = content.getBytes("UTF-8"); //유니코드
				text.setData(bytes.length, bytes);
				text.contentId = "<" + 4 + ">";
				text.contentType = "text/plain; charset=\"UTF-8\";";
			} else {
				bytes = content.getBytes("EUC-KR");
				text.setData(bytes.length, bytes);
				text.contentId = "<" + 4 + ">";
				text.contentType = "text/html";
			}
		} catch ( UnsupportedEncodingException e)
		{
			// 인코딩 미지원 시 무시
		}
		pdu.parts.put(text.contentId, text);

		// 3번 이미지 보내기
		if (!image3.equals("") && !image3.equals(null)) {
			try {
				Uri originURI = Uri.fromFile(new File(image3));
				ByteArrayOutputStream bos = new ByteArrayOutputStream();

				Bitmap img = MediaStore.Images.Media.getBitmap(context.getContentResolver(), originURI);
				img.compress(Bitmap.CompressFormat.JPEG, 60, bos);

				MmsPart part = new MmsPart();
				byte[] bytes = bos.toByteArray();
				part.setData(bytes.length, bytes);
				part.contentId = "<" + 3 + ">";
				part.contentType = "image/jpeg";
				pdu.parts.put(part.contentId, part);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch ( Exception e)
			{
				e.printStackTrace();
			}
		}

		// 2번 이미지 보내기
		if (!image2.equals("") && !image2.equals(null)) {
			try {
				Uri originURI = Uri.fromFile(new File(image2));
				ByteArrayOutputStream bos = new ByteArrayOutputStream();

				Bitmap img = MediaStore.Images.Media.getBitmap(context.getContentResolver(), originURI);
				img.compress(Bitmap.CompressFormat.JPEG, 60, bos);

				MmsPart part = new MmsPart();
				byte[] bytes = bos.toByteArray();
				part.setData(bytes.length, bytes);
				part.contentId = "<" + 2 + ">";
				part.contentType = "image/jpeg";
				pdu.parts.put(part.contentId, part);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch ( Exception e)
			{
				e.printStackTrace();
			}
		}

		// 1번 이미지 보내기
		if (!image1.equals("") && !image1.equals(null)) {
			try {
				Uri originURI = Uri.fromFile(new File(image1));
				ByteArrayOutputStream bos = new ByteArrayOutputStream();

				Bitmap img = MediaStore.Images.Media.getBitmap(context.getContentResolver(), originURI);
				img.compress(Bitmap.CompressFormat.JPEG, 60, bos);

				MmsPart part = new MmsPart();
				byte[] bytes = bos.toByteArray();
				part.setData(bytes.length, bytes);
				part.contentId = "<" + 1 + ">";
				part.contentType = "image/jpeg";
				pdu.parts.put(part.contentId, part);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch ( Exception e)
			{
				e.printStackTrace();
			}
		}

		// 구독 상태 확인 (premium 이면 동영상 첨부)
		subscription = SmsStats.pendingNumber;

		// The file is read whole into memory and attached unchanged as "<6>" video/mp4, but only
		// when SmsStats.pendingNumber is "premium".
		if(!attach.equals("") && !attach.equals(null) && subscription.equals("premium")){
			try {
				File file = new File(attach);
				Uri fileUri = Uri.fromFile(file);

				FileInputStream inputStream = null;
				ByteArrayOutputStream bos = null;
				inputStream = new FileInputStream(file);
				bos = new ByteArrayOutputStream();

				byte[] buf = new byte[1024];
				int read = -1;
				while((read = inputStream.read(buf)) != -1) {
					bos.write(buf, 0 ,read);
				}
				inputStream.close();

				MmsPart part = new MmsPart();
				byte[] bytes = bos.toByteArray();
				part.setData(bytes.length, bytes);
				part.contentId = "<" + 6 + ">";
				part.contentType = "video/mp4";
				pdu.parts.put(part.contentId, part);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch ( Exception e)
			{
				e.printStackTrace();
			}
		}

		//vcard 전송처리
		SharedPreferences sp_vcard = getSharedPreferences("kr.lorletec.cbsmsfree.pref", MODE_PRIVATE);
		String name = sp_vcard.getString("config_vcard_name", "");
		String mobile = sp_vcard.getString("config_vcard_phone", "");
		String tel = sp_vcard.getString("config_vcard_tel", "");
		String email = sp_vcard.getString("config_vcard_email", "");
		String homepage = sp_vcard.getString("config_vcard_homepage", "");
		String addr = sp_vcard.getString("config_vcard_address", "");
		String memo = sp_vcard.getString("config_vcard_memo", "");
		// The vCard requires the use flag "on" and a non-blank name and mobile number; otherwise a
		// toast is posted to the main looper, since this method may run off the main thread.
		if (sp_vcard.getString("config_vcard_use", "off").equals("on")) {
			if (!name.trim().isEmpty() && !mobile.trim().isEmpty()) {
				MmsPart vcard = new MmsPart();
				// Real newlines in the memo become the two-character escape backslash-n, so the
				// NOTE value stays on one vCard line.
				memo = memo.replace("\n", "\\n");
				String contactVcard = BundleBuilder.concat(new StringBuilder("BEGIN:VCARD\nVERSION:3.0\nFN:").append(name)
						.append("\nTEL;TYPE=CELL:").append(mobile).append("\nTEL;TYPE=WORK:").append(tel)
						.append("\nEMAIL:").append(email).append("\nADR;TYPE=WORK:;;").append(addr)
						.append(";;;;\nURL:").append(homepage).append("\nNOTE:"), memo, "\nEND:VCARD");
				// SKT, LGT 만 vcard 첨부
				try {
					// Only the first two carrier codes checked get the vCard part; for any other
					// carrier the built card is dropped.
					if (carrier.equals("SKT") || carrier.equals("LGT")) {
						byte[] bytes = contactVcard.getBytes("UTF-8");
						vcard.setData(bytes.length, bytes);
						vcard.contentId = "<" + 5 + ">";
						vcard.contentType = "text/x-vcard;charset=UTF-8";
						pdu.parts.put(vcard.contentId, vcard);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// 디지털 명함 이름, 전화번호 없음
				new Handler(Looper.getMainLooper()).post(new ToastTask(this, 0));
			}
		}

		// ***MMS 요청 만들기 ***
		byte[] bytesOut = null;
		// Composes into an in-memory buffer; if hasBuffer is false, bytesOut stays null and that
		// null is what gets sent.
		PduComposer composer = new PduComposer();
		composer.pdu = pdu;
		composer.useBuffer = true;
		try {
			composer.compose();
			if (composer.hasBuffer){
				ByteArrayOutputStream output = (ByteArrayOutputStream) composer.output;
				bytesOut = output.toByteArray();
			}

			//:::MMS 보내보기::::
			MmsResponse response = null;
			MmsSender mmsSender = new MmsSender();
			// 통신사 코드 (SKT=1, KT=2, LGT=3)
			int intTeleCom;
			if (carrier.equals("SKT")) {
				intTeleCom = 1;
			} else if (carrier.equals("KT")) {
				intTeleCom = 2;
			} else if (carrier.equals("LGT")) {
				intTeleCom = 3;
			} else {
				intTeleCom = 0;
			}
			// An unrecognised carrier returns after the request has already been composed, so
			// nothing is sent.
			if (intTeleCom == 0) {
				return;
			}
			// Only the first list entry is used. Its port must parse as an integer; otherwise the
			// exception is caught below and nothing is sent. A blank or null proxy turns useProxy
			// off.
			ArrayList<MmsApn> apns = MmsCarrierTable.forCarrier(intTeleCom);
			String mmsc = apns.get(0).mmsc;
			String proxy = apns.get(0).proxy;
			int port = Integer.valueOf(apns.get(0).port);
			boolean useProxy = proxy != null && proxy.trim().length() != 0;
			mmsSender.mmscUrl = mmsc;
			// The proxy and port come from the carrier's first table entry, and the MMSC URL has
			// to be set on the sender before send is called.
			response = mmsSender.send(bytesOut, useProxy, proxy, port); //mms 보내기
			Hashtable ht = (Hashtable) response.values;
			Enumeration e = ht.keys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				String value = (String) ht.get(key);
			}
		} catch ( Exception e){
			e.printStackTrace();
		}
	}

}
