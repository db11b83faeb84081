/*
 * Recovery screen that sets its layout without a transition animation, logs one screen-view event,
 * and hands its single button to the shared ViewClickHandler with code 4.
 */
package kr.lorletec.cbsmsfree;

import util.BundleBuilder;

import app.listeners.ViewClickHandler;

import android.os.Bundle;
import android.widget.Button;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

public class ConfigRecoveryActivity extends AppCompatActivity {

    // 글로벌 변수 - Firebase 애널리틱스
    //-------------------------------------------------------------------

    public FirebaseAnalytics analytics;

    // 화면 정의
    //-------------------------------------------------------------------

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_recovery);
        //화면전환 트랜지션 삭제
        overridePendingTransition(0,0);
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = BundleBuilder.of("screen_name", "ConfigRecoveryScreen", "screen_class", "ConfigRecoveryActivity");
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        // 변수 선언
        Button btnSignOut = (Button) findViewById(R.id.config_btn08);

        // Only code 4 and this activity are passed; what the click does is decided inside
        // ViewClickHandler.
        btnSignOut.setOnClickListener(new ViewClickHandler(4, this));
    }

    @Override
    public final void finish() {
        // Suppresses the exit animation after finishing, matching onCreate.
        super.finish();
        //화면전환 트랜지션 삭제
        overridePendingTransition(0,0);
    }

    //-------------------------------------------------------------------

}
