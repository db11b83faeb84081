/*
 * A single checked-change listener is shared by many screens; kind decides both the branch and the
 * cast applied to target. Most branches write an "on"/"off" string under one key of the
 * "kr.lorletec.cbsmsfree.pref" preferences with apply() and then show a toast. Branches 0 and 7
 * check or uncheck every list row, and branch 5 only sets a field on the activity. The
 * permission-gated branches (1, 2, 3, 6) start a dialog or a request but save "on" without waiting
 * for the user's answer. The listener passes itself to ConfirmClickListener and FcmTaskListener.
 */
package app.listeners;

import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import kr.lorletec.cbsmsfree.CallbackListActivity;
import kr.lorletec.cbsmsfree.ConfigActivity2;
import kr.lorletec.cbsmsfree.ConfigActivity3;
import kr.lorletec.cbsmsfree.ConfigActivity5;
import kr.lorletec.cbsmsfree.ConfigActivity6;
import kr.lorletec.cbsmsfree.EditMessageActivity;
import kr.lorletec.cbsmsfree.NoticeActivity;
import kr.lorletec.cbsmsfree.SpamListActivity;
import com.google.firebase.FirebaseApp;

/**
 * [SettingsSwitchListener] 여러 화면의 스위치(체크) 상태 변경을 처리하는 공용 리스너
 *
 * 대상 화면(target)과 기능을 구분하는 `kind` 정수를 함께 넘겨 사용합니다.
 * 예: toggle.setOnCheckedChangeListener(new SettingsSwitchListener(this, 1));
 */
public final class SettingsSwitchListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * kind selects both the branch and the type that target is cast to: 0 CallbackListActivity, 1
     * ConfigActivity2, 2 ConfigActivity3, 3 ConfigActivity5, 4 ConfigActivity6, 5
     * EditMessageActivity, 6 NoticeActivity, 7 SpamListActivity, 8 ConfigActivity5's end-window
     * switch; any other value does nothing. A
     * mismatched pair fails with ClassCastException on the first toggle, not at construction.
     */
    public final int kind;
    /**
     * Typed as KeyEvent.Callback, which Activity implements, so any screen can be passed in. The
     * concrete type is only checked by the cast inside the branch that kind selects.
     */
    public final KeyEvent.Callback target;

    /**
     * No check ties i to the runtime type of callback here.
     */
    public SettingsSwitchListener(KeyEvent.Callback callback, int i) {
        this.kind = i;
        this.target = callback;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Both locals are shared by all branches. Each branch assigns them before use.
        Intent intent;
        SharedPreferences.Editor edit;
        switch (this.kind) {
            case 0: {
                CallbackListActivity activity = (CallbackListActivity) this.target;
                if (isChecked) {
                    // Rows 0 to count-1 are checked one by one. AbsListView ignores setItemChecked
                    // when the list's choice mode is none. An empty adapter gives count 0, so
                    // nothing is checked and the toast reports 0.
                    int count = activity.adapter.getCount();
                    for (int i = 0; i < count; i++) {
                        activity.listView.setItemChecked(i, true);
                    }
                    Toast.makeText(activity, count + "명 모두 선택되었습니다.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The unchecked path reads the count again, because the checked path has already
                // returned.
                int count = activity.adapter.getCount();
                for (int i = 0; i < count; i++) {
                    activity.listView.setItemChecked(i, false);
                }
                Toast.makeText(activity, count + "명 모두 해제되었습니다.", Toast.LENGTH_SHORT).show();
                return;
            }
            case 1:
                ConfigActivity2 activity2 = (ConfigActivity2) this.target;
                if (isChecked) {
                    // The permission is checked against activity2.activity rather than activity2
                    // itself. show() does not block, so the preference below is set to "on" while
                    // the dialog is still open. This happens whatever button the user later picks.
                    if (ContextCompat.checkSelfPermission(activity2.activity, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity2);
                        builder.setMessage("콜백문자를 발송하기 위해 전화 권한을 설정해주세요.");
                        // A non-cancelable dialog cannot be dismissed with back or an outside
                        // touch. The user has to press one of the two buttons.
                        builder.setCancelable(false);
                        builder.setPositiveButton("설정", new ConfirmClickListener(6, this));
                        builder.setNegativeButton("취소", new CancelListener(1));
                        AlertDialog create = builder.create();
                        create.setTitle("확인");
                        create.show();
                    }
                    // Mode 0 is Context.MODE_PRIVATE. apply() updates the in-memory preferences at
                    // once and writes to disk in the background.
                    edit = activity2.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0).edit();
                    edit.putString("config_hyuil_use", "on");
                    edit.apply();
                    Toast.makeText(activity2, "휴일 콜백문자를 발송합니다", Toast.LENGTH_SHORT).show();
                    return;
                }
                edit = activity2.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0).edit();
                edit.putString("config_hyuil_use", "off");
                edit.apply();
                Toast.makeText(activity2, "휴일 콜백문자를 발송하지 않습니다", Toast.LENGTH_SHORT).show();
                return;
            case 2:
                // Mirrors case 1 with the key config_bujae_use. The dialog buttons get kinds 7 and
                // 10 instead of 6 and 1.
                ConfigActivity3 activity3 = (ConfigActivity3) this.target;
                if (isChecked) {
                    if (ContextCompat.checkSelfPermission(activity3.activity, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(activity3);
                        builder2.setMessage("콜백문자를 발송하기 위해 전화 권한을 설정해주세요.");
                        builder2.setCancelable(false);
                        builder2.setPositiveButton("설정", new ConfirmClickListener(7, this));
                        builder2.setNegativeButton("취소", new CancelListener(10));
                        AlertDialog create2 = builder2.create();
                        create2.setTitle("확인");
                        create2.show();
                    }
                    edit = activity3.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0).edit();
                    edit.putString("config_bujae_use", "on");
                    edit.apply();
                    Toast.makeText(activity3, "부재전화에 대해 콜백문자를 발송합니다", Toast.LENGTH_SHORT).show();
                    return;
                }
                edit = activity3.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0).edit();
                edit.putString("config_bujae_use", "off");
                edit.apply();
                Toast.makeText(activity3, "부재전화에 대해 콜백문자를 발송하지 않습니다", Toast.LENGTH_SHORT).show();
                return;
            case 3:
                ConfigActivity5 activity5 = (ConfigActivity5) this.target;
                if (isChecked) {
                    if (ContextCompat.checkSelfPermission(activity5.thisActivity, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                        // Unlike cases 1 and 2, this branch asks for the permission directly with
                        // request code 0. The answer goes to ConfigActivity5's permission-result
                        // callback, not to this listener.
                        ActivityCompat.requestPermissions(activity5, new String[]{"android.permission.READ_PHONE_STATE"}, 0);
                        Toast.makeText(activity5.getApplicationContext(), "스팸전화 차단을 위해 전화 권한을 설정해주세요.", Toast.LENGTH_SHORT).show();
                    }
                    edit = activity5.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0).edit();
                    edit.putString("config_callblock_use", "on");
                    edit.apply();
                    Toast.makeText(activity5, "전화차단 사용 설정하였습니다", Toast.LENGTH_SHORT).show();
                    // The "role" service name is Context.ROLE_SERVICE. The call-screening role
                    // request is launched right after the permission request, without waiting for
                    // it. Its outcome returns to ConfigActivity5 with request code 1.
                    intent = ((RoleManager) activity5.getSystemService("role")).createRequestRoleIntent("android.app.role.CALL_SCREENING");
                    activity5.startActivityForResult(intent, 1);
                    return;
                }
                // Unchecking only writes "off" and shows a toast. No role or permission step runs
                // on this path.
                edit = activity5.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0).edit();
                edit.putString("config_callblock_use", "off");
                edit.apply();
                Toast.makeText(activity5, "전화차단 미사용 설정하였습니다", Toast.LENGTH_SHORT).show();
                return;
            case 4:
                // Has no permission step and just toggles config_twonumber_use between "on" and
                // "off".
                ConfigActivity6 activity6 = (ConfigActivity6) this.target;
                if (isChecked) {
                    edit = activity6.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0).edit();
                    edit.putString("config_twonumber_use", "on");
                    edit.apply();
                    Toast.makeText(activity6, "투넘버로 콜백문자를 발송합니다", Toast.LENGTH_SHORT).show();
                    return;
                }
                edit = activity6.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0).edit();
                edit.putString("config_twonumber_use", "off");
                edit.apply();
                Toast.makeText(activity6, "원넘버(개통번호)로 콜백문자를 발송합니다", Toast.LENGTH_SHORT).show();
                return;
            case 5:
                // Sets only the activity's useFlag to "y" or "n". Nothing is saved to preferences
                // here.
                EditMessageActivity activity7 = (EditMessageActivity) this.target;
                if (isChecked) {
                    activity7.useFlag = "y";
                } else {
                    activity7.useFlag = "n";
                }
                return;
            case 6:
                NoticeActivity activity8 = (NoticeActivity) this.target;
                if (isChecked) {
                    // When the notification permission is missing, the dialog is shown. The
                    // Firebase setup below still runs immediately after it.
                    if (ContextCompat.checkSelfPermission(activity8.activity, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                        AlertDialog.Builder builder3 = new AlertDialog.Builder(activity8);
                        builder3.setMessage("알림을 표시하기 위해 알림 권한이 필요합니다.");
                        builder3.setCancelable(false);
                        builder3.setPositiveButton("설정", new ConfirmClickListener(14, this));
                        builder3.setNegativeButton("취소", new CancelListener(0));
                        AlertDialog create3 = builder3.create();
                        create3.setTitle("확인");
                        create3.show();
                    }
                    // Token fetch and topic subscription are asynchronous, and their results reach
                    // FcmTaskListener with kinds 0 and 1. The preference is saved once the tasks
                    // are started, not when they finish. If any call here throws, the exception is
                    // printed and neither the preference nor the toast is written.
                    try {
                        FirebaseApp.initializeApp(activity8.getApplicationContext());
                        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
                        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new FcmTaskListener(this, 0));
                        FirebaseMessaging.getInstance().subscribeToTopic(FcmTaskListener.TOPIC).addOnCompleteListener(new FcmTaskListener(this, 1));
                        edit = activity8.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0).edit();
                        edit.putString("config_notification_use", "on");
                        edit.apply();
                        Toast.makeText(activity8, "새소식 알림을 사용합니다", Toast.LENGTH_SHORT).show();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // Unchecking changes only the preference and shows a toast. The Firebase calls
                // made on the checked path are not repeated or reversed here.
                edit = activity8.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0).edit();
                edit.putString("config_notification_use", "off");
                edit.apply();
                Toast.makeText(activity8, "새소식 알림을 중지합니다", Toast.LENGTH_SHORT).show();
                return;
            case 7:
                // Does the same as case 0, for SpamListActivity's list. Only the wording of the
                // uncheck toast differs.
                SpamListActivity activity9 = (SpamListActivity) this.target;
                if (isChecked) {
                    int count2 = activity9.adapter.getCount();
                    for (int i2 = 0; i2 < count2; i2++) {
                        activity9.listView.setItemChecked(i2, true);
                    }
                    Toast.makeText(activity9, count2 + "명 모두 선택되었습니다.", Toast.LENGTH_SHORT).show();
                    return;
                }
                int count2 = activity9.adapter.getCount();
                for (int i2 = 0; i2 < count2; i2++) {
                    activity9.listView.setItemChecked(i2, false);
                }
                Toast.makeText(activity9, count2 + "명 모두선택 해제되었습니다.", Toast.LENGTH_SHORT).show();
                return;
            case 8:
                // Casts to ConfigActivity5 like case 3 but stores a separate key,
                // config_endwindow_use. It has no permission or role step, and
                // Context.MODE_PRIVATE is the same mode as the 0 used elsewhere.
                ConfigActivity5 endWindow = (ConfigActivity5) this.target;
                edit = endWindow.getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE).edit();
                edit.putString("config_endwindow_use", isChecked ? "on" : "off");
                edit.apply();
                Toast.makeText(endWindow, isChecked ? "통화 종료 팝업을 사용합니다" : "통화 종료 팝업을 사용하지 않습니다", Toast.LENGTH_SHORT).show();
                return;
            // Any kind outside 0 to 8 leaves the switch change unhandled.
            default:
        }
    }
}
