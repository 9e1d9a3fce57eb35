/*
 * Lists the recordings in the audio directory and plays one at a time with a static MediaPlayer
 * that outlives the fragment's view, so a recreated view picks up the track, its position and its
 * play state. The path of the current file is kept in preferences and checked each time the view
 * is created. While a track plays, progressUpdater copies the player position into the seek bar
 * every 100 ms, and the seek bar listener rewinds and pauses once playback nears the end. Delete
 * and share requests arrive from the adapter through OnAudioActionListener.
 */
package com.evlazo.voicerecord_with_note.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.evlazo.voicerecord_with_note.R;
import com.evlazo.voicerecord_with_note.adapter.AudioFileAdapter;
import com.evlazo.voicerecord_with_note.f.AdUtils;
import com.evlazo.voicerecord_with_note.f.PrefsHelper;
import com.evlazo.voicerecord_with_note.f.StorageConfig;

import java.io.File;
import java.util.ArrayList;

public class AudioFileListFragment extends Fragment implements View.OnClickListener, AudioFileAdapter.OnAudioActionListener {


    private String folderPath;
    /**
     * Static, so it is shared by every instance and survives view recreation; onCreateView keeps
     * it only when the remembered file still exists.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * fragment, where progressUpdater then updates the seek bar.
     */
    Handler handler = new Handler();
    private AudioFileAdapter adapter;
    ListView listView;
    ImageView playButton;
    ImageView pauseButton;
    ImageView deleteButton;
    SeekBar seekBar;
    View rootView;
    private String currentFilePath = "";
    private LinearLayout playerLayout;
    private String selectedFilePath="";
    /**
     * Never changed in this code, so prepareTrack always prepares the adapter's first file.
     */
    private int selectedPosition=0;

    boolean enabledFlag;

    public AudioFileListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_audio_file_list, container, false);
        rootView = view;
        // rootView must be set before setupAds, which finds the ad container through it.
        setupAds();
        bindViews(view);
        currentFilePath = PrefsHelper.getString(getActivity(), StorageConfig.audioFileNameKey, "");
        // If the remembered file no longer exists, the player is released and dropped so that a
        // fresh track is prepared further down.
        if (!new File(currentFilePath).exists()) {
            if (mediaPlayer != null)
                mediaPlayer.release();
            mediaPlayer = null;
        }
        enabledFlag = PrefsHelper.contains(getActivity(), StorageConfig.loginKey);
        if (mediaPlayer != null) {
            // The position is read before setupSeekBar, because setupSeekBar resets the bar to 0;
            // it is restored just below, in milliseconds like the duration used as the maximum.
            int position = mediaPlayer.getCurrentPosition();

            seekBar.setMax(mediaPlayer.getDuration());
            setupSeekBar();
            seekBar.setProgress(position);

            // Polling restarts only for a playing track; a paused one just shows its restored
            // position. Removing pending callbacks first keeps a single update loop on this
            // handler.
            if (mediaPlayer.isPlaying()) {
                pauseButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.INVISIBLE);
                handler.removeCallbacks(progressUpdater);
                handler.post(progressUpdater);
            }
        }

        folderPath = StorageConfig.getAudioDirectory();


        listView = (ListView) view.findViewById(R.id.exp_list);
        View empty = view.findViewById(R.id.empty_recorded_list);
        listView.setEmptyView(empty);

        adapter = new AudioFileAdapter(getActivity(), folderPath, this);
        listView.setAdapter(adapter);
        // With no recordings the player controls are hidden and the list shows its empty view.
        if (adapter.getCount() == 0) {
            playerLayout.setVisibility(View.GONE);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)

            {


                if (mediaPlayer != null) {
                    pausePlayer();
                }
                // The tapped file's path is saved as the remembered file for the next view
                // creation before startPlaying swaps in a player for it.
                selectedFilePath=adapter.getFile(position).getAbsolutePath();

                PrefsHelper.putString(getActivity(),StorageConfig.audioFileNameKey,selectedFilePath);
                startPlaying(position);

                // second and successive start --> mediaPlayer.start() will be executed

                adapter.notifyDataSetChanged();

            }


        });

        // Runs only when no player survived; an empty list is skipped because prepareTrack reads a
        // file from the adapter.
        if (mediaPlayer == null) {
            // First time mediaPlayer will be null
            // Then create the mediaplayer after
            if (adapter.getCount() > 0) {
                prepareTrack(selectedPosition);
            }

        }


        return view;
    }

    private void bindViews(View rootView) {
        playButton = (ImageView) rootView.findViewById(R.id.play_button);
        deleteButton = (ImageView) rootView.findViewById(R.id.btn_delete);
        pauseButton = (ImageView) rootView.findViewById(R.id.pause_button);
        seekBar = (SeekBar) rootView.findViewById(R.id.seek_bar);
        playerLayout=(LinearLayout)rootView.findViewById(R.id.audio_player);
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);

    }

    /**
     * Replaces the player with one for the given file and starts it. setupSeekBar sets the bar
     * back to 0, so the seekAndPlay call below always starts the new track from the beginning.
     */
    private void startPlaying(int position) {
        // Reinitilize the mediaplayer with the selected filepath, releasing the old one
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(getActivity(), Uri.parse(adapter.getFile(position).getAbsolutePath()));

        seekBar.setMax(mediaPlayer.getDuration());

        setupSeekBar();
        pauseButton.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.INVISIBLE);

        seekAndPlay(seekBar.getProgress());
        handler.post(progressUpdater);

    }

    /**
     * Only called when mediaPlayer is null, so no earlier player needs releasing; the play button
     * is shown because nothing starts playing here.
     */
    private void prepareTrack(int position) {

        // This will be executed when first time it is load
        // It only prepares mediaPlayer without starting playback

        String path=adapter.getFile(position).getAbsolutePath();

        PrefsHelper.putString(getActivity(), StorageConfig.audioFileNameKey, path);

        mediaPlayer = MediaPlayer.create(getActivity(), Uri.parse(path));
        seekBar.setMax(mediaPlayer.getDuration());
        setupSeekBar();
        pauseButton.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.VISIBLE);

        adapter.notifyDataSetChanged();
    }

    /**
     * Both the bar maximum and the player position are in milliseconds, so the position is copied
     * as is. Each setProgress here reaches onProgressChanged with fromUser false, which is where
     * the end-of-track pause happens.
     */
    public void updateProgress() {
        try {
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            // Reschedules itself every 100 ms while the player plays, so the auto-pause near the end
            // ends the loop. An exception skips the repost, which ends it too.
            if (mediaPlayer.isPlaying())
                handler.postDelayed(progressUpdater, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_button:
                // Resumes from wherever the bar is, so a drag made while paused is honoured; with
                // no player the tap does nothing.
                if (mediaPlayer!=null){
                    pausePlayer();
                    seekAndPlay(seekBar.getProgress());
                    pauseButton.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.INVISIBLE);

                    handler.post(progressUpdater);
                }
                break;
            case R.id.pause_button:
                // Pausing also removes the pending update, so the bar stops moving.
                if (mediaPlayer != null) {
                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.INVISIBLE);
                    mediaPlayer.pause();
                    Toast.makeText(getActivity(), "pause", Toast.LENGTH_SHORT).show();
                    handler.removeCallbacks(progressUpdater);

                }
                break;
            default:
                break;
        }
    }

    /**
     * Resets the bar to 0 and installs a new listener, which replaces the one set for any earlier
     * track.
     */
    private void setupSeekBar() {
        seekBar.setProgress(0);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer == null) {
                    return;
                }
                // Dragging to the very end rewinds the bar and pauses instead of seeking to the
                // end.
                if (seekBar.getProgress() >= mediaPlayer.getDuration()) {
                    AudioFileListFragment.this.seekBar.setProgress(0);
                    pauseAudio();
                } else {
                    mediaPlayer.seekTo(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (fromUser) {

                    // this is when actually seekbar has been seeked to a new position

                } else {
                    // Stop once playback is within a second of the end.
                    int r = 1000;
                    // Example: for a 30000 ms track, an update at 29100 gives 30100, which is at
                    // least 30000, so the bar goes back to 0 and playback pauses. For a track of
                    // 1000 ms or less any automatic update meets the test.
                    if (mediaPlayer != null && (progress + r) >= mediaPlayer.getDuration()) {
                        AudioFileListFragment.this.seekBar.setProgress(0);
                        pauseAudio();
                    }
                }

            }
        });
    }

    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    /**
     * Stops polling, swaps the buttons and pauses; it calls pause without a null check, so every
     * caller checks mediaPlayer first.
     */
    public void pauseAudio() {
        handler.removeCallbacks(progressUpdater);
        pauseButton.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.VISIBLE);
        mediaPlayer.pause();

    }

    /**
     * Pauses only a playing player, and any exception from the player is swallowed, so callers can
     * use it without checks.
     */
    public void pausePlayer() {
        try {
            if (mediaPlayer != null)
                if (mediaPlayer.isPlaying())
                    mediaPlayer.pause();
        } catch (Exception e) {

        }
    }

    /**
     * Seeks to msec milliseconds and then starts; it does nothing when there is no player.
     */
    public void seekAndPlay(int msec) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(msec);

            // To force start mediaPlayer.prepareAsync(),
            // mediaPlayer.start() will not change if only seekTo called
            mediaPlayer.start();
        }
    }

    private void setupAds() {
        AdUtils.loadBanner(getActivity(), (LinearLayout) rootView.findViewById(R.id.layout_addview));
    }

    public void confirmDelete(View v) {
        // The clicked view's tag must hold the row position as text, else parseInt throws.
        final int position = Integer.parseInt(v.getTag().toString());
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("Delete");
        alertDialog.setMessage("Do you want to delete?");

        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {


                // Only a playing player is stopped, reset, released and dropped; a paused one is
                // left as is.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {

                    pauseAudio();
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;


                }

                File file = new File(adapter.getFile(position).getAbsolutePath());


                file.delete();

                // getFile(position) still names the deleted file here, since the list is refreshed
                // only afterwards; the scan broadcast lets the media store update its entry for
                // that path.
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(adapter.getFile(position).getAbsolutePath()))));
                seekBar.setProgress(0);
                // Resetting the bar, refreshing the list and hiding the player once the last file
                // is gone keep the controls in step with the folder.
                adapter.refresh();

                if (adapter.getCount() == 0)
                    playerLayout.setVisibility(View.GONE);

            }
        });

        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();

    }

    /**
     * Shares one file through ACTION_SEND_MULTIPLE with a one-element list; the content Uri comes
     * from FileProvider under the authority made of the package name plus .fileprovider.
     */
    public void shareFile(View v) {
        int position = Integer.parseInt(v.getTag().toString());
        String path = adapter.getFile(position).getAbsolutePath();

        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Recording File");
        sharingIntent.setType("audio/*");
        ArrayList<Uri> files = new ArrayList<Uri>();
        File file = new File(path);
        Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file);
        files.add(uri);
        sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);

        startActivity(sharingIntent);

    }

    @Override
    public void onResume() {
        super.onResume();
        enabledFlag = PrefsHelper.contains(getActivity(), StorageConfig.loginKey);
    }


    /**
     * Adapter callbacks for a row's delete and share controls, forwarded with the clicked view so
     * its tag gives the position.
     */
    @Override
    public void onDeleteClick(View v) {
        confirmDelete(v);
    }

    @Override
    public void onShareClick(View v) {
        shareFile(v);
    }

}
