/*
 * Edits one note. onCreate reads the "note_update" extra and either fills the fields from a Note
 * passed as a serializable extra or starts a blank note dated today. saveNote later updates that
 * note by id or inserts a new one along with the recorder's destination path. A VoiceRecorder
 * drives the start, pause, resume and stop buttons, whose visibility and enabled states each
 * listener switches. Save or back while recording stops the recorder and opens its save dialog
 * instead of leaving. The chosen colour index lives in noteColorIndex and is painted over the
 * layout on each resume and after each pick.
 */
package com.evlazo.voicerecord_with_note.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlazo.voicerecord_with_note.R;
import com.evlazo.voicerecord_with_note.adapter.NoteColorAdapter;
import com.evlazo.voicerecord_with_note.e.ColorScheme;
import com.evlazo.voicerecord_with_note.e.Note;
import com.evlazo.voicerecord_with_note.f.AdUtils;
import com.evlazo.voicerecord_with_note.f.NoteDao;
import com.evlazo.voicerecord_with_note.f.PrefsHelper;
import com.evlazo.voicerecord_with_note.f.StorageConfig;
import com.evlazo.voicerecord_with_note.f.VoiceRecorder;

import java.io.File;

public class NoteEditActivity extends Activity {

    public VoiceRecorder recorder;
    Button startButton;
    Button pauseButton;
    Button stopButton;
    Button resumeButton;
    LinearLayout rootLayout;
    LinearLayout titleBarLayout;
    View colorView;
    private EditText titleEdit;
    private LineEditText bodyEdit;
    private TextView dateView;
    private ImageView deleteButton;
    private LinearLayout pauseStopLayout, audioRecordLayout;
    int noteId;
    private Cursor cursor;
    String noteTitle;
    boolean isExistingNote;
    boolean dirty = false;
    public static int textSizeIndex = 1;
    /**
     * Static, so one value is shared by all instances and outlives any one of them; onCreate
     * overwrites it on every creation, either with the passed note's date or with today's date.
     */
    public static String noteDate = "";
    public static String noteTitleCache = "";
    private String storagePath;

    /**
     * Fallbacks until onResume reloads them from preferences; being static, the last loaded values
     * carry over to the next instance before its own onResume runs.
     */
    private static int sampleRate = 8000;
    private static int audioSource = 1;
    private String tag = "to";
    private int selectedIndex = 0;
    /**
     * Index into ColorScheme.getThemes(); a new note starts at 8, and an existing note replaces it
     * in onCreate before onResume first paints it.
     */
    int noteColorIndex = 8;


    //INIT METHODS

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.note_edit);
        setTitle(R.string.app_name);
        // getExtras() must return a bundle, or this line throws; a bundle without the
        // "note_update" key reads as false, which means a new note.
        isExistingNote = getIntent().getExtras().getBoolean("note_update");
        loadBannerAd();
        pauseStopLayout=(LinearLayout)findViewById(R.id.layout_pause_stop);
        titleEdit = (EditText) this.findViewById(R.id.title);
        bodyEdit = (LineEditText) this.findViewById(R.id.body);
        dateView = (EditText) this.findViewById(R.id.notelist_date);
        audioRecordLayout = (LinearLayout) this.findViewById(R.id.audio_record);
        // bindViews must run before the existing-note branch below, because that branch shows
        // deleteButton, which is only assigned there.
        bindViews();
        recorder=new VoiceRecorder(this);
        // An existing note hides the recording panel, so no new audio can be attached while
        // editing, shows the delete button, and keeps its id for later update or delete.
        if (isExistingNote) {
            Note noteModel = (Note) getIntent().getExtras().getSerializable("pass_note_model_class");
            noteDate = noteModel.getDate();
            noteTitle=noteModel.getTitle();
            titleEdit .setText(noteTitle);
            bodyEdit.setText(noteModel .getBody());
            noteColorIndex=noteModel.getColorIndex();
            deleteButton.setVisibility(View.VISIBLE);
            noteId = noteModel.getId();
            audioRecordLayout.setVisibility(View.GONE);
        } else {
            // A new note gets today's date as two-digit day, two-digit month and four-digit year,
            // separated by slashes.
            noteDate = AdUtils.formatDate(System.currentTimeMillis(), "dd/MM/yyyy");
        }
        dateView.setText("" + noteDate);
        // Creates the audio directory with any missing parents before a recording can write there;
        // an existing directory is left as it is.
        storagePath = StorageConfig.getAudioDirectory();
        File destinationFile=new File(storagePath);
        if (!destinationFile.exists()){
            destinationFile.mkdirs();
        }


    }



    /**
     * Looks up the shared widgets and wires the four recording buttons; each listener calls the
     * recorder and then sets which buttons show and which are enabled, so the panel tracks the
     * recorder's state.
     */
    private void bindViews() {
        rootLayout = (LinearLayout)findViewById(R.id.layout_parent);
        titleBarLayout = (LinearLayout)findViewById(R.id.layout_titlebar);
        colorView = findViewById(R.id.view_color);
        deleteButton = (ImageView)findViewById(R.id.btn_delete);
        startButton=(Button)findViewById(R.id.btnStart);
        pauseButton=(Button)findViewById(R.id.btnpause);
        resumeButton=(Button)findViewById(R.id.btnresume);
        stopButton=(Button)findViewById(R.id.btnStop);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start passes false then true as its two flags, resume passes true then false,
                // and both use the sampleRate and audioSource loaded in onResume.
                recorder.startRecording(false,true,sampleRate,audioSource);
                startButton.setVisibility(View.GONE);
                startButton.setEnabled(false);
                pauseButton.setEnabled(true);
                stopButton.setEnabled(true);
                pauseStopLayout.setVisibility(View.VISIBLE);
                resumeButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resumeButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                // Pause calls stopRecording with false and Stop calls it with true; here the pause
                // button is swapped for resume.
                recorder.stopRecording(false);
                pauseButton.setEnabled(false);
                resumeButton.setEnabled(true);

            }
        });
        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resumeButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
                recorder.startRecording(true,false,sampleRate,audioSource);
                startButton.setEnabled(false);
                pauseButton.setEnabled(true);
                stopButton.setEnabled(true);
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseStopLayout.setVisibility(View.GONE);
                startButton.setVisibility(View.VISIBLE);
                recorder.stopRecording(true);
                startButton.setEnabled(true);
                stopButton.setEnabled(false);
                pauseButton.setEnabled(false);
                // Stop resets the panel to a lone start button and then opens the recorder's save
                // dialog with false; onClickSave and onBackPressed pass true instead.
                recorder.showSaveDialog(NoteEditActivity.this,false);
            }
        });
    }



    //ON CLICK

    public void onBackClick(View view) {
        // Leaves without saving the note; onDestroy then calls stopRecording(false).
        finish();
    }

    public void clickColorSelection(View view) {
        showColorPicker();
    }

    public void onClickDelete(View view) {
        showDeleteDialog();
    }

    public void onClickSave(View view) {
        // The note is saved before the recorder is stopped, so a new note stores whatever
        // getDestination() returns at this moment.
        saveNote();
        // While recording, the panel is reset and the save dialog opened with true; otherwise the
        // screen closes at once.
        if (recorder.isRecording()){
            pauseStopLayout .setVisibility(View.GONE);
            startButton.setVisibility(View.VISIBLE);
            recorder.stopRecording(true);
            startButton.setEnabled(true);
            stopButton.setEnabled(false);
            pauseButton.setEnabled(false);
            recorder.showSaveDialog(NoteEditActivity.this, true);
        }
        else {
          finish();
        }
    }

    //DIALOGS

    private void showColorPicker() {
        // Shows every theme in a three-column grid with 2 dp spacing that includes the outer
        // edges; a pick stores the index, repaints at once and closes the dialog.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_color_selection);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new SpacingItemDecoration(3, AdUtils.dpToPx(this, 2), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(new NoteColorAdapter(this, ColorScheme.getThemes(), noteColorIndex, new NoteColorAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int index) {
                noteColorIndex = index;
                applyNoteColor(noteColorIndex);
                dialog.dismiss();
            }
        }));
        dialog.show();
    }

    private void showDeleteDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.note_delete_title)
                .setMessage(R.string.note_delete_message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The row with noteId is deleted only on yes, after any open cursor is
                        // closed; no just closes the dialog and keeps the screen.
                        if (cursor != null) {
                            cursor.close();
                            cursor = null;
                        }
                        NoteDao.deleteNote(NoteEditActivity.this, noteId);
                        dialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }


    /**
     * Parses the theme's four colour strings and spreads them over the body rules, background,
     * title bar and swatch; an index outside the theme list makes get throw.
     */
    private void applyNoteColor(int index) {
        ColorScheme color = ColorScheme.getThemes().get(index);
        bodyEdit.setNewColor(Color.parseColor(color.getAccent()));
        rootLayout.setBackgroundColor(Color.parseColor(color.getBackground()));
        titleBarLayout.setBackgroundColor(Color.parseColor(color.getLight()));
        colorView.setBackgroundColor(Color.parseColor(color.getPrimary()));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, which also covers the first display after onCreate.
        applyNoteColor(noteColorIndex);

        // Reread here so a change made on the settings screen applies when the user comes back;
        // 8000 and 1 are used when nothing is stored.
        sampleRate= PrefsHelper.getInt(this, StorageConfig.sampleRateKey,8000);
        audioSource=PrefsHelper.getInt(this, StorageConfig.itemKey,1);

    }
    @Override
    public void onBackPressed() {
        // Back while recording does not save the note; it stops the recorder and opens the save
        // dialog with true, the same steps onClickSave takes after saving.
        if (recorder.isRecording()){
            startButton.setVisibility(View.VISIBLE);
            pauseStopLayout .setVisibility(View.GONE);
            recorder.stopRecording(true);
            startButton.setEnabled(true);
            stopButton.setEnabled(false);
            pauseButton.setEnabled(false);
            recorder.showSaveDialog(NoteEditActivity.this, true);
        }
        else {
            super.onBackPressed();
        }
    }
    /**
     * An existing note is updated by id with title, body, date and colour, and no audio path is
     * passed; a new note is inserted with the audio path as well.
     */
    private void saveNote() {
        String title = titleEdit.getText().toString();
        String body = bodyEdit.getText().toString();
        // The saved date is whatever the date view shows, which onCreate set.
        String noteEditDate = dateView.getText().toString();
        String audioPath=recorder.getDestination();
        if (isExistingNote) {
            NoteDao.updateNote(this,noteId, title, body, noteEditDate,noteColorIndex);
        } else {
            NoteDao.insertNote(this,title, body, noteEditDate,audioPath,noteColorIndex);
        }

    }

    private void loadBannerAd() {
        AdUtils.loadBanner(this, (LinearLayout) findViewById(R.id.layout_addview));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called with false, the same flag the pause path uses.
        recorder.stopRecording(false);
    }

    //INNER CLASSES

    public static class LineEditText extends EditText {
        // we need this constructor for LayoutInflater
        public LineEditText(Context context, AttributeSet attrs) {
            super(context, attrs);

            // The rules are drawn blue until applyNoteColor passes the theme accent through
            // setNewColor.
            mRect = new Rect();
            mPaint = new Paint();
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setColor(Color.BLUE);
        }

        public void setNewColor(int color) {
            mPaint.setColor(color);
            // invalidate schedules a new onDraw, so the new colour shows without waiting for a
            // text change.
            invalidate();
        }

        private Rect mRect;
        private Paint mPaint;

        @Override
        protected void onDraw(Canvas canvas) {
            int height = getHeight();
            int line_height = getLineHeight();

            // Draws enough rules to fill the view height, or one per text line if the text runs
            // longer: a 600 px view with 40 px lines gets 15 rules, but 20 lines of text get 20.
            int count = height / line_height;

            if (getLineCount() > count)
                count = getLineCount();

            Rect r = mRect;
            Paint paint = mPaint;
            // getLineBounds returns the first line's baseline and fills r with its left and right
            // edges; each rule sits 1 px below a baseline, which then steps down one line height.
            int baseline = getLineBounds(0, r);

            for (int i = 0; i < count; i++) {

                canvas.drawLine(r.left, baseline + 1, r.right, baseline + 1, paint);
                baseline += getLineHeight();

                super.onDraw(canvas);
            }
        }
    }

    /**
     * Splits the spacing between neighbouring items so every column in the grid keeps the same
     * width.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public SpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // The column is the position modulo spanCount, so with 3 columns position 4 is in
            // column 1.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Integer maths; with spacing 6 and 3 columns, columns 0, 1 and 2 get left/right
                // of 6/2, 4/4 and 2/6, so every inner gap and both outer edges are 6.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing, and every item gets bottom spacing, so rows
                // are also 6 apart with 6 above and below.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, spacing 6 over 3 columns gives left/right of 0/4, 2/2 and 4/0:
                // inner gaps stay 6 and the outer edges are 0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Every row but the first gets top spacing, so only the space between rows is
                // filled.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
