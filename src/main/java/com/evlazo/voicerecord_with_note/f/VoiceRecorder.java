/*
 * Wraps one WavRecorder for one recording session. The constructor fixes a timestamped .wav path
 * in the audio directory. startRecording and stopRecording forward to the WavRecorder and keep
 * their own isRecording flag. showSaveDialog then lets the user rename the saved file. The
 * constructor also reads the sample rate and source preferences that the settings screen writes
 * into static fields. Because the path is chosen once per instance, each recording made through
 * one instance targets the same file name.
 */
package com.evlazo.voicerecord_with_note.f;

import android.app.Activity;
import android.app.Dialog;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evlazo.voicerecord_with_note.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VoiceRecorder {

    private static int defaultSampleRate = 8000;

    private static int audioMode = 1;
    String outputPath;
    private String directory;

    public String destination = "to";


    private AudioRecord audioRecord = null;
    private int bufferSize = 0;
    private Thread recordingThread = null;
    private boolean isRecording = false;
    private String recordDate = "";
    Activity activity;

    /**
     * Created with 8000, but start replaces the rate with the one passed to startRecording.
     */
    private WavRecorder wavRecorder = new WavRecorder(8000);


    public VoiceRecorder(Activity activity) {
        this.activity = activity;
        directory = StorageConfig.getAudioDirectory();
        // The pattern is day, month, four-digit year, an underscore, then hours, minutes and
        // seconds, so two instances created within the same second get the same path.
        outputPath = directory + createTimestamp() + ".wav";
        wavRecorder.setFilePath(outputPath);

        // Reads the keys the settings screen writes: the chosen rate under sampleRateKey (8000
        // when unset) and the source value under sampleKey (1 when unset).
        defaultSampleRate = PrefsHelper.getInt(this.activity, StorageConfig.sampleRateKey, 8000);
        Log.e("tag", ">>>audioclassSampleRate:" + defaultSampleRate);

        audioMode = PrefsHelper.getInt(this.activity, StorageConfig.sampleKey, 1);
        bufferSize = AudioRecord.getMinBufferSize(defaultSampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        Log.e("tag", ">>>audioclassAudioMOde:" + audioMode);

        Log.e("tag", ">>>audioclassbufferSize:" + bufferSize);


    }


    private String createTimestamp() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy_HHmmss");

        return sdf.format(date);
    }

    // Asks for a file name and renames the recording accordingly
    public void showSaveDialog(final Activity activity, final boolean finish) {

        final Dialog dialog = new Dialog(activity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);
        // Not cancelable, so back or an outside touch leaves it open; only the save button
        // dismisses it.
        dialog.setCancelable(false);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the dialog's current window attributes and overrides only width and height, so
        // the dialog spans the screen width.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(lp);

        String currentName = new File(wavRecorder.getFilePath()).getName();


        Log.e("fileNameAfterChange", currentName);
        final EditText nameField = (EditText) dialog.findViewById(R.id.et_file_directry);

        // Only ".mp3" is removed here, so a WAV name still shows its ".wav" suffix; the save
        // handler strips it before renaming.
        nameField.setText(currentName.replace(".mp3", ""));


        Button saveBtn = (Button) dialog.findViewById(R.id.btn_dialog);

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File sampleDir1 = new File(directory);
                File oldFile = new File(wavRecorder.getFilePath());

                Log.e("dateRecord", recordDate);

                String newName = nameField.getText().toString().trim();
                // Known extensions are stripped so the ".wav" suffix added below is not doubled.
                newName = stripExtensions(newName);



                // The new name always gets exactly one ".wav" in the audio directory; an empty
                // field yields a file named only ".wav".
                File newFile = new File(directory, newName + ".wav");
                Log.i("tag", ">>>path to: " + newFile.getAbsolutePath());
                Log.i("tag", ">>>path from: " + oldFile.getAbsolutePath());

                // renameTo signals failure by returning false, for example when the recording file
                // does not exist; after the toast the dialog still closes and, with finish, the
                // activity still ends.
                if (!oldFile.renameTo(newFile))
                    Toast.makeText(activity, "Could not rename the recording", Toast.LENGTH_LONG).show();

                dialog.dismiss();

                if (finish)
                    activity.finish();


            }


        });


        dialog.show();


    }

    /**
     * String.replace removes every occurrence anywhere in the name, not only a trailing one:
     * "take.mp3" becomes "take", and "a.wav.mp3" becomes "a".
     */
    private String stripExtensions(String newName) {
        newName = newName.replace(".mp3", "");
        newName = newName.replace(".wav", "");
        newName = newName.replace(".3gp", "");
        newName = newName.replace(".mp4", "");


        return newName;
    }



    public String getDestination() {
        return destination;
    }

    /**
     * append, sampleRate and audioSource go on to WavRecorder.start; append true continues the
     * temp data this instance's WavRecorder already holds.
     */
    public void startRecording(boolean append, boolean highQuality, int sampleRate,int audioSource) {
        isRecording = true;

        wavRecorder.start(append, sampleRate, audioSource);
    }

    /**
     * save true converts the temp data into the WAV at this instance's path; false leaves the temp
     * data for a later appending start.
     */
    public void stopRecording(boolean save) {
        isRecording = false;

        wavRecorder.stop(save);
    }

    /**
     * Reflects only this class's own start and stop calls, not whether the underlying AudioRecord
     * initialized.
     */
    public boolean isRecording() {
        return isRecording;
    }


}
