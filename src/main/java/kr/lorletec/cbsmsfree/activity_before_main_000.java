/*
 * First onboarding screen. It saves today's date as install_date in the app's private preferences,
 * then wires two layout areas to OnboardingClickListener with codes 0 and 1. When a result for
 * request code 1 comes back as RESULT_OK, it opens activity_before_main_001 and closes itself.
 */
package kr.lorletec.cbsmsfree;

import app.listeners.OnboardingClickListener;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class activity_before_main_000 extends AppCompatActivity {

    public static final int DEFAULT_CODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__before_main_000);
        overridePendingTransition(0,0);

        // 일자 저장
        Calendar now = Calendar.getInstance();
        // Gives an eight-digit year, month and day string in the device's default time zone and
        // locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");


        String date = format.format(now.getTime());

        // shared preference
        SharedPreferences sharedPref = getSharedPreferences(
                "kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE );

        SharedPreferences.Editor editor = sharedPref.edit();
        // Written every time this screen is created, so the stored date is replaced each time
        // onboarding starts again instead of keeping the first run's date.
        editor.putString( "install_date", date );
        // apply() writes to disk in the background, but later reads of the same preferences
        // already see the value.
        editor.apply();

        // ui init..
        RelativeLayout title000 = (RelativeLayout) findViewById(R.id.title_000);
        RelativeLayout title001 = (RelativeLayout) findViewById(R.id.title_001);

        title000.setOnClickListener(new OnboardingClickListener(this, 0));
        title001.setOnClickListener(new OnboardingClickListener(this, 1));
    }

    @Override
    public final void finish() {
        super.finish();
        overridePendingTransition(0,0);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code or result, including a cancel, is ignored and this screen stays
        // open.
        if(requestCode == 1) {
            if(resultCode == RESULT_OK) {
                startActivity(new Intent(getApplicationContext(),
                        activity_before_main_001.class));

                // Finishing removes this screen from the back stack, so pressing back on the next
                // screen does not return here.
                finish();
                return ;
            }
        }
    }
}
