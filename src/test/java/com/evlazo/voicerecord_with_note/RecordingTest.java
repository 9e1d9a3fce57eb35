/*
 * Tests recording as a user drives it. A Mic installed before each test feeds known bytes to the
 * recorder, and pass moves the system clock and the paused main looper so the on-screen timer can
 * be read at exact times. The saved WAV is compared byte for byte with what the Mic gave. The
 * tests cover start, pause, resume and stop with naming on the recorder screen, the timer's digits
 * and its end when the screen is destroyed, the back key, and the raw file kept after a failed
 * conversion. Others cover recording from the note editor and the screen's popup menu.
 */
package com.evlazo.voicerecord_with_note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evlazo.voicerecord_with_note.activity.AudioFileListActivity;
import com.evlazo.voicerecord_with_note.activity.MainActivity;
import com.evlazo.voicerecord_with_note.activity.NoteEditActivity;
import com.evlazo.voicerecord_with_note.activity.RecordingActivity;
import com.evlazo.voicerecord_with_note.activity.WebViewActivity;
import com.evlazo.voicerecord_with_note.f.PrefsHelper;
import com.evlazo.voicerecord_with_note.f.StorageConfig;
import com.evlazo.voicerecord_with_note.f.WavRecorder;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class RecordingTest extends AppBase {

    /**
     * Set by installMic before each test, so every recorder in the test reads from it.
     */
    private Mic mic;

    @Before
    public void installMic() {
        mic = Mic.install();
    }

    private RecordingActivity openRecorder() {
        MainActivity main = startApp();
        // Drawer position 2 starts the recorder screen.
        tapDrawer(main, 2);
        return (RecordingActivity) next(main);
    }

    /**
     * The time passes, then the tasks due run one at a time, as the timer reposts itself at once;
     * it stops at the first task that moves the clock on (a frame waiting for the next vsync).
     */
    private static void pass(long millis) {
        ShadowSystemClock.advanceBy(millis, TimeUnit.MILLISECONDS);
        long now = SystemClock.uptimeMillis();
        // The cap of 20 tasks keeps a timer that reposts itself at once from looping forever.
        for (int i = 0; i < 20 && SystemClock.uptimeMillis() == now; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    private static String timer(Activity recorder) {
        StringBuilder shown = new StringBuilder();
        // Eight views, two digits each for hours, minutes, seconds and hundredths: 1500 ms reads
        // "00000150".
        int[] ids = {R.id.hour_0, R.id.hour_1, R.id.min_0, R.id.min_1, R.id.sec_0, R.id.sec_1, R.id.mils_0, R.id.mils_1};
        for (int id : ids) {
            shown.append(((TextView) recorder.findViewById(id)).getText());
        }
        return shown.toString();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void recordPauseResumeStopAndSaveUnderAName() throws Exception {
        PrefsHelper.putInt(RuntimeEnvironment.getApplication(), StorageConfig.sampleRateKey, 16000);
        // The stored rate of 16000 is what the final check expects in the WAV header.
        PrefsHelper.putInt(RuntimeEnvironment.getApplication(), StorageConfig.itemKey, 0);
        RecordingActivity recorder = openRecorder();
        assertEquals(View.GONE, visibility(recorder, R.id.layout_pause_stop));

        tap(recorder, "Start");
        assertEquals(View.GONE, visibility(recorder, R.id.btnStart));
        assertEquals(View.VISIBLE, visibility(recorder, R.id.layout_pause_stop));
        assertEquals(View.VISIBLE, visibility(recorder, R.id.btnpause));
        // speak blocks until the recorder thread has read all 5000 bytes, so they reach the file
        // whatever the timer does.
        mic.speak(5000);
        pass(1500);
        assertEquals("00000150", timer(recorder));

        tap(recorder, "Pause");
        assertEquals(View.VISIBLE, visibility(recorder, R.id.btnresume));
        pass(10000);
        // Ten paused seconds leave the timer at 1.50 s.
        assertEquals("00000150", timer(recorder));

        tap(recorder, "Resume");
        mic.speak(3001);
        pass(2000);
        // The timer adds the two running spells only: 1.5 s plus 2 s reads "00000350".
        assertEquals("00000350", timer(recorder));

        tap(recorder, "Stop");
        assertEquals(View.VISIBLE, visibility(recorder, R.id.btnStart));
        String shown = saveAs("Meeting.wav");
        // The suggested name is 8 digits, an underscore, 6 digits and ".wav"; after saving under
        // another name, no file under the suggested one remains.
        assertTrue(shown, shown.matches("\\d{8}_\\d{6}\\.wav"));
        assertTrue(recorder.isFinishing());
        assertFalse(audio(shown).exists());
        mic.assertRecordedIn(audio("Meeting.wav"), 16000);
    }

    @Test
    public void timerShowsHoursMinutesSecondsAndTwoMillisDigits() {
        RecordingActivity recorder = openRecorder();
        tap(recorder, "Start");
        // 3723456 ms is 1 h 2 min 3 s 456 ms, shown as "01020345": the hundredths are 45.
        pass(3723456);
        assertEquals("01020345", timer(recorder));
    }

    @Test
    public void timerStopsWhenTheScreenIsDestroyedWhileRecording() {
        // Built directly rather than through open(), so closeApp does not touch it; the test
        // destroys it itself.
        ActivityController<RecordingActivity> screen = Robolectric.buildActivity(RecordingActivity.class).setup();
        tap(screen.get(), "Start");
        pass(1000);
        screen.pause().stop().destroy();
        pass(1000);
        // One more second passes after destroy, yet the timer still reads 1.00 s.
        assertEquals("00000100", timer(screen.get()));
    }

    @Test
    public void aFailedConversionKeepsTheRawRecording() throws Exception {
        WavRecorder recorder = new WavRecorder(8000);
        // The file path lies in a directory that does not exist, so the WAV cannot be written, and
        // the 1000 bytes read stay in record_temp.raw.
        recorder.setFilePath(audio("missing/x.wav").getPath());
        recorder.start(false, 8000, 1);
        mic.speak(1000);
        recorder.stop(true);
        assertEquals(1000, audio("record_temp.raw").length());
    }

    @Test
    public void backWhileRecordingStopsAndAsksForAName() throws Exception {
        RecordingActivity recorder = openRecorder();
        tap(recorder, "Start");
        mic.speak(2000);
        recorder.onBackPressed();
        // Back stops the recording but does not finish the screen; only saving under a name closes
        // it, with ".wav" added to "later".
        assertFalse(recorder.isFinishing());
        saveAs("later");
        assertTrue(recorder.isFinishing());
        // No rate preference was stored in this test, and 8000 is what the file is expected to
        // carry.
        mic.assertRecordedIn(audio("later.wav"), 8000);
    }

    @Test
    public void recordIntoANewNote() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.menu_note).performClick();
        NoteEditActivity editor = (NoteEditActivity) next(main);
        tap(editor, "Record");
        assertEquals(View.VISIBLE, visibility(editor, R.id.layout_pause_stop));
        mic.speak(1200);
        tap(editor, "Pause");
        assertEquals(View.VISIBLE, visibility(editor, R.id.btnresume));
        tap(editor, "Resume");
        mic.speak(800);
        tap(editor, "Stop");
        assertEquals(View.VISIBLE, visibility(editor, R.id.btnStart));
        saveAs("memo.mp3");
        assertFalse(editor.isFinishing());
        // Typing "memo.mp3" still yields memo.wav, and the editor stays open after the recording
        // is saved.
        mic.assertRecordedIn(audio("memo.wav"), 8000);

        NoteEditActivity second = (NoteEditActivity) open(new Intent(main, NoteEditActivity.class).putExtras(new android.os.Bundle()));
        tap(second, "Record");
        // Saving the note while recording first asks for the recording's name; the editor closes
        // only once that name is given.
        tap(second, "Save");
        assertFalse(second.isFinishing());
        saveAs("with note");
        assertTrue(second.isFinishing());
        assertTrue(audio("with note.wav").exists());
    }

    private Intent menuItem(RecordingActivity recorder, String item) {
        tap(recorder, "Menu");
        // getLatestPopupWindow returns the menu the tap just showed, and each item tap is expected
        // to close it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        tap(popup.getContentView(), item);
        assertFalse(popup.isShowing());
        // The intent is taken from the recorder, so each menu item is started by the recorder
        // screen itself.
        return shadowOf(recorder).getNextStartedActivity();
    }

    @Test
    public void menuOpensAboutListSettingsAndPinsAShortcut() {
        RecordingActivity recorder = openRecorder();

        Intent about = menuItem(recorder, "About");
        assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(WebViewActivity.ABOUT_APP_URL, about.getStringExtra("url"));

        Intent list = menuItem(recorder, "Audio list");
        assertEquals(AudioFileListActivity.class.getName(), list.getComponent().getClassName());

        // "Audio settings" opens MainActivity on its settings page, titled "Settings" with the
        // quality section shown.
        MainActivity settings = (MainActivity) open(menuItem(recorder, "Audio settings"));
        assertEquals("Settings", settings.getSupportActionBar().getTitle());
        assertTrue(settings.findViewById(R.id.layout_quality).isShown());

        ShortcutManager shortcuts = recorder.getSystemService(ShortcutManager.class);
        // The shadow reports pinning as supported; after the item is tapped, exactly one pinned
        // shortcut is expected, aimed at the recorder.
        shadowOf(shortcuts).setIsRequestPinShortcutSupported(true);
        menuItem(recorder, "Audio shortcut");
        List<ShortcutInfo> pinned = shortcuts.getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals(RecordingActivity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
    }
}
