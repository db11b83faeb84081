/*
 * Handles Firebase Cloud Messaging token updates and incoming messages. A new token is saved under
 * fcm_token and then uploaded on a background thread. A message with a notification part only sets
 * the config_notification_new flag, and does so only while config_notification_use is not "off". A
 * data-only message is dispatched on its cmd value to a connectivity check, to adding a refusal
 * entry for a number, or to a subscription check through the Play Billing client. Data commands
 * run whatever the notification setting holds.
 */
package kr.lorletec.cbsmsfree;

import billing.PurchaseUpdateListener;

import app.listeners.TokenUploadRunnable;
import com.google.firebase.messaging.RemoteMessage;
import app.listeners.CommCheckRunnable;

import billing.SubscribeCheckListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PendingPurchasesParams;

import app.listeners.DatabaseHelper;
import app.listeners.SmsStats;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public boolean isProcessing = false;

    public BillingClient billingClient;
    public final PurchaseUpdateListener purchaseListener;
    /**
     * With debugEnabled fixed to true, the token and the message fields below are always written
     * to the log.
     */
    public final boolean debugEnabled = true;
    public final String logTag = "lorletec_debug";

    public MyFirebaseMessagingService() {
        purchaseListener = new PurchaseUpdateListener();
    }

    @Override
    public final void onNewToken(String token) {
        if (debugEnabled) Log.d(logTag, "token: " + token);
        SharedPreferences pref = this.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("fcm_token", token);
        edit.apply();
        // The token is saved to preferences before the upload thread starts, so the stored value
        // does not depend on the upload.
        Runnable uploadToken = new TokenUploadRunnable(this, token);
        Thread thread = new Thread(uploadToken);
        thread.start();
    }

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        SharedPreferences prefs = getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0);
        String notifyUse = prefs.getString("config_notification_use", "off");

        String messageTitle;
        String messageBody;
        String messageCommand;

        // The notification part is built from the message bundle on first access
        if (remoteMessage.getNotification() != null) {
            // Notification messages are dropped entirely while config_notification_use is "off",
            // which is also its default when the key is unset.
            if (notifyUse.equals("off")) return;

            messageBody = remoteMessage.getNotification().getBody();
            SharedPreferences prefs1 = getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0);
            String notifyUse1 = prefs1.getString("config_notification_use", "off");
            if (!notifyUse1.equals("off")) {
                SharedPreferences.Editor edit = prefs1.edit();
                edit.putString("config_notification_new", "on");
                edit.apply();
                if (debugEnabled) {
                    String logText = "messageBody: " + messageBody;
                    Log.d(logTag, logText);
                }
            }
        } else {
            // Data is examined only when there is no notification part, so a message that carries
            // both takes only the branch above.
            if (remoteMessage.getData().size() > 0) {
                Map dataMap = remoteMessage.getData();
                SharedPreferences prefs2 = getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0);
                String notifyUse2 = prefs2.getString("config_notification_use", "off");

                messageTitle = (String) dataMap.get("title");
                messageBody = (String) dataMap.get("body");
                messageCommand = (String) dataMap.get("cmd");

                if (debugEnabled) Log.d(logTag, "messageTitle: " + messageTitle);
                if (debugEnabled) Log.d(logTag, "messageCommand: " + messageCommand);

                try {
                    // A payload without a cmd key leaves messageCommand null; equals then throws,
                    // the outer catch prints the trace, and no command runs.
                    if (messageCommand.equals("comm_check")) {
                        Runnable uploadCheck = new CommCheckRunnable(this);
                        Thread thread = new Thread(uploadCheck);
                        thread.start();
                    } else if (messageCommand.startsWith("smsstop")) {
                        // "smsstop:xxxxxx" 형식을 파싱합니다.
                        String[] parts = messageCommand.split(":");

                        // For example, "smsstop:12345" splits into two parts and yields 12345.
                        // "smsstop", "smsstop:" and "smsstop:1:2" give a different part count and
                        // are only logged as invalid.
                        if (parts.length == 2) {
                            String phoneNumber = parts[1]; // 전화번호 부분을 추출
                            Log.d(logTag, "Extracted phone number: " + phoneNumber);

                            boolean rejectCall = false;

                            SQLiteDatabase db = new DatabaseHelper(MyFirebaseMessagingService.this).getWritableDatabase();
                            Cursor cursor = null;
                            try {
                                // The number is added to the refusal list only if callback_log
                                // already holds a row for it with gubun balsin or susin. LIMIT 1
                                // makes this a plain existence check.
                                cursor = db.rawQuery("SELECT 1 FROM callback_log WHERE hp = ? and (gubun='balsin' or gubun='susin') LIMIT 1", new String[]{phoneNumber});
                                if (cursor != null && cursor.moveToFirst()) {
                                    rejectCall = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                                // The finally block closes this handle before addRejectNumber
                                // opens a handle of its own.
                                db.close();
                            }

                            if(rejectCall) {
                                // 수신거부 추가 코드 추가
                                addRejectNumber(phoneNumber);
                                Log.d(logTag, "수신거부 완료: " + phoneNumber);
                            }

                        } else {
                            Log.e(logTag, "Invalid message format");
                        }
                    } else if (messageCommand.equals("subscribe_check")) {
                        if (purchaseListener == null) {
                            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
                        }
                        BillingClient client;
                        // The client is stored in billingClient before connecting. startConnection
                        // reports to SubscribeCheckListener asynchronously, so the log line below
                        // prints SmsStats.subscribed as it stood before this check finishes.
                        client = BillingClient.newBuilder(this).setListener(purchaseListener).enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();

                        this.billingClient = client;
                        client.startConnection(new SubscribeCheckListener(this));
                        if (debugEnabled)
                            Log.d(logTag, "CommonClass.subscribe: " + SmsStats.subscribed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Inserts phoneNumber into callback with name 수신거부 and send_yn n. The NOT EXISTS guard skips
     * the insert when a row with that hp already exists, so repeating the same smsstop command
     * adds at most one row. Errors are printed, and the database is closed in either case.
     */
    public final void addRejectNumber(String phoneNumber) {
        SQLiteDatabase db = new DatabaseHelper(MyFirebaseMessagingService.this).getWritableDatabase();

        try {
            String query = "insert into callback (hp, name, send_yn) SELECT ?,'수신거부','n'" +
                    "WHERE NOT EXISTS(SELECT 1 FROM callback WHERE hp = ?)";
            db.execSQL(query, new Object[]{phoneNumber, phoneNumber});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db.isOpen()) {
                db.close();
            }
        }
    }
}
