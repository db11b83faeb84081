/*
 * Fills each home-screen widget with up to fifteen buttons built from rows of the messages table
 * where use_fg='y', sorted by name; each button shows a row's name, and a click copies that row's
 * content to the clipboard. onUpdate reads the rows, builds the views for each widget id, and then
 * arms a repeating alarm that broadcasts an update action back to this provider once a minute.
 * onReceive handles that action by running onUpdate again for every placed widget, so the buttons
 * follow changes to the table, and it handles the copy action by writing the clicked button's text
 * to the clipboard.
 */
package kr.lorletec.cbsmsfree;

import app.listeners.DatabaseHelper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

/**
 * 홈 화면에 버튼 15개를 동적으로 배치하고, 각 버튼에 DB의 name(텍스트), content(클릭 시 클립보드 복사) 적용
 */

public class NoteWidgetProvider extends AppWidgetProvider {
  /**
   * Number of button slots. The layout must define ids button1 to button15, because they are
   * looked up by name below.
   */
  private static final int BUTTON_COUNT = 15;
  
  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

    // The table is queried again for each widget id, so every widget instance shows the same rows.
    for (int i=0; i<appWidgetIds.length; i++) {
        int widgetId = appWidgetIds[i];

        Log.d("app_debug", "updateAppWidget called for widgetId: " + widgetId);
        SQLiteOpenHelper dbhelper = new DatabaseHelper(context);
        Cursor cursor_message = dbhelper.getReadableDatabase().query("messages", new String[]{"name", "content"}, "use_fg='y'", null, null, null, "name");
        
        // Slots stay null when fewer rows exist, and a null name hides that button; with 3
        // matching rows, buttons 1 to 3 are shown and 4 to 15 are set to GONE.
        String[] names = new String[BUTTON_COUNT];
        String[] contents = new String[BUTTON_COUNT];
        try {
          cursor_message.close();
          cursor_message = dbhelper.getReadableDatabase().query("messages", new String[]{"name", "content"}, "use_fg='y'", null, null, null, "name");
          int idx = 0;
          // Reading stops once fifteen rows have been stored, so any further rows in the table are
          // never shown.
          while (cursor_message.moveToNext() && idx < BUTTON_COUNT) {
              names[idx] = cursor_message.getString(0);
              contents[idx] = cursor_message.getString(1);
              idx++;
          }
        } catch (android.database.SQLException sqlEx) {
            sqlEx.printStackTrace();
            Log.e("app_debug", "Database error: " + sqlEx.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }


        
        try {

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_look);
   
            // 각 버튼에 텍스트와 클릭 이벤트 설정
            for (int j = 0; j < BUTTON_COUNT; j++) {
                String buttonId = "button" + (j + 1);
                // Turns the slot index into a view id by resource name: j = 0 gives "button1" and
                // j = 14 gives "button15".
                int resId = context.getResources().getIdentifier(buttonId, "id", context.getPackageName());
                String name = names[j];

                if (name != null) {
                    remoteViews.setTextViewText(resId, name);
                    remoteViews.setViewVisibility(resId, View.VISIBLE);
                            // 클릭 시 클립보드에 content 복사
                        Intent copyIntent = new Intent(context, NoteWidgetProvider.class);
                        copyIntent.setAction("com.example.ACTION_COPY_TO_CLIPBOARD");
                        // The text to copy travels as the "CONTENT" extra and comes back to
                        // onReceive when the button is clicked.
                        copyIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                        String content = contents[j];
                        copyIntent.putExtra("CONTENT", content);
                        // Using j as the request code keeps the fifteen PendingIntents apart.
                        // Intents that differ only in extras count as equal, so with one shared
                        // code FLAG_UPDATE_CURRENT would leave every button copying the last
                        // content.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, j, copyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        remoteViews.setOnClickPendingIntent(resId, pendingIntent);
                } else {
                    // GONE removes the empty slot from the layout instead of leaving a blank
                    // button.
                    remoteViews.setViewVisibility(resId, View.GONE);
                }
            }

            // button_send 클릭 시 링크 열기
            remoteViews.setOnClickPendingIntent(R.id.button_send, PendingIntent.getActivity(context, 0, new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("https://link.coupang.com/a/PIRZu")), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

            // 위젯 업데이트
            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Closes the cursor whether or not building the views threw.
        if (!cursor_message.isClosed()) {
          cursor_message.close();
        }
        dbhelper.close();

    }

    // The same intent with request code 0 yields the same PendingIntent on every call, so
    // setRepeating replaces the earlier alarm instead of adding another one.
    Intent updateIntent = new Intent(context, NoteWidgetProvider.class);
    updateIntent.setAction("com.example.ACTION_UPDATE_WIDGET");
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    if (alarmManager != null) {
      // ELAPSED_REALTIME does not wake the device. The first broadcast comes 60000 ms (one minute)
      // after now, and then one every minute.
      alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 60000, 60000, pendingIntent);
    }
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {
      // Calling super first lets the standard widget broadcasts still reach onUpdate before the
      // custom actions are checked.
      super.onReceive(context, intent);
      
      if ("com.example.ACTION_COPY_TO_CLIPBOARD".equals(intent.getAction())) {
          String content = intent.getStringExtra("CONTENT");
          ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
          // "Note" is only the clip's label. The copied text is whatever extra the clicked button
          // carried.
          ClipData clip = ClipData.newPlainText("Note", content);
          clipboard.setPrimaryClip(clip);
          
          Toast.makeText(context, "내용이 클립보드에 저장되었습니다.", Toast.LENGTH_SHORT).show();
          
      }
      else if ("com.example.ACTION_UPDATE_WIDGET".equals(intent.getAction())) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Asks for every widget id of this provider, so the one-minute alarm refreshes all placed
        // instances.
        onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(new android.content.ComponentName(context, NoteWidgetProvider.class)));
      }
  }
}
