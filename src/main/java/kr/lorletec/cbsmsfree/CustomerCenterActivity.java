/*
 * Customer-center screen that sends taps on an alarm icon, six image-and-text pairs and one button
 * to CustomerCenterClickListener, each with its own code, and offers two helpers. sendSupportEmail
 * builds a mail intent whose body starts with the app version, device model and Android version.
 * showContactDialog shows a yes/no dialog whose yes button goes to ActionClickListener with code
 * 11. Analytics is set in onCreate and used again in onResume, so a first showing logs two
 * screen-view events under different names.
 */
package kr.lorletec.cbsmsfree;

import androidx.appcompat.app.AlertDialog;

import util.BundleBuilder;

import app.listeners.ActionClickListener;
import app.listeners.CustomerCenterClickListener;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

public class CustomerCenterActivity extends AppCompatActivity {

    // 글로벌 변수 - Firebase 애널리틱스
    //-------------------------------------------------------------------

    public FirebaseAnalytics analytics;

    // 화면 정의
    //-------------------------------------------------------------------

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_center);
        //화면전환 트랜지션 삭제
        overridePendingTransition(0,0);
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = BundleBuilder.of("screen_name", "CustomerCenterScreen", "screen_class", "CustomerCenterActivity");
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        // 변수 선언
        String deviceManufacturer = Build.MANUFACTURER;
        String deviceModel = Build.MODEL;
        String osVersion = Build.VERSION.RELEASE;

        Button btn01 = (Button) findViewById(R.id.customers_btn01);
        Button btn02 = (Button) findViewById(R.id.customers_btn02);
        Button btn03 = (Button) findViewById(R.id.customers_btn03);
        Button btn04 = (Button) findViewById(R.id.customers_btn04);
        Button btn05 = (Button) findViewById(R.id.customers_btn05);
        ImageView com_01 = (ImageView) findViewById(R.id.customers_com_01);
        ImageView com_02 = (ImageView) findViewById(R.id.customers_com_02);
        ImageView com_03 = (ImageView) findViewById(R.id.customers_com_03);
        ImageView com_04 = (ImageView) findViewById(R.id.customers_com_04);
        ImageView com_05 = (ImageView) findViewById(R.id.customers_com_05);
        ImageView com_06 = (ImageView) findViewById(R.id.customers_com_06);
        ImageView alarmIcon = (ImageView) findViewById(R.id.customers_btn_alarm);
        TextView toCompany01 = (TextView) findViewById(R.id.customers_toCompany_01);
        TextView toCompany02 = (TextView) findViewById(R.id.customers_toCompany_02);
        TextView toCompany03 = (TextView) findViewById(R.id.customers_toCompany_03);
        TextView toCompany04 = (TextView) findViewById(R.id.customers_toCompany_04);
        TextView toCompany05 = (TextView) findViewById(R.id.customers_toCompany_05);
        TextView toCompany06 = (TextView) findViewById(R.id.customers_toCompany_06);

        alarmIcon.setOnClickListener(new CustomerCenterClickListener(this, 4));

        // 버튼 처리
        com_01.setOnClickListener(new CustomerCenterClickListener(this, 5));
        toCompany01.setOnClickListener(new CustomerCenterClickListener(this, 6));
        com_02.setOnClickListener(new CustomerCenterClickListener(this, 7));
        toCompany02.setOnClickListener(new CustomerCenterClickListener(this, 8));
        com_03.setOnClickListener(new CustomerCenterClickListener(this, 9));
        toCompany03.setOnClickListener(new CustomerCenterClickListener(this, 10));
        com_04.setOnClickListener(new CustomerCenterClickListener(this, 11));
        toCompany04.setOnClickListener(new CustomerCenterClickListener(this, 12));
        com_05.setOnClickListener(new CustomerCenterClickListener(this, 0));
        toCompany05.setOnClickListener(new CustomerCenterClickListener(this, 1));
        com_06.setOnClickListener(new CustomerCenterClickListener(this, 2));
        toCompany06.setOnClickListener(new CustomerCenterClickListener(this, 3));
        btn01.setOnClickListener(new CustomerCenterClickListener(this, 13));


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
        // Uses a different screen name from the one in onCreate, so a resume from the background
        // logs only this event.
        Bundle bundle = BundleBuilder.of("screen_name", "CustomerCenter", "screen_class", "CustomerCenterActivity");
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    //-------------------------------------------------------------------

    // 서브 모듈 함수
    //-------------------------------------------------------------------

    // 기기 정보를 담아 문의 이메일 보내기
    public final void sendSupportEmail(Context context, String[] recipient) {

        String deviceManufacturer = Build.MANUFACTURER;
        String deviceModel = Build.MODEL;
        String osVersion = Build.VERSION.RELEASE;

        String packageName = getPackageName();
        // If the package lookup fails, appName stays null and String.format prints it as the word
        // null in the body.
        String appName = null;
        try {
            appName = getPackageManager().getPackageInfo(packageName,0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // FLAG_ACTIVITY_NEW_TASK lets the passed context start the mail app even when that context
        // is not an Activity.
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "스마트콜백 문의"); // 메일 제목
        // EXTRA_EMAIL expects a String array, which is why recipient is typed that way.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, recipient);
        // %d takes the integer SDK level and the %s beside it the release string, so SDK level 33
        // with release "13" prints as 33(13); manufacturer and model are joined by one space, and
        // the body ends with an empty content line.
        emailIntent.putExtra(Intent.EXTRA_TEXT, String.format("앱 버전: %s\n기종: %s\nAndroid(SDK): %d(%s)\n내용: ", appName, deviceManufacturer + " " + deviceModel, Build.VERSION.SDK_INT, Build.VERSION.RELEASE));
        // The message/rfc822 type narrows the matching apps to ones that handle email.
        emailIntent.setType("message/rfc822");

        // Any exception from startActivity, such as no app matching the intent, is only printed,
        // so the user sees nothing happen.
        try {
            context.startActivity(emailIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 원격지원 안내 대화상자
    public static void showContactDialog(CustomerCenterActivity customerCenterActivity) {
        // Builds the dialog on the given activity; the negative button has no listener, so it only
        // closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(customerCenterActivity);
        builder.setTitle("확인");
        builder.setMessage("원격지원 앱을 설치하고 권한 설정을 모두 마친 후에 전화로 기술지원을 요청하세요");
        builder.setPositiveButton("예", new ActionClickListener(11, customerCenterActivity));
        builder.setNegativeButton("아니오", null);
        // show creates and displays the dialog in one call, and the method returns at once without
        // waiting for a choice.
        builder.show();
    }

    //-------------------------------------------------------------------
}
