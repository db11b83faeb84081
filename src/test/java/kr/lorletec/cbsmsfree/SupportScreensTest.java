package kr.lorletec.cbsmsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.FirebaseMessaging;

import app.listeners.ExternalLinkClient;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Customer centre, notices, FAQ and guide. */
@RunWith(RobolectricTestRunner.class)
public class SupportScreensTest {
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return next();
    }

    static String target(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void eachCentreRowStartsItsIntent() {
        CustomerCenterActivity c = Robolectric.buildActivity(CustomerCenterActivity.class).setup().get();
        Intent dial = click(c, R.id.customers_com_01);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:050700000000", dial.getDataString());
        Intent mail = click(c, R.id.customers_toCompany_02);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(NoticeActivity.class.getName(), target(click(c, R.id.customers_com_03)));
        assertEquals(FaqActivity.class.getName(), target(click(c, R.id.customers_toCompany_04)));
        assertEquals(activity_before_main_002_p.class.getName(), target(click(c, R.id.customers_toCompany_05)));
        assertEquals(LoginActivity.class.getName(), target(click(c, R.id.customers_btn01)));

        c.findViewById(R.id.customers_com_06).performClick();
        AlertDialog remote = (AlertDialog) ShadowDialog.getLatestDialog();
        remote.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/"));

        c.findViewById(R.id.customers_btn_alarm).performClick();
        assertTrue(c.isFinishing());
    }

    @Test
    public void eachWebScreenLoadsItsPage() {
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class).setup().get();
        assertEquals("https://www.service.example/app/faq.php",
                shadowOf((WebView) faq.findViewById(R.id.faqWebView)).getLastLoadedUrl());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals("https://www.service.example/app/guide.php",
                shadowOf((WebView) guide.findViewById(R.id.guideWebView)).getLastLoadedUrl());
        guide.findViewById(R.id.ivGuideBack).performClick();
        assertTrue(guide.isFinishing());

        AccountTest.prefs().edit().putString("config_notification_new", "on").putString("config_notification_use", "on").commit();
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        assertEquals("https://service.example/app/notice.php",
                shadowOf((WebView) notice.findViewById(R.id.notice_view)).getLastLoadedUrl());
        assertEquals("off", AccountTest.prefs().getString("config_notification_new", ""));
        assertTrue(((Switch) notice.findViewById(R.id.switch_notification)).isChecked());
    }

    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void webLinksStayInsideAndOtherLinksGoOut() {
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class).setup().get();
        WebView web = faq.findViewById(R.id.faqWebView);
        ExternalLinkClient client = (ExternalLinkClient) shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, request("https://www.service.example/app/faq2.php")));
        assertEquals(null, next());
        assertTrue(client.shouldOverrideUrlLoading(web, request("tel:0212345678")));
        assertEquals("tel:0212345678", next().getDataString());
    }

    @Test
    public void noticeSwitchAsksForTheNotificationPermission() {
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        ((Switch) notice.findViewById(R.id.switch_notification)).setChecked(true);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.permission.POST_NOTIFICATIONS",
                shadowOf(notice).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void noticeSwitchTurnsPushOnAndOff() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        Switch notify = notice.findViewById(R.id.switch_notification);
        // Firebase starts from the app's own configuration; only the token fetch fails here.
        notify.setChecked(true);
        assertEquals("on", AccountTest.prefs().getString("config_notification_use", ""));
        assertTrue(FirebaseMessaging.getInstance().isAutoInitEnabled());
        assertEquals("새소식 알림을 사용합니다", ShadowToast.getTextOfLatestToast());
        notify.setChecked(false);
        assertEquals("off", AccountTest.prefs().getString("config_notification_use", ""));
    }
}
