/*
 * Permission step of onboarding. It shows a layout whose title_002 area goes to
 * OnboardingClickListener with code 2, then handles the outcome in onRequestPermissionsResult. If
 * every result is granted, it saves user_id "free" and user_login "on" and opens
 * activity_before_main_002. Otherwise it shows a dialog that cannot be cancelled, whose buttons go
 * to DialogConfirmListener and OnboardingPermissionDialogListener.
 */
package kr.lorletec.cbsmsfree;

import androidx.appcompat.app.AlertDialog;

import app.listeners.DialogConfirmListener;
import app.listeners.OnboardingClickListener;
import app.listeners.OnboardingPermissionDialogListener;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

public class activity_before_main_001 extends AppCompatActivity {

    public static final int DEFAULT_CODE = 0;

    /**
     * A constant true, so every debug log below runs.
     */
    public final boolean verbose = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // This has to come before super.onCreate and setContentView, because window features
        // cannot be requested after content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        SharedPreferences _sharedPref = getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE);
        String _a001 = _sharedPref.getString("agree_001", "no");
        String _a002 = _sharedPref.getString("agree_002", "no");
        String _auid = _sharedPref.getString("user_id", "");
        String _askk = _sharedPref.getString("user_login", "off");

        setContentView(R.layout.activity__before_main_001);
        overridePendingTransition(0,0);

        RelativeLayout title002 = (RelativeLayout) findViewById(R.id.title_002);
        title002.setOnClickListener(new OnboardingClickListener(this, 2));
    }

    @Override
    public final void finish() {
        super.finish();
        overridePendingTransition(0,0);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        SharedPreferences sharedPref = getSharedPreferences(
                "kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE );

        // 사용자(uid) 로그인 관련
        String _a001 = sharedPref.getString("agree_001", "no");
        String _a002 = sharedPref.getString("agree_002", "no");
        String _auid = sharedPref.getString("user_id", "");
        String _askk = sharedPref.getString("user_login", "off");

        if(verbose)
            Log.d("lorletec_debug", "requestCode: "+ requestCode);

        for(int i = 0; i<permissions.length; i++){
            if(verbose)
                Log.d("lorletec_debug", "permissions["+ i +"] "+ permissions[i]);
        }

        // A single negative result (denied) fails the whole request. An empty results array (an
        // interrupted request) leaves granted false.
        boolean granted = grantResults.length > 0;
        for(int i = 0; i<grantResults.length; i++){
            if(verbose)
                Log.d("lorletec_debug", "grantResults["+ i +"] "+ grantResults[i]);

            // Denied entries are negative (PERMISSION_DENIED is -1) and granted ones are 0.
            // Example: results [0, -1] leave granted false.
            if(grantResults[i]<0){
                granted = false;
            }
        }

        // ok.. 확인 alert 처리 필요함 ...
        if(granted == false) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setMessage("전화 수신, 발신을 확인하기 위해 권한이 필요합니다.");
            // Not cancellable, so the dialog only closes when the user picks one of its two
            // buttons.
            alertBuilder.setCancelable(false);
            alertBuilder.setNegativeButton("나중에 설정", new DialogConfirmListener(this, sharedPref, 1));
            alertBuilder.setPositiveButton("설정", new OnboardingPermissionDialogListener(this,4));
            alertBuilder.create().show();

            // Nothing is saved and the screen stays open; what happens next depends on the chosen
            // dialog button.
            return ;
        }

        SharedPreferences.Editor editor = sharedPref.edit();

        // These login values are written only when all permissions were granted.
        editor.putString( "user_id", "free" );
        editor.putString( "user_login", "on" );

        editor.apply();

        // 약관 동의 페이지로 이동
        startActivity(new Intent(getApplicationContext(),
                activity_before_main_002.class));
        // Finishing stops the back button from returning to the permission screen.
        finish();
    }
}
