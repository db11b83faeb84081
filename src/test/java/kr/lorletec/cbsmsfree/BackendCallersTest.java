package kr.lorletec.cbsmsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Switch;

import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
    public void noticeSwitchTurnsPushOnAndOff() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        Switch notify = notice.findViewById(R.id.switch_notification);
        // Firebase starts from the app's own configuration; only the token fetch fails here.
        notify.setChecked(true);
        assertEquals("on", prefs.getString("config_notification_use", ""));
        assertTrue(FirebaseMessaging.getInstance().isAutoInitEnabled());
        assertEquals("새소식 알림을 사용합니다", ShadowToast.getTextOfLatestToast());
        notify.setChecked(false);
        assertEquals("off", prefs.getString("config_notification_use", ""));
    }
}
