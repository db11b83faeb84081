package kr.lorletec.cbsmsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import app.callbacks.ListenerAdapter;
import app.listeners.DatabaseHelper;
import app.listeners.MainStartupHandler;
import app.listeners.PlayStoreListener;
import app.listeners.SmsStats;
import app.listeners.SubscriptionCheckTask;

import org.json.JSONObject;

import stubs.BackendStub;

/** The start (IntroActivity → MainActivity) and the main screen's jobs. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE);
        SmsStats.subscribed = false;
        SmsStats.pendingNumber = "";
    }

    @After
    public void tearDown() {
        SmsStats.subscribed = false;
        SmsStats.pendingNumber = "";
    }

    /** An agreed install with phone permissions, the role, overlay permission; the first run is over. */
    private void agreed() {
        prefs.edit().putString("user_login", "on").putString("agree_001", "yes").putString("agree_002", "yes")
                .putBoolean("first_run", false).putString("phone_hashid", "stored").commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS,
                Manifest.permission.READ_SMS);
        shadowOf(app.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_CALL_SCREENING);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperatorName("SKTelecom");
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperatorName("SKTelecom");
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("+821012345678");
    }

    private MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Every intent the activity started, oldest first (drains them). */
    private static List<Intent> started(Activity activity) {
        List<Intent> out = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) out.add(next);
        return out;
    }

    private static String startedClass(Activity activity) {
        for (Intent i : started(activity)) {
            if (i.getComponent() != null) return i.getComponent().getClassName();
        }
        return null;
    }

    private static void click(Dialog dialog, int which) {
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    // ---------------------------------------------------------------- start

    @Test
    public void aFreshInstallGoesToOnboarding() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(activity_before_main_000.class.getName(), startedClass(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void agreedInstallShowsTheMainScreenInTheFreeState() {
        agreed();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(intro).getNextStartedActivity())
                .setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(main.isFinishing());
        // Billing is unavailable here: no subscription, the purchase button stays.
        assertEquals("무료 사용 중입니다", ((TextView) main.findViewById(R.id.tvsubsribe)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.button_pay3).getVisibility());
        assertFalse(SmsStats.subscribed);
        assertEquals("no", prefs.getString("subscribe", ""));
        assertTrue(prefs.getLong("lastCheckDate", 0) > 0);
        assertEquals("01012345678", prefs.getString("phone_number", ""));
        assertEquals("SKT", prefs.getString("tongsinsa", ""));
        assertFalse(prefs.getString("install_date", "").isEmpty());
    }

    @Test
    public void aTestThatSubscribesSeesThePlanLabel() {
        agreed();
        SmsStats.subscribed = true;
        SmsStats.pendingNumber = "premium";
        MainActivity main = startMain();
        assertEquals("프리미엄 요금제 사용 중입니다", ((TextView) main.findViewById(R.id.tvsubsribe)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.button_pay3).getVisibility());
    }

    // ---------------------------------------------------------------- counters, bell

    @Test
    public void countersShowTodayMonthAndTotalFromTheCallbackLog() {
        agreed();
        Calendar now = Calendar.getInstance();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(now.getTime());
        Calendar other = (Calendar) now.clone();
        other.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        String sameMonth = new SimpleDateFormat("yyyy-MM-dd").format(other.getTime());
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        for (String dt : new String[] {today + " 10:00:00", sameMonth + " 10:00:00", "2001-01-01 10:00:00"}) {
            db.execSQL("insert into callback_log (hp, send_date, send_dt, gubun) values (?, ?, ?, ?)",
                    new Object[] {"01012345678", dt.substring(0, 10), dt, "1"});
        }
        db.close();

        MainActivity main = startMain();
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_today_count)).getText().toString());
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_month_count)).getText().toString());
        assertEquals("3", ((TextView) main.findViewById(R.id.tv_total_count)).getText().toString());
    }

    @Test
    public void bellShowsOffOnAndNew() {
        agreed();
        int[][] cases = {{0, 0, R.drawable.bell_off}, {1, 0, R.drawable.bell_on}, {1, 1, R.drawable.bell_new}};
        String[] words = {"알림 꺼짐", "알림 켜짐", "새소식"};
        for (int i = 0; i < cases.length; i++) {
            int[] c = cases[i];
            prefs.edit().putString("config_notification_use", c[0] == 1 ? "on" : "off")
                    .putString("config_notification_new", c[1] == 1 ? "on" : "off").commit();
            MainActivity main = startMain();
            ImageView bell = main.findViewById(R.id.iv_main_notice);
            assertEquals(c[2], shadowOf(bell.getDrawable()).getCreatedFromResId());
            assertEquals(words[i], ((TextView) main.findViewById(R.id.tv_main_notice)).getText().toString());
        }
    }

    // ---------------------------------------------------------------- switches

    @Test
    public void switchesNeedASubscriptionToTurnOn() {
        agreed();
        MainActivity main = startMain();
        Switch autoSend = main.findViewById(R.id.switch_autosend);
        Switch twoNumber = main.findViewById(R.id.switch_twonumber);
        autoSend.performClick();
        assertFalse(autoSend.isChecked());
        twoNumber.performClick();
        assertFalse(twoNumber.isChecked());
        assertEquals("구독 후에 사용할 수 있습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs.getString("config_autosend_use", "") + prefs.getString("config_twonumber_use", ""));

        SmsStats.subscribed = true;
        autoSend.performClick();
        twoNumber.performClick();
        assertEquals("on", prefs.getString("config_autosend_use", ""));
        assertEquals("on", prefs.getString("config_twonumber_use", ""));
    }

    @Test
    public void autoSendOffWithoutOverlayAsksForTheOverlaySetting() {
        agreed();
        prefs.edit().putString("config_autosend_use", "on").commit();
        MainActivity main = startMain();
        ShadowSettings.setCanDrawOverlays(false);
        ((Switch) main.findViewById(R.id.switch_autosend)).performClick();
        assertEquals("off", prefs.getString("config_autosend_use", ""));
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent overlay = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + app.getPackageName(), overlay.getDataString());
    }

    // ---------------------------------------------------------------- dialogs

    @Test
    public void firstRunShowsTheGuideAndTheDefaultsOnce() {
        agreed();
        prefs.edit().remove("first_run").commit();
        MainActivity main = startMain();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertEquals(2, shown.size());
        click(shown.get(1), DialogInterface.BUTTON_POSITIVE); // 기본값 세팅: 예
        assertEquals("on", prefs.getString("config_balsin_use", ""));
        assertEquals("안녕하세요, 부재중입니다.", prefs.getString("config_bujae_content", ""));
        started(main);
        click(shown.get(0), DialogInterface.BUTTON_POSITIVE); // 앱 설정 가이드: 확인
        assertEquals("https://pf.kakao.com/_example/1", shadowOf(main).getNextStartedActivity().getDataString());

        ShadowDialog.reset();
        startMain();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void dataSaverWarnsAndOpensItsSetting() {
        agreed();
        shadowOf(app.getSystemService(ConnectivityManager.class))
                .setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED);
        MainActivity main = startMain();
        started(main);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS, settings.getAction());
    }

    @Test
    public void overlayPromptOpensTheOverlaySetting() {
        agreed();
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity main = startMain();
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void phonePermissionPromptRequestsItAndADenialOffersTheAppSettings() {
        agreed();
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity main = startMain();
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, shadowOf(main).getLastRequestedPermission().requestCode);

        main.onRequestPermissionsResult(0, new String[] {Manifest.permission.READ_PHONE_STATE}, new int[] {-1});
        started(main);
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
    }

    @Test
    public void withoutAnyPhonePermissionTheMenuStillWorks() {
        prefs.edit().putString("user_login", "on").putString("agree_001", "yes").putString("agree_002", "yes").commit();
        MainActivity main = startMain();
        started(main);
        main.findViewById(R.id.iv_main_config).performClick();
        assertEquals(ConfigActivity.class.getName(), startedClass(main));
        main.findViewById(R.id.menu_icon1).performClick();
        assertEquals(ConfigActivity1.class.getName(), startedClass(main));
    }

    @Test
    public void theCallScreeningRoleCanBeDeclined() {
        agreed();
        shadowOf(app.getSystemService(RoleManager.class)).removeHeldRole(RoleManager.ROLE_CALL_SCREENING);
        MainActivity main = startMain();
        int asked = 0;
        for (ShadowActivity.IntentForResult r; asked < 5 && (r = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            if (r.requestCode == 100) {
                asked++;
                shadowOf(main).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
            }
        }
        assertEquals(2, asked); // asked again once, then the refusal stands
    }

    // ---------------------------------------------------------------- menu

    @Test
    public void everyMainScreenControlOpensItsScreen() {
        agreed();
        SmsStats.subscribed = true;
        MainActivity main = startMain();
        started(main);
        Object[][] table = {
                {R.id.menu_icon1, ConfigActivity1.class}, {R.id.menu_label1, ConfigActivity1.class},
                {R.id.menu_icon2, ConfigActivity3.class}, {R.id.menu_label2, ConfigActivity3.class},
                {R.id.menu_icon3, ConfigActivity4.class}, {R.id.menu_label3, ConfigActivity4.class},
                {R.id.menu_icon4, ConfigActivity5.class}, {R.id.menu_label4, ConfigActivity5.class},
                {R.id.menu_icon5, ListMessageActivity.class}, {R.id.menu_label5, ListMessageActivity.class},
                {R.id.menu_icon6, CallLogActivity.class}, {R.id.menu_label6, CallLogActivity.class},
                {R.id.menu_icon7, ConfigActivity2.class}, {R.id.menu_label7, ConfigActivity2.class},
                {R.id.iv_main_guide, GuideActivity.class}, {R.id.iv_main_notice, NoticeActivity.class},
                {R.id.iv_main_config, ConfigActivity.class}, {R.id.btn_main_config, ConfigActivity.class},
                {R.id.iv_main_send, MessageSendActivity.class}, {R.id.btn_main_send, MessageSendActivity.class},
                {R.id.btn_main_sendlog, MessageSendLogActivity.class}, {R.id.tvsubsribe, SubscribeActivity.class},
                {R.id.button_pay3, SubscribeActivity.class},
        };
        for (Object[] row : table) {
            main.findViewById((Integer) row[0]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(main.getResources().getResourceEntryName((Integer) row[0]),
                    new ComponentName(app, (Class<?>) row[1]), intent.getComponent());
        }
        String[][] counters = {{"ll_today_count", "today"}, {"ll_month_count", "month"}, {"ll_total_count", "all"}};
        for (String[] c : counters) {
            main.findViewById(main.getResources().getIdentifier(c[0], "id", app.getPackageName())).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(SendLogActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(c[1], intent.getStringExtra("gubun"));
        }
    }

    @Test
    public void gatedMenuItemsToastWithoutASubscription() {
        agreed();
        MainActivity main = startMain();
        started(main);
        for (int id : new int[] {R.id.menu_icon7, R.id.menu_label7, R.id.menu_label5}) {
            main.findViewById(id).performClick();
            assertNull(shadowOf(main).getNextStartedActivity());
            assertEquals("구독 후에 사용할 수 있습니다.", ShadowToast.getTextOfLatestToast());
        }
    }

    // ---------------------------------------------------------------- billing

    @Test
    public void aPurchasedSubscriptionFromBillingShowsItsPlan() throws Exception {
        agreed();
        MainActivity main = startMain();
        MainStartupHandler handler = new MainStartupHandler(main);
        Purchase purchase = new Purchase("{\"productIds\":[\"basic_sub\"],\"purchaseState\":0,"
                + "\"purchaseToken\":\"t\"}", "sig");
        new ListenerAdapter(7, handler).onQueryPurchasesResponse(
                BillingResult.newBuilder().setResponseCode(0).build(), java.util.Collections.singletonList(purchase));
        new SubscriptionCheckTask(handler, 1).run();
        assertTrue(SmsStats.subscribed);
        assertEquals("yes", prefs.getString("subscribe", ""));
        assertEquals("베이직 요금제 사용 중입니다", ((TextView) main.findViewById(R.id.tvsubsribe)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.button_pay3).getVisibility());
    }

    // ---------------------------------------------------------------- background duties

    @Test
    public void startUpAsksTheBackendForTheHashIdAndUploadsTheCounts() throws Exception {
        BackendStub stub = BackendStub.get();
        stub.reset();
        agreed();
        prefs.edit().remove("phone_hashid").commit();
        startMain();
        JSONObject stats = stub.awaitLast("sms_count_upload", 10000);
        assertEquals("01012345678", stats.getString("device_id"));
        assertEquals(0, stats.getJSONObject("content").getInt("subscribe"));
        JSONObject asked = stub.awaitLast("hashid", 10000);
        assertEquals("01012345678", asked.getString("device_id"));
        for (int i = 0; i < 100 && prefs.getString("phone_hashid", "").isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(10, prefs.getString("phone_hashid", "").length());
    }

    @Test
    public void anAvailableUpdateAsksAndYesStartsTheFlow() {
        agreed();
        MainActivity main = startMain();
        FakeAppUpdateManager updates = new FakeAppUpdateManager(main);
        updates.setUpdateAvailable(99, com.google.android.play.core.install.model.AppUpdateType.IMMEDIATE);
        AppUpdateInfo info = updates.getAppUpdateInfo().getResult();
        new PlayStoreListener(5, main, updates).onSuccess(info);
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(updates.isImmediateFlowVisible());
    }

    @Test
    public void reviewIsAskedAfterThirtyDaysAndThenEvery180() throws Exception {
        agreed();
        long day = 24L * 60 * 60 * 1000;
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        info.firstInstallTime = System.currentTimeMillis() - 10 * day;
        shadowOf(app.getPackageManager()).installPackage(info);
        startMain();
        assertEquals(0, prefs.getLong("last_review_time", 0));

        info.firstInstallTime = System.currentTimeMillis() - 31 * day;
        shadowOf(app.getPackageManager()).installPackage(info);
        startMain();
        long first = prefs.getLong("last_review_time", 0);
        assertTrue(first > 0);

        prefs.edit().putLong("last_review_time", System.currentTimeMillis() - 179 * day).commit();
        startMain();
        assertTrue(prefs.getLong("last_review_time", 0) < first);
        prefs.edit().putLong("last_review_time", System.currentTimeMillis() - 181 * day).commit();
        startMain();
        assertTrue(prefs.getLong("last_review_time", 0) >= first);
    }
}
