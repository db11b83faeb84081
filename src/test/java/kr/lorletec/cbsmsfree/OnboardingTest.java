package kr.lorletec.cbsmsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Onboarding: activity_before_main_000 (role) → 001 (permissions) → 002 (agreements) → MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    static final String[] PERMS = {"android.permission.READ_PHONE_STATE", "android.permission.READ_PHONE_NUMBERS",
            "android.permission.READ_CONTACTS", "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"};

    Application app = RuntimeEnvironment.getApplication();

    SharedPreferences prefs() {
        return app.getSharedPreferences("kr.lorletec.cbsmsfree.pref", Context.MODE_PRIVATE);
    }

    static <T extends Activity> T start(Class<T> cls, Intent started) {
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    static int icon(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void userGoesFromRoleToPermissionsToAgreementsToMainScreen() {
        activity_before_main_000 a0 = Robolectric.buildActivity(activity_before_main_000.class).setup().get();
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), prefs().getString("install_date", ""));

        a0.findViewById(R.id.title_000).performClick();
        ShadowActivity.IntentForResult role = shadowOf(a0).getNextStartedActivityForResult();
        assertEquals(1, role.requestCode);
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, role.intent.getAction());
        assertEquals(RoleManager.ROLE_CALL_SCREENING, role.intent.getStringExtra(Intent.EXTRA_ROLE_NAME));
        shadowOf(a0).receiveResult(role.intent, Activity.RESULT_OK, null);
        assertTrue(a0.isFinishing());

        activity_before_main_001 a1 = start(activity_before_main_001.class, next(a0));
        a1.findViewById(R.id.title_002).performClick();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest asked = shadowOf(a1).getLastRequestedPermission();
        assertEquals(0, asked.requestCode);
        assertEquals(java.util.Arrays.asList(PERMS), java.util.Arrays.asList(asked.requestedPermissions));
        shadowOf(app).grantPermissions(PERMS);
        a1.onRequestPermissionsResult(0, PERMS, new int[PERMS.length]);
        assertEquals("free", prefs().getString("user_id", ""));
        assertEquals("on", prefs().getString("user_login", ""));

        activity_before_main_002 a2 = start(activity_before_main_002.class, next(a1));
        a2.findViewById(R.id.iv_check001).performClick();
        a2.findViewById(R.id.iv_check002).performClick();
        a2.findViewById(R.id.agree_accept).performClick();
        assertEquals("yes", prefs().getString("agree_001", ""));
        assertEquals("yes", prefs().getString("agree_002", ""));
        assertEquals("on", prefs().getString("user_login", ""));
        assertEquals(MainActivity.class.getName(), next(a2).getComponent().getClassName());
        assertTrue(a2.isFinishing());
    }

    @Test
    public void roleStepStaysOnRefusalAndQuitsOnSecondTile() {
        activity_before_main_000 a0 = Robolectric.buildActivity(activity_before_main_000.class).setup().get();
        a0.findViewById(R.id.title_000).performClick();
        Intent role = shadowOf(a0).getNextStartedActivityForResult().intent;
        shadowOf(a0).clearNextStartedActivities();
        shadowOf(a0).receiveResult(role, Activity.RESULT_CANCELED, null);
        assertFalse(a0.isFinishing());
        assertNull(next(a0));

        a0.findViewById(R.id.title_001).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("기본앱 설정을 하지 않으셨습니다."));
        assertTrue(a0.isFinishing());
    }

    @Test
    public void permissionStepSkipsWhenGrantedAndOffersLaterOrSettingsOnDenial() {
        shadowOf(app).grantPermissions(PERMS);
        activity_before_main_001 granted = Robolectric.buildActivity(activity_before_main_001.class).setup().get();
        granted.findViewById(R.id.title_002).performClick();
        assertEquals(activity_before_main_002.class.getName(), next(granted).getComponent().getClassName());
        assertTrue(granted.isFinishing());

        activity_before_main_001 a1 = Robolectric.buildActivity(activity_before_main_001.class).setup().get();
        a1.onRequestPermissionsResult(0, PERMS, new int[] {0, -1, 0, 0, 0});
        AlertDialog denied = latestDialog();
        assertEquals("전화 수신, 발신을 확인하기 위해 권한이 필요합니다.", message(denied));
        assertEquals("", prefs().getString("user_login", ""));

        press(denied, DialogInterface.BUTTON_POSITIVE);
        Intent settings = next(a1);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:kr.lorletec.cbsmsfree", settings.getDataString());

        press(denied, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("on", prefs().getString("user_login", ""));
        assertEquals("free", prefs().getString("user_id", ""));
        assertEquals(activity_before_main_002.class.getName(), next(a1).getComponent().getClassName());
        assertTrue(a1.isFinishing());
    }

    @Test
    public void permissionPromptCancelQuits() {
        activity_before_main_001 a1 = Robolectric.buildActivity(activity_before_main_001.class).setup().get();
        a1.findViewById(R.id.title_002).performClick();
        AlertDialog prompt = latestDialog();
        assertEquals("앱 기본 기능을 사용하기 위해 전화, 연락처, 파일 권한이 필요합니다.", message(prompt));
        press(prompt, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("필수 접근권한에 대한 허용 동의가 필요합니다."));
        assertTrue(a1.isFinishing());
        assertNull(shadowOf(a1).getLastRequestedPermission());
    }

    @Test
    public void acceptNeedsBothAgreementsAndTicksToggle() {
        activity_before_main_002 a2 = Robolectric.buildActivity(activity_before_main_002.class).setup().get();
        a2.findViewById(R.id.agree_accept).performClick();
        assertEquals("서비스 이용약관에 동의하셔야 합니다.", ShadowToast.getTextOfLatestToast());

        a2.findViewById(R.id.iv_check001).performClick();
        a2.findViewById(R.id.iv_check002).performClick();
        a2.findViewById(R.id.iv_check002).performClick();
        assertEquals(R.drawable.ico_check1, icon(a2, R.id.iv_check001));
        assertEquals(R.drawable.ico_check2, icon(a2, R.id.iv_check002));
        a2.findViewById(R.id.agree_accept).performClick();
        assertEquals("개인정보 처리방침에 동의하셔야 합니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("agree_001"));
        assertNull(next(a2));
        assertFalse(a2.isFinishing());

        a2.findViewById(R.id.agree_cancel).performClick();
        assertTrue(a2.isFinishing());
    }

    @Test
    public void everyAgreeAllViewTicksAllThreeBoxes() {
        for (int id : new int[] {R.id.tv_agree_all, R.id.tv_agree_all_label, R.id.iv_check005}) {
            activity_before_main_002 a2 = Robolectric.buildActivity(activity_before_main_002.class).setup().get();
            a2.findViewById(id).performClick();
            assertTrue(a2.termsAgreed && a2.privacyAgreed);
            int ticked = id == R.id.tv_agree_all_label ? R.drawable.check_2 : R.drawable.ico_check1; // its own listener's tick
            for (int box : new int[] {R.id.iv_check001, R.id.iv_check002, R.id.iv_check005}) {
                assertEquals(ticked, icon(a2, box));
            }
            a2.findViewById(R.id.agree_accept).performClick();
            assertEquals(MainActivity.class.getName(), next(a2).getComponent().getClassName());
        }
    }

    @Test
    public void termsAndPrivacyOpenAndClose() {
        activity_before_main_002 a2 = Robolectric.buildActivity(activity_before_main_002.class).setup().get();
        a2.findViewById(R.id.tv_view_terms).performClick();
        activity_before_main_002_s terms = start(activity_before_main_002_s.class, next(a2));
        a2.findViewById(R.id.tv_view_privacy).performClick();
        activity_before_main_002_p privacy = start(activity_before_main_002_p.class, next(a2));

        terms.findViewById(R.id.iv_close).performClick();
        privacy.findViewById(R.id.iv_close).performClick();
        assertTrue(terms.isFinishing() && privacy.isFinishing());
        assertFalse(a2.isFinishing());
    }
}
