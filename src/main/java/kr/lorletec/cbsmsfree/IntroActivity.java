/*
 * Shows the intro layout without a title bar and, after 2000 ms, runs DelayedAction with code 17
 * on the main thread.
 */
package kr.lorletec.cbsmsfree;

import tasks.DelayedAction;

import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

public class IntroActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The no-title request has to happen before the content view is set, so it comes first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_activity);

        //  몇초간 인트로 화면을 보여줄 것인지를 정해준다.
        int SPLASH_TIME_OUT = 2000;

        // A Handler with no arguments is tied to the current thread's looper, here the main
        // thread, so DelayedAction runs on the UI thread.
        new Handler().postDelayed(new DelayedAction(17, IntroActivity.this), SPLASH_TIME_OUT);
    }
}
