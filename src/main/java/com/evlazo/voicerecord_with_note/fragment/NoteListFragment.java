/*
 * Shows saved notes through NotesAdapter and opens NoteEditActivity either for a new note or for
 * the tapped one. Both paths first store the prepared intent in noteEditIntent, then try an
 * interstitial ad: if none is shown the editor starts at once, otherwise adClosedListener starts
 * it from that same field when the ad closes. A long press asks before deleting a note through
 * NoteDao, and any return from the editor reloads the list.
 */
package com.evlazo.voicerecord_with_note.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evlazo.voicerecord_with_note.R;
import com.evlazo.voicerecord_with_note.adapter.NotesAdapter;
import com.evlazo.voicerecord_with_note.activity.NoteEditActivity;
import com.evlazo.voicerecord_with_note.d.AdClosedListener;
import com.evlazo.voicerecord_with_note.f.AdUtils;
import com.evlazo.voicerecord_with_note.f.NoteDao;
import com.evlazo.voicerecord_with_note.f.StorageConfig;
import com.evlazo.voicerecord_with_note.floatingmenu.FloatingActionMenu;

/**
 * Shows the list of saved notes.
 */
public class NoteListFragment extends Fragment {

    private String folderPath;

    NotesAdapter adapter;

    public NoteListFragment() {
    }

    /**
     * The sort order.
     */
    private int sortOrder = 1;

    private String filter = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        folderPath = StorageConfig.getNoteDirectory() + "AudioRecorder";

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notelist, container, false);

        LinearLayout adContainer = (LinearLayout) view.findViewById(R.id.layout_addview);
        // Loads a banner ad into the layout's ad container.
        AdUtils.loadBanner(getActivity(),adContainer);

        ListView listView = (ListView) view.findViewById(R.id.list);
        adapter = new NotesAdapter(getActivity());
        listView.setAdapter(adapter);
        View empty = view.findViewById(R.id.empty_note_list);
        listView.setEmptyView(empty);

        FloatingActionMenu floatingActionMenu = (FloatingActionMenu) view.findViewById(R.id.menu_note);

        floatingActionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent is built before the ad check, so it is ready whether or not an
                // interstitial is shown. The editor is launched here only when no interstitial was
                // shown; else adClosedListener launches it when the ad is closed.
                newEditorIntent();
                if(!AdUtils.showInterstitial(getActivity(),adClosedListener)){
                    launchEditor();
                }
            }
        });


        // Opens the tapped note for editing: the note object goes into the bundle as a
        // Serializable under pass_note_model_class, and note_update is set to true, which the
        // new-note path does not set.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view,
                                    int position,
                                    long id) {
                noteEditIntent = new Intent(getActivity(), NoteEditActivity.class);

                Bundle valuesBundle = new Bundle();

                valuesBundle.putSerializable("pass_note_model_class", adapter.getNote(position));

                noteEditIntent.putExtra("note_update",true);

                noteEditIntent.putExtras(valuesBundle);

                if(!AdUtils.showInterstitial(getActivity(),adClosedListener)){
                    launchEditor();
                }

            }
        });
        // Returning true consumes the long press, so the same touch does not also open the editor.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {

                confirmDelete(position, adapter.getNote(position).getId());
                return true;
            }
        });
        return view;
    }

    /**
     * Shared by the two click handlers and adClosedListener; each click overwrites it, so the
     * editor launched after an ad uses the intent from the most recent click.
     */
    Intent noteEditIntent;

    /**
     * Called by AdUtils when an interstitial closes, which is when a launch deferred by
     * showInterstitial happens.
     */
    AdClosedListener adClosedListener=new AdClosedListener() {
        @Override
        public void onAdClosed() {
            launchEditor();
        }
    };

    /**
     * Launches the editor with the prepared intent, if there is one.
     */
    private void launchEditor() {

        // The field is null only before the first click, so a close callback arriving before any
        // intent is prepared launches nothing.
        if (noteEditIntent != null) {
            // Request code 0 is never checked later: onActivityResult reloads for any request and
            // result.
            startActivityForResult(noteEditIntent, 0);
        }
    }

    /**
     * Creates the intent that will be used to launch the editor for a new
     * note, filled in with an empty bundle of extras.
     */
    private void newEditorIntent() {

        // The bundle is empty, so the editor gets no note and no note_update extra.
        Bundle valuesBundle = new Bundle();

        noteEditIntent = new Intent(getActivity(), NoteEditActivity.class);
        noteEditIntent.putExtras(valuesBundle);
    }

    /**
     * Pops up the delete-confirmation dialog for a note.
     */
    private void confirmDelete(final int position, final int noteId) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("Delete");
        alertDialog.setMessage("Do you want to delete?");

        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // The note is removed from the database first, then from the adapter by position,
                // so the list updates without a full reload; NO dismisses without changes.
                NoteDao.deleteNote(getActivity(), noteId);

                adapter.removeNote(position);

            }
        });

        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads whatever the result code, so a cancelled edit also refreshes the list.
        adapter.reload();
    }
}
