/*
 * Hosts the recorded-file list. It makes the toolbar the action bar, with an up arrow and a fixed
 * title, and places an AudioFileListFragment in main_content. The up arrow finishes the activity,
 * which returns to whatever started it.
 */
package com.evlazo.voicerecord_with_note.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.evlazo.voicerecord_with_note.R;
import com.evlazo.voicerecord_with_note.fragment.AudioFileListFragment;

public class AudioFileListActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorded_file);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle("Recorded List");

        // The fragment is added only on a fresh start. After a recreate, the fragment manager
        // restores the fragment it already holds, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_content, new AudioFileListFragment(), AudioFileListFragment.class.getSimpleName())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true without inflating anything gives an empty options menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

       switch (item.getItemId()){

           // The up arrow arrives as android.R.id.home. Finishing here pops back to the caller
           // instead of navigating to a parent.
           case android.R.id.home:
               finish();
               return true;
       }
        return super.onOptionsItemSelected(item);
    }
}
