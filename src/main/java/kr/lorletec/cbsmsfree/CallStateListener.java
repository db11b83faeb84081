/*
 * Decides after each phone call whether to answer the other party with an MMS. onReceive loads
 * every setting from one preference file, derives holiday, map and opt-out text, checks the number
 * against the spam table and the per-number switch in SQLite, and on IDLE runs a chain of guards
 * before queuing a CallForwardTask and logging the send. RINGING and OFFHOOK only set static flags
 * that the next IDLE reads, so the broadcasts must arrive in call order. sendMms builds the
 * multipart message, encodes it with PduComposer and posts it to the first MMSC listed for the
 * carrier.
 */
package kr.lorletec.cbsmsfree;

import mms.MmsResponse;

import pdu.PduComposer;

import quota.SendQuota;

import app.listeners.CallForwardTask;
import app.listeners.DatabaseHelper;
import app.listeners.SmsStats;
import app.listeners.TimeUtils;
import app.listeners.ToastTask;

import app.model.MmsApn;

import mms.MmsPart;
import mms.MmsSendRequest;

import android.content.BroadcastReceiver;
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
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import mms.MmsCarrierTable;
import mms.MmsSender;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * State that must last from a RINGING or OFFHOOK broadcast to the IDLE broadcast that follows is
 * kept in static fields. Most instance fields are recomputed inside onReceive or sendMms each time
 * they run.
 */
public class CallStateListener extends BroadcastReceiver {
    public ConnectivityManager connectivityManager;
    public FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Log tag shared by the holiday check and the vCard debug lines.
     */
    public final String TAG = "callback_debug";
    public boolean mbool = false;
    /**
     * Holds the EXTRA_STATE of the latest broadcast. It is static, so the value outlives a single
     * broadcast.
     */
    public static String lastPhoneState = null; // 마지막 상태
    /**
     * Set to "Y" on RINGING and cleared when the missed or incoming idle branch ends. Read with
     * bCallStart on IDLE: Y and "" means missed, Y and Y means answered incoming, "" and Y means
     * outgoing.
     */
    public static String bInCall = ""; // 전화가 왔었는지 여부 플래그
    /**
     * Set to "Y" on OFFHOOK. OFFHOOK arrives both when an incoming call is answered and when a
     * call is dialed, so only the pairing with bInCall on IDLE tells those two cases apart.
     */
    public static String bCallStart = ""; // 전화 시작 여부 플래그
    /**
     * Static so that the static window helpers can read it without a parameter. onReceive strips
     * the special codes from it before any database lookup. It keeps its previous value whenever
     * SmsStats.cachedNumber is empty.
     */
    public static String mPhoneNumber = ""; // 전화번호
    public boolean isSpecialCode = false; // *281, *77 또는 #이 붙은 번호 여부
    /**
     * Result of SmsStats.matchesSchedule for today. When config_hyuil_gubun does not parse as a
     * number, the exception is caught and this field is not updated.
     */
    public boolean isHoliday = false;
    /**
     * Either empty, or two blank lines followed by both route links. It is reset to empty at the
     * start of every onReceive, so a map setting that has been switched off leaves nothing behind.
     */
    public String mapMessage = "";
    /**
     * Set to "bujae", "susin" or "balsin" before a reply is queued. sendMms reads it to decide
     * whether a vCard part may be added.
     */
    public String sendGubun = "";
    /**
     * Opt-out footer built from phone_hashid while config_smsstop_use is on. If the switch is on
     * but the hash id is empty, the field is left as it was.
     */
    public String optOutText = "";
    /**
     * Copied from SmsStats.pendingNumber inside sendMms. Only the exact value "premium" lets a
     * video part be attached.
     */
    public String subscriptionLevel = "";

    /**
     * Steps run in a fixed order: load settings, derive the holiday flag and extra text, normalize
     * the number, open the database, read the per-number send switch, then act on the call state.
     * A finally block at the end closes the database on every path that got past the step that
     * opens it.
     */
    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        SQLiteDatabase ss;

        String intentString;

        // The action is only compared later, so broadcasts with any other action still pay for the
        // settings load and the database open before doing nothing.
        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        // Taken from SmsStats.cachedNumber only when non-empty. Otherwise the static number from
        // an earlier broadcast is reused for this one.
        if (!SmsStats.cachedNumber.equals("")) {
            mPhoneNumber = SmsStats.cachedNumber;
        }

        // Analytics logging is best effort. Any failure is printed and the broadcast is handled as
        // usual.
        try {
            this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "CallStateListener");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "CallStateListener");
            this.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Every setting comes from this one preference file, and the defaults decide behaviour on
        // a fresh install. For example, call blocking defaults to "on" and automatic sending to
        // "off".
        SharedPreferences pref = context.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0);
        // Number of days to wait before replying to the same number again; "0" turns the check
        // off. It is parsed with Integer.parseInt only inside the IDLE branches, so a non-numeric
        // value throws there and the surrounding catch ends the broadcast.
        String delay_time = pref.getString("config_interval", "0");

        String balsin_yn = pref.getString("config_balsin_use", "");
        String susin_yn = pref.getString("config_susin_use", "");

        String bujae_yn = pref.getString("config_bujae_use", "");
        String auto_send = pref.getString("config_autosend_use", "off");

        String two_yn = pref.getString("config_twonumber_use", "off");
        String call_block_yn = pref.getString("config_callblock_use", "on");

        String balsin_sub = pref.getString("config_balsin_subject", "");
        String balsin_contents = pref.getString("config_balsin_content", "");
        String balsin_image = pref.getString("config_balsin_image", "");
        String balsin_image2 = pref.getString("config_balsin_image2", "");
        String balsin_image3 = pref.getString("config_balsin_image3", "");
        String balsin_video = pref.getString("config_balsin_video", "");

        String susin_sub = pref.getString("config_balsin_subject", "");
        String susin_contents = pref.getString("config_balsin_content", "");
        String susin_image = pref.getString("config_balsin_image", "");
        String susin_image2 = pref.getString("config_balsin_image2", "");
        String susin_image3 = pref.getString("config_balsin_image3", "");
        String susin_video = pref.getString("config_balsin_video", "");

        String bujae_sub = pref.getString("config_bujae_subject", "");
        String bujae_contents = pref.getString("config_bujae_content", "");
        String bujae_image = pref.getString("config_bujae_image", "");
        String bujae_image2 = pref.getString("config_bujae_image2", "");
        String bujae_image3 = pref.getString("config_bujae_image3", "");
        String bujae_video = pref.getString("config_bujae_video", "");

        // A stored "yes" raises the process-wide SmsStats.subscribed flag below. A stored "no"
        // never lowers it again.
        String subscribe = pref.getString("subscribe", "no");
        String tongsinsa = pref.getString("tongsinsa", "");

        String map_yn = pref.getString("config_map_use", "off");
        String map_kakao_url = pref.getString("config_map_url", "");
        String map_tmap_url = pref.getString("config_navi_url", "");

        String phone_hashid = pref.getString("phone_hashid", "");
        String smsstop_yn = pref.getString("config_smsstop_use", "off");

        // Holiday media and text. They are sent instead of the regular missed-call set when today
        // matches the holiday schedule.
        String hyuil_image = pref.getString("config_hyuil_image", "");
        String hyuil_image2 = pref.getString("config_hyuil_image2", "");
        String hyuil_image3 = pref.getString("config_hyuil_image3", "");
        String hyuil_video = pref.getString("config_hyuil_video", "");
        String hyuil_sub = pref.getString("config_hyuil_subject", "");
        String hyuil_contents = pref.getString("config_hyuil_content", "");
        String hyuil_yn = pref.getString("config_hyuil_use", "off");
        // Schedule mode handed to SmsStats.matchesSchedule as an int. What each mode means is
        // decided there.
        String hyuil_gubun = pref.getString("config_hyuil_gubun", "1");

        // The day toggles use Sunday-first numbering, day0 to day6, and are matched below to the
        // DayOfWeek constants.
        String sunday_yn = pref.getString("config_hyuil_day0", "off");
        String monday_yn = pref.getString("config_hyuil_day1", "off");
        String tuesday_yn = pref.getString("config_hyuil_day2", "off");
        String wednesday_yn = pref.getString("config_hyuil_day3", "off");
        String thursday_yn = pref.getString("config_hyuil_day4", "off");
        String friday_yn = pref.getString("config_hyuil_day5", "off");
        String saturday_yn = pref.getString("config_hyuil_day6", "off");

        LocalDate today = LocalDate.now(); // 오늘 날짜
        DayOfWeek todayDay = today.getDayOfWeek(); // MONDAY, TUESDAY...
        Log.d(TAG, "todayDayOfWeek: " + todayDay);
        // Each test also requires todayDay to equal that day, so the set ends up with at most one
        // entry: today, if today's toggle is on. On a Wednesday with day3 on, it holds WEDNESDAY;
        // with day3 off it is empty, whatever the other toggles say.
        HashSet<DayOfWeek> allowedDaysOfWeek = new HashSet<>(); // 선택된 요일 (입력값)
        // 요일별 조건 체크
        if(sunday_yn.equals("on") && todayDay.equals(DayOfWeek.SUNDAY)) allowedDaysOfWeek.add(DayOfWeek.SUNDAY);
        if(monday_yn.equals("on") && todayDay.equals(DayOfWeek.MONDAY)) allowedDaysOfWeek.add(DayOfWeek.MONDAY);
        if(tuesday_yn.equals("on") && todayDay.equals(DayOfWeek.TUESDAY)) allowedDaysOfWeek.add(DayOfWeek.TUESDAY);
        if(wednesday_yn.equals("on") && todayDay.equals(DayOfWeek.WEDNESDAY)) allowedDaysOfWeek.add(DayOfWeek.WEDNESDAY);
        if(thursday_yn.equals("on") && todayDay.equals(DayOfWeek.THURSDAY)) allowedDaysOfWeek.add(DayOfWeek.THURSDAY);
        if(friday_yn.equals("on") && todayDay.equals(DayOfWeek.FRIDAY)) allowedDaysOfWeek.add(DayOfWeek.FRIDAY);
        if(saturday_yn.equals("on") && todayDay.equals(DayOfWeek.SATURDAY)) allowedDaysOfWeek.add(DayOfWeek.SATURDAY);

        try {
            // A mode string that is not a number makes parseInt throw. The catch leaves isHoliday
            // as it was.
            isHoliday = SmsStats.matchesSchedule(today, Integer.parseInt(hyuil_gubun), allowedDaysOfWeek);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "오늘(" + today + ")은 휴일인가? " + (isHoliday?"네":"아니요"));

        mapMessage = "";
        if(map_yn.equals("on")) {
            // Both links must be present. With only one of them set, mapMessage stays empty.
            if(!map_kakao_url.isEmpty() && !map_tmap_url.isEmpty()) {
                mapMessage = "\n\n" + "카카오맵 길안내: " + map_kakao_url + "\n" + "티맵 길안내: " + map_tmap_url + " ";
            }
        }

        // When the switch is off, the footer is cleared every time.
        if(smsstop_yn.equals("on")) {
            if(!phone_hashid.isEmpty()) {
                optOutText = "\n\n수신거부: https://optout.example/stop/" + phone_hashid;
            }
        } else {
            optOutText = "";
        }

        // Time window for automatic replies after answered and dialed calls, compared by
        // TimeUtils.isNowBetween. The missed-call branch never consults it.
        String start_time = pref.getString("config_autosend_start_time", "08:00");
        String end_time = pref.getString("config_autosend_end_time", "20:59");

        // Read straight from the intent. The state dispatch further down reads the same extra
        // again, this time from the extras Bundle.
        String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (!phoneState.equals(lastPhoneState)) {
            lastPhoneState = phoneState;
        }

        // Once raised here, the flag is read by every later broadcast and by the quota checks in
        // each branch.
        if (subscribe.equals("yes") && !SmsStats.subscribed) {
            SmsStats.subscribed = true;
        }
        boolean CBFLAG = SmsStats.subscribed;

        // This Calendar is used twice. cDay is formatted from it now, and the resend check later
        // moves it back by the delay. cDay must be taken first, because add() changes this
        // instance.
        Calendar calendar = Calendar.getInstance();
        // cDay uses the yyyy-MM-dd form expected by the daily counter reset in the config table.
        // callback_log stores yyyyMMdd instead.
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
        String cDay = simpleDateFormat2.format(calendar.getTime());

        Date date = new Date();
        int special = date.getHours();

        boolean isSpam = false;
        // The spam lookup runs before the special codes are removed, so it matches the number
        // exactly as it was cached.
        isSpam = isSpamNumber(context, mPhoneNumber);

        try {
            // The flag must be set before the replace calls below erase the markers. When
            // config_twonumber_use is on, only numbers flagged here get a reply.
            if(mPhoneNumber.startsWith("*281") || mPhoneNumber.startsWith("*77") || mPhoneNumber.endsWith("#")) {
                isSpecialCode = true;
            } else {
                isSpecialCode = false;
            }

            // replace removes every occurrence, not only a leading one. What is stored, queried
            // and logged afterwards is the number without any of these markers.
            mPhoneNumber = mPhoneNumber.replace("*281", "");
            mPhoneNumber = mPhoneNumber.replace("*77", "");
            mPhoneNumber = mPhoneNumber.replace("#", "");

            // This try is the only place the database is opened. If it throws, onReceive returns
            // at once, and that return is also what lets the compiler treat the database variable
            // as assigned in the code below.
            DatabaseHelper helper = new DatabaseHelper(context);
            ss = helper.getWritableDatabase();

            // If the overlay permission is missing, the settings screen opens and a toast is
            // shown, but processing still continues below.
            boolean canDrawObject = Settings.canDrawOverlays(context);
            if (!canDrawObject) { //If the draw over permission is not available open the settings screen to grant the permission.
                intentString = "android.settings.action.MANAGE_OVERLAY_PERMISSION";
                Intent myintent = new Intent(intentString, Uri.parse("package:" + context.getPackageName()));
                myintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(myintent);
                Toast.makeText(context, "콜백문자를 발송하기 위해 [다른 앱 위에 표시]를 설정해 주세요.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            return;
        }

        // doSendYn is the per-number switch from the callback table. With no matching row,
        // moveToNext fails, getString throws, and the catch sets "y", so a number never seen
        // before counts as allowed. Only "Y" or "y" let a branch go on to send.
        Cursor crs = null;
        String doSendYn = "";

        try {
            crs = ss.query("callback", new String[]{"send_yn"}, "hp = ?", new String[]{mPhoneNumber}, null, null, null);
            crs.moveToNext();
            doSendYn = crs.getString(0);
            if (!crs.isClosed()) {
                crs.close();
            }
        } catch (Exception e) {
            doSendYn = "y";
            if (crs != null) crs.close();
        }


        try {
            // Broadcasts with any other action skip straight to the finally block.
            if (action.equals("android.intent.action.PHONE_STATE")) {

                String state = "";
                state = extras.getString(TelephonyManager.EXTRA_STATE);

                // 구독상태 점검
                if (SmsStats.isCheckDue(context)) {
                    openMainActivity(context);
                    SharedPreferences.Editor editor = context.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0).edit();
                    editor.putLong("lastCheckDate", System.currentTimeMillis());
                    editor.apply();
                }

                // The three branches below test the pair of flags. Any other pair, such as both
                // empty, does nothing.
                if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) { // 대기 상태
                    try {
                        // RINGING clears bCallStart, so this pair only appears when no OFFHOOK
                        // followed the ring.
                        if (bInCall.equals("Y") && !bCallStart.equals("Y")) {

                            // 부재중
                            if (isSpam) { // 스팸 번호
                                // The flags are cleared first, or the next outgoing call would be
                                // taken for an answered incoming one.
                                bInCall = "";
                                bCallStart = "";
                                return;
                            }

                            // A missed call opens both windows, even when no reply will be sent
                            // afterwards.
                            showCallStartWindow(context, "bujae");
                            showCallEndWindow(context, "bujae");
                            // The flags are cleared before this return too, so a number that has
                            // replies switched off leaves nothing behind for the next call.
                            if (!doSendYn.equals("Y") && !doSendYn.equals("y")) {
                                bInCall = "";
                                bCallStart = "";
                                if (ss.isOpen()) {
                                    ss.close();
                                }
                                return;
                            }
                            // On the paths that go on, the flags are cleared here.
                            bInCall = "";
                            bCallStart = "";
                            // Set this early so the holiday path below also counts as "bujae" and
                            // goes out without a vCard.
                            sendGubun = "bujae";
                            // The newest callback_log row for the number gives callYmd; with no
                            // row, the fallback value stays and the check passes. calendar is
                            // moved back by delay days, and ymd < callYmd means the last reply is
                            // newer than that cutoff. With delay 3, a reply logged two days ago
                            // returns here, while one logged three days ago equals the cutoff and
                            // passes.
                            int delay = Integer.parseInt(delay_time);
                            if(delay > 0) {
                                int callYmd = 20210101;
                                try {
                                    // Unlike the answered and dialed branches, this query has no
                                    // filter on gubun, so a previous reply of any kind counts
                                    // toward the delay.
                                    Cursor calrs = ss.query("callback_log", new String[]{"send_date"}, "hp = ?", new String[]{mPhoneNumber}, null, null, "send_date desc");
                                    try {
                                        calrs.moveToNext();
                                        callYmd = Integer.parseInt(calrs.getString(0));
                                    } finally {
                                        calrs.close();
                                    }
                                } catch (Exception e) {
                                }
                                calendar.add(Calendar.DATE, delay*-1);
                                int ymd = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(calendar.getTime()));
                                if(ymd < callYmd) return;
                            }
                            // On a scheduled holiday with the holiday switch on, this block
                            // replaces the missed-call reply entirely. It needs neither
                            // config_bujae_use nor bujae_contents, and it always returns at its
                            // end.
                            if (isHoliday && hyuil_yn.equals("on")) {
                                // Only numbers starting with "01" get replies, in every branch.
                                if(mPhoneNumber == null || !mPhoneNumber.startsWith("01")) return;
                                if (two_yn.equals("on")) {
                                    if(isSpecialCode == false) return;
                                }

                                // 휴일 문자 발송
                                SendQuota permissionHelper = new SendQuota(context, 1);
                                // Non-subscribers spend one unit of SendQuota per reply; when
                                // canSend is false, nothing is queued or logged. Subscribers skip
                                // the quota altogether.
                                if (!SmsStats.subscribed) {
                                    if (!permissionHelper.canSend()) return;
                                    permissionHelper.consume();
                                }
                                // 발송 비동기처리
                                AsyncTask.THREAD_POOL_EXECUTOR.execute(new CallForwardTask(this, context, hyuil_contents, hyuil_image, hyuil_image2, hyuil_image3, hyuil_video, two_yn, tongsinsa, hyuil_sub, 0));
                                try {
                                    // The first statement resets today's counters when the stored
                                    // date differs from cDay, and the second then counts this
                                    // send. The order matters: if yesterday ended at 5, the reset
                                    // gives 0 and the increment gives 1. In the reverse order the
                                    // count would end at 0.
                                    ss.execSQL("update config set today_date='" + cDay + "', today_count=0, today_limit=0 where (today_date IS NULL or today_date <> '" + cDay + "')");
                                    ss.execSQL("update config set today_count=today_count+1, total_count=total_count+1");
                                    Calendar calsend = Calendar.getInstance();
                                    SimpleDateFormat FormatDate = new SimpleDateFormat("yyyyMMdd");
                                    String ymdRst = FormatDate.format(calsend.getTime());
                                    SimpleDateFormat FormatDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                    String ymdTime = FormatDateTime.format(calsend.getTime());
                                    // send_date is yyyyMMdd so the resend check can parse it as an
                                    // int. send_dt keeps the time down to the minute.
                                    ss.execSQL("insert into callback_log (hp, send_date, gubun, send_dt) values (?, ?, 'bujae', ?)", new Object[]{mPhoneNumber, ymdRst, ymdTime});
                                    // Cleared only after the log writes succeed. If they throw,
                                    // the cached number survives and the next broadcast picks it
                                    // up again.
                                    SmsStats.cachedNumber = "";
                                } catch (Exception e3) {
                                    e3.printStackTrace();
                                }
                                try {
                                    // A failed statistics upload is printed and ignored; the reply
                                    // has already been queued.
                                    SmsStats.uploadStats(context);
                                } catch (Exception e4) {
                                    e4.printStackTrace();
                                }
                                return;
                            }

                            // The regular missed-call reply needs its switch on and non-empty
                            // text. The number and special-code rules match the holiday path.
                            if(!bujae_yn.equals("on")) return;
                            if(mPhoneNumber == null || !mPhoneNumber.startsWith("01")) return;

                            if(bujae_contents.equals("")) return;
                            if(two_yn.equals("on")) {
                                if(isSpecialCode == false) return;
                            }

                            // 답장 문자 발송
                            SendQuota permissionHelper = new SendQuota(context, 1);
                            if (!SmsStats.subscribed) {
                                if (!permissionHelper.canSend()) return;
                                permissionHelper.consume();
                            }
                            // 발송 비동기처리
                            AsyncTask.THREAD_POOL_EXECUTOR.execute(new CallForwardTask(this, context , bujae_contents, bujae_image, bujae_image2, bujae_image3, bujae_video, two_yn, tongsinsa, bujae_sub, 1));
                            try {
                                ss.execSQL("update config set today_date='" + cDay + "', today_count=0, today_limit=0 where (today_date IS NULL or today_date <> '" + cDay + "')");
                                ss.execSQL("update config set today_count=today_count+1, total_count=total_count+1");
                                Calendar calsend = Calendar.getInstance();
                                SimpleDateFormat FormatDate = new SimpleDateFormat("yyyyMMdd");
                                String ymdRst = FormatDate.format(calsend.getTime());
                                SimpleDateFormat FormatDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                String ymdTime = FormatDateTime.format(calsend.getTime());
                                ss.execSQL("insert into callback_log (hp, send_date, gubun, send_dt) values (?, ?, 'bujae', ?)", new Object[]{mPhoneNumber, ymdRst, ymdTime});
                                SmsStats.cachedNumber = "";
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            } finally {
                                // Closing here is harmless to the outer finally, which checks
                                // isOpen before closing.
                                if (ss.isOpen()) {
                                    ss.close();
                                }
                            }
                            try {
                                SmsStats.uploadStats(context);
                            } catch (Exception e4) {
                                e4.printStackTrace();
                            }
                        } else if (bCallStart.equals("Y") && bInCall.equals("Y")) {
                            // 수신/통화종료
                            if (isSpam && call_block_yn.equals("on")) {
                                SmsStats.cachedNumber = "";
                                bInCall = "";
                                bCallStart = "";
                                return;
                            }
                            // An answered call opens both windows before any reply decision, just
                            // as the missed-call branch does.
                            showCallStartWindow(context, "susin");
                            showCallEndWindow(context, "susin");
                            if (!doSendYn.equals("Y") && !doSendYn.equals("y")) {
                                bInCall = "";
                                bCallStart = "";
                                if (ss.isOpen()) {
                                    ss.close();
                                }
                                return;
                            }
                            bInCall = "";
                            bCallStart = "";
                            // The flags are already cleared at this point, so every return below
                            // leaves the state ready for the next call.
                            if (!susin_yn.equals("on")) return;

                            if (mPhoneNumber == null || !mPhoneNumber.startsWith("01")) return;
                            if (susin_contents.equals("")) return;
                            if (two_yn.equals("on")) {
                                if (isSpecialCode == false) return;
                            }

                            // 답장 문자 발송
                            int delay = Integer.parseInt(delay_time);
                            if (delay > 0) {
                                int callYmd = 20210101;
                                try {
                                    // Only earlier answered or dialed replies count toward the
                                    // delay here. Missed-call replies are ignored.
                                    Cursor calrs = ss.query("callback_log", new String[]{"send_date"}, "hp = ? and (gubun='balsin' or gubun='susin')", new String[]{mPhoneNumber}, null, null, "send_date desc");
                                    try {
                                        calrs.moveToNext();
                                        callYmd = Integer.parseInt(calrs.getString(0));
                                    } finally {
                                        calrs.close();
                                    }
                                } catch (Exception e) {
                                }
                                calendar.add(Calendar.DATE, delay * -1);
                                int ymd = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(calendar.getTime()));
                                if (ymd < callYmd) return;
                            }
                            // Without automatic sending, or without a subscription, the reply is
                            // left to the user. SendActivity opens with the number and the kind of
                            // call, and nothing is counted or logged here.
                            if (!auto_send.equals("on") || !SmsStats.subscribed) {
                                Intent senIntent = new Intent(context, SendActivity.class);
                                senIntent.putExtra("hpno", mPhoneNumber);
                                senIntent.putExtra("gubun", "susin");
                                senIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(senIntent);
                                return;
                            }
                            // Outside the configured window the reply is skipped silently. The
                            // quota check comes after this one, so no quota is spent.
                            if (!TimeUtils.isNowBetween(start_time, end_time)) return;
                            SendQuota permissionHelper = new SendQuota(context, 1);
                            if (!SmsStats.subscribed) {
                                if (!permissionHelper.canSend()) return;
                                permissionHelper.consume();
                            }
                            sendGubun = "susin";
                            AsyncTask.THREAD_POOL_EXECUTOR.execute(new CallForwardTask(this, context, susin_contents, susin_image, susin_image2, susin_image3, susin_video, two_yn, tongsinsa, susin_sub, 2));
                            try {
                                ss.execSQL("update config set today_date='" + cDay + "', today_count=0, today_limit=0 where (today_date IS NULL or today_date <> '" + cDay + "')");
                                ss.execSQL("update config set today_count=today_count+1, total_count=total_count+1");
                                Calendar calsend = Calendar.getInstance();
                                SimpleDateFormat FormatDate = new SimpleDateFormat("yyyyMMdd");
                                String ymdRst = FormatDate.format(calsend.getTime());
                                SimpleDateFormat FormatDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                String ymdTime = FormatDateTime.format(calsend.getTime());
                                // This UPDATE changes callback.send_date only if the number
                                // already has a row there; otherwise it affects nothing.
                                ss.execSQL("update callback set send_date=? where hp = ?", new Object[]{ymdRst, mPhoneNumber});
                                ss.execSQL("insert into callback_log (hp, send_date, gubun, send_dt) values (?, ?, 'susin', ?)", new Object[]{mPhoneNumber, ymdRst, ymdTime});
                                SmsStats.cachedNumber = "";
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            } finally {
                                if (ss.isOpen()) {
                                    ss.close();
                                }
                            }
                            try {
                                SmsStats.uploadStats(context);
                            } catch (Exception e4) {
                                e4.printStackTrace();
                            }
                        } else if (bInCall.equals("") && bCallStart.equals("Y")) {
                            // 발신/통화종료
                            if (isSpam && call_block_yn.equals("on")) {
                                SmsStats.cachedNumber = "";
                                return;
                            }
                            // Only the end window opens for dialed calls.
                            showCallEndWindow(context, "balsin");
                            if (!doSendYn.equals("Y") && !doSendYn.equals("y")) {
                                if (ss.isOpen()) {
                                    ss.close();
                                }
                                return;
                            }
                            bInCall = "";
                            bCallStart = "";
                            if (!balsin_yn.equals("on")) return;

                            if (mPhoneNumber == null || !mPhoneNumber.startsWith("01")) return;
                            if (balsin_contents.equals("")) return;
                            if (two_yn.equals("on")) {
                                if (isSpecialCode == false) return;
                            }

                            // 답장 문자 발송
                            int delay = Integer.parseInt(delay_time);
                            if (delay > 0) {
                                int callYmd = 20210101;
                                try {
                                    Cursor calrs = ss.query("callback_log", new String[]{"send_date"}, "hp = ? and (gubun='balsin' or gubun='susin')", new String[]{mPhoneNumber}, null, null, "send_date desc");
                                    try {
                                        calrs.moveToNext();
                                        callYmd = Integer.parseInt(calrs.getString(0));
                                    } finally {
                                        calrs.close();
                                    }
                                } catch (Exception e) {
                                }
                                calendar.add(Calendar.DATE, delay * -1);
                                int ymd = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(calendar.getTime()));
                                if (ymd < callYmd) return;
                            }
                            // Same hand-off as in the answered branch, with gubun "balsin" passed
                            // to SendActivity.
                            if (!auto_send.equals("on") || !SmsStats.subscribed) {
                                Intent senIntent = new Intent(context, SendActivity.class);
                                senIntent.putExtra("hpno", mPhoneNumber);
                                senIntent.putExtra("gubun", "balsin");
                                senIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(senIntent);
                                return;
                            }
                            // The window, quota and logging steps that follow mirror the answered
                            // branch, except that they are tagged "balsin".
                            if (!TimeUtils.isNowBetween(start_time, end_time)) return;
                            SendQuota permissionHelper = new SendQuota(context, 1);
                            if (!SmsStats.subscribed) {
                                if (!permissionHelper.canSend()) return;
                                permissionHelper.consume();
                            }
                            sendGubun = "balsin";
                            AsyncTask.THREAD_POOL_EXECUTOR.execute(new CallForwardTask(this, context, balsin_contents, balsin_image, balsin_image2, balsin_image3, balsin_video, two_yn, tongsinsa, balsin_sub, 3));
                            try {
                                ss.execSQL("update config set today_date='" + cDay + "', today_count=0, today_limit=0 where (today_date IS NULL or today_date <> '" + cDay + "')");
                                ss.execSQL("update config set today_count=today_count+1, total_count=total_count+1");
                                Calendar calsend = Calendar.getInstance();
                                SimpleDateFormat FormatDate = new SimpleDateFormat("yyyyMMdd");
                                String ymdRst = FormatDate.format(calsend.getTime());
                                SimpleDateFormat FormatDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                String ymdTime = FormatDateTime.format(calsend.getTime());
                                ss.execSQL("update callback set send_date=? where hp = ?", new Object[]{ymdRst, mPhoneNumber});
                                ss.execSQL("insert into callback_log (hp, send_date, gubun, send_dt) values (?, ?, 'balsin', ?)", new Object[]{mPhoneNumber, ymdRst, ymdTime});
                                SmsStats.cachedNumber = "";
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            } finally {
                                if (ss.isOpen()) {
                                    ss.close();
                                }
                            }
                            try {
                                SmsStats.uploadStats(context);
                            } catch (Exception e4) {
                                e4.printStackTrace();
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                } else if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) { // 수신 상태
                    // Each ring starts a new incoming call. bCallStart is reset so an OFFHOOK left
                    // over from an earlier call cannot make this one look answered.
                    bInCall = "Y";
                    bCallStart = "";
                    if (mPhoneNumber == null || !mPhoneNumber.startsWith("01")) return;
                    if (!susin_yn.equals("on")) return;
                } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) { // 발신 상태
                    // OFFHOOK only raises bCallStart. Whether the call was answered or dialed is
                    // decided on IDLE from bInCall.
                    bCallStart = "Y";
                }
            }
        } catch (Exception e4) {
            // Any exception thrown in the state handling ends up here. The finally below still
            // runs after this return.
            e4.printStackTrace();
            return;
        } finally {
            // Final close for every path, the early returns included.
            try {
                // Branches that already closed the database pass this check without a second
                // close.
                if (ss.isOpen()) {
                    ss.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

    }

    /**
     * Starts MainActivity from the receiver's context. FLAG_ACTIVITY_NEW_TASK is required when an
     * activity is started from a context that is not an activity.
     */
    public static void openMainActivity(Context context) {
        System.out.println("구독 상태 재검사 수행");
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Builds an MMS send request and submits it. _recipients may list several numbers separated by
     * commas. The media paths must be non-null, because "" is compared with equals on them before
     * any null check.
     */
    public final void sendMms(Context context, String _recipients, String _subject, String _content, String _image_path, String _image_path2, String _image_path3, String _video_path) {

        // The carrier read here decides the text encoding, whether a vCard is attached and which
        // MMSC is used. The second read of the same key decides the subject handling.
        String tongsinsa = context.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0).getString("tongsinsa", "");
        MmsSendRequest pdu = new MmsSendRequest();

        SharedPreferences pref = context.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0);
        String mynumber = pref.getString("phone_number", "");
        String tongsinsa2 = pref.getString("tongsinsa", "");

        pdu.mmsVersion = -112;
        pdu.mmsVersionSet = true;
        pdu.messageType = -128;
        pdu.messageTypeSet = true;
        pdu.transactionId = "0000000066";
        pdu.transactionIdSet = true;
        pdu.date = new Date(System.currentTimeMillis());
        pdu.dateSet = true;
        // The sender is the stored phone_number with dashes and spaces removed, followed by the
        // "/TYPE=PLMN" address suffix.
        pdu.setFrom(mynumber.replace("-", "").replace(" ", "") + "/TYPE=PLMN");
        // Each comma-separated entry is cleaned the same way and added as its own address. "a, b"
        // gives two addresses, because the space before b is removed.
        String[] recipients = _recipients.split(",");
        for (int i = 0; i < recipients.length; i++) {
            pdu.to.add(MmsSendRequest.parseAddress(recipients[i].replace("-", "").replace(" ", "") + "/TYPE=PLMN"));
            pdu.toSet = true;
        }
        pdu.deliveryReport = false;
        pdu.deliveryReportSet = true;
        pdu.readReport = false;
        pdu.readReportSet = true;
        pdu.priority = -127;
        pdu.prioritySet = true;

        String subject = _subject;
        String subjectCharset = "";
        // KT and LGT keep the whole subject and mark it utf-8. Other carriers get an empty charset
        // and, when the default-charset byte count exceeds 26, a shortened subject.
        if (tongsinsa2.equalsIgnoreCase("KT") || tongsinsa2.equalsIgnoreCase("LGT")) {
            subjectCharset = "utf-8";
            subject = _subject;
        } else if (_subject == null) {
            subject = "";
        } else if (_subject != null && _subject.getBytes().length > 26) {
            // i estimates the byte count, adding 1 for each ASCII character and 3 for any other,
            // and the loop stops before i+1 reaches 26. An all-ASCII subject keeps 25 characters.
            // An all-Korean one keeps 9: i goes 3, 6, ... 24, then 27 after the ninth character.
            int index = 0, i = 0;
            while (true) {
                if (i + 1 >= 26) {
                    break;
                }
                char ch = _subject.charAt(index);

                // 유니코드 범위 확인
                if ((int) ch <= 0x007F) { // ASCII 범위
                    // ASCII 문자는 1바이트
                    i += 1;
                } else {
                    // ASCII 범위를 벗어난 유니코드 문자는 3바이트
                    i += 3;
                }

                index += 1;
            }
            subject = _subject.substring(0, index);
        }

        // With an empty subject, subjectSet stays false and no subject fields are filled in.
        if (!subject.equals("")) {
            pdu.subject = subject;
            pdu.subjectCharset = subjectCharset;
            pdu.subjectSet = true;
        }
        pdu.messageClass = -126;
        pdu.messageClassSet = true;
        String text = _content;
        // Declared multipart/mixed, so the text, images, video and vCard each travel as a separate
        // part.
        pdu.contentType = new String("application/vnd.wap.multipart.mixed");
        pdu.contentTypeSet = true;
        MmsPart mmsPart = new MmsPart();

        // These carrier codes get plain UTF-8 text with the HTML entities decoded. The others keep
        // markup: newlines become <br> and the part is sent as text/html in EUC-KR. Only the plain
        // path decodes &lt; and &gt;.
        if (tongsinsa.equals("SKT") || tongsinsa.equals("LGT")) {
            text = text.replaceAll("&#039;", "'").replaceAll("&apos;", "'").replaceAll("&quot;", "\"").replaceAll("&amp;", "&").replaceAll("&lt;", "<").replaceAll("&gt;", ">");
        } else {
            text = text.replaceAll("&#039;", "'").replaceAll("&apos;", "'").replaceAll("&quot;", "\"").replaceAll("&amp;", "&").replaceAll("\n", "<br>");
        }
        String body = text + " ";

        byte[] bytes = null;
        // The text part always uses content id "<4>". The part map is keyed by content id, and
        // every other part gets a different id.
        try {
            if (tongsinsa.equals("SKT") || tongsinsa.equals("LGT")) {
                bytes = body.getBytes("UTF-8");
                mmsPart.setData(bytes.length, bytes);
                mmsPart.contentId = "<4>";
                mmsPart.contentType = "text/plain; charset=\"UTF-8\";";
            } else {
                bytes = body.getBytes("EUC-KR");
                mmsPart.setData(bytes.length, bytes);
                mmsPart.contentId = "<4>";
                mmsPart.contentType = "text/html";
            }
        } catch (UnsupportedEncodingException e) {

        }

        pdu.parts.put(mmsPart.contentId, mmsPart);

        // Images are handled from the third path to the first, with ids <3>, <2> and <1>. Each is
        // decoded to a Bitmap and re-encoded as JPEG at quality 60 whatever its original format. A
        // failure drops only that image, and the message still goes out.
        if (!_image_path3.equals("") && !_image_path3.equals(null)) {
            try {
                Uri imageFileUri = Uri.fromFile(new File(_image_path3));
                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageFileUri);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bs);
                MmsPart mmsPart2 = new MmsPart();
                byte[] byteArray = bs.toByteArray();
                mmsPart2.setData(byteArray.length, byteArray);
                mmsPart2.contentId = "<3>";
                mmsPart2.contentType = "image/jpeg";
                pdu.parts.put(mmsPart2.contentId, mmsPart2);
            } catch (FileNotFoundException e2) {
                e2.printStackTrace();
            } catch (IOException e3) {
                e3.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!_image_path2.equals("") && !_image_path2.equals(null)) {
            try {
                Uri imageFileUri = Uri.fromFile(new File(_image_path2));
                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageFileUri);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bs);
                MmsPart mmsPart2 = new MmsPart();
                byte[] byteArray = bs.toByteArray();
                mmsPart2.setData(byteArray.length, byteArray);
                mmsPart2.contentId = "<2>";
                mmsPart2.contentType = "image/jpeg";
                pdu.parts.put(mmsPart2.contentId, mmsPart2);
            } catch (FileNotFoundException e2) {
                e2.printStackTrace();
            } catch (IOException e3) {
                e3.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!_image_path.equals("") && !_image_path.equals(null)) {
            try {
                Uri imageFileUri = Uri.fromFile(new File(_image_path));
                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageFileUri);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bs);
                MmsPart mmsPart3 = new MmsPart();
                byte[] byteArray2 = bs.toByteArray();
                mmsPart3.setData(byteArray2.length, byteArray2);
                mmsPart3.contentId = "<1>";
                mmsPart3.contentType = "image/jpeg";
                pdu.parts.put(mmsPart3.contentId, mmsPart3);
            } catch (FileNotFoundException e4) {
                e4.printStackTrace();
            } catch (IOException e5) {
                e5.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        // The subscription level is refreshed from SmsStats on every send, so a change there takes
        // effect on the next message.
        subscriptionLevel = SmsStats.pendingNumber;

        // video 처리
        if (!_video_path.equals("") && !_video_path.equals(null) && subscriptionLevel.equals("premium")) {
            try {
                File videoFile = new File(_video_path);

                Uri videoUri = Uri.fromFile(videoFile);

                // 파일에서 video 데이터를 읽어들여 ByteArrayOutputStream에 저장
                FileInputStream fis = new FileInputStream(videoFile);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = fis.read(buffer)) != -1) {
                    bos.write(buffer, 0, bytesRead);
                }
                fis.close();

                MmsPart mmsPart3 = new MmsPart();
                byte[] byteArray = bos.toByteArray();
                mmsPart3.setData(byteArray.length, byteArray);
                mmsPart3.contentId = "<6>";
                mmsPart3.contentType = "video/mp4";
                pdu.parts.put(mmsPart3.contentId, mmsPart3);

            } catch (FileNotFoundException e2) {
                e2.printStackTrace();
            } catch (IOException e3) {
                e3.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        SharedPreferences config_vcard = context.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0);
        String vcard_name = config_vcard.getString("config_vcard_name", "");
        String vcard_phone = config_vcard.getString("config_vcard_phone", "");
        String vcard_tel = config_vcard.getString("config_vcard_tel", "");
        String vcard_email = config_vcard.getString("config_vcard_email", "");
        String vcard_homepage = config_vcard.getString("config_vcard_homepage", "");
        String vcard_address = config_vcard.getString("config_vcard_address", "");
        String vcard_memo = config_vcard.getString("config_vcard_memo", "");
        String vcard_yn = config_vcard.getString("config_vcard_use", "off");

        Log.d(TAG, "vcard_use: " + vcard_yn + ", gubun: " + sendGubun);

        // A vCard needs the switch on and a reply other than a missed-call one, holiday replies
        // included, since both paths set sendGubun to "bujae".
        if(vcard_yn.equals("on") && !sendGubun.equals("bujae")) {
            // Name and phone are required; they are trimmed only for this test. Empty optional
            // fields still produce their lines, with empty values.
            if(!vcard_name.trim().isEmpty() && !vcard_phone.trim().isEmpty()) {
                MmsPart vcardPart = new MmsPart();

                // CR LF 변환
                vcard_memo = vcard_memo.replace("\n", "\\n");

                String vCardString = "BEGIN:VCARD\n" +
                        "VERSION:3.0\n" +
                        "FN:" + vcard_name + "\n" +
                        "TEL;TYPE=CELL:" + vcard_phone + "\n" +
                        "TEL;TYPE=WORK:" + vcard_tel + "\n" +
                        "EMAIL:" + vcard_email + "\n" +
                        "ADR;TYPE=WORK:;;" + vcard_address + ";;;;\n" +
                        "URL:" + vcard_homepage + "\n" +
                        "NOTE:" + vcard_memo + "\n" +
                        "END:VCARD";

                try {
                    // The vCard part is attached only for SKT and LGT, encoded in UTF-8. For other
                    // carriers it is built and then dropped.
                    if(tongsinsa.equals("SKT") || tongsinsa.equals("LGT")) {
                        bytes = (vCardString).getBytes("UTF-8");
                        vcardPart.setData(bytes.length, bytes);
                        vcardPart.contentId = "<5>";
                        vcardPart.contentType = "text/x-vcard;charset=UTF-8";
                        pdu.parts.put("<5>", vcardPart);
                    }

                } catch(Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Without a name or a phone number, no vCard is sent. ToastTask is posted to the
                // main looper so it runs on the UI thread, whichever thread called sendMms.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new ToastTask(context, 0), 0);
            }

        }



        // With useBuffer set, compose writes into the stream held in output. When hasBuffer is
        // false, the byte array handed to the sender stays null.
        PduComposer pduComposer = new PduComposer();
        pduComposer.pdu = pdu;
        pduComposer.useBuffer = true;
        try {
            pduComposer.compose();
            byte[] toByteArray = pduComposer.hasBuffer ? ((ByteArrayOutputStream) pduComposer.output).toByteArray() : null;
            MmsSender mmsSender = new MmsSender();

            // SKT, KT and LGT map to 1, 2 and 3 for MmsCarrierTable. Any other value, including an
            // empty setting, returns here after every part has been built, without sending
            // anything.
            int carrierCode = 0; // 1,2,3,0 으로 초기화

            if(tongsinsa.equals("SKT")) {
                carrierCode = 1;
            } else if(tongsinsa.equals("KT")) {
                carrierCode = 2;
            } else if(tongsinsa.equals("LGT")) {
                carrierCode = 3;
            } else {
                carrierCode = 0;
            }

            if(carrierCode == 0) {
                return;
            }



            // Only the first APN entry is used. A port that is not numeric makes Integer.valueOf
            // throw, and the catch below prints it.
            ArrayList<MmsApn> apns = MmsCarrierTable.forCarrier(carrierCode);

            String mmsc = apns.get(0).mmsc;
            String proxy = apns.get(0).proxy;
            int port = Integer.valueOf(apns.get(0).port);

            // A proxy that is null or only whitespace means a direct connection to the MMSC.
            boolean useProxy = false;
            if (proxy != null && proxy.trim().length() != 0) {
                useProxy = true;
            }

            mmsSender.mmscUrl = mmsc;
            MmsResponse response = mmsSender.send(toByteArray, useProxy, proxy, port);

            Enumeration k = ((Hashtable) response.values).keys();
            while (k.hasMoreElements()) {
                String key = (String) k.nextElement();
                String value = (String) ((Hashtable) response.values).get(key);
            }


        } catch (Exception e6) {
            e6.printStackTrace();
        }

    }

    /**
     * Opens CallStartActivity only when config_startwindow_use is "on". The number comes from the
     * static mPhoneNumber, so onReceive sets it for the current call before calling this.
     */
    public static void showCallStartWindow(Context context, String gubun) {
        SharedPreferences pref = context.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0);
        String startWindowStatus = pref.getString("config_startwindow_use", "");

        if(!startWindowStatus.equals("on")) return;

        Intent i = new Intent(context, CallStartActivity.class);
        i.putExtra("hpno", mPhoneNumber);
        i.putExtra("gubun", gubun);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Opens the after-call window (CallEndActivity) when config_endwindow_use is "on", the switch
     * ConfigActivity5 keeps beside the start window's. Like showCallStartWindow, it passes the static
     * mPhoneNumber and the call's gubun.
     */
    public static void showCallEndWindow(Context context, String gubun) {
        SharedPreferences pref = context.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0);
        if (!pref.getString("config_endwindow_use", "").equals("on")) return;

        Intent i = new Intent(context, CallEndActivity.class);
        i.putExtra("hpno", mPhoneNumber);
        i.putExtra("gubun", gubun);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Exact-match lookup in my_spam; any row makes the result true. String.valueOf turns a null
     * number into the text "null". This method opens and closes its own database handle, separate
     * from the one that onReceive holds.
     */
    public static boolean isSpamNumber(Context context, String phoneNumber) {
        int cnt = 0;
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        String table = "my_spam";
        String[] columns = {"spam_number"};
        String selection = "spam_number = ?";

        Cursor cursor = database.query(table, columns, selection, new String[]{String.valueOf(phoneNumber)}, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                cursor.close();
                cnt = 1;
            }
            cursor.close();
        }

        if (database.isOpen()) {
            database.close();
        }

        if (cnt > 0) {
            return true;
        } else {
            return false;
        }
    }
}
