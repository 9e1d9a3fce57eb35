/*
 * Keeps one process-wide NoteDatabase whose constructor opens the database through BaseDatabase
 * and caches the handle. The insert, delete and update helpers run against that cached handle, and
 * query runs raw SQL with no bound arguments. Each getDatabase call, including the one in the
 * constructor and the one in each open(), adds to the shared open count that close() takes back.
 */
package com.evlazo.voicerecord_with_note.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class NoteDatabase extends BaseDatabase {
    private static NoteDatabase instance = null;

    private NoteDatabase(Context context) {
        super(context);
        database=getDatabase();
    }

    public static synchronized NoteDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new NoteDatabase(context);
        }
        return instance;
    }

    /**
     * Takes one open-count reference, which the caller's next close() gives back.
     */
    public void open() {
        getDatabase();
    }

    /**
     * Closes this instance.
     */
    @Override
    public void close() {
        super.close();
    }

    /**
     * Set once in the constructor: this field initializer runs after super(context) and before the
     * constructor body, so the null here does not overwrite the handle.
     */
    SQLiteDatabase database = null;

    public void insert(String tablename, ContentValues values) {
        insert(database, tablename, values);
    }

    public void delete(String tablename, String where, String[] args) {
        delete(database, tablename, where, args);
    }

    public void update(String tablename, ContentValues values, String where, String[] args) {
        update(database, tablename, values, where, args);
    }

    public Cursor query(String sql){

        return database.rawQuery(sql,null);
    }

}
