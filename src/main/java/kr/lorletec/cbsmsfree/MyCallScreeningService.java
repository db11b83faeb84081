/*
 * Screens each incoming call against the numbers saved in the my_spam table. An exact match is
 * rejected when the config_callblock_use preference is "on", which is also its default. Every
 * screened call gets a response and leaves its number in SmsStats.cachedNumber.
 */
package kr.lorletec.cbsmsfree;

import app.listeners.DatabaseHelper;
import app.listeners.SmsStats;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telecom.Call;
import android.telecom.CallScreeningService;
import android.util.Log;

public class MyCallScreeningService extends CallScreeningService {
    public final boolean debugEnabled = true;
    public final String logTag = "lorletec_debug";


    public MyCallScreeningService() {
    }

    @Override
    public final void onScreenCall(Call.Details callDetails) {
        CallScreeningService.CallResponse.Builder callResponse = new CallScreeningService.CallResponse.Builder();
        String telnumber = "";
        if (debugEnabled)
            Log.d(this.logTag, "MyCallScreeningService onScreenCall() Start");

        try {
            // substring(4) drops the four-character tel: prefix of the handle, so "tel:12%2334"
            // becomes "12%2334". If reading the handle throws, telnumber stays empty and the
            // lookup still runs with that value.
            telnumber = callDetails.getHandle().toString().substring(4);
            if (debugEnabled)
                Log.d(this.logTag, "phone number: " + telnumber);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // %23 is the URI escape for #, so the example becomes "12#34" and can equal a stored
        // number that contains #.
        telnumber = telnumber.replace("%23", "#");

        boolean rejectCall = false;

        SQLiteDatabase db = new DatabaseHelper(MyCallScreeningService.this).getWritableDatabase();
        Cursor cursor = db.query("my_spam",
                new String[]{"spam_number"},
                "spam_number = ?",
                new String[]{telnumber},
                null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                rejectCall = true;
                cursor.close();
            }
            cursor.close();
        }
        if (db.isOpen()) {
            db.close();
        }

        SharedPreferences prefs = getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0);
        String callBlockUse = prefs.getString("config_callblock_use", "on");
        if (rejectCall && callBlockUse.equals("on")) {
            // Matched calls are both rejected and disallowed, but skipCallLog is false, so they
            // still appear in the call log.
            callResponse.setRejectCall(true).setDisallowCall(true).setSkipCallLog(false);
        }

        SmsStats.cachedNumber = telnumber;

        respondToCall(callDetails, callResponse.build());
    }

}
