package kr.lorletec.cbsmsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Switch;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.BackendStub;

/** The notice screen's switch: push notices through the app's Firebase configuration. */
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
