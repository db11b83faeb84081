package kr.lorletec.cbsmsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import app.listeners.DatabaseHelper;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SavedMessagesTest {

    /** The gallery: a picked content uri whose MediaStore DATA column is the file's path. */
    public static class Gallery extends ContentProvider {
        static String path;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            c.addRow(new Object[]{path});
            return c;
        }
        @Override public String getType(Uri u) { return "image/png"; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Writes a w x h PNG and hands it back as the gallery's answer to a pick. */
    static Intent picked(int w, int h) throws Exception {
        File f = File.createTempFile("pick", ".png");
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        Gallery.path = f.getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, "test.gallery");
        return new Intent().setData(Uri.parse("content://test.gallery/images/1"));
    }

    static void grantImages() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    /** Fills the add screen, attaches a picked image to slot 1 and saves. */
    static void addMessage(AddMessageActivity add, String name, String content, int w, int h) throws Exception {
        ((EditText) add.findViewById(R.id.msg_name)).setText(name);
        ((EditText) add.findViewById(R.id.msg_title)).setText("제목");
        ((EditText) add.findViewById(R.id.msg_content)).setText(content);
        ((Switch) add.findViewById(R.id.switch_use)).setChecked(true);
        add.findViewById(R.id.add_img).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, picked(w, h));
        add.findViewById(R.id.mess_tutorial).performClick();
    }

    static SQLiteDatabase db() {
        return new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    @Test
    public void addingAMessageWithAnImageStoresARow() throws Exception {
        grantImages();
        AddMessageActivity add = Robolectric.buildActivity(AddMessageActivity.class).setup().get();
        addMessage(add, "인사말", "안녕하세요", 200, 100);

        Cursor c = db().rawQuery("select name, content, image1, use_fg, insdt from messages", null);
        assertTrue(c.moveToFirst());
        assertEquals("인사말", c.getString(0));
        assertEquals("안녕하세요", c.getString(1));
        assertEquals(Gallery.path, c.getString(2));
        assertEquals("y", c.getString(3));
        assertTrue(c.getString(4).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals(1, c.getCount());
        assertEquals("문자 입력 성공", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
    }

    @Test
    public void imageOverTheSizeLimitsIsRefusedAndMissingPermissionIsAskedFor() throws Exception {
        AddMessageActivity add = Robolectric.buildActivity(AddMessageActivity.class).setup().get();
        // no image permission: the 설정 dialog asks for it, and the picker still opens
        add.findViewById(R.id.add_img).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(add).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, picked(2001, 100));
        assertEquals("[오류] 가로 최대 크기는 2000 픽셀입니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("", add.img1_file);
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, picked(2000, 1601));
        assertEquals("[오류] 세로 최대 크기는 1600 픽셀입니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("", add.img1_file);
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, picked(2000, 1600));
        assertEquals(Gallery.path, add.img1_file);
        assertEquals(View.VISIBLE, add.findViewById(R.id.delete_img).getVisibility());

        add.findViewById(R.id.delete_img).performClick();
        assertEquals("", add.img1_file);
        assertEquals(View.GONE, add.findViewById(R.id.delete_img).getVisibility());
    }

    @Test
    public void widgetButtonCopiesItsMessage() {
        SQLiteDatabase db = db();
        db.execSQL("insert into messages (name, content, use_fg) values ('가 인사', '첫째 내용', 'y'), ('나 감사', '둘째 내용', 'y'), ('다 숨김', '쓰지 않음', 'n')");
        Context ctx = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(ctx));
        int id = widgets.createWidget(NoteWidgetProvider.class, R.layout.widget_look);
        View view = widgets.getViewFor(id);

        assertEquals("나 감사", ((Button) view.findViewById(R.id.button2)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.button3).getVisibility());
        view.findViewById(R.id.button2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ClipboardManager clip = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("둘째 내용", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("내용이 클립보드에 저장되었습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void minuteAlarmRefreshesTheWidget() {
        Context ctx = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(ctx));
        int id = widgets.createWidget(NoteWidgetProvider.class, R.layout.widget_look);
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.button1).getVisibility());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(60000, alarm.getIntervalMs());

        db().execSQL("insert into messages (name, content, use_fg) values ('인사말', '안녕하세요', 'y')");
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Button button = widgets.getViewFor(id).findViewById(R.id.button1);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("인사말", button.getText().toString());
    }
}
