package kr.lorletec.cbsmsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import app.listeners.DatabaseHelper;
import app.listeners.SmsStats;
import stubs.BackendStub;

/** the settings hub, the message screens and backup / recovery, driven through their views. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs() {
        return app.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0);
    }

    @Before
    public void unpaid() {
        SmsStats.subscribed = false;
        SmsStats.pendingNumber = "";
    }

    @After
    public void resetPlan() {
        unpaid();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(int button) {
        latestDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Class<?> nextStarted(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null || i.getComponent() == null ? null : classOf(i);
    }

    private static Class<?> classOf(Intent i) {
        try {
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    // ---- ConfigActivity: switches and rows

    @Test
    public void hubSwitchesStoreTheirPrefs() {
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.READ_CALL_LOG",
                "android.permission.POST_NOTIFICATIONS");
        prefs().edit().putString("config_susin_use", "on").putString("config_autosend_use", "on").apply();
        ConfigActivity a = Robolectric.buildActivity(ConfigActivity.class).setup().get();

        assertFalse(((TextView) a.findViewById(R.id.txtVersionInfo_)).getText().toString().isEmpty());
        assertTrue(((Switch) a.findViewById(R.id.switch4)).isChecked());
        assertTrue(((Switch) a.findViewById(R.id.switch6)).isChecked());
        int[] ids = {R.id.switch1, R.id.switch7, R.id.switch3, R.id.switch5, R.id.switch2};
        String[] keys = {"config_balsin_use", "config_bujae_use", "config_duplimit_use", "config_spamblock_use",
                "config_notification_use"};
        for (int i = 0; i < ids.length; i++) {
            click(a, ids[i]);
            assertEquals(keys[i], "on", prefs().getString(keys[i], ""));
        }
        click(a, R.id.switch4);
        assertEquals("off", prefs().getString("config_susin_use", ""));
        assertEquals("수신전화에 대해 콜백문자를 발송하지 않습니다", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void autoSendAndTwoNumberNeedASubscription() {
        ConfigActivity a = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        Switch autoSend = a.findViewById(R.id.switch6);
        Switch twoNumber = a.findViewById(R.id.switch8);
        click(a, R.id.switch6);
        click(a, R.id.switch8);
        assertFalse(autoSend.isChecked() || twoNumber.isChecked());
        assertEquals("구독 후에 사용할 수 있습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getString("config_autosend_use", "") + prefs().getString("config_twonumber_use", ""));

        SmsStats.subscribed = true;
        click(a, R.id.switch6);
        click(a, R.id.switch8);
        assertEquals("on", prefs().getString("config_autosend_use", ""));
        assertEquals("on", prefs().getString("config_twonumber_use", ""));
    }

    @Test
    public void callbackSwitchAsksForThePhonePermissionWhenMissing() {
        ConfigActivity a = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        click(a, R.id.switch7);
        assertEquals("on", prefs().getString("config_bujae_use", ""));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("android.permission.READ_PHONE_STATE",
                shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        click(a, R.id.switch1);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("android.permission.READ_CALL_LOG", shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void rowsOpenTheirScreens() {
        ConfigActivity a = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        Object[][] open = {
                {R.id.btn_relyDenyFilters, ConfigActivity1.class}, {R.id.linkText1, ConfigActivity1.class},
                {R.id.btnUserGuide, ConfigActivity1.class}, {R.id.btn_smsFormat, ConfigActivity2.class},
                {R.id.btn_config1_1, ConfigActivity3.class}, {R.id.lk_homepage, ConfigActivity3.class},
                {R.id.lk_homepage_btn, ConfigActivity3.class}, {R.id.btn_config2, ConfigActivity4.class},
                {R.id.btn_config5, CallbackListActivity.class}, {R.id.img_playstore, CustomerCenterActivity.class},
                {R.id.lk_playstore_btn, CustomerCenterActivity.class}};
        for (Object[] row : open) {
            click(a, (Integer) row[0]);
            assertEquals(row[1], nextStarted(a));
        }
        for (int id : new int[]{R.id.img_youtube, R.id.lk_youtube_btn, R.id.btn_config4}) {
            click(a, id);
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
            assertEquals("package:kr.lorletec.cbsmsfree", i.getDataString());
        }
        click(a, R.id.btn_qoption1);
        assertEquals(1, shadowOf(a).getNextStartedActivityForResult().requestCode);

        Object[][] gated = {
                {R.id.img_blog, ConfigBackupActivity.class}, {R.id.linkText2, ConfigBackupActivity.class},
                {R.id.community_favorite, ConfigRecoveryActivity.class}, {R.id.linkText3, ConfigRecoveryActivity.class},
                {R.id.community_wish, ConfigActivity4.class}, {R.id.linkText4, ConfigActivity4.class},
                {R.id.community_feedback, ConfigActivity2.class}, {R.id.linkText5, ConfigActivity2.class},
                {R.id.img_facebook, CallbackListActivity.class}, {R.id.lk_facebook_btn, CallbackListActivity.class},
                {R.id.img_twitter, ConfigActivity5.class}, {R.id.lk_twitter_btn, ConfigActivity5.class},
                {R.id.community_network, ListMessageActivity.class}, {R.id.linkText6, ListMessageActivity.class},
                {R.id.linkText7, ConfigActivity6.class}, {R.id.linkText8, ConfigActivity6.class}};
        for (Object[] row : gated) {
            click(a, (Integer) row[0]);
            assertNull(nextStarted(a));
        }
        SmsStats.subscribed = true;
        for (Object[] row : gated) {
            click(a, (Integer) row[0]);
            assertEquals(row[1], nextStarted(a));
        }
        click(a, R.id.userGuide);
        assertTrue(a.isFinishing());
    }

    @Test
    public void refusedPermissionOffersTheAppSettingsOrExit() {
        ConfigActivity a = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        a.onRequestPermissionsResult(0, new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{-1});
        shadowOf(Looper.getMainLooper()).idle();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

        a.onRequestPermissionsResult(0, new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{-1});
        shadowOf(Looper.getMainLooper()).idle();
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
    }

    // ---- ConfigActivity3: the missed-call message CallStateListener sends

    /** Answers a picker's content Uri with the file path in its _data column, as MediaStore does. */
    public static final class PickedFiles extends ContentProvider {
        static String path;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            c.addRow(new Object[]{path});
            return c;
        }

        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static String pngFile(int width, int height) throws Exception {
        File f = File.createTempFile("pick", ".png");
        f.deleteOnExit();
        ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
        return f.getAbsolutePath();
    }

    @Test
    public void missedCallMessageIsSavedWhereTheCallFlowReadsIt() throws Exception {
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_PHONE_STATE");
        Robolectric.setupContentProvider(PickedFiles.class, "picked.test");
        PickedFiles.path = pngFile(40, 30);
        Uri picked = Uri.parse("content://picked.test/images/1");
        ConfigActivity3 a = Robolectric.buildActivity(ConfigActivity3.class).setup().get();

        click(a, R.id.config_bujae_use_switch);
        click(a, R.id.config_bujae_OG_image);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(View.VISIBLE, a.findViewById(R.id.config_bujae_OG_image_del).getVisibility());

        ((EditText) a.findViewById(R.id.config_bujae_subject)).setText("부재중");
        ((EditText) a.findViewById(R.id.config_bujae_content)).setText("지금은 전화를 받을 수 없습니다.");
        click(a, R.id.config_bujae_subject_save_layout);

        assertTrue(a.isFinishing());
        assertEquals("on", prefs().getString("config_bujae_use", ""));
        assertEquals("지금은 전화를 받을 수 없습니다.", prefs().getString("config_bujae_content", ""));
        assertEquals(PickedFiles.path, prefs().getString("config_bujae_image", ""));
        assertEquals(picked.toString(), prefs().getString("config_bujae_image_uri", ""));

        // A second visit shows the saved message; clearing the image blanks both keys.
        ConfigActivity3 again = Robolectric.buildActivity(ConfigActivity3.class).setup().get();
        assertEquals("부재중", ((EditText) again.findViewById(R.id.config_bujae_subject)).getText().toString());
        click(again, R.id.config_bujae_OG_image_del);
        assertEquals("", prefs().getString("config_bujae_image", "x") + prefs().getString("config_bujae_image_uri", "x"));
    }

    @Test
    public void missedCallScreenRefusesWhatItMustAndDropsAVideoForAPhoto() throws Exception {
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        Robolectric.setupContentProvider(PickedFiles.class, "picked.test");
        PickedFiles.path = pngFile(2001, 10);
        ConfigActivity3 a = Robolectric.buildActivity(ConfigActivity3.class).setup().get();
        click(a, R.id.config_bujae_OG_image2);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked.test/images/2")));
        assertEquals("[오류] 가로 최대 크기는 2000 픽셀입니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getString("config_bujae_image2", ""));

        ((EditText) a.findViewById(R.id.config_bujae_subject)).setText("부재중");
        click(a, R.id.config_bujae_subject_save_layout);
        assertEquals("내용을 입력해 주세요", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals("", prefs().getString("config_bujae_subject", ""));

        // A stored video: a photo slot asks before dropping it, its close icon drops it.
        prefs().edit().putString("config_bujae_video", "/sdcard/v.mp4").putString("config_bujae_video_uri", "content://v").apply();
        ConfigActivity3 withVideo = Robolectric.buildActivity(ConfigActivity3.class).setup().get();
        click(withVideo, R.id.config_bujae_OG_image3);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(3, shadowOf(withVideo).getNextStartedActivityForResult().requestCode);
        assertEquals("", prefs().getString("config_bujae_video", ""));
        prefs().edit().putString("config_bujae_video", "/sdcard/v.mp4").apply();
        click(withVideo, R.id.config_bujae_video_OG_image_del);
        assertFalse(prefs().contains("config_bujae_video"));
        assertEquals(View.VISIBLE, withVideo.findViewById(R.id.config_bujae_video_OG_image).getVisibility());

        // Video is premium only.
        click(a, R.id.config_bujae_video_OG_image);
        assertEquals("구독(프리미엄) 후에 사용할 수 있습니다.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    // ---- the three video slots: a picked video that can't be read is refused, a readable one attaches

    private void pickVideos(Activity a, int addIcon, String key) throws Exception {
        SmsStats.subscribed = true;
        SmsStats.pendingNumber = "premium";
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        Robolectric.setupContentProvider(PickedFiles.class, "picked.test");
        String good = File.createTempFile("pick", ".mp4").getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(good, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(good, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        // No path from the provider, then a file without video metadata, then a real video.
        for (String path : new String[]{null, File.createTempFile("pick", ".mp4").getAbsolutePath(), good}) {
            PickedFiles.path = path;
            click(a, addIcon);
            Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
            shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked.test/video/1")));
            if (!good.equals(path)) assertEquals("[오류] 동영상을 첨부할 수 없습니다.", ShadowToast.getTextOfLatestToast());
            assertEquals(good.equals(path) ? good : "", prefs().getString(key, ""));
        }
    }

    @Test
    public void replyScreenRefusesAnUnreadableVideo() throws Exception {
        pickVideos(Robolectric.buildActivity(ConfigActivity1.class).setup().get(), R.id.config_balsin_video_add_icon, "config_balsin_video");
    }

    @Test
    public void holidayScreenRefusesAnUnreadableVideo() throws Exception {
        pickVideos(Robolectric.buildActivity(ConfigActivity2.class).setup().get(), R.id.config_hyuil_video, "config_hyuil_video");
    }

    @Test
    public void missedCallScreenRefusesAnUnreadableVideo() throws Exception {
        pickVideos(Robolectric.buildActivity(ConfigActivity3.class).setup().get(), R.id.config_bujae_video_OG_image, "config_bujae_video");
    }

    // ---- ConfigActivity1, 2, 4, 5, 6

    @Test
    public void replyMessageSaveStoresIntervalTextAndWindow() {
        ConfigActivity1 a = Robolectric.buildActivity(ConfigActivity1.class).setup().get();
        press(AlertDialog.BUTTON_POSITIVE); // auto-send is off and overlays aren't allowed: its prompt opens their setting
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(a).getNextStartedActivity().getAction());
        ((android.widget.SeekBar) a.findViewById(R.id.config_interval_seekbar)).setProgress(7);
        assertEquals("7", ((EditText) a.findViewById(R.id.config_interval_edit)).getText().toString());
        ((EditText) a.findViewById(R.id.config_balsin_subject_edit)).setText("안내");
        ((EditText) a.findViewById(R.id.config_balsin_content_edit)).setText("통화 감사합니다");
        ((EditText) a.findViewById(R.id.hourEdit)).setText("9");
        ((EditText) a.findViewById(R.id.minuteEdit)).setText("5");
        ((EditText) a.findViewById(R.id.hourEdit2)).setText("18");
        ((EditText) a.findViewById(R.id.minuteEdit2)).setText("30");
        click(a, R.id.config_balsin_subject_pick_btn);
        assertEquals(SubscribeActivity.class, nextStarted(a));
        click(a, R.id.config_start_test_btn);
        assertNull(nextStarted(a));
        click(a, R.id.config_balsin_switch);
        click(a, R.id.config_startwindow_switch);
        click(a, R.id.config_interval_offline_layout);

        assertTrue(a.isFinishing());
        assertEquals("7", prefs().getString("config_interval", ""));
        assertEquals("안내", prefs().getString("config_balsin_subject", ""));
        assertEquals("통화 감사합니다", prefs().getString("config_balsin_content", ""));
        assertEquals("09:05", prefs().getString("config_autosend_start_time", ""));
        assertEquals("18:30", prefs().getString("config_autosend_end_time", ""));
        assertEquals("on", prefs().getString("config_balsin_use", ""));
        assertEquals("on", prefs().getString("config_startwindow_use", ""));
    }

    @Test
    public void replyPhotoSlotWithoutPermissionAsksForItInsteadOfPicking() {
        ConfigActivity1 a = Robolectric.buildActivity(ConfigActivity1.class).setup().get();
        click(a, R.id.config_balsin_image);
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("android.permission.READ_MEDIA_IMAGES", shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void holidayWeekPatternIsChosenInItsDialog() {
        ConfigActivity2 a = Robolectric.buildActivity(ConfigActivity2.class).setup().get();
        click(a, R.id.config_pg_option);
        AlertDialog d = latestDialog();
        d.getListView().performItemClick(d.getListView().getChildAt(1), 1, 1);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("2", prefs().getString("config_hyuil_gubun", ""));

        click(a, R.id.day1);
        click(a, R.id.optionList);
        assertEquals("on", prefs().getString("config_hyuil_day1", ""));
        assertEquals("off", prefs().getString("config_hyuil_day0", ""));
    }

    /** The phone's geocoder: the listener form answers {@link #found} (empty: an address it doesn't know). */
    @Implements(Geocoder.class)
    public static class Geocoding {
        static List<Address> found = List.of();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
            listener.onGeocode(found);
        }
    }

    private String awaitPref(String key) throws InterruptedException {
        for (int i = 0; i < 100 && prefs().getString(key, "").isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return prefs().getString(key, "");
    }

    @Test
    @Config(shadows = Geocoding.class)
    public void vcardSaveNeedsNameAndPhoneAndMakesTheMapLinks() throws Exception {
        Geocoding.found = List.of();
        ConfigActivity4 a = Robolectric.buildActivity(ConfigActivity4.class).setup().get();
        ((EditText) a.findViewById(R.id.config_vcard_name)).setText("홍길동");
        click(a, R.id.config_vcard_save_butn);
        assertEquals("휴대폰번호를 입력해 주세요", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.config_vcard_phone)).setText("01012345678");
        ((EditText) a.findViewById(R.id.config_vcard_address)).setText("서울 중구 세종대로 110");
        click(a, R.id.config_vcard_save_butn);
        assertTrue(a.isFinishing());
        assertEquals("01012345678", prefs().getString("config_vcard_phone", ""));
        assertEquals("https://map.kakao.com/link/search/" + Uri.encode("서울 중구 세종대로 110"), awaitPref("config_map_url"));
        assertEquals("", prefs().getString("config_navi_url", "x"));

        // The reply screen's map switch needs a subscription and this saved address.
        ConfigActivity1 reply = Robolectric.buildActivity(ConfigActivity1.class).setup().get();
        click(reply, R.id.config_map_switch);
        assertFalse(((Switch) reply.findViewById(R.id.config_map_switch)).isChecked());
        assertEquals("구독 후에 사용할 수 있습니다.", ShadowToast.getTextOfLatestToast());
        SmsStats.subscribed = true;
        Address cityHall = new Address(Locale.KOREA);
        cityHall.setLatitude(37.5666);
        cityHall.setLongitude(126.9784);
        Geocoding.found = List.of(cityHall);
        click(reply, R.id.config_map_switch);
        assertEquals("on", prefs().getString("config_map_use", ""));

        // Once the geocoder knows the address, the send panel's message carries both links.
        awaitPref("config_navi_url");
        Intent call = new Intent(app, SendActivity.class).putExtra("hpno", "01012345678").putExtra("gubun", "susin");
        SendActivity panel = Robolectric.buildActivity(SendActivity.class, call).setup().get();
        String point = Uri.encode("서울 중구 세종대로 110") + ",37.5666,126.9784";
        assertEquals("\n\n카카오맵 길안내: https://map.kakao.com/link/map/" + point + "\n티맵 길안내: https://map.kakao.com/link/to/" + point + " ",
                ((TextView) panel.findViewById(R.id.msgBody)).getText().toString());
    }

    @Test
    public void callBlockAndTwoNumberSwitchesStoreTheirPrefs() {
        ConfigActivity5 five = Robolectric.buildActivity(ConfigActivity5.class).setup().get();
        click(five, R.id.sw_config05_02);
        assertEquals("on", prefs().getString("config_callblock_use", ""));
        assertEquals(1, shadowOf(five).getNextStartedActivityForResult().requestCode);
        click(five, R.id.config_sb05);
        assertEquals("저장되었습니다", ShadowToast.getTextOfLatestToast());

        ConfigActivity6 six = Robolectric.buildActivity(ConfigActivity6.class).setup().get();
        click(six, R.id.sw_config06_01);
        assertEquals("on", prefs().getString("config_twonumber_use", ""));
        click(six, R.id.img_config_back);
        assertTrue(six.isFinishing());
    }

    // ---- backup and recovery through the backend stub

    private static void awaitToast(String text) throws InterruptedException {
        for (int i = 0; i < 200 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private String rows(SQLiteDatabase db, String sql) {
        StringBuilder sb = new StringBuilder();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) sb.append(c.getString(i)).append('|');
                sb.append('\n');
            }
        }
        return sb.toString();
    }

    @Test
    public void backupThenRecoveryRestoresAChangedDatabase() throws Exception {
        BackendStub stub = BackendStub.get();
        stub.reset();
        prefs().edit().putString("phone_number", "01099990000").apply();
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        db.execSQL("insert into my_spam values ('0701112222', '20261201')");
        db.execSQL("insert into callback values ('01011112222', '김철수', 'y', '2026-12-01')");
        db.execSQL("insert into messages (name, title, content, use_fg) values ('인사', '안녕', '첫줄\n둘째줄', 'y')");
        String before = rows(db, "select * from my_spam") + rows(db, "select * from callback") + rows(db, "select * from messages");

        // Nothing kept yet: recovery fails and changes nothing.
        ConfigRecoveryActivity recovery = Robolectric.buildActivity(ConfigRecoveryActivity.class).setup().get();
        click(recovery, R.id.config_btn08);
        press(AlertDialog.BUTTON_POSITIVE);
        awaitToast("복구 실패하였습니다. 백업 후에 복구를 진행해주세요.");

        ConfigBackupActivity backup = Robolectric.buildActivity(ConfigBackupActivity.class).setup().get();
        click(backup, R.id.config_btn03);
        press(AlertDialog.BUTTON_POSITIVE);
        awaitToast("백업 성공하였습니다.");
        assertFalse(stub.backup("01099990000").has("config")); // the six tables, no prefs (the paid state is one)

        db.execSQL("delete from my_spam");
        db.execSQL("update callback set name = '변경'");
        db.execSQL("insert into messages (name, title, content, use_fg) values ('새것', '', '', 'n')");

        click(recovery, R.id.config_btn08);
        press(AlertDialog.BUTTON_POSITIVE);
        awaitToast("복구 성공하였습니다.");
        assertEquals(before, rows(db, "select * from my_spam") + rows(db, "select * from callback")
                + rows(db, "select * from messages"));
        db.close();
    }

    @Test
    public void spamDbUpdateStoresTheReportedNumbers() throws Exception {
        BackendStub stub = BackendStub.get();
        stub.reset();
        HttpURLConnection c = (HttpURLConnection) new URL("https://reports.example/api/api_app.php").openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write("mode=spam_new&spam_number=07012345678&singo_number=01000000000".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());

        ConfigActivity5 a = Robolectric.buildActivity(ConfigActivity5.class).setup().get();
        click(a, R.id.btn_config05_01);
        press(AlertDialog.BUTTON_POSITIVE);
        awaitToast("스팸번호 DB 1건 업데이트되었습니다.");
        SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
        assertEquals("07012345678|", rows(db, "select spam_number from singo_spam").trim());
        db.close();
    }
}
