/*
 * Builds a settings screen that shows two stored on/off options as switches, sends taps on the
 * back icon, two rows, the help text and two buttons to shared listener classes, and asks for
 * CALL_PHONE when it is not yet granted. Preferences are read only in onCreate, so the relaunch in
 * onActivityResult is what makes the screen show newly stored values. The analytics field is set
 * in onCreate and used again by onResume, which the lifecycle runs afterwards, so a first showing
 * logs two screen-view events under different names.
 */
package kr.lorletec.cbsmsfree;

import util.BundleBuilder;

import app.listeners.CallBlockSettingsClickListener;
import app.listeners.SpamDbUpdateListener;
import app.listeners.SettingsSwitchListener;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

/**
 * Settings screen for the call-block switch, navigation rows and a CALL_PHONE permission prompt.
 * The end-window switch and the call-block switch show their stored values.
 */
public class ConfigActivity5 extends AppCompatActivity {

    // ConfigActivity 상속(AppCompatActivity) 공통 영역 모음
    //-------------------------------------------------------------------

    public final ConfigActivity5 thisActivity = this;
    /**
     * Set in onCreate before any onResume call; moving the assignment later would make onResume
     * throw on the first showing.
     */
    public FirebaseAnalytics analytics;

    // 0. 인텐트
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // Only request code 1 returning RESULT_OK relaunches the screen, and the new
                    // instance re-reads the preferences in its onCreate; any other code, or a
                    // cancelled result, leaves the screen as it is.
                    Intent intent = new Intent(getApplicationContext(), ConfigActivity5.class);
                    startActivity(intent);
                    // The fresh screen replaces this one, so only one stays on the back stack.
                    finish();
                }
                break;
        }
    }

    // 0. 화면 생성 시 자동으로 실행
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config5);
        // 0-2. 화면전환 트랜지션 삭제
        overridePendingTransition(0,0);
        // 0-3. 구글 애널리틱스
        analytics = FirebaseAnalytics.getInstance(this);
        // Logged on every creation, including the relaunch from onActivityResult, and separate
        // from the event onResume sends.
        Bundle bundle = BundleBuilder.of("screen_name", "ConfigScreen5", "screen_class", "ConfigActivity5");
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        // 변수 설정
        RelativeLayout sb05 = (RelativeLayout) findViewById(R.id.config_sb05);
        RelativeLayout sb06 = (RelativeLayout) findViewById(R.id.config_sb06);
        Button btn01 = (Button) findViewById(R.id.btn_config05_01);
        Button btn02 = (Button) findViewById(R.id.btn_config05_02);
        Button btn03 = (Button) findViewById(R.id.btn_config05_03);

        // 내부 저장소 처리
        SharedPreferences pref2 = getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0);
        String setting1 = pref2.getString("config_startwindow_close_time", "5");
        String setting2 = pref2.getString("config_endwindow_close_time", "10");
        String setting3 = pref2.getString("config_startwindow_use", "");
        String endWindowUse = pref2.getString("config_endwindow_use", "");
        String callBlockUse = pref2.getString("config_callblock_use", "off");
        Switch endWindowSwitch = (Switch) findViewById(R.id.sw_config05_01);
        Switch callBlockSwitch = (Switch) findViewById(R.id.sw_config05_02);
        ImageView backIcon = (ImageView) findViewById(R.id.img_config_back);
        TextView helpText = (TextView) findViewById(R.id.txt_config_help);


        // UI 처리
        btn01.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_nav, 0);
        btn02.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_nav, 0);
        btn03.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_nav, 0);

        // 환경설정 내 데이터 처리
        endWindowSwitch.setChecked(endWindowUse.equals("on"));
        if (callBlockUse.equals("on")) {
            callBlockSwitch.setChecked(true);
        } else {
            callBlockSwitch.setChecked(false);
        }

        // 버튼 처리
        backIcon.setOnClickListener(new CallBlockSettingsClickListener(this, 0));
        sb05.setOnClickListener(new CallBlockSettingsClickListener(this, 1));
        sb06.setOnClickListener(new CallBlockSettingsClickListener(this, 2));
        helpText.setOnClickListener(new CallBlockSettingsClickListener(this, 3));
        btn03.setOnClickListener(new CallBlockSettingsClickListener(this, 4));
        btn01.setOnClickListener(new SpamDbUpdateListener(this));

        // 권한 체크 및 권한 요청
        if (ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ConfigActivity5.this, new String[]{Manifest.permission.CALL_PHONE}, 0);
        }

        // 스위치 리스너
        endWindowSwitch.setOnCheckedChangeListener(new SettingsSwitchListener(this, 8));
        callBlockSwitch.setOnCheckedChangeListener(new SettingsSwitchListener(this, 3));

    }

    @Override
    public final void finish() {
        super.finish();
        //화면전환 트랜지션 삭제
        overridePendingTransition(0,0);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Uses a different screen name than onCreate, so returning to this screen logs only this
        // event while a fresh launch logs both.
        Bundle bundle = BundleBuilder.of("screen_name", "Config5", "screen_class", "ConfigActivity5");
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    //-------------------------------------------------------------------


}
