package kr.lorletec.cbsmsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.widget.Switch;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import stubs.BackendStub;

/** The screens' calls to the backend: the main screen's count upload, the spam report, the notice switch. */
@RunWith(RobolectricTestRunner.class)
public class BackendCallersTest {
    private final BackendStub stub = BackendStub.get();
    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        stub.reset();
        prefs = app.getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE);
        prefs.edit().putString("phone_number", "01011112222").commit();
    }

    @Test
    public void mainScreenStartUploadsTheCounts() throws Exception {
        prefs.edit().putString("user_login", "on").putString("agree_001", "yes").putString("agree_002", "yes")
                .putBoolean("first_run", false).putString("phone_hashid", "stored").commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS,
                Manifest.permission.READ_SMS);
        shadowOf(app.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_CALL_SCREENING);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        Robolectric.buildActivity(MainActivity.class).setup();
        JSONObject got = stub.awaitLast("sms_count_upload", 10000);
        assertNotNull(got);
        assertEquals("0", got.getJSONObject("content").getString("total_count"));
    }

    @Test
    public void callEndSpamReportReachesTheReportServer() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Intent intent = new Intent(app, CallEndActivity.class).putExtra("hpno", "01012345678").putExtra("gubun", "bujae");
        CallEndActivity a = Robolectric.buildActivity(CallEndActivity.class, intent).setup().get();
        a.findViewById(R.id.l1).performClick();
        JSONObject got = stub.last("/api/api_app.php");
        assertEquals("spam_new", got.getString("mode"));
        assertEquals("01012345678", got.getString("spam_number"));
        assertEquals("01011112222", got.getString("singo_number"));
        assertEquals("스팸신고가 정상적으로 처리되었습니다. 감사합니다 :)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noticeSwitchNeedsFirebaseThenTurnsPushOnAndOff() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        Switch notify = notice.findViewById(R.id.switch_notification);
        // No Firebase project here: the token can't be had, so the setting stays off.
        notify.setChecked(true);
        assertEquals("off", prefs.getString("config_notification_use", "off"));
        // The test's own Firebase app stands in for the project's configuration.
        FirebaseApp firebase = FirebaseApp.initializeApp(app, new FirebaseOptions.Builder()
                .setApplicationId("1:123456789012:android:0123456789abcdef").setApiKey("AIzaFakeKeyForTests000000000000000000")
                .setProjectId("test").setGcmSenderId("123456789012").build());
        try {
            notify.setChecked(false);
            notify.setChecked(true);
            assertEquals("on", prefs.getString("config_notification_use", ""));
            assertTrue(FirebaseMessaging.getInstance().isAutoInitEnabled());
            assertEquals("새소식 알림을 사용합니다", ShadowToast.getTextOfLatestToast());
            notify.setChecked(false);
            assertEquals("off", prefs.getString("config_notification_use", ""));
        } finally {
            firebase.delete();
        }
    }
}
