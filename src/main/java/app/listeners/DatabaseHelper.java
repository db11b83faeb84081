/*
 * Opens the app's SQLite database at schema version 7 and builds its tables: a single config row
 * of daily and total counters, callback numbers with a send log, two spam number lists, and three
 * message tables. onUpgrade simply reruns onCreate, so a version change adds only tables that are
 * missing and drops or alters nothing.
 */
package app.listeners;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        // Version 7 is compared with the version stored in the database file, and a device holding
        // a lower version runs onUpgrade on its next open.
        super(context, "jcbsmsfree.db", null, 7);
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        Log.d("JMUNJA", "MySQLiteOpenHelper onCreate()");
        // "if not exists" lets onCreate run again from onUpgrade without failing. Existing tables
        // keep their rows and get no new columns. The config row below is inserted only while the
        // table is empty.
        database.execSQL("create table if not exists config (today_date text, today_count text, today_limit text, total_count text)");
        // The seed row holds today's local date in yyyy-MM-dd form and zero for each counter, all
        // stored as text.
        if (DatabaseUtils.queryNumEntries(database, "config") == 0)
            database.execSQL("insert into config (today_date, today_count, today_limit, total_count) values (strftime('%Y-%m-%d','now','localtime'),'0','0','0')");
        // hp is the primary key, so each number has at most one callback row and a plain insert of
        // an existing number fails.
        database.execSQL("create table if not exists callback (hp text primary key, name text, send_yn text, send_date text)");
        // callback_log has no key, so every send of the same number keeps its own row.
        database.execSQL("create table if not exists callback_log (hp text, send_date text, send_dt text, gubun text)");
        // The primary key allows one row per spam number in my_spam, and the same holds for
        // singo_spam below.
        database.execSQL("create table if not exists my_spam (spam_number text primary key, spam_date text)");
        database.execSQL("create table if not exists singo_spam (spam_number text primary key, spam_date text)");
        // AUTOINCREMENT keeps SQLite from reusing a no value after its row is deleted, and the
        // backticks quote the column name no.
        database.execSQL("create table if not exists messages (`no` INTEGER PRIMARY KEY AUTOINCREMENT, name text, title text, content text, image1 text, image2 text, image3 text, insdt text, use_fg text)");
        database.execSQL("create table if not exists messages_log (`no` INTEGER PRIMARY KEY AUTOINCREMENT, name text, title text, content text, image1 text, image2 text, image3 text, insdt text, receivers text)");
        database.execSQL("create table if not exists messages_log_detail (`no` INTEGER PRIMARY KEY AUTOINCREMENT, name text, title text, content text, image1 text, image2 text, image3 text, insdt text, receivers text)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Both version numbers are ignored and nothing is dropped, so stored rows survive every
        // upgrade.
        onCreate(database);
    }
}
