/*
 * Reads and writes rows of the notes table through the NoteDatabase singleton. Each method opens
 * the database, runs one statement and closes it again, so no open connection is kept between
 * calls. insertNote fills date, title, body, audio and note_color. updateNote rewrites every one
 * of those except audio for the row matched by _id, and deleteNote removes rows by _id.
 * getAllNotes turns every row into a Note, and Note carries no audio value.
 */
package com.evlazo.voicerecord_with_note.f;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evlazo.voicerecord_with_note.database.NoteDatabase;
import com.evlazo.voicerecord_with_note.e.Note;

import java.util.ArrayList;

public class NoteDao {

    public static void insertNote(Context context, String noteTitle, String noteBody,
            String dateRecord, String audioDirectory, int noteColor)
    {
        NoteDatabase database = NoteDatabase.getInstance(context);
        database.open();
        final ContentValues contentValues = new ContentValues();
        // No _id is put here, so the new row's id comes from the table itself rather than from the
        // caller.
        contentValues.put("date", dateRecord);
        contentValues.put("title", noteTitle);
        contentValues.put("body", noteBody);
        contentValues.put("audio", audioDirectory);

        contentValues.put("note_color", noteColor);
        database.insert("notes", contentValues);

        database.close();
    }

    public static ArrayList<Note> getAllNotes(Context context)
    {
        ArrayList<Note> notes = new ArrayList<>();

        NoteDatabase database = NoteDatabase.getInstance(context);
        database.open();

        // The query has no WHERE or ORDER BY, so every row is fetched and the list keeps whatever
        // order the query returns.
        String selectQuery = "select * "+" from " + "notes";
        final Cursor cursor = database.query(selectQuery);

        // moveToFirst is false for an empty table, so the loop is skipped and an empty list is
        // returned.
        if (cursor != null && cursor.moveToFirst())
        {
            do
            {
                // An exception while reading a row drops only that row; the catch is empty and the
                // loop continues with the next row.
                try
                {
                    int noteId = cursor.getInt(cursor.getColumnIndex("_id"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String body = cursor.getString(cursor.getColumnIndex("body"));
                    String date = cursor.getString(cursor.getColumnIndex("date"));
                    int noteColor = cursor.getInt(cursor.getColumnIndex("note_color"));
                    Note note = new Note(noteId, title, body, date, noteColor);
                    notes.add(note);
                }
                catch (Exception e)
                {
                }
            }
            while (cursor.moveToNext());
        }

        // The cursor and the database are both closed after the loop, whether or not any rows were
        // found.
        if (cursor != null)
            cursor.close();
        if (database != null)
            database.close();

        return notes;
    }

    public static void updateNote(Context context, int noteId, String noteTitle, String noteBody,
            String dateRecord, int noteColor) {
        NoteDatabase database = NoteDatabase.getInstance(context);
        database.open();
        final ContentValues contentValues = new ContentValues();
        contentValues.put("body", noteBody);
        contentValues.put("date", dateRecord);
        contentValues.put("title", noteTitle);
        contentValues.put("note_color", noteColor);


        // Only rows whose _id equals noteId change; audio is not in the values, so its stored
        // value stays as it is.
        database.update("notes", contentValues, "_id" + "=" + noteId, null);

        database.close();
    }

    public static void deleteNote(Context context, int noteId)
    {
        NoteDatabase database = NoteDatabase.getInstance(context);
        database.open();

        // Removes rows whose _id equals noteId; an id with no row leaves the table unchanged.
        database.delete("notes", "_id" + "=" + noteId, null);

        database.close();
    }

}
