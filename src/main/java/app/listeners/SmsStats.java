/*
 * Gathers process-wide statistics state and static helpers: network type detection, a
 * week-of-month schedule test, a 15-day recheck timer kept in preferences, and a statistics
 * upload. uploadStats runs its database queries on the caller's thread. It stores the counts in
 * the static string fields, adds version data and the subscribed flag into a JSON request, and
 * hands that to JsonPostRunnable on a new thread. Because the count fields are static, a failed
 * query leaves the values from the previous call in place.
 */
package app.listeners;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.Calendar;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * [SmsStats] 발송 통계 값과 공용 유틸리티 메서드를 모아 둔 클래스
 */
public abstract class SmsStats {
    // statics
    public static Boolean subscribed = false;
    public static String pendingNumber = "";
    public static String cachedNumber = "";
    /**
     * Counts are kept as strings because they are read with Cursor.getString. Each starts at "0"
     * until the first successful query.
     */
    public static String todayCount = "0";
    public static String monthCount = "0";
    public static String totalCount = "0"; // '전체' 통계에 해당

    /**
     * 네트워크 타입 확인 함수
     *
     * @param context 컨텍스트
     * @return 네트워크 타입 (1: WIFI, 2: MOBILE 3: NONE)
     */
    public static int getNetworkType(Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active. That case, and any type
        // other than mobile or Wi-Fi (Ethernet, for example), falls through to 3.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            int type = activeNetworkInfo.getType();
            if (type == ConnectivityManager.TYPE_MOBILE) {
                return 2;
            }
            if (type == ConnectivityManager.TYPE_WIFI) {
                return 1;
            }
        }
        return 3;
    }

    // 이 날짜가 설정된 발송 규칙에 부합하는지 여부를 반환합니다.
    public static boolean matchesSchedule(LocalDate date, int gubun, HashSet<DayOfWeek> daysOfWeek) {
        // Each day in the set is tried in turn, and the first one that matches returns true. An
        // empty set, or a gubun outside 1 to 7, gives false.
        for (DayOfWeek dayOfWeek : daysOfWeek) {
            // 요일에 맞는 첫 번째 날짜를 구합니다.
            LocalDate firstWeekday = date.with(TemporalAdjusters.firstInMonth(dayOfWeek));
            // 날짜와 첫 번째 요일 사이의 차이를 7로 나누어 몇 번째 주인지 계산합니다.
            int weekOfMonth = (date.getDayOfMonth() - firstWeekday.getDayOfMonth()) / 7 + 1;

            Log.d("lorletec_debug", "date: " + date + ", gubun: " + gubun + ", weekOfMonth: " + weekOfMonth);

            // 조건에 따른 일치 여부 계산
            switch (gubun) {
                // gubun 1 matches any date on the first pass, as long as the set is not empty.
                case 1:
                    return true;
                case 2:
                    if (weekOfMonth == 1 || weekOfMonth == 3) {
                        return true;
                    }
                    break;
                case 3:
                    if (weekOfMonth == 2 || weekOfMonth == 4) {
                        return true;
                    }
                    break;
                case 4:
                    if (weekOfMonth == 1) {
                        return true;
                    }
                    break;
                case 5:
                    if (weekOfMonth == 2) {
                        return true;
                    }
                    break;
                case 6:
                    if (weekOfMonth == 3) {
                        return true;
                    }
                    break;
                case 7:
                    if (weekOfMonth == 4) {
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    // 마지막 확인 후 15일이 지났는지(또는 확인 기록이 없는지) 판단합니다.
    public static boolean isCheckDue(Context context) {
        // lastCheckDate is epoch milliseconds. The default 0 means no check has been recorded, and
        // that counts as due.
        long lastCheckDate = context.getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE).getLong("lastCheckDate", 0);

        if (lastCheckDate == 0) {
            return true;
        }

        Calendar compareTime = Calendar.getInstance();
        compareTime.setTimeInMillis(lastCheckDate);
        // Calendar carries the 15 days across month and year ends in the default time zone. A
        // check made on day 10 becomes due at the same clock time on day 25.
        compareTime.add(Calendar.DAY_OF_YEAR, 15);

        Log.d("lorletec_debug", "currentTime: " + System.currentTimeMillis() + ", compareTime: " + compareTime.getTimeInMillis());
        return System.currentTimeMillis() >= compareTime.getTimeInMillis();
    }

    /**
     * 로컬 SQLite DB를 쿼리하여 당일/당월/전체 발송 통계를 산출하고,
     * 버전 정보와 함께 업로드 작업을 별도 스레드에서 실행하는 함수
     *
     * @param context   컨텍스트
     */
    public static void uploadStats(Context context) {
        int versionCode = 0;
        String versionName = "";
        // The stored phone number, or "" if none is stored, is sent as device_id.
        String phoneNumber = context.getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE).getString("phone_number", "");

        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            // Closing the helper in finally also closes this database. Any exception is caught
            // below, and the counts not yet queried keep their previous values.
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                Calendar calendar = Calendar.getInstance();
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                DateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
                String today = dateFormat.format(calendar.getTime());
                String monthStr = monthFormat.format(calendar.getTime());

                // Resets the config row's daily fields only when its today_date is null or differs
                // from today. Repeated calls on the same day leave today_count and today_limit as
                // they are.
                db.execSQL("update config set today_date='" + today + "', today_count=0, today_limit=0 where (today_date IS NULL or today_date <> '" + today + "')");

                // count(*) always returns exactly one row, so moveToNext lands on it. The LIKE
                // prefix only matches send_dt values that begin with "yyyy-MM-dd" text.
                Cursor rsDay = db.rawQuery("select count(*) from callback_log where send_dt like '" + today + "%'", null);
                rsDay.moveToNext();
                todayCount = rsDay.getString(0);
                rsDay.close();

                // The "yyyy-MM%" prefix matches every day of the current month.
                Cursor rsMonth = db.rawQuery("select count(*) from callback_log where send_dt like '" + monthStr + "%'", null);
                rsMonth.moveToNext();
                monthCount = rsMonth.getString(0);
                rsMonth.close();

                Cursor rsTotal = db.rawQuery("select count(*) from callback_log", null);
                rsTotal.moveToNext();
                totalCount = rsTotal.getString(0);
                rsTotal.close();
            } finally {
                dbHelper.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("lorletec_debug", "today: " + todayCount + ", month: " + monthCount + ", total: " + totalCount);

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            // If the lookup fails, versionName stays "" and versionCode stays 0.
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The Boolean flag is unboxed and sent as 1 or 0.
        int subscribe = subscribed ? 1 : 0;

        JSONObject contentJson = new JSONObject();
        try {
            // The counts go out as JSON strings, while versionCode and subscribe go out as
            // numbers.
            contentJson.put("day_count", todayCount);
            contentJson.put("month_count", monthCount);
            contentJson.put("total_count", totalCount);
            contentJson.put("versionCode", versionCode);
            contentJson.put("versionName", versionName);
            contentJson.put("subscribe", subscribe);
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("security", "YOUR_SECURITY_KEY");
            jsonObject.put("mode", "sms_count_upload");
            jsonObject.put("device_id", phoneNumber);
            jsonObject.put("content", contentJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonPostRunnable task = new JsonPostRunnable(jsonObject, 1);
        // The post runs on a new unmanaged thread, so uploadStats returns without waiting for it
        // or seeing its result.
        new Thread(task).start();
    }
}
