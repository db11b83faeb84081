package kr.lorletec.cbsmsfree;

import static kr.lorletec.cbsmsfree.SavedMessagesTest.db;
import static kr.lorletec.cbsmsfree.SavedMessagesTest.grantImages;
import static kr.lorletec.cbsmsfree.SavedMessagesTest.picked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The saved-message list and the edit screen (they need ClickRouter and SendLogListAdapter to compile). */
@RunWith(RobolectricTestRunner.class)
public class SavedMessagesListTest {

    static View row(ListMessageActivity list, int i) {
        ListView lv = list.findViewById(R.id.listMessages);
        return lv.getAdapter().getView(i, null, lv);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void insert(String name, String content) {
        db().execSQL("insert into messages (name, title, content, image1, image2, image3, insdt, use_fg) values (?, '제목', ?, '', '', '', '2026-12-01 10:00', 'y')",
                new Object[]{name, content});
    }

    @Test
    public void addedMessageIsListed() throws Exception {
        grantImages();
        ActivityController<ListMessageActivity> c = Robolectric.buildActivity(ListMessageActivity.class).setup();
        c.get().findViewById(R.id.btnToEdit).performClick();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(AddMessageActivity.class.getName(), next.getComponent().getClassName());

        AddMessageActivity add = Robolectric.buildActivity(AddMessageActivity.class, next).setup().get();
        SavedMessagesTest.addMessage(add, "인사말", "안녕하세요", 300, 200);
        c.pause().resume();

        ListView lv = c.get().findViewById(R.id.listMessages);
        assertEquals(1, lv.getAdapter().getCount());
        View row = row(c.get(), 0);
        assertEquals("인사말", text(row, R.id.row_text));
        assertEquals("제목", text(row, R.id.row_cbno));
        assertEquals("y", text(row, R.id.row_dop));
        assertTrue(text(row, R.id.row_date).startsWith("20"));
    }

    @Test
    public void editingFromTheListChangesTheRow() {
        insert("인사말", "안녕하세요");
        ListMessageActivity list = Robolectric.buildActivity(ListMessageActivity.class).setup().get();
        row(list, 0).findViewById(R.id.btn_row_edit).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(EditMessageActivity.class.getName(), next.getComponent().getClassName());

        EditMessageActivity edit = Robolectric.buildActivity(EditMessageActivity.class, next).setup().get();
        EditText name = edit.findViewById(R.id.edName);
        assertEquals("인사말", name.getText().toString());
        assertTrue(((Switch) edit.findViewById(R.id.switchUseVoicePush)).isChecked());
        name.setText("새 인사말");
        ((EditText) edit.findViewById(R.id.edContent)).setText("반갑습니다");
        ((Switch) edit.findViewById(R.id.switchUseVoicePush)).setChecked(false);
        edit.findViewById(R.id.btnEditComplete).performClick();

        Cursor cur = db().rawQuery("select name, content, use_fg from messages", null);
        assertTrue(cur.moveToFirst());
        assertEquals("새 인사말", cur.getString(0));
        assertEquals("반갑습니다", cur.getString(1));
        assertEquals("n", cur.getString(2));
        assertEquals("문자 수정 성공", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void deletingFromTheListRemovesOnlyThatRow() {
        insert("가", "하나");
        insert("나", "둘");
        ListMessageActivity list = Robolectric.buildActivity(ListMessageActivity.class).setup().get();
        View second = row(list, 1);
        String kept = text(row(list, 0), R.id.row_text);
        second.findViewById(R.id.btn_row_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("삭제하시겠습니까?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ListAdapter adapter = ((ListView) list.findViewById(R.id.listMessages)).getAdapter();
        assertEquals(1, adapter.getCount());
        assertEquals(kept, text(row(list, 0), R.id.row_text));
        assertEquals(1, db().rawQuery("select no from messages", null).getCount());
    }

    @Test
    public void messageIsCopiedIntoTheCallbackSettings() {
        insert("인사말", "안녕하세요");
        Intent it = new Intent().putExtra("no", "1");
        EditMessageActivity edit = Robolectric.buildActivity(EditMessageActivity.class, it).setup().get();
        edit.findViewById(R.id.txDetailCategoryDefine).performClick();
        edit.findViewById(R.id.txCategoryDefine).performClick();
        SharedPreferences p = edit.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0);
        assertEquals("제목", p.getString("config_balsin_subject", null));
        assertEquals("안녕하세요", p.getString("config_balsin_content", null));
        assertEquals("제목", p.getString("config_bujae_subject", null));
        assertEquals("안녕하세요", p.getString("config_bujae_content", null));
        assertEquals("", p.getString("config_bujae_image", null));
    }

    @Test
    public void editImagesUpTo2000x1600AreKeptAndRemovable() throws Exception {
        grantImages();
        insert("인사말", "안녕하세요");
        Intent it = new Intent().putExtra("no", "1");
        EditMessageActivity edit = Robolectric.buildActivity(EditMessageActivity.class, it).setup().get();
        edit.findViewById(R.id.ivImage2).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, picked(2000, 1601));
        assertEquals("[오류] 세로 최대 크기는 1600 픽셀입니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("", edit.image2Path);
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, picked(2000, 1600));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ivRemoveImage2).getVisibility());
        edit.findViewById(R.id.btnEditComplete).performClick();
        Cursor cur = db().rawQuery("select image2 from messages", null);
        cur.moveToFirst();
        assertEquals(SavedMessagesTest.Gallery.path, cur.getString(0));

        edit.findViewById(R.id.ivRemoveImage2).performClick();
        assertEquals("", edit.image2Path);
        assertEquals(View.GONE, edit.findViewById(R.id.ivRemoveImage2).getVisibility());
    }

    @Test
    public void editImageWhosePickHasNoPathIsNotAttached() {
        grantImages();
        insert("인사말", "안녕하세요");
        EditMessageActivity edit = Robolectric.buildActivity(EditMessageActivity.class, new Intent().putExtra("no", "1")).setup().get();
        edit.findViewById(R.id.ivImage1).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        // a provider whose row has no DATA column
        LogsListsTest.FakeProvider.columns = new String[]{"_id"};
        LogsListsTest.FakeProvider.ROWS.clear();
        LogsListsTest.FakeProvider.ROWS.add(new Object[]{1});
        Robolectric.setupContentProvider(LogsListsTest.FakeProvider.class, "test.nopath");
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.nopath/1")));
        assertEquals("", edit.image1Path);
    }
}
