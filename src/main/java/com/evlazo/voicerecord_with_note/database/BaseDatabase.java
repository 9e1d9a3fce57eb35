package com.evlazo.voicerecord_with_note.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Each instance caches one SQLiteDatabase, but the open count is shared by all instances. Every
 * getDatabase call must be paired with one close call.
 */
public abstract class BaseDatabase {
    private SQLiteOpenHelper dbHelper = null;
    private SQLiteDatabase database = null;

    /**
     * Constructor of this class.
     *
     * @param context a context
     */

    int version=3;
    String name="data";

    public BaseDatabase(Context context) {
        dbHelper = new NotesOpenHelper(context, name, version);
        // The counter is a process-wide singleton, so this instance's database is closed only when
        // every open across all instances has been closed.
        counter = OpenCounter.getInstance();

    }

    public synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            // getReadableDatabase normally returns a writable database, which the insert, update
            // and delete helpers rely on.
            database = dbHelper.getReadableDatabase();
        }
        counter.increment();
        return database;
    }

    public synchronized void close() {
        // The count is decremented before the idle check, so the last matching close releases both
        // the database and the helper.
        counter.decrement();
        if (counter.isIdle()) {
            if (database != null) {
                database.close();
                database = null;
            }
            dbHelper.close();
        }
    }

    /**
     * Inserts new data to the database.
     *
     * @param tableName  a table name in the database where do the insert.
     * @param values the content values to be inserted.
     */
    public void insert(SQLiteDatabase db,String tableName, ContentValues values) {
        db.insert(tableName, null, values);
    }

    /**
     * @param tablename a table name in the database where do the delete.
     * @param where a refine condition of "where" clause.
     * @param args arguments for "?" in argument where.
     */
    public void delete(SQLiteDatabase db, String tablename, String where, String[] args) {
        db.delete(tablename, where, args);
    }

    public void update(SQLiteDatabase db, String tablename, ContentValues values,
                       String where, String[] args) {
        db.update(tablename, values, where, args);
    }

    private OpenCounter counter = null;

    /**
     * This class counts number of open.
     */
    static class OpenCounter {
        static OpenCounter instance = null;
        private int count = 0;
        static synchronized OpenCounter getInstance() {
            if (instance == null) {
                instance = new OpenCounter();
            }
            return instance;
        }

        void increment() {
            count++;
        }

        void decrement() {
            count--;
        }

        boolean isIdle() {
            return count == 0;
        }
    }



}
