/*
 * Creates the notes table on a fresh database by running each entry of createStatements as SQL,
 * and on upgrade adds the note_color column to an existing table.
 */
package com.evlazo.voicerecord_with_note.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class NotesOpenHelper extends SQLiteOpenHelper {

    Object createStatements[] = {

            "CREATE TABLE notes("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "title TEXT,"
                    + "body TEXT,"
                    + "date TEXT,"
                    + "audio TEXT,"
                    + "note_color INTEGER" + ")"

    };
    private Context context;
    private static String databaseName = null;

    public NotesOpenHelper(Context context, String name, int version) {
        super(context, name, null, version);
        databaseName = name;
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (createStatements == null) {
            throw new RuntimeException("SP table string array is not provided");
        }
        for (Object tableString : createStatements) {
            db.execSQL(tableString.toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an upgrade from version 2 changes the schema; existing rows get note_color 8
        // through the column default, while a fresh database gets the column from the CREATE
        // statement, with no default.
        if(oldVersion==2){
            db.execSQL("ALTER TABLE notes ADD note_color INTEGER NOT NULL DEFAULT(8)");
        }
    }

}
