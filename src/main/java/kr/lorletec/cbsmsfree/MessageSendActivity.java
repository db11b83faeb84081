/*
 * Drives the screen where the user builds a recipient list and picks a saved message group, and
 * provides static helpers that log sends to the local database and transmit one multipart MMS.
 * onCreate fills the parallel lists items (display text) and hpnos (bare numbers) from intent
 * extras and a history row, and loads groups into messageNm and messageId. onActivityResult
 * appends picked contacts to the same lists and rebuilds the recipient adapter. Clicks go to
 * listener objects built with this activity. sendMessage reads carrier and sender number from
 * shared preferences, composes the request with PduComposer, posts it through MmsSender and
 * reports success only on status code 200.
 */
package kr.lorletec.cbsmsfree;

import androidx.appcompat.app.AlertDialog;

import pdu.PduComposer;

import util.BundleBuilder;

import app.listeners.AddRecipientClickListener;
import app.listeners.CheckedListAdapter;
import app.listeners.DatabaseHelper;
import app.listeners.DialogActionListener;
import app.listeners.MessageSendClickListener;
import app.listeners.SelectAllListener;
import app.listeners.ViewClickHandler;

import app.model.MmsApn;

import mms.MmsAddress;
import mms.MmsPart;
import mms.MmsResponse;
import mms.MmsSendRequest;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mms.MmsCarrierTable;
import mms.MmsSender;
import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The fields are public and every listener is constructed with this activity, so those objects can
 * reach this state directly.
 */
public class MessageSendActivity extends AppCompatActivity {
    public static final int unusedCode = 0;
    public final String logTag = "lorletec_debug";
    /**
     * recipientList shows items with multiple choice; groupList shows messageNm with single
     * choice.
     */
    public ListView recipientList, groupList; // 수신번호 목록, 그룹목록
    public ArrayAdapter adapter, _adapter;
    /**
     * Parallel lists filled in onCreate from the messages table: index i of messageId holds the no
     * of the group named at index i of messageNm.
     */
    public ArrayList messageId, messageNm; // 그룹 id, 이름
    /**
     * no is overwritten for each group row in onCreate and keeps the id of the last row read; the
     * pending fields start empty and are not written in this class.
     */
    public String no, pendingName = "", pendingTitle = "", pendingContent = "", pendingImage1 = "", pendingImage2 = "", pendingImage3 = "", pendingReceiver = "";
    public int pendingCount = 0;
    /**
     * items holds what the recipient list shows, either a bare number or "number name"; hpnos
     * holds the bare number, and the duplicate checks in onActivityResult run against hpnos.
     */
    public ArrayList items, hpnos; // 목록 표시용
    public Context mContext;
    public ConnectivityManager cm;
    public final ArrayList<Integer> pendingItems = new ArrayList<>();
    /**
     * Four worker threads for background work; onDestroy calls shutdown, which refuses new tasks
     * but lets queued ones finish.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(4); // 백그라운드 실행객체
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread, the only thread
     * allowed to touch views.
     */
    public final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    public boolean sending = false;
    public FirebaseAnalytics firebaseAnalytics;

    @Override
    public final void finish() {
        // Clearing the transition after super.finish() makes the exit match onCreate, which also
        // disables the enter animation.
        super.finish();
        overridePendingTransition(0, 0); // 애니메이션 없애기
    }

    /**
     * Handles the contact picker result for request code 1. Two formats are accepted: a "result"
     * string list whose entries are ';'-separated with the number in field 1 and the name in field
     * 3, or a single contact URI queried for number and name. Each number is reduced to digits, so
     * "010-1234-5678" becomes "01012345678", and is added only when hpnos does not already hold
     * it.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Fetch and log selected contacts
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                ArrayList<String> selectedContacts = data.getStringArrayListExtra("result");
                if (selectedContacts == null && data.getData() != null) {
                    // The standard picker (ACTION_PICK on phone entries) returns one entry's URI.
                    Cursor c = getContentResolver().query(data.getData(), new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME}, null, null, null);
                    if (c != null) {
                        // An empty cursor yields "", which the next check skips, so nothing is
                        // added; moveToFirst must succeed before getString can read the row.
                        String cleaned = c.moveToFirst() ? c.getString(0).replaceAll("[^\\d]", "") : "";
                        if (!cleaned.isEmpty() && !hpnos.contains(cleaned)) {
                            items.add(cleaned + " " + c.getString(1));
                            hpnos.add(cleaned);
                        }
                        c.close();
                    }
                } else if (selectedContacts == null) {
                    Log.d(logTag, "No contacts selected");
                } else {
                    for (String contactInfo : selectedContacts) {
                        Log.d(logTag, "Contact: " + contactInfo);
                        String[] contactDetails = contactInfo.split(";");
                        // Fewer than four fields means index 3 does not exist, so such an entry is
                        // logged and skipped instead of being read out of bounds.
                        if (contactDetails.length > 3) {
                            String phoneNumber = contactDetails[1];
                            String contactName = contactDetails[3];
                            Log.d(logTag, "Phone Number: " + phoneNumber);
                            Log.d(logTag, "Name: " + contactName);
                            String cleaned = phoneNumber.replaceAll("[^\\d]", "");
                            // items and hpnos grow together, keeping the same index for the
                            // display text and its number.
                            if (!hpnos.contains(cleaned)) {
                                items.add(cleaned + " " + contactName);
                                hpnos.add(cleaned);
                                Log.d(logTag, "items: " + cleaned + " " + contactName);
                                Log.d(logTag, "hpnos: " + cleaned);
                            }
                        } else {
                            Log.d("SelectedContact", "Unexpected result format");
                        }
                    }
                }
            } catch (Exception e) { e.printStackTrace(); }
            // 수신번호 목록 표시
            adapter = new CheckedListAdapter(this, R.layout.item_list2, items, 4);
            // The adapter is rebuilt over the same items list even when reading the result threw,
            // and the count label is refreshed; here the last argument is 4 where onCreate passes
            // 2.
            recipientList = (ListView) (findViewById(R.id.select_list_sl));
            recipientList.setAdapter(adapter);
            recipientList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            TextView all = (TextView) (findViewById(R.id.all_count_tv));
            // Three recipients, for example, show as "총 3명".
            all.setText("총 " + adapter.getCount() + "명");
        }
    }

    /**
     * Builds the screen in a fixed order: analytics, window flags, recipients from extras and
     * history, groups from the database, then listeners. The recipient adapter is created only
     * after every source has filled items, so the count label matches the list.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_send);
        overridePendingTransition(0, 0);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle screenParams = BundleBuilder.of("screen_name", "MessageSendScreen", "screen_class", "MessageSendActivity");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, screenParams);
        mContext = getApplicationContext();
        // Permits every operation on the UI thread, so the database queries below and any network
        // use from this thread are not flagged by StrictMode.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // 화면 잠김 방지
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 히스토리에서 수신번호 지정된경우
        String logNo = "";
        try {
            // With no extras the call throws, and logNo stays "".
            logNo = getIntent().getExtras().getString("send_no", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 수신번호 표시목록
        items = new ArrayList(); // 목록 표시용
        hpnos = new ArrayList(); // 목록 표시용
        // 넘어온 번호 있을시 반영
        Intent intent = this.getIntent();
        // Numbers passed in phoneNumbers are added as given, with no digit cleanup or duplicate
        // check, and each appears as the bare number.
        ArrayList<String> phoneNumbers = intent.getStringArrayListExtra("phoneNumbers");
        if (phoneNumbers != null && !phoneNumbers.isEmpty()) {
            for (String phoneNumber : phoneNumbers) {
                Log.d(logTag, BundleBuilder.concat("PhoneNumber: ", phoneNumber));
                hpnos.add(phoneNumber); // 리스트에 전화번호를 추가
                items.add(phoneNumber); // items 리스트에도 전화번호 추가
            }
        }
        CheckBox optSendAll = (CheckBox) findViewById(R.id.opt_send_all);
        // 수신번호 직접
        final EditText user_no = (EditText) findViewById(R.id.user_no);
        // + 버튼
        ImageView add_phone = (ImageView) findViewById(R.id.add_phone);
        add_phone.setOnClickListener(new MessageSendClickListener(this, 0));
        // 수신번호에 010 미리 삽입
        user_no.setText("010");
        // 문자열 끝으로 커서 이동
        int pos = user_no.getText().length();  // 문자열의 끝 위치 구하기
        // With the cursor after the prefilled "010", typing continues the number instead of
        // inserting before it.
        user_no.setSelection(pos);
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        // Only groups whose use_fg is 'y' are listed, sorted by name.
        String selection = "use_fg='y'";
        Cursor cursor = dbHelper.getWritableDatabase().query("messages", new String[]{"no", "name"}, selection, null, null, null, "name");
        messageNm = new ArrayList();
        messageId = new ArrayList();
        // Each row adds one entry to both lists so their indexes stay aligned.
        while (cursor.moveToNext()) {
            no = cursor.getString(0);
            String name = cursor.getString(1);
            messageNm.add(name);    // 텍스트 목록 표시
            messageId.add(no); // 인덱스
        }
        cursor.close();
        // 그룹 목록 표시
        _adapter = new CheckedListAdapter(this, R.layout.item_list2, messageNm, 1);
        // Single choice means at most one group is checked at a time.
        groupList = (ListView) (findViewById(R.id.select_group_sl));
        groupList.setAdapter(_adapter);
        groupList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        TextView filter = (TextView) (findViewById(R.id.filter_tv));
        // Every MessageSendClickListener shares this activity and is told apart only by its
        // integer argument.
        filter.setOnClickListener(new MessageSendClickListener(this, 6));
        TextView find_tv = (TextView) (findViewById(R.id.find_tv));
        find_tv.setOnClickListener(new MessageSendClickListener(this, 7));
        TextView tel = (TextView) (findViewById(R.id.tel_tv));
        tel.setOnClickListener(new MessageSendClickListener(this, 8));
        TextView check1 = (TextView) (findViewById(R.id.check1));
        check1.setOnClickListener(new MessageSendClickListener(this, 9));
        // 전체갯수
        TextView all = (TextView) (findViewById(R.id.all_count_tv));
        // sparseArray 변수 선언
        SparseBooleanArray sparseArray = new SparseBooleanArray();
        // 자동채워넣기
        SQLiteDatabase db2 = dbHelper.getWritableDatabase();
        // Reads the history row whose no equals logNo; if several rows match, the loop keeps the
        // receivers of the last one.
        Cursor cursor2 = db2.query("messages_log", new String[]{"receivers"}, "no=?", new String[]{logNo}, null, null, "");
        // 읽을 데이터가 존재하면 true
        String hpnosnow = "";
        while (cursor2.moveToNext()) {
            hpnosnow = cursor2.getString(0);
        }
        cursor2.close();
        // receivers is comma-separated, so "0101111,0102222" adds two entries to both lists; they
        // are neither cleaned nor checked against numbers already added from the extras.
        if (!hpnosnow.isEmpty()) {
            String[] values = hpnosnow.split(",");
            for (String hpnotmp : values) {
                items.add(hpnotmp);
                hpnos.add(hpnotmp);
            }
        }
        // 수신번호 목록 표시
        adapter = new CheckedListAdapter(this, R.layout.item_list2, items, 2);
        // The count includes every entry, so a number present both in the extras and in the
        // history row is counted twice.
        all.setText("총 " + adapter.getCount() + "명");
        recipientList = (ListView) (findViewById(R.id.select_list_sl));
        recipientList.setAdapter(adapter);
        recipientList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // 추가
        Button btn_contact = (Button) findViewById(R.id.add_no_btn);
        // AddRecipientClickListener receives the input field and the count label as well as this
        // activity.
        btn_contact.setOnClickListener(new AddRecipientClickListener(this, user_no, all));
        TextView incoming = (TextView) (findViewById(R.id.incoming_tv));
        incoming.setOnClickListener(new MessageSendClickListener(this, 10));
        TextView ar = (TextView) (findViewById(R.id.ar_tv));
        ar.setOnClickListener(new MessageSendClickListener(this, 1));
        ImageView add_refresh = (ImageView) findViewById(R.id.add_refresh);
        add_refresh.setOnClickListener((new ViewClickHandler(7, this)));
        optSendAll.setOnCheckedChangeListener(new SelectAllListener(this));
        TextView distribute = (TextView) (findViewById(R.id.distribute));
        distribute.setOnClickListener(new MessageSendClickListener(this, 2));
        RelativeLayout next = (RelativeLayout) (findViewById(R.id.next_rl));
        next.setOnClickListener(new MessageSendClickListener(this, 3));
        RelativeLayout prev = (RelativeLayout) (findViewById(R.id.prev_rl));
        prev.setOnClickListener(new MessageSendClickListener(this, 4));
        TextView autoSel = (TextView) (findViewById(R.id.auto_select));
        autoSel.setOnClickListener(new MessageSendClickListener(this, 5));
        // 데이터베이스 닫기
        if (db2.isOpen()) {
            db2.close();
        }
    }

    /**
     * Asks the user to confirm sending to sendCount recipients; 5 gives "5명에게 문자를 발송하시겠습니까?". Only
     * Yes has an action, a DialogActionListener with code 0 and this activity, while No has no
     * listener and just closes the dialog.
     */
    public final void showSendConfirm(final int sendCount) {
        // 발송 확인 팝업
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("확인");
        dialog.setMessage(sendCount + "명에게 문자를 발송하시겠습니까?");
        dialog.setPositiveButton("예", new DialogActionListener(0, this));
        dialog.setNegativeButton("아니오", null);
        dialog.setIcon(R.drawable.ic_launcher21);
        dialog.show();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Tasks already submitted keep running after the screen is gone; only new submissions are
        // refused.
        executor.shutdown();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // This runs on every resume, so a first display records both this event and the one from
        // onCreate, which uses a different screen_name.
        Bundle resumeParams = BundleBuilder.of("screen_name", "MessageSend", "screen_class", "MessageSendActivity");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, resumeParams);
    }

    /**
     * Writes one summary row to messages_log: msgId goes into the title column and insdt is the
     * current time in the default locale as "yyyy-MM-dd HH:mm:ss". onCreate later splits receivers
     * on commas, so number must be stored comma-separated for the history refill to work. Each
     * call opens and closes its own handle.
     */
    public static void insertLog(MessageSendActivity sourceActivity, String name, String msgId, String number, String message) {
        android.database.sqlite.SQLiteDatabase db = new DatabaseHelper(sourceActivity).getWritableDatabase();
        ContentValues insertValues = new ContentValues();
        insertValues.put("name", name);
        insertValues.put("title", msgId);
        insertValues.put("insdt", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault()).format(new java.util.Date()));
        insertValues.put("receivers", number);
        insertValues.put("content", message);
        db.insert("messages_log", null, insertValues);
        db.close();
    }

    /**
     * Same columns, values and time format as insertLog, but the row goes to messages_log_detail.
     */
    public static void insertDetailLog(MessageSendActivity sourceActivity, String name, String msgId, String number, String message) {
        android.database.sqlite.SQLiteDatabase db = new DatabaseHelper(sourceActivity).getWritableDatabase();
        ContentValues insertValues = new ContentValues();
        insertValues.put("name", name);
        insertValues.put("title", msgId);
        insertValues.put("insdt", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault()).format(new java.util.Date()));
        insertValues.put("receivers", number);
        insertValues.put("content", message);
        db.insert("messages_log_detail", null, insertValues);
        db.close();
    }

    /**
     * Returns true only when the carrier answers with status code 200; an unknown carrier, an
     * exception while composing or sending, or another status gives false. toNos is a
     * comma-separated list, and each image path must be non-null, with an empty string meaning no
     * image.
     */
    public static boolean sendMessage(Context context, String toNos, String msg, String content, String image1Path, String image2Path, String image3Path) {
        // 장문 보내기, MMS
        boolean sendSuccess = false;
        // 통신사선택
        SharedPreferences kPref = context.getSharedPreferences("kr.lorletec.cbsmsfree.pref", MODE_PRIVATE);
        String tongsinsa = kPref.getString("tongsinsa", "");
        MmsSendRequest req = new MmsSendRequest();
        // Both preference reads use the same file and the key tongsinsa, so tongsinsa and tongsin
        // always hold the same value.
        SharedPreferences pref = context.getSharedPreferences("kr.lorletec.cbsmsfree.pref", MODE_PRIVATE);
        String myphone = pref.getString("phone_number", "");
        String tongsin = pref.getString("tongsinsa", "");
        req.mmsVersion = -112;
        req.mmsVersionSet = true;
        req.messageType = -128;
        req.messageTypeSet = true;
        req.transactionId = "0000000066";
        req.transactionIdSet = true;
        req.date = new Date(System.currentTimeMillis());
        req.dateSet = true;
        String senderid = "";
        // Dashes and spaces are removed and "/TYPE=PLMN" appended, so "010-1234 5678" becomes
        // "01012345678/TYPE=PLMN".
        senderid = myphone.replace("-", "");
        senderid = senderid.replace(" ", "");
        senderid = senderid + "/TYPE=PLMN";
        req.setFrom(senderid);

        // Every comma-separated recipient gets the same cleanup and becomes one entry in req.to;
        // only '-' and ' ' are removed, so other characters stay in the address.
        String[] arr = toNos.split(",");
        for (int j = 0; j < arr.length; j++) {
            String no = arr[j];
            no = no.replace("-", "");
            no = no.replace(" ", "");
            no = no + "/TYPE=PLMN";
            MmsAddress toAddress = MmsSendRequest.parseAddress(no);
            req.to.add(toAddress);
            req.toSet = true;
        }

        req.deliveryReport = false;
        req.deliveryReportSet = true;
        req.readReport = false;
        req.readReportSet = true;
        req.priority = -127;
        req.prioritySet = true;
        // 제목이 지정된경우
        String subject = msg;
        String charset = "";
        // KT and LGT keep the whole subject with charset "utf-8"; any other carrier gets an empty
        // charset and a subject shortened when its default-charset encoding exceeds 26 bytes.
        if (!tongsin.equalsIgnoreCase("KT") && !tongsin.equalsIgnoreCase("LGT")) {
            if (msg == null) {
                subject = "";
            } else if (msg.getBytes().length > 26) {
                // 바이트단위로 자르기 (한글 등은 3바이트로 계산)
                int length = 26;
                // Non-ASCII characters count as 3 bytes and the loop stops once 25 or more are
                // counted: 30 ASCII characters keep the first 25, while ten Korean syllables count
                // 0, 3, …, 24, 27 and keep 9.
                int byteCount = 0;
                int charCount = 0;
                while (byteCount + 1 < length) {
                    char ch = msg.charAt(charCount);
                    charCount++;
                    if (ch > '\u007f') {
                        byteCount += 3;
                    } else {
                        byteCount++;
                    }
                }
                subject = msg.substring(0, charCount);
            }
        } else {
            charset = "utf-8";
        }
        // An empty subject is not placed on the request at all, so no subject fields are set.
        if (!subject.isEmpty()) {
            req.subject = subject;// 제목 설정
            req.subjectCharset = charset;// 제목 설정
            req.subjectSet = true;// 제목 설정
        }
        req.messageClass = -126;
        req.messageClassSet = true;
        String contentType = new String("application/vnd.wap.multipart.mixed");
        req.contentType = contentType;
        req.contentTypeSet = true;
        // 멀티파트 생성
        MmsPart part = new MmsPart();
        // 본문 설정
        if (tongsinsa.equals("SKT") || tongsinsa.equals("LGT")) {
            content = content.replaceAll("&#039;", "'");
            content = content.replaceAll("&apos;", "'");
            content = content.replaceAll("&quot;", "\"");
            // Because &amp; is decoded before &lt; and &gt; in this branch, "&amp;lt;" ends as
            // "<", while "&amp;quot;" ends as the text &quot;.
            content = content.replaceAll("&amp;", "&");
            content = content.replaceAll("&lt;", "<");
            content = content.replaceAll("&gt;", ">");
        } else {
            content = content.replaceAll("&#039;", "'");
            content = content.replaceAll("&apos;", "'");
            content = content.replaceAll("&quot;", "\"");
            // &amp; is decoded after &quot; and &apos;, so "&amp;quot;" ends as the text &quot;.
            // &lt; and &gt; stay escaped here because this body goes out as text/html, where
            // newlines must become <br>.
            content = content.replaceAll("&amp;", "&");
            content = content.replaceAll("\n", "<br>");
        }
        try {
            // The text part always uses content id "<4>", which is also its key in req.parts, so
            // the images below cannot replace it.
            if (tongsinsa.equals("SKT") || tongsinsa.equals("LGT")) {
                byte[] portion = content.getBytes("UTF-8");
                part.setData(portion.length, portion);
                part.contentId = "<4>";
                part.contentType = "text/plain; charset=\"UTF-8\";";
            } else {
                byte[] portion = content.getBytes("EUC-KR");
                part.setData(portion.length, portion);
                part.contentId = "<4>";
                part.contentType = "text/html";
            }
        } catch (UnsupportedEncodingException ex) {
        }
        req.parts.put(part.contentId, part);

        // 이미지3 보내기
        if (!image3Path.isEmpty()) {
            try {
                Uri imgUri = Uri.fromFile(new File(image3Path));
                ByteArrayOutputStream streamIMG = new ByteArrayOutputStream();
                int quality = 60;
                MediaStore.Images.Media.getBitmap(context.getContentResolver(), imgUri).compress(Bitmap.CompressFormat.JPEG, quality, streamIMG);
                MmsPart imagePart = new MmsPart();
                byte[] portion = streamIMG.toByteArray();
                imagePart.setData(portion.length, portion);
                imagePart.contentId = "<3>";
                imagePart.contentType = "image/jpeg";
                req.parts.put("<3>", imagePart);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 이미지2 보내기
        if (!image2Path.isEmpty()) {
            try {
                Uri imgUri = Uri.fromFile(new File(image2Path));
                ByteArrayOutputStream streamIMG = new ByteArrayOutputStream();
                int quality = 60;
                MediaStore.Images.Media.getBitmap(context.getContentResolver(), imgUri).compress(Bitmap.CompressFormat.JPEG, quality, streamIMG);
                MmsPart imagePart = new MmsPart();
                byte[] portion = streamIMG.toByteArray();
                imagePart.setData(portion.length, portion);
                imagePart.contentId = "<2>";
                imagePart.contentType = "image/jpeg";
                req.parts.put("<2>", imagePart);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 이미지1 보내기
        if (!image1Path.isEmpty()) {
            try {
                Uri imgUri = Uri.fromFile(new File(image1Path));
                ByteArrayOutputStream streamIMG = new ByteArrayOutputStream();
                int quality = 60;
                MediaStore.Images.Media.getBitmap(context.getContentResolver(), imgUri).compress(Bitmap.CompressFormat.JPEG, quality, streamIMG);
                MmsPart imagePart = new MmsPart();
                byte[] portion = streamIMG.toByteArray();
                imagePart.setData(portion.length, portion);
                imagePart.contentId = "<1>";
                imagePart.contentType = "image/jpeg";
                req.parts.put("<1>", imagePart);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PduComposer composer = new PduComposer();
        composer.pdu = req;
        composer.useBuffer = true;
        try {
            composer.compose();
            byte[] sendreq = null;
            // When hasBuffer is set, output is read back as a ByteArrayOutputStream to get the
            // composed PDU bytes.
            if (composer.hasBuffer) {
                ByteArrayOutputStream outs = (ByteArrayOutputStream) composer.output;
                sendreq = outs.toByteArray();
            }
            MmsSender sender = new MmsSender();
            //전송
            String proxyHost;
            int serverType = 0;
            // Carrier maps to a server type: SKT 1, KT 2, LGT 3; any other value returns false
            // before any network use, although the PDU has already been composed by then.
            switch (tongsinsa) {
                case "SKT":
                    serverType = 1;
                    break;
                case "KT":
                    serverType = 2;
                    break;
                case "LGT":
                    serverType = 3;
                    break;
            }
            if (serverType == 0) {
                return false;
            }
            ArrayList<MmsApn> list = MmsCarrierTable.forCarrier(serverType);
            // 통신사 / 서버
            String mmscUrl = list.get(0).mmsc;
            proxyHost = list.get(0).proxy;
            String tmpPort = list.get(0).port;
            int port = Integer.valueOf(tmpPort);
            // A null or blank proxy host means the request goes out without a proxy.
            boolean useProxy = (proxyHost != null && !proxyHost.trim().isEmpty());
            sender.mmscUrl = mmscUrl;
            MmsResponse response = sender.send(sendreq, useProxy, proxyHost, port);
            for (Enumeration _k = response.values.keys(); _k.hasMoreElements(); ) {
                String k = (String) _k.nextElement();
                String v2 = response.values.get(k);
            }
            int statusCode = response.statusCode;
            // Only status 200 counts as success; any other status, or an exception from compose or
            // send, leaves sendSuccess false.
            if (statusCode == 200) {
                sendSuccess = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sendSuccess;
    }

}
