/*
 * Tests the notes screens as a user meets them. Two notes go into the database through NoteDao
 * before the app starts; then the list, the editor opened from a row or from the new-note button,
 * both delete confirmations and the colour picker are driven. When the editor finishes, its result
 * is handed to the list by backToList, and both the list and the database are checked. Two tests
 * stand apart: one checks the swatch grid's spacing decoration offsets, and one builds an old
 * version-2 database file by hand to check its upgrade.
 */
package com.evlazo.voicerecord_with_note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evlazo.voicerecord_with_note.activity.MainActivity;
import com.evlazo.voicerecord_with_note.activity.NoteEditActivity;
import com.evlazo.voicerecord_with_note.e.ColorScheme;
import com.evlazo.voicerecord_with_note.e.Note;
import com.evlazo.voicerecord_with_note.f.NoteDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotesTest extends AppBase {

    /**
     * Set by startWithTwoNotes and used by every helper below, so each test calls that first.
     */
    private MainActivity main;

    /** Two saved notes, then the app's start: the notes list. */
    private void startWithTwoNotes() {
        NoteDao.insertNote(RuntimeEnvironment.getApplication(), "Shopping", "milk", "01/02/2026", "to", 0);
        // The second note has an empty title and colour index 4, which the list shows as "No
        // Title" and the editor as its selected swatch.
        NoteDao.insertNote(RuntimeEnvironment.getApplication(), "", "no title here", "03/04/2026", "to", 4);
        main = startApp();
    }

    private ListView list() {
        return list(main, R.id.list);
    }

    private View row(int position) {
        return row(list(), position);
    }

    private static int background(View view) {
        // The cast expects a plain ColorDrawable background; any other drawable throws
        // ClassCastException.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static int schemeColor(int index) {
        // The index is into ColorScheme.getThemes(), the same list a note's colorIndex refers to.
        return Color.parseColor(ColorScheme.getThemes().get(index).getBackground());
    }

    private NoteEditActivity openNote(int position) {
        // performItemClick goes through the list's OnItemClickListener, as a tap on the row does,
        // and the editor started is then opened.
        shadowOf(list()).performItemClick(position);
        return (NoteEditActivity) next(main);
    }

    /** The editor closed: the list gets its result back, as it does from the host. */
    private void backToList(Activity editor) {
        assertTrue(editor.isFinishing());
        Intent request = editor.getIntent();
        // The editor's own starting intent serves as the request; the checks that follow show the
        // list refreshes even on a cancelled result with no data.
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listShowsEachNoteWithTitleDateAndColour() {
        startWithTwoNotes();
        assertEquals(2, list().getCount());
        assertEquals("Shopping", text(row(0), R.id.text1));
        assertEquals("01/02/2026", text(row(0), R.id.date_row));
        assertEquals(schemeColor(0), background(row(0).findViewById(R.id.layout_parent_row)));
        assertEquals("No Title", text(row(1), R.id.text1));
        assertEquals(schemeColor(4), background(row(1).findViewById(R.id.layout_parent_row)));
        // With notes present, the empty-list view stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.empty_note_list).getVisibility());
    }

    @Test
    public void newNoteIsSavedAndShownInTheList() {
        startWithTwoNotes();
        main.findViewById(R.id.menu_note).performClick();
        NoteEditActivity editor = (NoteEditActivity) next(main);

        // The editor fills in today's date in the same day/month/year pattern the stored notes
        // use.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        assertEquals(today, text(editor.getWindow().getDecorView(), R.id.notelist_date));
        // A new note has nothing to delete, so delete is hidden and recording offered; an opened
        // note shows the reverse in the next test.
        assertEquals(View.GONE, editor.findViewById(R.id.btn_delete).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.audio_record).getVisibility());

        ((EditText) editor.findViewById(R.id.title)).setText("Call Anna");
        ((EditText) editor.findViewById(R.id.body)).setText("at five");
        tap(editor, "Save");
        backToList(editor);

        List<Note> notes = NoteDao.getAllNotes(main);
        assertEquals(3, notes.size());
        // The new note is expected last, index 2, so getAllNotes is taken to return notes in
        // insertion order, as the list shows them.
        assertEquals("at five", notes.get(2).getBody());
        assertEquals(today, notes.get(2).getDate());
        assertEquals(3, list().getCount());
        assertEquals("Call Anna", text(row(2), R.id.text1));
    }

    @Test
    public void editingANoteUpdatesThatRowOnly() {
        startWithTwoNotes();
        NoteEditActivity editor = openNote(1);

        EditText title = editor.findViewById(R.id.title);
        EditText body = editor.findViewById(R.id.body);
        assertEquals("", title.getText().toString());
        assertEquals("no title here", body.getText().toString());
        assertEquals("03/04/2026", text(editor.getWindow().getDecorView(), R.id.notelist_date));
        assertEquals(schemeColor(4), background(editor.findViewById(R.id.layout_parent)));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btn_delete).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.audio_record).getVisibility());

        title.setText("Named");
        body.setText("changed");
        tap(editor, "Save");
        backToList(editor);

        List<Note> notes = NoteDao.getAllNotes(main);
        assertEquals(2, notes.size());
        assertEquals("Shopping", notes.get(0).getTitle());
        assertEquals("milk", notes.get(0).getBody());
        assertEquals("Named", notes.get(1).getTitle());
        assertEquals("changed", notes.get(1).getBody());
        // No swatch was picked, so saving keeps the colour index 4 the note had.
        assertEquals(4, notes.get(1).getColorIndex());
        assertEquals("Named", text(row(1), R.id.text1));
    }

    @Test
    public void longPressAsksThenDeletesOnYesOnly() {
        startWithTwoNotes();
        ListView list = list();
        // The long press is sent through the listener directly for position 0; answering No must
        // leave both the table and the list at two.
        list.getOnItemLongClickListener().onItemLongClick(list, row(0), 0, 0);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, NoteDao.getAllNotes(main).size());
        assertEquals(2, list().getCount());

        list.getOnItemLongClickListener().onItemLongClick(list, row(0), 0, 0);
        // This time Yes deletes the first note, so the untitled one moves up to row 0.
        answer(DialogInterface.BUTTON_POSITIVE);
        List<Note> notes = NoteDao.getAllNotes(main);
        assertEquals(1, notes.size());
        assertEquals("no title here", notes.get(0).getBody());
        assertEquals(1, list().getCount());
        assertEquals("No Title", text(row(0), R.id.text1));
    }

    @Test
    public void editorDeleteButtonAsksThenDeletesAndCloses() {
        startWithTwoNotes();
        NoteEditActivity editor = openNote(0);
        editor.findViewById(R.id.btn_delete).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        // Answering No keeps the editor open and the note stored.
        assertFalse(editor.isFinishing());
        assertEquals(2, NoteDao.getAllNotes(main).size());

        editor.findViewById(R.id.btn_delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        backToList(editor);
        assertEquals(1, NoteDao.getAllNotes(main).size());
        assertEquals("No Title", text(row(0), R.id.text1));
    }

    private RecyclerView openSwatches(NoteEditActivity editor) {
        editor.findViewById(R.id.view_color).performClick();
        Dialog dialog = dialog();
        assertTrue(dialog.isShowing());
        RecyclerView swatches = dialog.findViewById(R.id.list);
        // The exact width of 300 gives three spans of 100 each; the height is unspecified, so all
        // nine swatches lay out within the 1000 px tall area.
        swatches.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), 0);
        swatches.layout(0, 0, 300, 1000);
        return swatches;
    }

    @Test
    public void pickedColourRecoloursTheEditorAndIsSaved() throws Exception {
        startWithTwoNotes();
        NoteEditActivity editor = openNote(1);
        RecyclerView swatches = openSwatches(editor);
        assertEquals(9, swatches.getAdapter().getItemCount());
        // Nine schemes fill a grid three swatches wide.
        assertEquals(3, ((GridLayoutManager) swatches.getLayoutManager()).getSpanCount());
        for (int i = 0; i < 9; i++) {
            View swatch = swatches.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(Color.parseColor(ColorScheme.getThemes().get(i).getPrimary()), background(swatch.findViewById(R.id.view_color)));
            // Only the note's current colour, index 4, is marked selected.
            assertEquals(i == 4 ? View.VISIBLE : View.INVISIBLE, swatch.findViewById(R.id.view_selected).getVisibility());
        }

        // Picking position 3 closes the dialog and recolours the background, title bar, colour
        // button and the body's ruled lines at once, before any save.
        swatches.findViewHolderForAdapterPosition(3).itemView.performClick();
        ColorScheme green = ColorScheme.getThemes().get(3);
        assertFalse(dialog().isShowing());
        assertEquals(Color.parseColor(green.getBackground()), background(editor.findViewById(R.id.layout_parent)));
        assertEquals(Color.parseColor(green.getLight()), background(editor.findViewById(R.id.layout_titlebar)));
        assertEquals(Color.parseColor(green.getPrimary()), background(editor.findViewById(R.id.view_color)));
        // mPaint is a private field of LineEditText, so it is read by reflection to get the colour
        // of the body's lines.
        Field paint = NoteEditActivity.LineEditText.class.getDeclaredField("mPaint");
        paint.setAccessible(true);
        assertEquals(Color.parseColor(green.getAccent()), ((Paint) paint.get(editor.findViewById(R.id.body))).getColor());

        tap(editor, "Save");
        backToList(editor);
        assertEquals(3, NoteDao.getAllNotes(main).get(1).getColorIndex());
        assertEquals(schemeColor(3), background(row(1).findViewById(R.id.layout_parent_row)));
    }

    @Test
    public void spacingDecorationOffsetsWithAndWithoutEdges() {
        startWithTwoNotes();
        NoteEditActivity editor = openNote(0);
        RecyclerView swatches = openSwatches(editor);
        // Each row is {left, right, top, bottom} in px for 3 spans and 6 px spacing. With edges,
        // column c gets left 6 - c*6/3 and right (c+1)*6/3: item 1 gets 4 and 4. Item 3 starts the
        // second row, so its top is 0 with edges and 6 without.
        int[][] withEdge = {{6, 2, 6, 6}, {4, 4, 6, 6}, {2, 6, 6, 6}, {6, 2, 0, 6}};
        int[][] withoutEdge = {{0, 4, 0, 0}, {2, 2, 0, 0}, {4, 0, 0, 0}, {0, 4, 6, 0}};
        for (int edge = 0; edge < 2; edge++) {
            // SpacingItemDecoration is an inner class, so it is built on the editor instance;
            // includeEdge is true only on the first pass.
            RecyclerView.ItemDecoration decoration = editor.new SpacingItemDecoration(3, 6, edge == 0);
            int[][] expected = edge == 0 ? withEdge : withoutEdge;
            for (int i = 0; i < expected.length; i++) {
                Rect offsets = new Rect();
                decoration.getItemOffsets(offsets, swatches.findViewHolderForAdapterPosition(i).itemView, swatches, null);
                assertEquals("edge " + (edge == 0) + ", item " + i,
                        new Rect(expected[i][0], expected[i][2], expected[i][1], expected[i][3]), offsets);
            }
        }
    }

    @Test
    public void upgradeFromVersionTwoAddsColourEight() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The file "data" is made in the app's database directory before NoteDao first opens it,
        // so that open finds version 2 and must upgrade.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("data"), null);
        old.execSQL("CREATE TABLE notes(_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, body TEXT, date TEXT, audio TEXT)");
        old.execSQL("INSERT INTO notes(title, body, date, audio) VALUES ('old', 'kept', '05/06/2020', 'to')");
        old.setVersion(2);
        old.close();

        List<Note> notes = NoteDao.getAllNotes(context);
        assertEquals(1, notes.size());
        assertEquals("kept", notes.get(0).getBody());
        // A row from before the upgrade gets colour index 8.
        assertEquals(8, notes.get(0).getColorIndex());
    }
}
