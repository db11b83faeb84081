/*
 * Routes every click from several screens and list adapters through one listener whose fixed kind
 * picks a branch in onClick. Each branch casts source to the screen or adapter it expects and data
 * to the value it needs. It then does one thing: opens another screen with an extra, dials a
 * number, runs a search on trimmed input, shows a dialog, writes an edited message to the
 * database, or sends the send log by mail. The router holds no state beyond its three final
 * fields, so one instance can serve many views and acts the same for each.
 */
package app.listeners;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import kr.lorletec.cbsmsfree.CallStartActivity;
import kr.lorletec.cbsmsfree.CallbackListActivity;
import kr.lorletec.cbsmsfree.ConfigActivity2;
import kr.lorletec.cbsmsfree.EditMessageActivity;
import kr.lorletec.cbsmsfree.ListMessageActivity;
import kr.lorletec.cbsmsfree.MessageSendActivity;
import kr.lorletec.cbsmsfree.MessageSendLogActivity;
import kr.lorletec.cbsmsfree.MessageSendLogDetailActivity;
import kr.lorletec.cbsmsfree.R;
import kr.lorletec.cbsmsfree.SendActivity;
import kr.lorletec.cbsmsfree.SendLogActivity;
import kr.lorletec.cbsmsfree.SpamListActivity;

/**
 * 여러 화면의 클릭 동작을 kind 값으로 나누어 처리하는 리스너.
 * source 는 화면 또는 어댑터, data 는 클릭에 필요한 값이다.
 */
public final class ClickRouter implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 to 14 have their own cases and any other value falls to the
     * spam search. It also fixes what source and data must be, since each branch casts them
     * without checks.
     */
    public final int kind;

    /**
     * The caller, either a screen or a SendLogListAdapter depending on kind; a wrong type throws
     * ClassCastException when the click arrives, not when the router is built.
     */
    public final Object source;
    /**
     * Per-click input such as a phone number, an EditText, a SharedPreferences, a message number
     * or a list of log items; an EditText is read on each click, so its text is taken at click
     * time.
     */
    public final Object data;

    /**
     * Stores the values only; no casting or checking happens until a click.
     */
    public ClickRouter(int kind, Object source, Object data) {
        this.kind = kind;
        this.source = source;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is never used; every branch works only from these three fields.
        int kind = this.kind;

        Object source = this.source;

        Object data = this.data;

        switch (kind) {
            case 0:
                {
                    // Kinds 0, 5, 8, 10 and 14 all start a screen from the adapter's context and
                    // differ only in the target screen and the extras they pass.
                    SendLogListAdapter logListAdapter = (SendLogListAdapter) source;
                    Intent it = new Intent(logListAdapter.getContext(), SendActivity.class);
                    CallRecord ci = (CallRecord) data;
                    // SendActivity gets the number under "hpno"; unlike kinds 10 and 14, no
                    // "gubun" extra is added.
                    it.putExtra("hpno", ci.number);
                    logListAdapter.getContext().startActivity(it);

                    return;
                }
            case 1:
                {
                    CallStartActivity callStartActivity;
                    callStartActivity = (CallStartActivity) source;

                    String hpno = (String) data;

                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    Intent it = new Intent(Intent.ACTION_DIAL);
                    it.setData(Uri.parse("tel:" + hpno));
                    callStartActivity.startActivity(it);
                    return;
                }
            case 2:
                {
                    CallbackListActivity callbackListActivity;
                    callbackListActivity = (CallbackListActivity) source;
                    String s;
                    // Trimming means input of only spaces counts as empty and shows the toast
                    // instead of searching; kinds 7, 9, 12 and the default follow the same rule.
                    s = ((EditText) data).getText().toString().trim();

                    if (s.equals("")) {
                        Toast.makeText(callbackListActivity,
                                "검색어를 입력한 후 검색 버튼을 눌러주세요",
                                Toast.LENGTH_SHORT
                        ).show();
                    } else {
                        callbackListActivity.reloadList(s);
                    }
                    return;
                }
            case 3:
                {
                    // 휴일 주 선택 다이얼로그
                    ConfigActivity2 settingActivity;
                    settingActivity = (ConfigActivity2) source;
                    int i;
                    String[] items = {"매주", "1주, 3주", "2주, 4주", "1주", "2주", "3주", "4주"};

                    SharedPreferences sp;
                    sp = (SharedPreferences) data;
                    // The saved week choice is a string meant to be 1 to 7, with "1" when nothing
                    // is saved; a value that does not parse also falls back to 1, and the result
                    // is kept in the screen's gubun field.
                    String saveHyuil = sp.getString("config_hyuil_gubun", "1");
                    try {
                        settingActivity.gubun = Integer.parseInt(saveHyuil);
                    } catch (Exception e) {
                        e.printStackTrace();
                        settingActivity.gubun = 1;
                    }
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(settingActivity);

                    builder.setTitle("주 선택");
                    // Turns the 1-based saved choice into the dialog's 0-based checked index, e.g.
                    // saved "3" gives index 2, which is "2주, 4주" in items.
                    i = settingActivity.gubun - 1;
                    // Selection changes go to a DialogActionListener and the OK button to a
                    // DialogChoiceHandler, both given this router; the OK handler also receives
                    // items, the same array that supplies the labels.
                    DialogActionListener choiceListener = new DialogActionListener(2, this);
                    builder.setSingleChoiceItems(items, i, choiceListener);

                    builder.setPositiveButton("확인",
                            new DialogChoiceHandler(0, this, items)
                    );
                    // Cancel has no listener, so it only closes the dialog.
                    builder.setNegativeButton("취소", null);
                    builder.show();

                    return;
                }
            case 4:
                {
                    EditMessageActivity myMessage;
                    myMessage = (EditMessageActivity) source;

                    String nameText;
                    String titleText;
                    String messageText;

                    EditText nameInput;
                    // Reads the three text fields from the edit screen at click time; the image
                    // paths and use flag come from fields the screen holds.
                    nameInput = myMessage.findViewById(R.id.edName);
                    EditText titleInput;
                    titleInput = myMessage.findViewById(R.id.edTitle);
                    EditText contentInput;
                    contentInput = myMessage.findViewById(R.id.edContent);

                    nameText = nameInput.getText().toString();
                    titleText = titleInput.getText().toString();
                    messageText = contentInput.getText().toString();
                    Calendar cl = Calendar.getInstance();

                    new SimpleDateFormat("yyyy-MM-dd HH:mm").format(cl.getTime());

                    DatabaseHelper helper = new DatabaseHelper(myMessage);

                    // Opening the database sits outside the try, so only errors from building the
                    // values and the update lead to the failure toast.
                    SQLiteDatabase db = helper.getWritableDatabase();
                    try {
                        ContentValues values;
                        values = new ContentValues();
                        values.put("name", nameText);
                        values.put("title", titleText);
                        values.put("content", messageText);
                        values.put("image1", myMessage.image1Path);
                        values.put("image2", myMessage.image2Path);
                        values.put("image3", myMessage.image3Path);
                        values.put("use_fg", myMessage.useFlag);

                        // data is the message number; the update touches only the row whose no
                        // column equals it, and overwrites its name, title, content, three image
                        // paths and use flag.
                        String messageNo = (String) data;
                        db.update("messages", values, "no = ?", new String[] {String.valueOf(messageNo)});

                        Toast.makeText(myMessage.self, "문자 수정 성공"
                                , Toast.LENGTH_SHORT).show();
                        // The edit screen closes only on success; after a failure it stays open
                        // with the input intact.
                        myMessage.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(myMessage.self, "문자 수정 실패"
                                , Toast.LENGTH_SHORT).show();
                    }
                    // Runs after either outcome once the database was opened.
                    helper.close();
                    return;
                }
            case 5:
                {
                    SendLogListAdapter logListAdapter = (SendLogListAdapter) source;
                    Intent it;
                    it = new Intent(logListAdapter.getContext(), EditMessageActivity.class);
                    SavedMessage message = (SavedMessage) data;
                    // Opens the edit screen for the chosen message by its no.
                    it.putExtra("no", message.no);
                    logListAdapter.getContext().startActivity(it);
                    return;
                }
            case 6:
                {
                    // 문자 삭제 확인 다이얼로그
                    ListMessageActivity listMessageActivity;

                    // The dialog is built on the adapter's activity, which this case expects to be
                    // a ListMessageActivity.
                    listMessageActivity = (ListMessageActivity) ((SendLogListAdapter) source).activity;
                    int i = ListMessageActivity.DEFAULT_VALUE;
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(listMessageActivity);

                    builder.setTitle("삭제 확인");
                    builder.setMessage("삭제하시겠습니까?");
                    // On "예" a DialogConfirmListener gets the screen, the message number from data
                    // and the value 0; "아니오" only closes the dialog.
                    builder.setPositiveButton("예",
                            new DialogConfirmListener(listMessageActivity, (String) data,
                                    0));
                    builder.setNegativeButton("아니오", null);
                    builder.setIcon(R.drawable.ic_launcher);
                    builder.show();
                    return;
                }
            case 7:
                {
                    String search;

                    search = ((EditText) data).getText().toString().trim();

                    MessageSendLogActivity messageSendLogActivity;
                    messageSendLogActivity = (MessageSendLogActivity) source;

                    if (search.equals("")) {
                        Toast.makeText(messageSendLogActivity,
                                "휴대폰번호를 입력한 후 검색 버튼을 눌러주세요",
                                Toast.LENGTH_SHORT
                        ).show();
                    } else {
                        // Here the trimmed text is a phone number searched in the message send
                        // log.
                        messageSendLogActivity.searchLogs(search);
                    }

                    return;
                }
            case 8:
                {
                    SendLogListAdapter logListAdapter = (SendLogListAdapter) source;
                    Intent it = new Intent(logListAdapter.getContext(), MessageSendActivity.class);
                    MessageLogItem messageLogItem = (MessageLogItem) data;
                    // Opens MessageSendActivity for the chosen send batch, passing its sendNo
                    // under "send_no".
                    it.putExtra("send_no", messageLogItem.sendNo);
                    logListAdapter.getContext().startActivity(it);
                    return;
                }
            case 9:
                {
                    String search;

                    search = ((EditText) data).getText().toString().trim();

                    MessageSendLogDetailActivity detailActivity;
                    detailActivity = (MessageSendLogDetailActivity) source;

                    if (search.equals("")) {
                        Toast.makeText(detailActivity,
                                "휴대폰번호를 입력한 후 검색 버튼을 눌러주세요",
                                Toast.LENGTH_SHORT
                        ).show();
                    } else {
                        // Searches the detail list of one send log by the trimmed phone number.
                        detailActivity.searchDetails(search);
                    }

                    return;
                }
            case 10:
                {
                    SendLogListAdapter logListAdapter = (SendLogListAdapter) source;
                    Intent it = new Intent(logListAdapter.getContext(), SendActivity.class);
                    String s = "";
                    DetailItem detailItem = (DetailItem) data;
                    // Same target and extras as kind 14, built from a DetailItem instead of a
                    // LogItem.
                    it.putExtra("hpno", detailItem.number);
                    it.putExtra("gubun", s);
                    logListAdapter.getContext().startActivity(it);

                    return;
                }
            case 11:
                {
                    SendActivity sendActivity;
                    sendActivity = (SendActivity) source;

                    String s = (String) data;

                    // Loads the message first and only then starts the timer on the same screen.
                    sendActivity.loadMessage(s);
                    SendActivity.startTimerAfter30Seconds(sendActivity);
                    return;
                }
            case 12:
                {
                    String search;

                    search = ((EditText) data).getText().toString().trim();

                    SendLogActivity sendLogActivity;
                    sendLogActivity = (SendLogActivity) source;

                    if (search.equals("")) {
                        Toast.makeText(sendLogActivity,
                                "휴대폰번호를 입력한 후 검색 버튼을 눌러주세요",
                                Toast.LENGTH_SHORT
                        ).show();
                    } else {
                        sendLogActivity.searchLogs(search);
                    }

                    return;
                }
            case 13:
                {
                    // 발송 이력을 CSV 형식 본문으로 만들어 메일 앱으로 보낸다
                    ArrayList<LogItem> list = (ArrayList<LogItem>) data;
                    // Builds CSV text as a header line, then one number,date line per item.
                    // Example: items (N1, D1) and (N2, D2) give three lines, the header, "N1,D1"
                    // and "N2,D2", each ending in a newline; an empty list gives the header alone.
                    String contents = "휴대폰번호,발송날짜\n";
                    for (int i = 0; i < list.size(); i++) {
                        String phoneNumber;
                        String sendDate;
                        LogItem item = list.get(i);
                        phoneNumber = item.number;
                        sendDate = item.date;
                        contents = contents + phoneNumber + "," + sendDate + "\n";
                    }
                    SendLogActivity emailActivity;
                    emailActivity = (SendLogActivity) source;
                    final Intent i = new Intent(Intent.ACTION_SEND);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra(Intent.EXTRA_SUBJECT, "콜백문자 발송이력");
                    // E메일 수신자 입력하지 않을 때를 위해
                    i.putExtra(Intent.EXTRA_EMAIL, "");
                    i.putExtra(Intent.EXTRA_TEXT, contents);

                    // The message/rfc822 type limits the handlers to apps that accept mail
                    // messages.
                    i.setType("message/rfc822");

                    try {
                        // With no app to handle the intent, startActivity throws, and the catch
                        // turns that into a "no mail app" toast instead of a crash.
                        emailActivity.startActivity(i);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(emailActivity, "메일을 보낼 앱이 없습니다", Toast.LENGTH_SHORT).show();
                    }

                    return;
                }
            case 14:
                {
                    SendLogListAdapter logListAdapter = (SendLogListAdapter) source;
                    Intent it = new Intent(logListAdapter.getContext(), SendActivity.class);
                    String s = "";
                    LogItem logItem = (LogItem) data;
                    // Opens SendActivity for the logged number, passing "gubun" like kind 10.
                    it.putExtra("hpno", logItem.number);
                    it.putExtra("gubun", s);
                    logListAdapter.getContext().startActivity(it);
                    return;
                }
            default:
                {
                    // Any kind other than 0 to 14 lands here, so data must be an EditText and
                    // source a SpamListActivity.
                    String search;
                    search = ((EditText) data).getText().toString().trim();

                    SpamListActivity spamListActivity;
                    spamListActivity = (SpamListActivity) source;

                    if (search.equals("")) {
                        Toast.makeText(spamListActivity,
                                "휴대폰번호 입력한 후 검색 버튼을 눌러주세요",
                                Toast.LENGTH_SHORT
                        ).show();
                    } else {
                        spamListActivity.search(search);
                    }

                    return;
                }
        }
    }
}
