/*
 * Records a standalone WAV file. onCreate names the output after the current date and time inside
 * the audio directory and hands that path to a WavRecorder, and the start, pause, resume and stop
 * buttons drive it through one shared onClick. A Handler runnable shows the elapsed time: it adds
 * the current run's uptime delta to the time piled up over earlier runs, so paused spans are left
 * out. Stop, or back while recording, resets the timer and opens a save dialog that renames the
 * file, asks the media scanner to index it and finishes. The same onClick serves a popup menu that
 * opens other screens or pins a launcher shortcut.
 */
package com.evlazo.voicerecord_with_note.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evlazo.voicerecord_with_note.R;
import com.evlazo.voicerecord_with_note.f.AdUtils;
import com.evlazo.voicerecord_with_note.f.PrefsHelper;
import com.evlazo.voicerecord_with_note.f.StorageConfig;
import com.evlazo.voicerecord_with_note.f.WavRecorder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RecordingActivity extends Activity implements View.OnClickListener{
    private AudioRecord audioRecord = null;
    private int bufferSize = 0;
    private Thread recordThread = null;
    /**
     * Set true on start and false only in the save dialog's handler; pause leaves it true, so back
     * while paused also goes through stop and the save dialog.
     */
    private boolean recording = false;
    private String recordDate="";
    boolean paused=false;

    Button startButton;
    Button pauseButton;
    Button stopButton;
    Button playButton;
    Button resumeButton;
    Button listenButton;
    private String directory;
    private PopupWindow popupMenu;
    private TextView aboutItem;
    private TextView audioListItem;
    private TextView audioSettingsItem;
    private TextView audioShortcutItem;

    private LinearLayout pauseStopLayout;

    /**
     * Fallbacks until onResume reloads them from preferences; being static, they keep the last
     * loaded values across instances.
     */
    private static int sampleRate = 8000;
    private static int audioSource = 1;
    final String startTag="start_button";
    final String resetTag="reset_button";

    String outputFile;


    /**
     * startTime is the uptime at the latest start or resume, elapsedTime the length of the current
     * run, accumulatedTime the sum of runs before the last pause, and totalTime their sum, which
     * is shown.
     */
    private long startTime = 0;
    private Handler handler = new Handler();
    long elapsedTime = 0;
    long accumulatedTime = 0;
    long totalTime = 0;
    long unusedTime = 0;
    /**
     * Takes one of the three constants below: idle after resetTimer, recording after resume,
     * paused after pause; start leaves it unchanged.
     */
    private int state=0;
    private final int stateIdle=0;
    private final int stateRecording=1;
    private final int statePaused = 2;
    /**
     * Built with 8000, but start is handed the current sampleRate on every start and resume.
     */
    private WavRecorder recorder =new WavRecorder(8000);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recording);
        directory = StorageConfig.getAudioDirectory();
        loadBannerAd();
        File destinationFile=new File(directory);
        if (!destinationFile.exists()){
            destinationFile.mkdirs();
        }
        // Plain concatenation, so the directory string must end with a separator; the name is day,
        // month, four-digit year, an underscore and 24-hour time, followed by ".wav".
        outputFile=directory+createFileName()+".wav";
        recorder.setFilePath(outputFile);
        pauseStopLayout=(LinearLayout)findViewById(R.id.layout_pause_stop);

        startButton=(Button)findViewById(R.id.btnStart);
        pauseButton=(Button)findViewById(R.id.btnpause);
        resumeButton=(Button)findViewById(R.id.btnresume);
        stopButton=(Button)findViewById(R.id.btnStop);
        // Only start is usable at first; pause, stop and resume stay disabled and the pause/stop
        // panel hidden until a recording begins.
        pauseStopLayout.setVisibility(View.GONE);
        pauseButton.setEnabled(false);
        stopButton.setEnabled(false);
        resumeButton.setEnabled(false);
        startButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        resumeButton.setOnClickListener(this);
    }

    /**
     * Closes any popup still showing before inflating a new one, so at most one is open; the four
     * items send clicks back to onClick, where each branch closes it again.
     */
    public synchronized void showPopup(View anchor) {
        dismissPopup();
        View layout = LayoutInflater.from(this).inflate(R.layout.popup_menu, null);
        aboutItem = (TextView) layout.findViewById(R.id.menu_about);
        audioListItem = (TextView) layout.findViewById(R.id.menu_audio_list);
        audioSettingsItem = (TextView) layout.findViewById(R.id.menu_audio_settings);
        audioShortcutItem = (TextView) layout.findViewById(R.id.menu_audio_shortcut);
        aboutItem.setOnClickListener(this);
        audioListItem.setOnClickListener(this);
        audioSettingsItem.setOnClickListener(this);
        audioShortcutItem.setOnClickListener(this);

        popupMenu = new PopupWindow(this);
        popupMenu.setWidth(dpToPx(150));
        popupMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupMenu.setOutsideTouchable(true);
        popupMenu.setContentView(layout);
        // Dropped below the anchor, shifted down a further half of the anchor's height.
        popupMenu.showAsDropDown(anchor, 0, anchor.getHeight() / 2);

    }

    public void dismissPopup() {
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        }
    }

    private int dpToPx(float dp) {
        float d = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // plus 0.5 gives 5.
        return (int) (dp * d + 0.5f);
    }

    private String createFileName() {
        Date dateTime = new Date(System.currentTimeMillis());
        // Uses the device's default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy_HHmmss");
        return dateFormat.format(dateTime);
    }

    /**
     * Not cancelable, so the save button is the only way out; the window is stretched to full
     * width and the field is prefilled from the recorder's current file name.
     */
    public  void showSaveDialog(final boolean finishActivity){
        final Dialog dialog=new Dialog(RecordingActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCancelable(false);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        String currentName=new File(recorder.getFilePath()).getName();
        Log.e("fileNameAfterChange",currentName);
        final EditText fileNameEdit=(EditText) dialog.findViewById(R.id.et_file_directry);
        fileNameEdit.setText(currentName.replace(".mp3",""));
        Button saveButton=(Button)dialog.findViewById(R.id.btn_dialog);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                recording=false;
                File location=new File(directory);
                File oldFile=new File(recorder.getFilePath());
                Log.e("dateRecord",recordDate);
                // The typed name is trimmed and stripped of the known extensions, then ".wav" is
                // appended, so "memo.mp3" becomes memo.wav in the same directory; an empty entry
                // gives a file named just ".wav".
                String fileName=stripExtension(fileNameEdit.getText().toString().trim());

                File newFile = new File(directory,fileName + ".wav");
                Log.i("tag", ">>>path to: " + newFile.getAbsolutePath());
                Log.i("tag", ">>>path from: " + oldFile.getAbsolutePath());
                // The media scanner is asked to index the renamed file so other apps can see it; a
                // failed rename is told to the user instead.
                if (oldFile.renameTo(newFile))
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(newFile)));
                else
                    Toast.makeText(RecordingActivity.this, "Could not rename the recording", Toast.LENGTH_LONG).show();
                dialog.dismiss();
                // true closes the screen after saving; false only closes any open popup.
                if(finishActivity){
                    finish();
                }
                else
                dismissPopup();
            }
        });
        dialog.show();

    }
    /**
     * Removes each listed extension wherever it appears, not just at the end: "a.wav.b" becomes
     * "a.b".
     */
    private String stripExtension(String fileName){
        return  fileName.replace(".mp3","")
                        .replace(".wav","")
                        .replace(".3gp","")
                        .replace(".mp4","");
    }
    /**
     * Hands the paused flag, rate and source to WavRecorder.start.
     */
    private void startRecording(boolean fromPausedState, boolean showToast, int sampleRate, int audioSource) {
        recorder.start(fromPausedState, sampleRate, audioSource);
    }

    private void stopRecording(boolean saveNewFile) {
        // Pause passes false and stop passes true.
        recorder.stop(saveNewFile);
    }
    @Override
    public void onClick(View v) {
        if (v == startButton) {
            startRecording(false,true,sampleRate,audioSource);
            startButton.setVisibility(View.GONE);
            pauseButton.setEnabled(true);
            stopButton.setEnabled(true);
            pauseStopLayout.setVisibility(View.VISIBLE);
            resumeButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
            // startTime is taken and the runnable posted right after the recorder starts, so a
            // first run counts up from zero.
            startTime = SystemClock.uptimeMillis();
            handler.postDelayed(timerRunnable, 0);
            recording=true;

        }
        else if (v== stopButton){
            stopRecording(true);
            startButton.setEnabled(true);
            stopButton.setEnabled(false);
            pauseButton.setEnabled(false);
            pauseStopLayout.setVisibility(View.GONE);
            startButton.setVisibility(View.VISIBLE);
            // The timer is zeroed and its runnable removed before the save dialog, which finishes
            // the screen once saved.
            resetTimer();
            handler.removeCallbacks(timerRunnable);
            showSaveDialog(true);

        }
        else if (v==pauseButton){
            stopRecording(false);
            pauseButton.setEnabled(false);
            resumeButton.setEnabled(true);
            resumeButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
            // Folds the current run into accumulatedTime before the runnable is removed; runs of
            // 4000 ms and then 2500 ms leave 6500 ms, and the next resume counts on from there.
            accumulatedTime += elapsedTime;
            handler.removeCallbacks(timerRunnable);
            state = statePaused;
        }
        else if (v == playButton) {
            Toast.makeText(this, "Now Playing...", Toast.LENGTH_LONG).show();

        }else if(v== resumeButton){
            resumeButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
            startRecording(true,false,sampleRate,audioSource);

            startButton.setEnabled(false);
            pauseButton.setEnabled(true);
            stopButton.setEnabled(true);

            // A fresh startTime makes elapsedTime cover only this run, so the paused span is left
            // out of the total.
            startTime = SystemClock.uptimeMillis();
            handler.postDelayed(timerRunnable, 0);
            state = stateRecording;
        }
        else if (v== listenButton){
            Toast.makeText(this, "Now Playing...", Toast.LENGTH_LONG).show();

        }
        else if (v == aboutItem) {
            dismissPopup();
            startActivity(new Intent(this, WebViewActivity.class)
                    .putExtra("url", WebViewActivity.ABOUT_APP_URL));
        }
        else if (v == audioListItem) {
            dismissPopup();
            startActivity(new Intent(this, AudioFileListActivity.class));
        }
        else if (v == audioSettingsItem) {
            dismissPopup();
            // Drawer position 3 is the settings entry.
            startActivity(new Intent(this, MainActivity.class)
                    .putExtra(MainActivity.EXTRA_POSITION, 3));
        }
        else if (v == audioShortcutItem) {
            dismissPopup();
            // The launcher is asked to pin a shortcut that opens this screen.
            ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(this, "record")
                    .setShortLabel(getString(R.string.record))
                    .setIntent(new Intent(this, RecordingActivity.class).setAction(Intent.ACTION_MAIN))
                    .build();
            ShortcutManagerCompat.requestPinShortcut(this, shortcut, null);
        }

    }
    @Override
    public  void onBackPressed(){
        // The same steps as stop, taken only while recording is true.
        if(recording){
            stopRecording(true);
            startButton.setVisibility(View.VISIBLE);
            pauseStopLayout.setVisibility(View.GONE);
            startButton.setEnabled(true);
            stopButton.setEnabled(false);
            pauseButton.setEnabled(false);
            resetTimer();
            handler.removeCallbacks(timerRunnable);
            showSaveDialog(true);

        }
        else
            super.onBackPressed();



    }

/*The timer codes are from here*/
private void setHourDisplay(int hours)
{
    // Writes the tens digit and then the units digit to two views; past 99 hours the tens view
    // holds more than one digit, so 123 shows "12" and "3".
    TextView h0 = (TextView)findViewById(R.id.hour_0);
    h0.setText(((hours/10)) + "");
    TextView h1 = (TextView)findViewById(R.id.hour_1);
    h1.setText(((hours%10)) + "");
}

    private void setMinuteDisplay(int min)
    {
        TextView m0 = (TextView)findViewById(R.id.min_0);
        m0.setText(((min/10)) + "");
        TextView m1 = (TextView)findViewById(R.id.min_1);
        m1.setText(((min%10)) + "");
    }

    private void setSecondDisplay(int sec)
{
    TextView s0 = (TextView)findViewById(R.id.sec_0);
    s0.setText(((sec/10)) + "");
    TextView s1 = (TextView)findViewById(R.id.sec_1);
    s1.setText(((sec%10)) + "");
}

    private void setMillisDisplay(int mil)
    {
        TextView mil1 = (TextView)findViewById(R.id.mils_0);
        // Shows the hundreds and tens of the 0 to 999 value and drops the units, so 456 shows 4
        // and 5.
        mil1.setText(((mil/100)) + "");
        TextView mil2 = (TextView)findViewById(R.id.mils_1);
        mil2.setText(((mil%100)/10) + "");
       }

    /*METHODS TO CONTROL APPEARANCE OF GUI TIMER*/
    private void resetTimer()
    {
        // Zeroes every counter and the display; callers must remove the runnable themselves, as
        // stop and back both do.
        state=stateIdle;
        elapsedTime = 0;
        accumulatedTime = 0;
        totalTime = 0;
        unusedTime = 0;

        setHourDisplay(0);
        setMinuteDisplay(0);
        setSecondDisplay(0);
        setMillisDisplay(0);
    }

    private void updateTimer( long mils)
    {
        // Milliseconds from 0 to 999 are left over. For example, 3723456 ms splits into 1 h, 2 min,
        // 3 s and 456 ms.
        int ms = (int)(mils%1000);
        int s = (int)(mils/1000);
        int m = s/60;
        s = s%60;
        int h = m/60;
        m = m%60;
        setHourDisplay(h);
        setMinuteDisplay(m);
        setSecondDisplay(s);
        setMillisDisplay(ms);
    }
    private Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            // Recomputed from uptime on every pass instead of adding a fixed step, so a late pass
            // does not make the display drift.
            elapsedTime = SystemClock.uptimeMillis() - startTime;
            totalTime = accumulatedTime + elapsedTime;
            updateTimer(totalTime);
            // The runnable reposts itself on every pass. Only the stop, pause,
            // back-while-recording and destroy paths remove it.
            handler.postDelayed(this, 0);
        }

    };

    @Override
    protected void onResume() {
        // Reread on each resume so a settings change applies to the next start or resume; the
        // minimum buffer is sized for stereo 16-bit PCM at that rate.
        sampleRate=PrefsHelper.getInt(this,StorageConfig.sampleRateKey,8000);
        bufferSize = AudioRecord.getMinBufferSize(sampleRate,
                AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        audioSource=PrefsHelper.getInt(this,StorageConfig.itemKey,1);
        super.onResume();
    }

    private void loadBannerAd() {
        AdUtils.loadBanner(this, (LinearLayout) findViewById(R.id.layout_addview));
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recording still running at destroy is stopped with false, the flag the pause path
        // uses, and its timer with it.
        recorder.stop(false);
        handler.removeCallbacks(timerRunnable);
    }

}
