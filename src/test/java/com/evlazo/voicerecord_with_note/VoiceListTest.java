/*
 * Exercises the recorded-audio list, reached from drawer position 1, on WAV files the tests write
 * into the audio directory before opening it. The setup hook gives the media player each file's
 * duration from its header, so the shown durations, the seek bar's maximum and the end of playback
 * all follow from the seconds passed to wav. Rows are found by file name and clicked by the
 * position stored in their delete button's tag; play advances the main looper clock to move
 * playback on.
 */
package com.evlazo.voicerecord_with_note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evlazo.voicerecord_with_note.activity.AudioFileListActivity;
import com.evlazo.voicerecord_with_note.activity.MainActivity;
import com.evlazo.voicerecord_with_note.f.StorageConfig;
import com.evlazo.voicerecord_with_note.fragment.AudioFileListFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class VoiceListTest extends AppBase {

    /**
     * Written by wav before openList runs; the list screen reads the same directory, and the media
     * info provider scans it.
     */
    private final File dir = new File(StorageConfig.getAudioDirectory());
    private AudioFileListActivity screen;

    /** The host's part: the player learns each file's duration from its WAV header. */
    @Before
    public void playerReadsWavHeaders() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // The source handed to the player is compared with each file's path as a data source;
            // a source matching no file gets null.
            for (File file : dir.listFiles()) {
                if (DataSource.toDataSource(file.getAbsolutePath()).equals(source)) {
                    try {
                        ByteBuffer header = ByteBuffer.wrap(Files.readAllBytes(file.toPath()), 0, 44).order(ByteOrder.LITTLE_ENDIAN);
                        // Offset 40 holds the data length and 28 the byte rate, so a 5 s file
                        // gives 80000 * 1000 / 16000 = 5000 ms; the long product avoids int
                        // overflow for data past about 2.1 MB, around 134 s here.
                        return new ShadowMediaPlayer.MediaInfo((int) (header.getInt(40) * 1000L / header.getInt(28)), 0);
                    } catch (Exception e) {
                        // A file shorter than 44 bytes makes wrap throw, which becomes a test
                        // failure.
                        throw new AssertionError(e);
                    }
                }
            }
            return null;
        });
    }

    /** A mono 16-bit WAV of this many seconds at 8000 Hz. */
    private void wav(String name, int seconds) throws Exception {
        dir.mkdirs();
        // 8000 samples a second at 2 bytes each gives 16000 bytes per second, so 65 s is 1040000
        // data bytes.
        int length = seconds * 16000;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // A 44-byte header: RIFF size is the data plus the 36 header bytes after that field, then
        // a 16-byte PCM format chunk with 1 channel, 8000 Hz, byte rate 16000, block align 2 and
        // 16 bits, then the data length at offset 40.
        header.put("RIFF".getBytes()).putInt(length + 36).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(length);
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(header.array());
            out.write(new byte[length]);
        }
    }

    private void openList() {
        MainActivity main = startApp();
        tapDrawer(main, 1);
        screen = (AudioFileListActivity) next(main);
    }

    private ListView list() {
        return list(screen, R.id.exp_list);
    }

    private View row(String name) {
        ListView list = list();
        for (int i = 0; i < list.getCount(); i++) {
            View row = row(list, i);
            if (text(row, R.id.txt_audio).equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private int position(String name) {
        // The delete button's tag is the row's list position, which performItemClick needs.
        return (Integer) row(name).findViewById(R.id.iv_btn_delete).getTag();
    }

    private SeekBar seekBar() {
        return screen.findViewById(R.id.seek_bar);
    }

    private int shown(int id) {
        return screen.findViewById(id).getVisibility();
    }

    private static void play(long millis) {
        // Advances the main looper's clock by the given time, during which the player plays on and
        // posted updates run.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void listShowsNamesAndDurationsAndDropsEmptyFiles() throws Exception {
        wav("short.wav", 2);
        wav("long.wav", 65);
        new File(dir, "empty.wav").createNewFile();
        openList();

        // The zero-byte file is removed from disk when the list loads, leaving two rows; 2 s and
        // 65 s show as 00:00:02 and 00:01:05.
        assertEquals(2, list().getCount());
        assertEquals("00:00:02", text(row("short.wav"), R.id.txt_file_size));
        assertEquals("00:01:05", text(row("long.wav"), R.id.txt_file_size));
        assertFalse(new File(dir, "empty.wav").exists());
        assertEquals(View.VISIBLE, shown(R.id.audio_player));

        shadowOf(list()).performItemClick(position("long.wav"));
        // The clicked row's name turns red while the other stays black.
        assertEquals(Color.RED, ((TextView) row("long.wav").findViewById(R.id.txt_audio)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) row("short.wav").findViewById(R.id.txt_audio)).getCurrentTextColor());

        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noFilesShowsTheEmptyViewWithoutThePlayer() {
        openList();
        assertEquals(View.VISIBLE, shown(R.id.empty_recorded_list));
        assertEquals(View.GONE, shown(R.id.audio_player));
    }

    @Test
    public void playPauseSeekAndStopAtTheEnd() throws Exception {
        wav("one.wav", 5);
        wav("two.wav", 3);
        openList();

        shadowOf(list()).performItemClick(position("one.wav"));
        // The player is a static field on the fragment; keeping this reference lets the test check
        // its state after another file replaces it.
        MediaPlayer player = AudioFileListFragment.mediaPlayer;
        // The maximum is the 5000 ms read from the header; progress may trail the position by up
        // to 100 ms.
        assertEquals(5000, seekBar().getMax());
        assertEquals(View.VISIBLE, shown(R.id.pause_button));
        play(1000);
        assertTrue(player.isPlaying());
        assertEquals(1000, player.getCurrentPosition(), 100);
        assertEquals(player.getCurrentPosition(), seekBar().getProgress(), 100);

        screen.findViewById(R.id.pause_button).performClick();
        assertEquals(View.VISIBLE, shown(R.id.play_button));
        int pausedAt = player.getCurrentPosition();
        play(1000);
        assertFalse(player.isPlaying());
        assertEquals(pausedAt, player.getCurrentPosition());

        seekBar().setProgress(2500);
        // Seeking takes effect on touch release, so onStopTrackingTouch is called directly and
        // play(0) runs what it posted.
        shadowOf(seekBar()).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar());
        play(0);
        assertEquals(2500, player.getCurrentPosition());
        screen.findViewById(R.id.play_button).performClick();
        assertEquals(View.VISIBLE, shown(R.id.pause_button));
        play(500);
        assertEquals(3000, player.getCurrentPosition(), 100);
        assertEquals(player.getCurrentPosition(), seekBar().getProgress(), 100);

        // From 3000 ms another 1500 ms reaches the 5000 ms end: the bar resets to 0 and the play
        // button returns.
        play(1500);
        assertEquals(0, seekBar().getProgress());
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, shown(R.id.play_button));

        // Paused at the end, the bar stays where the user holds it.
        seekBar().setProgress(2000);
        play(500);
        assertEquals(2000, seekBar().getProgress());

        shadowOf(list()).performItemClick(position("two.wav"));
        // Selecting another file ends the old player and sets the bar's maximum to the new 3000 ms
        // length.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(3000, seekBar().getMax());
    }

    @Test
    public void deleteAsksThenRemovesTheFileOnYesOnly() throws Exception {
        wav("keep.wav", 1);
        wav("drop.wav", 1);
        openList();

        row("drop.wav").findViewById(R.id.iv_btn_delete).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(dir, "drop.wav").exists());
        assertEquals(2, list().getCount());

        row("drop.wav").findViewById(R.id.iv_btn_delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(dir, "drop.wav").exists());
        assertEquals(1, list().getCount());
        // With one file left the player stays; deleting the last one hides it.
        assertEquals(View.VISIBLE, shown(R.id.audio_player));

        row("keep.wav").findViewById(R.id.iv_btn_delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list().getCount());
        assertEquals(View.GONE, shown(R.id.audio_player));
    }

    @Test
    public void shareSendsAContentUriOfTheFile() throws Exception {
        wav("a.wav", 1);
        wav("b.wav", 2);
        openList();

        row("b.wav").findViewById(R.id.iv_btn_share).performClick();
        // The share button starts a send-multiple intent holding only the tapped file, as a
        // content URI under the app's file provider authority.
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("audio/*", share.getType());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, streams.size());
        Uri uri = streams.get(0);
        assertEquals("content", uri.getScheme());
        assertEquals("com.evlazo.voicerecord_with_note.fileprovider", uri.getAuthority());
        // Querying the URI through the resolver checks that the provider reports the file's real
        // name and byte size.
        try (Cursor shared = screen.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            assertEquals("b.wav", shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(new File(dir, "b.wav").length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
