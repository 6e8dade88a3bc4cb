/*
 * Stores notification feedback in a single SQLite table of one database file. Each insertFeedback
 * call opens a new helper, inserts one row with error code, body and time, and closes it. The
 * method is static and synchronized, so inserts from different threads never overlap.
 */
package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravalio.platform.android.model.NotificationFeedback;

/**
 * Keeps notification reports that could not be sent, one row each.
 */
public class NotificationFeedbackDBManager extends SQLiteOpenHelper {

    public static final String TABLE = "notification_feedback";

    public NotificationFeedbackDBManager(Context context) {
        super(context, "xinyd_notification.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created. All three data columns are TEXT, and
        // id numbers each row in insert order.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, error_code TEXT, body TEXT, time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Callers need no open helper of their own, because this method both opens and closes one.
     */
    public static synchronized void insertFeedback(Context context, NotificationFeedback feedback) {
        NotificationFeedbackDBManager manager = new NotificationFeedbackDBManager(context);
        ContentValues values = new ContentValues();
        values.put("error_code", feedback.getErrorCode());
        values.put("body", feedback.getBody());
        values.put("time", feedback.getTime());
        manager.getWritableDatabase().insert(TABLE, null, values);
        manager.close();
    }
}
