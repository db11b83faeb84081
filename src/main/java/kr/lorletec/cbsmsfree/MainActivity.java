/*
 * Runs the main screen of a callback-messaging app: it turns users away until they have logged in
 * and agreed, then asks for the roles, permissions and settings the app depends on, fills the
 * screen from stored preferences and a local SQLite log, and starts background jobs. onCreate is
 * the central path, ordered as consent gate, layout, role and permission prompts, carrier and
 * number detection, listener wiring, counters, messaging, billing, update and review checks.
 * Preferences in one private file ("kr.lorletec.cbsmsfree.pref") are the state shared with the
 * listener classes, and onResume reads them again so changes made elsewhere appear on return.
 * Billing and Firebase work finishes asynchronously in handlers bound to this activity.
 */
package kr.lorletec.cbsmsfree;

import app.listeners.AutoSendSwitchListener;
import app.listeners.ConfigSwitchListener;
import app.listeners.DatabaseHelper;
import app.listeners.DialogDismissListener;
import app.listeners.CancelListener;
import app.listeners.FcmTokenListener;
import app.listeners.StartupTask;
import app.listeners.PlayStoreListener;
import app.listeners.HashIdFetchTask;
import app.listeners.MainDialogListener;
import app.listeners.MainStartupHandler;
import app.listeners.MenuClickListener;
import app.listeners.MainSettingsDialogListener;
import app.listeners.SubscriptionGateListener;
import app.listeners.SmsStats;

import android.Manifest;
import android.app.AlertDialog;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import billing.PurchaseListener;

import callbacks.LogOnSuccessListener;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PendingPurchasesParams;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import util.BundleBuilder;

public class MainActivity extends AppCompatActivity {

    /**
     * Has the same value as the permission request code that onRequestPermissionsResult handles.
     */
    public static final int REQUEST_CODE = 0;
    public static final int NO_FLAGS = 0;

    public FirebaseAnalytics analytics;
    public BillingClient billingClient;
    public RoleManager roleManager;


    /**
     * Tasks on this executor run one at a time, in submission order, off the main thread. It is
     * shut down in onDestroy.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Posts work onto the main thread's looper, so code running on the executor can hand UI
     * updates back to the main thread through it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Starts false and is only read in onCreate, where true hides the purchase button and sets the
     * plan label.
     */
    public boolean premiumActive = false;
    /**
     * Copied from SmsStats.pendingNumber when a plan is active; only "basic" and "premium" change
     * the label text.
     */
    public String planType = "";

    /**
     * One listener built once and handed to every BillingClient this activity creates, so purchase
     * updates from the onCreate client and from any onResume client all reach the same object.
     */
    public final PurchaseListener purchaseListener;

    public MainActivity() {
        // The argument selects the listener's behaviour inside PurchaseListener; its meaning is
        // not set here.
        purchaseListener = new PurchaseListener(4);
    }


    @Override
    public final void finish() {
        super.finish();
        // Runs after super.finish so it replaces the exit transition of this close.
        overridePendingTransition(0, 0); // 애니메이션 비활성화
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops the single-thread executor from taking new tasks; a task already running, such as
        // StartupTask, is allowed to finish.
        executor.shutdown();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 123 only reacts to a non-OK result, which shows a short toast; an OK result
        // needs no action here.
        if(requestCode == 123){
            if(resultCode != RESULT_OK){
                Toast.makeText(this, "업데이트가 취소되었습니다.", Toast.LENGTH_SHORT).show();
            }
        }else if(requestCode == 100) {
            if (resultCode == RESULT_OK) {
                Log.d("app_debug", "앱이 기본 스팸 차단 앱으로 등록되었습니다.");
                Toast.makeText(this, "스마트콜백이 기본 발신번호 표시 및 스팸 차단 앱으로 등록되었습니다.", Toast.LENGTH_SHORT).show();
            } else {
                // A refusal relaunches the same role request with code 100 once: roleManager is then
                // null, so a second refusal stands until onCreate asks again on a later start.
                if (roleManager != null) {
                    Intent roleRequestIntent = roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING);
                    startActivityForResult(roleRequestIntent, 100);
                    roleManager = null;
                }
                Log.d("app_debug", "앱이 기본 스팸 차단 앱으로 등록되지 않았습니다.");

            }
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        Log.d("app_debug", "뒤로가기 버튼 눌림");
        // Calls the overridden finish so this close also skips the transition animation.
        finish();

    }

    /**
     * Takes a View so it can act as a click handler; it opens ConfigActivity with the application
     * context.
     */
    public void onConfigClick(View V){
       startActivity(new android.content.Intent(this.getApplicationContext(), ConfigActivity.class));

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this precedes
        // super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // 업데이트 체크 시간 업데이트
        SharedPreferences prefs = getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Written on every start, before the consent gate, so even a start that redirects records
        // the check time.
        editor.putLong("lastCheckDate",System.currentTimeMillis());
        editor.apply();

        prefs = getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE);

        String phone_hashid = "";
        String config_autosend_use = "";
        String config_twonumber_use = "";
        String config_notification_use = "";
        String config_notification_new = "";
        String agree_001 = "";
        String agree_002 = "";
        String user_login = "";
        String install_date = "";

        user_login = prefs.getString("user_login","off"); // off, on임
        install_date = prefs.getString("install_date","");
        config_autosend_use = prefs.getString("config_autosend_use","off"); // off, on임
        config_twonumber_use = prefs.getString("config_twonumber_use","off"); // off, on임
        config_notification_use = prefs.getString("config_notification_use","off"); // off, on임
        config_notification_new = prefs.getString("config_notification_new","off"); // off, on임
        agree_001 = prefs.getString("agree_001","");
        agree_002 = prefs.getString("agree_002","");
        phone_hashid = prefs.getString("phone_hashid","");

        // All three stored values must match exactly. On a fresh install the defaults "off" and ""
        // fail the gate, so the user is sent to activity_before_main_000, this activity finishes
        // and returns before any layout, billing or role request is set up.
        if(user_login.equals("on") && agree_001.equals("yes") && agree_002.equals("yes")){

        }else{
            // 미동의시
            startActivity(new Intent(this.getApplicationContext(),activity_before_main_000.class));
            this.finish();
            return;
        }

        setContentView(R.layout.activity_main);


        // When the call-screening role is missing, the system role dialog is launched with request
        // code 100; onActivityResult then decides whether to ask once more.
        roleManager = (RoleManager) getSystemService(Context.ROLE_SERVICE);
        // 앱이 기본 스팸 차단 앱으로 등록되어 있는지 확인
        if (roleManager.isRoleHeld(RoleManager.ROLE_CALL_SCREENING)) {
            Log.d("app_debug", "앱이 기본 스팸 차단 앱으로 설정되어 있습니다.");
        } else {
            Log.d("app_debug", "앱이 기본 스팸 차단 앱으로 설정되어 있지 않습니다.");
            // 기본 스팸 차단 앱으로 설정되지 않았다면 설정 화면으로 이동
            if (roleManager != null) {
                Intent roleRequestIntent = roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING);
                startActivityForResult(roleRequestIntent, 100);
            }
        }


        // Lifts every StrictMode thread check for the main thread, so disk or network work done on
        // it later is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Firebase 초기화
        analytics = FirebaseAnalytics.getInstance(this);
        // BundleBuilder takes alternating key and value arguments and builds the screen-view
        // parameters.
        Bundle bundle = BundleBuilder.of(
            FirebaseAnalytics.Param.SCREEN_NAME, "MainScreen",
            FirebaseAnalytics.Param.SCREEN_CLASS, "MainActivity"
        );
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        try {
            SharedPreferences sharedPreferences = getSharedPreferences("kr.lorletec.cbsmsfree.pref",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor2 = sharedPreferences.edit();
            // The subscribe flag is reset to "no" on every start, before the billing connection
            // below begins.
            editor2.putString("subscribe", "no");
            editor2.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Pending purchases are enabled for one-time products. The connection result goes to
        // MainStartupHandler, which holds this activity.
        billingClient = BillingClient.newBuilder(this).setListener(purchaseListener).enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();

        // 결제 연결을 비동기로 시작한다.
        billingClient.startConnection(new MainStartupHandler(this));

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
        Context context = this.getApplicationContext();
        TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The network operator name drives the carrier match below, and the SIM operator name is a
        // fallback used only for the "LG" test.
        String tongsinsa_nm = telManager.getNetworkOperatorName(); // 통신사명
        String tongsinsa_name = telManager.getSimOperatorName(); // 통신사명

        String versionName = "";
        PackageManager pm = this.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
            // If the package lookup throws, versionName stays the empty string.
            versionName = packageInfo.versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without READ_PHONE_STATE a dialog that cannot be cancelled is shown; its only button is
        // handled by MainSettingsDialogListener with code 0.
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(this);
            dialog.setMessage("전화 수신, 발신을 확인하기 위해 전화 권한이 필요합니다.");
            dialog.setCancelable(false);
            dialog.setPositiveButton("설정", new MainSettingsDialogListener(this, 0));
            androidx.appcompat.app.AlertDialog ad = dialog.create();
            ad.setTitle("확인");
            ad.show();
        }

        String myNumber = "";
        try {
            // 전화번호를 읽을 권한이 하나도 없으면 번호를 읽지 않는다
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // myNumber then stays empty; the listeners, switches, counters and the other jobs
                // below are still set up.
            } else {
                // getLine1Number can return null or throw; a throw is logged and leaves myNumber
                // empty, and a null is passed over by the check below.
                myNumber = telManager.getLine1Number();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Changes the international prefix to the domestic form, for example "+821012345678"
        // becomes "01012345678"; numbers without "+82", and empty strings, stay as they are.
        if (myNumber != null && myNumber.startsWith("+82")) {
            myNumber = "0" + myNumber.substring(3);
        }

        String tongsinsa = "";

        // A null operator name matches nothing. An exact name match gives SKT or KT, "LG"
        // anywhere in either operator name gives LGT, and any other carrier is stored as an empty
        // string.
        if(tongsinsa_nm != null){
            if (tongsinsa_nm.equals("SKTelecom")) { tongsinsa = "SKT"; }
            else if (tongsinsa_nm.equals("KT") || tongsinsa_nm.equals("olleh")) { tongsinsa = "KT"; }
            else if (tongsinsa_nm.matches(".*LG.*") || (tongsinsa_name != null && tongsinsa_name.matches(".*LG.*"))) { tongsinsa = "LGT"; }
        }

        // Starts the system prompt to make this package the default dialer on every start that
        // passes the gate, whether or not it already holds that role.
        Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
        intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, getPackageName());
        startActivity(intent);

        SharedPreferences sharedPreferences = getSharedPreferences("kr.lorletec.cbsmsfree.pref",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = sharedPreferences.edit();
        // The number and carrier code are saved even when empty, overwriting any earlier values.
        editor2.putString("phone_number", myNumber);
        editor2.putString("tongsinsa",    tongsinsa);
        editor2.apply();

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE,7);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String nextWeekDay = format.format(Calendar.getInstance().getTime());



        sharedPreferences = getSharedPreferences("kr.lorletec.cbsmsfree.pref",Context.MODE_PRIVATE);






        final Button configButton = findViewById(R.id.btn_main_config);
        final Button sendMessageButton = findViewById(R.id.btn_main_send);

        final ImageView configButton_icon = findViewById(R.id.iv_main_config);
        final ImageView sendMessageButton_icon = findViewById(R.id.iv_main_send);
        final ImageView config_notification = findViewById(R.id.iv_main_notice);

        final ImageView moreButton_icon = findViewById(R.id.menu_icon1);
        final ImageView friendButton_icon = findViewById(R.id.menu_icon2);
        final ImageView upgradeButton_icon = findViewById(R.id.menu_icon3);
        final ImageView shareAppButton_icon = findViewById(R.id.menu_icon4);
        final ImageView fileBoxButton_icon = findViewById(R.id.menu_icon5);
        final ImageView speakerCallButton_icon = findViewById(R.id.menu_icon6);
        final ImageView textMacroButton_icon = findViewById(R.id.menu_icon7);

        final TextView moreButton_text = findViewById(R.id.menu_label1);
        final TextView friendButton_text = findViewById(R.id.menu_label2);
        final TextView upgradeButton_text = findViewById(R.id.menu_label3);
        final TextView shareAppButton_text = findViewById(R.id.menu_label4);
        final TextView fileBoxButton_text = findViewById(R.id.menu_label5);
        final TextView speakerCallButton_text = findViewById(R.id.menu_label6);
        final TextView textMacroButton_text = findViewById(R.id.menu_label7);


        // The bell shows off or on from config_notification_use, and a pending "new" flag then
        // overrides either one with bell_new.
        if(!config_notification_use.equals("on")){
            // 설정-수신확인문자 사용이 OFF면
            config_notification.setImageResource(R.drawable.bell_off);
        }else{
            // 설정-수신확인문자 사용이 ON면
            config_notification.setImageResource(R.drawable.bell_on);
        }

        if(config_notification_new.equals("on")){
            config_notification.setImageResource(R.drawable.bell_new);
        }


        // Each icon and its text label get their own MenuClickListener code, so the listener can
        // tell which view was tapped; the code decides the action inside MenuClickListener.
        moreButton_icon.setOnClickListener(new MenuClickListener(this, 0));
        moreButton_text.setOnClickListener(new MenuClickListener(this, 2));
        friendButton_icon.setOnClickListener(new MenuClickListener(this, 8));
        friendButton_text.setOnClickListener(new MenuClickListener(this, 9));
        upgradeButton_icon.setOnClickListener(new MenuClickListener(this, 11));
        upgradeButton_text.setOnClickListener(new MenuClickListener(this, 12));
        shareAppButton_icon.setOnClickListener(new MenuClickListener(this, 13));
        shareAppButton_text.setOnClickListener(new MenuClickListener(this, 14));
        fileBoxButton_icon.setOnClickListener(new MenuClickListener(this, 15));
        fileBoxButton_text.setOnClickListener(new MenuClickListener(this, 16));
        speakerCallButton_icon.setOnClickListener(new MenuClickListener(this, 10));
        speakerCallButton_text.setOnClickListener(new MenuClickListener(this, 17));
        // The text-macro entry goes through SubscriptionGateListener, as the purchase button below
        // does, and not through MenuClickListener.
        textMacroButton_icon.setOnClickListener(new SubscriptionGateListener(this, 0));
        textMacroButton_text.setOnClickListener(new SubscriptionGateListener(this, 1));

        // Without overlay permission a dialog that cannot be cancelled asks for it: "set" goes to
        // MainDialogListener code 2 and "cancel" to CancelListener.
        if(!Settings.canDrawOverlays(context)) {
            androidx.appcompat.app.AlertDialog.Builder ab_other = new androidx.appcompat.app.AlertDialog.Builder(this);
            ab_other.setMessage("콜백문자를 발송하기 위해 [다른 앱 위에 표시]를 설정해 주세요.");
            ab_other.setCancelable(false);
            ab_other.setPositiveButton("설정", new MainDialogListener(this, 2));
            ab_other.setNegativeButton("취소", new CancelListener(14));
            androidx.appcompat.app.AlertDialog ad = ab_other.create();
            ad.setTitle("확인");
            ad.show();
        }


        Switch autoSendSwitch =  findViewById(R.id.switch_autosend);
        final Switch configSaveNumberSendSwitch = findViewById(R.id.switch_twonumber);

        // The stored state is applied before the listeners are attached, so this initial
        // setChecked does not fire the switch listeners.
        autoSendSwitch.setChecked(config_autosend_use.equals("on")); // off, on임
        configSaveNumberSendSwitch.setChecked(config_twonumber_use.equals("on")); // off, on임

        autoSendSwitch.setOnCheckedChangeListener(new AutoSendSwitchListener(this, autoSendSwitch));
        // The switch is handed to its listener so the listener can act on the same view it
        // watches.
        configSaveNumberSendSwitch.setOnCheckedChangeListener(new ConfigSwitchListener(this, configSaveNumberSendSwitch, 3));


        config_notification.setOnClickListener(new MenuClickListener(this, 18));
        configButton_icon.setOnClickListener(new MenuClickListener(this, 19));
        sendMessageButton_icon.setOnClickListener(new MenuClickListener(this, 20));
        sendMessageButton.setOnClickListener(new MenuClickListener(this, 21));
        configButton.setOnClickListener(new MenuClickListener(this, 22));


        // 버튼 리스너 설정
        ((ImageView) findViewById(R.id.iv_main_guide)).setOnClickListener(new MenuClickListener(this, 1));

        LinearLayout totalCountLayout = findViewById(R.id.ll_total_count);
        totalCountLayout.setOnClickListener(new MenuClickListener(this, 3));

        LinearLayout todayCountLayout = findViewById(R.id.ll_today_count);
        todayCountLayout.setOnClickListener(new MenuClickListener(this, 4));

        LinearLayout monthCountLayout = findViewById(R.id.ll_month_count);
        monthCountLayout.setOnClickListener(new MenuClickListener(this, 5));

        Button viewLog = findViewById(R.id.btn_main_sendlog);
        viewLog.setOnClickListener(new MenuClickListener(this, 6));

        Button purchaseButton = findViewById(R.id.button_pay3);

        purchaseButton.setOnClickListener(new SubscriptionGateListener(this, 2));

        TextView subsTextView = findViewById(R.id.tvsubsribe);
        subsTextView.setOnClickListener(new MenuClickListener(this, 7));

        // planType comes from SmsStats.pendingNumber, and a value other than "basic" or "premium"
        // leaves the label text unchanged while the purchase button stays hidden.
        if(premiumActive){
            purchaseButton.setVisibility(View.GONE);

            planType = SmsStats.pendingNumber;
            if(planType.equals("basic")){
                subsTextView.setText("베이직 요금제 사용 중입니다");
            }else if(planType.equals("premium")){
                subsTextView.setText("프리미엄 요금제 사용 중입니다");
            }

        }


        // Fills the three counters now; onResume refreshes them again on each return.
        refreshCallbackCounts();

        // 1. install 날짜 저장
        Calendar c = Calendar.getInstance();
        SimpleDateFormat format2 = new SimpleDateFormat("yyyyMMdd");
        String str_date = format2.format(c.getTime());

        // Written only once, as yyyyMMdd, when no install date is stored; later starts keep the
        // first value.
        if(install_date.isEmpty()){
            editor = sharedPreferences.edit();
            editor.putString("install_date", str_date);
            editor.apply();
        }

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // When the app is not exempt from battery optimization, a long toast explains why and the
        // system exemption request for this package opens.
        if (!powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
            Toast.makeText(MainActivity.this, "배터리 최적화(절전기능) 예외 앱으로 설정해 주세요", Toast.LENGTH_LONG).show();

            Intent batteryIntent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            batteryIntent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(batteryIntent);
        }

        // Shows the data saver dialog only when background data is restricted for this app.
        showDataSaverWarning();


        try {
            // Auto-init is turned on before the token request. The token result goes to
            // MainStartupHandler, and subscribing to the "notice" topic is only logged.
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new MainStartupHandler(this));
            FirebaseMessaging.getInstance().subscribeToTopic("notice").addOnCompleteListener(new LogOnSuccessListener(4));
        }catch (Exception e){
            e.printStackTrace();
        }
        // fire_token 확인
        try {
            // Asks for the token a second time, with a different completion listener that holds
            // this activity.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new FcmTokenListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs StartupTask on the single-thread executor, so it stays off the main thread and runs
        // ahead of any task queued later.
        executor.execute(new StartupTask(this, 0, 1));


        // A hash id is fetched only while none is stored, so later starts skip this call; myNumber
        // may be empty here.
        if(phone_hashid.equals("")){
            HashIdFetchTask task = new HashIdFetchTask();
            task.tag = "app_debug";
            task.context = this;
            task.execute(myNumber);
        }

        try {
            // A failure in the stats upload is logged and does not stop the rest of onCreate.
            SmsStats.uploadStats(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            checkAppUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }



        sharedPreferences = getSharedPreferences("kr.lorletec.cbsmsfree.pref",Context.MODE_PRIVATE);

        // 첫 실행 시 가이드 & 기본값 세팅
        boolean firstRun = sharedPreferences.getBoolean("first_run", true);
        if(firstRun) {
            SharedPreferences prefs1 = getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE);
            prefs1.edit().putBoolean("first_run", false).apply();
        }

        // Two dialogs are shown at once and the defaults dialog opens over the guide dialog. Only
        // the guide dialog cannot be cancelled; "no" on the defaults dialog just closes it.
        if(firstRun){
            androidx.appcompat.app.AlertDialog.Builder ab = new androidx.appcompat.app.AlertDialog.Builder(this);
            ab.setTitle("앱 설정 가이드");
            ab.setMessage("앱 설정 가이드를 확인해 주세요.");
            ab.setPositiveButton("확인", new MainDialogListener(this, 3));
            ab.setNegativeButton("나중에 확인", new DialogDismissListener(29));
            ab.setCancelable(false);
            ab.show();

            // 기본값 세팅
            androidx.appcompat.app.AlertDialog.Builder ab1 = new androidx.appcompat.app.AlertDialog.Builder(this);
            ab1.setTitle("기본값 세팅");
            ab1.setMessage("기본 설정을 적용하시겠습니까?");
            ab1.setPositiveButton("예", new MainDialogListener(this, 0));
            ab1.setNegativeButton("아니오", null);
            ab1.show();
        }

        try {
            showDataSaverWarning();
        } catch (Exception e){
            e.printStackTrace();
        }

        // 스토어 리뷰 권유
        prefs = getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE);

        // Zero means no review has been requested yet, which the first check below relies on.
        long lastReviewTime = prefs.getLong("last_review_time", 0);

        pm = getPackageManager();
        long firstInstallTime = 0;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            // If the lookup fails, firstInstallTime stays 0, so daysSinceInstall counts from the
            // epoch and passes the 30-day test.
            firstInstallTime = packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        long currentTime = System.currentTimeMillis();

        // Whole days by integer division: 1000*60*60*24 = 86,400,000 ms fits in an int, and 45.9
        // days gives 45.
        long daysSinceInstall = (currentTime - firstInstallTime) / (1000 * 60 * 60 * 24);
        long daysSinceLastReview = (currentTime - lastReviewTime) / (1000 * 60 * 60 * 24);

        // 30일 이후 첫 리뷰 요청
        if(lastReviewTime == 0 && daysSinceInstall >= 30) {
            requestReview();

            // 리뷰 요청 시간을 현재 시간으로 업데이트
            SharedPreferences.Editor editor3 = prefs.edit();
            editor3.putLong("last_review_time", currentTime);
            editor3.apply();
        }

        // 마지막 리뷰 요청 후 180일 이후 리뷰 요청
        if(lastReviewTime > 0 && daysSinceLastReview >= 180) {
            requestReview();

            // 리뷰 요청 시간을 현재 시간으로 업데이트
            SharedPreferences.Editor editor3 = prefs.edit();
            editor3.putLong("last_review_time", currentTime);
            editor3.apply();
        }



    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 0 is handled. The first denied result shows one dialog and leaves the loop, so
        // many denials still give a single dialog; an empty result array shows none.
        switch (requestCode) {
            case 0:
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this);
                        dialogBuilder.setMessage("필수 권한이 거부되었습니다. 설정 화면으로 이동하시겠습니까?");
                        dialogBuilder.setCancelable(false);
                        dialogBuilder.setPositiveButton("예", new MainDialogListener(this, 1));
                        dialogBuilder.setNegativeButton("아니오", new DialogDismissListener(28));
                        androidx.appcompat.app.AlertDialog alertDialog = dialogBuilder.create();
                        alertDialog.setTitle("권한 설정");
                        alertDialog.show();
                        break;
                    }
                }

                break;
        }

    }

    @Override
    public final void onResume() {
        super.onResume();

        // Recounts the log so sends made while away appear when the screen returns.
        refreshCallbackCounts();

        // Replaces the client built in onCreate with a new one that shares purchaseListener; on
        // the first start both are built, and the field keeps the one from onResume.
        billingClient = BillingClient.newBuilder(this).setListener(purchaseListener).enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();

        // 결제 연결을 비동기로 시작한다.
        billingClient.startConnection(new MainStartupHandler(this));

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Main");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "MainActivity");
        // analytics was set in onCreate, which always runs before onResume on a start that passed
        // the consent gate.
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);


        SharedPreferences prefs = getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE);
        String config_notification_use = "";
        String config_autosend_use = "";
        String config_notification_new = "";

        config_notification_use = prefs.getString("config_notification_use","off"); // off, on임
        config_autosend_use = prefs.getString("config_autosend_use","off"); // off, on임
        config_notification_new = prefs.getString("config_notification_new","off"); // off, on임

        final ImageView config_notification = findViewById(R.id.iv_main_notice);

        Switch autoSendSwitch =  findViewById(R.id.switch_autosend);

        // The listener from onCreate is attached by now, so a stored value that differs from the
        // switch fires AutoSendSwitchListener.
        autoSendSwitch.setChecked(config_autosend_use.equals("on")); // off, on임


        if(!config_notification_use.equals("on")){
            // 설정-수신확인문자 사용이 OFF면
            config_notification.setImageResource(R.drawable.bell_off);
        }else{
            // 설정-수신확인문자 사용이 ON면
            config_notification.setImageResource(R.drawable.bell_on);
        }

        if(config_notification_new.equals("on")){
            config_notification.setImageResource(R.drawable.bell_new);
        }
        ((TextView) findViewById(R.id.tv_main_notice)).setText(config_notification_new.equals("on") ? "새소식" : config_notification_use.equals("on") ? "알림 켜짐" : "알림 꺼짐");


        TextView subsTextView = findViewById(R.id.tvsubsribe);
        Button purchaseButton = findViewById(R.id.button_pay3);

        // onResume follows onCreate, so the plan label is refreshed from SmsStats on
        // every resume. A plan type other than "basic" or "premium" leaves the text unchanged.
        if(SmsStats.subscribed){
            purchaseButton.setVisibility(View.GONE);

            planType = SmsStats.pendingNumber;
            if(planType.equals("basic")){
                subsTextView.setText("베이직 요금제 사용 중입니다");
            }else if(planType.equals("premium")){
                subsTextView.setText("프리미엄 요금제 사용 중입니다");
            }

        }
    }

    /**
     * Returns with no dialog when the connectivity service is missing. Only the ENABLED status
     * shows the dialog, so an app already exempt or with data saver off sees nothing; "go to
     * settings" is MainSettingsDialogListener code 1.
     */
    public final void showDataSaverWarning() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return;

        int status = cm.getRestrictBackgroundStatus();

        if (status == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED) {
            // 데이터 절약 모드가 활성화되어 있음
            new AlertDialog.Builder(this)
                    .setTitle("데이터 절약 모드")
                    .setMessage("데이터 절약 모드가 활성화되어 있습니다. 이 앱이 정상적으로 작동하려면 데이터 절약 모드에서 예외로 추가해야 합니다.")
                    .setPositiveButton("설정으로 이동", new MainSettingsDialogListener(this, 1))
                    .setNegativeButton("취소", new CancelListener(13))
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Both listeners run on the main thread. PlayStoreListener gets the same manager so it can act
     * on the returned update info, and a failed request goes to FcmTokenListener.
     */
    public final void checkAppUpdate() {

        // 업데이트 매니저를 한 번만 만들어 재사용한다
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);

        // 업데이트 정보 요청
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        Log.d("app_debug", "appUpdateInfoTask");
        PlayStoreListener updateListener = new PlayStoreListener(5, this, appUpdateManager);
        appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, updateListener);
        appUpdateInfoTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, new FcmTokenListener(this));
    }


    /**
     * Resets the daily counter in the config table when the date has changed, then counts
     * callback_log rows for today, this month and in total and writes them into the three
     * TextViews. Any failure is logged and the views keep their earlier text.
     */
    public final void refreshCallbackCounts() {

        TextView todayCountView = findViewById(R.id.tv_today_count);
        TextView monthCallCountView = findViewById(R.id.tv_month_count);
        TextView totalCountView = findViewById(R.id.tv_total_count);

        Cursor cursor;

        try {
            DatabaseHelper helper = new DatabaseHelper(this);
            SQLiteDatabase db = helper.getWritableDatabase();
            try {
                Calendar c = Calendar.getInstance();
                SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM");
                String str_date = format2.format(c.getTime());
                String month_date = format3.format(c.getTime());

                // 1. 환경설정-발신자계정 발송현황 오늘 현황 날짜가 달라지면 초기화
                String query = "update config set today_date='" + str_date + "', today_count=0, today_limit=0" +
                        " where (today_date IS NULL or today_date <> '" + str_date + "')";
                db.execSQL(query);

                // 2. 금일 발송 건수 센다.
                query = "select count(*) from callback_log where send_dt like '" + str_date + "%'";
                cursor = db.rawQuery(query, null);
                // count(*) always gives one row, so moveToNext succeeds and the count is read as
                // text.
                cursor.moveToNext();
                String todayCount = cursor.getString(0);
                cursor.close();

                // 3. 월 발송 건수 센다.
                query = "select count(*) from callback_log where send_dt like '" + month_date + "%'";
                cursor = db.rawQuery(query, null);
                cursor.moveToNext();
                String monthCount = cursor.getString(0);
                cursor.close();

                // 4. 총 발송 건수 센다.
                query = "select count(*) from callback_log";
                cursor = db.rawQuery(query, null);
                cursor.moveToNext();
                String totalCount = cursor.getString(0);
                cursor.close();

                // 금일 발송 건수 반영
                todayCountView.setText(todayCount);

                // 월 발송 건수 반영
                monthCallCountView.setText(monthCount);

                // 누적 발송 건수 반영
                totalCountView.setText(totalCount);

                // The last cursor was closed above, so this check normally finds it closed and
                // does nothing.
                if(!cursor.isClosed()) cursor.close();
            } finally {
                // Runs even when a query throws, so the database opened here is closed before the
                // outer catch logs the error.
                if(db.isOpen()) db.close();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Gets the review flow and hands the manager to PlayStoreListener, which handles completion.
     * Any exception is logged so onCreate goes on, and the caller stores last_review_time whether
     * or not the flow succeeds.
     */
    public final void requestReview() {
        // 리뷰 요청 로직

        try {
            // Get the default context, fallback to current activity if null
            Context context = getApplicationContext();
            if (context == null) context = this;

            // Create the review manager with context
            ReviewManager reviewManager = ReviewManagerFactory.create(context);

            // Request the review flow and add the completion listener
            reviewManager.requestReviewFlow().addOnCompleteListener(new PlayStoreListener(4, this, reviewManager));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
