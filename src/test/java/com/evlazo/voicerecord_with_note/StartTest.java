/*
 * Starts the app and checks the first screen it settles on: the Note title, eight drawer rows in a
 * fixed order, and a notes list with no entries whose empty view and menu_note button are both
 * visible.
 */
package com.evlazo.voicerecord_with_note;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evlazo.voicerecord_with_note.activity.MainActivity;

import org.junit.Test;

public class StartTest extends AppBase {

    @Test
    public void splashLeadsToTheEmptyNotesListUnderTheDrawer() {
        MainActivity main = startApp();

        assertEquals("Note", main.getSupportActionBar().getTitle());
        RecyclerView drawer = main.findViewById(R.id.drawerList);
        String[] entries = {"Note", "Voice List", "Record", "Settings", "Rate", "Facebook page",
                "More apps", "Privacy policy"};
        // Counting children rather than adapter items also requires all eight rows to be laid out
        // at once.
        assertEquals(entries.length, drawer.getChildCount());
        for (int i = 0; i < entries.length; i++) {
            TextView name = drawer.getChildAt(i).findViewById(R.id.textViewName);
            assertEquals(entries[i], name.getText().toString());
        }
        ListView notes = main.findViewById(R.id.list);
        assertEquals(0, notes.getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_note_list).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.menu_note).getVisibility());
    }
}
