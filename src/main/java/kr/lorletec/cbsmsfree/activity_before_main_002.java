/*
 * Terms-agreement step of onboarding. It logs a screen view, links view-terms, view-privacy and
 * the agree-all label to NavigationClickListener codes 0 to 2, and links the agree-all text to
 * ViewClickHandler code 11. onCheckClick keeps the termsAgreed and privacyAgreed flags in step
 * with the check icons. onAcceptClick continues only when both flags are true, then saves
 * agreement and login values and opens MainActivity. Both flags belong to this instance only and
 * start false.
 */
package kr.lorletec.cbsmsfree;

import util.BundleBuilder;

import app.listeners.NavigationClickListener;
import app.listeners.ViewClickHandler;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

public class activity_before_main_002 extends AppCompatActivity {

    public static final int DEFAULT_CODE = 0;

    /**
     * Looked up in onCreate and again on every onCheckClick call.
     */
    public ImageView agreeCheck001Icon = null;
    public ImageView agreeCheck002Icon = null;
    public ImageView agreeCheck005Icon = null;

    /**
     * Set only by onCheckClick; onAcceptClick reads both flags to decide whether the user can
     * continue.
     */
    public boolean termsAgreed = false;
    public boolean privacyAgreed = false;

    public FirebaseAnalytics analytics;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__before_main_002);
        overridePendingTransition(0, 0);

        analytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = BundleBuilder.of(
                FirebaseAnalytics.Param.SCREEN_NAME, "AgreeScreen",
                FirebaseAnalytics.Param.SCREEN_CLASS, "AgreeActivity");
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);


        TextView agreeTerms = (TextView) findViewById(R.id.tv_title_001);
        TextView agreePrivacy = (TextView) findViewById(R.id.tv_title_002);

        TextView viewTerms = findViewById(R.id.tv_view_terms);
        TextView viewPrivacy = findViewById(R.id.tv_view_privacy);

        TextView agreeAll = findViewById(R.id.tv_agree_all);
        TextView agreeAllLabel = findViewById(R.id.tv_agree_all_label);

        agreeCheck001Icon = (ImageView) findViewById(R.id.iv_check001);
        agreeCheck002Icon = (ImageView) findViewById(R.id.iv_check002);
        agreeCheck005Icon = (ImageView) findViewById(R.id.iv_check005);

        viewTerms.setOnClickListener(new NavigationClickListener(this, 0));
        viewPrivacy.setOnClickListener(new NavigationClickListener(this, 1));
        agreeAll.setOnClickListener(new ViewClickHandler(11, this));
        agreeAllLabel.setOnClickListener(new NavigationClickListener(this, 2));

    }

    @Override
    public final void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Branches on the clicked view's id: cancel just closes this screen, and accept checks the
     * flags and saves. Views with any other id do nothing.
     */
    public void onAcceptClick(View view) {
        switch (view.getId()) {
            case R.id.agree_cancel:
                finish();
                break;
            case R.id.agree_accept:

                // Terms are checked before privacy, so with neither agreed only the terms message
                // appears. Each message returns without saving anything.
                if (!termsAgreed) {
                    Toast.makeText(this, "서비스 이용약관에 동의하셔야 합니다.", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!privacyAgreed) {
                    Toast.makeText(this, "개인정보 처리방침에 동의하셔야 합니다.", Toast.LENGTH_SHORT).show();
                    return;
                }

                SharedPreferences sharedPref = getSharedPreferences(
                        "kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE);

                // 사용자(uid) 로그인 관련
                SharedPreferences.Editor editor = sharedPref.edit();

                // Both agreements are recorded as yes together. user_login is set to on here as
                // well as in the permission step.
                editor.putString("agree_001", "yes");
                editor.putString("agree_002", "yes");
                editor.putString("user_login", "on");

                editor.apply();

                startActivity(new Intent(getApplicationContext(),
                        MainActivity.class));
                // Finishing keeps the back button in MainActivity from returning to this screen.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Toggles one agreement per icon, while the agree-all icon only turns everything on and has no
     * off state. Example: tapping iv_check001 with termsAgreed false shows ico_check1 and sets it
     * true; a second tap shows ico_check2 and sets it false.
     */
    public void onCheckClick(View view) {

        agreeCheck001Icon = (ImageView) findViewById(R.id.iv_check001);
        agreeCheck002Icon = (ImageView) findViewById(R.id.iv_check002);
        agreeCheck005Icon = (ImageView) findViewById(R.id.iv_check005);


        switch (view.getId()) {
            // Sets both flags and all three icons to the checked image. Unchecking a single item
            // afterwards does not reset the iv_check005 icon.
            case R.id.iv_check005:

                Log.d("lorletec", "iv_check005");
                agreeCheck001Icon.setImageResource(R.drawable.ico_check1);
                termsAgreed = true;
                agreeCheck002Icon.setImageResource(R.drawable.ico_check1);
                privacyAgreed = true;
                agreeCheck005Icon.setImageResource(R.drawable.ico_check1);
                break;

            case R.id.iv_check001:
                Log.d("lorletec", "iv_check001");
                if (termsAgreed) {
                    agreeCheck001Icon.setImageResource(R.drawable.ico_check2);
                    termsAgreed = false;
                }
                else {
                    agreeCheck001Icon.setImageResource(R.drawable.ico_check1);
                    termsAgreed = true;
                }
                break;
            case R.id.iv_check002:
                Log.d("lorletec", "iv_check002");
                if (privacyAgreed) {
                    agreeCheck002Icon.setImageResource(R.drawable.ico_check2);
                    privacyAgreed = false;
                }
                else {
                    agreeCheck002Icon.setImageResource(R.drawable.ico_check1);
                    privacyAgreed = true;
                }
                break;
            // The row containers only log; tapping them changes no flag.
            case R.id.ll_check001:
                Log.d("lorletec", "ll_check001");
                break;
            case R.id.ll_check002:
                Log.d("lorletec", "ll_check002");
                break;
        }
    }

}
