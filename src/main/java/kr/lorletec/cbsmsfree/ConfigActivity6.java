/*
 * Shows one stored on/off option as a switch, wires the back icon to a shared click handler with
 * code 2, and hands switch changes to a shared settings listener with code 4. It reads the same
 * preference file as ConfigActivity5, and it logs one screen view on creation and another, under a
 * different name, on every resume.
 */
package kr.lorletec.cbsmsfree;

import util.BundleBuilder;

import app.listeners.ViewClickHandler;
import app.listeners.SettingsSwitchListener;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Switch;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

public class ConfigActivity6 extends AppCompatActivity {

    // ConfigActivity 상속(AppCompatActivity) 공통 영역 모음
    //-------------------------------------------------------------------

    public FirebaseAnalytics analytics;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config6);
        // 0-2. 화면전환 트랜지션 삭제
        overridePendingTransition(0,0);
        // 0-3. 구글 애널리틱스
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = BundleBuilder.of("screen_name", "ConfigScreen6", "screen_class", "ConfigActivity6");
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);


        // 내부 저장소 처리
        SharedPreferences pref2 = getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0);
        // Defaults to "off", so the switch stays unchecked until the key holds exactly "on".
        String twoNumberUse = pref2.getString("config_twonumber_use", "off");

        Switch sw1 = (Switch) findViewById(R.id.sw_config06_01);
        ImageView img01 = (ImageView) findViewById(R.id.img_config_back);

        // 버튼 리스너
        img01.setOnClickListener(new ViewClickHandler(2, this));

        // UI 처리
        if (twoNumberUse.equals("on")) {
            sw1.setChecked(true);
        } else {
            sw1.setChecked(false);
        }

        // 스위치 리스너
        sw1.setOnCheckedChangeListener(new SettingsSwitchListener(this, 4));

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
        // Relies on analytics having been set in onCreate.
        Bundle bundle = BundleBuilder.of("screen_name", "Config6", "screen_class", "ConfigActivity6");
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    //-------------------------------------------------------------------
}
