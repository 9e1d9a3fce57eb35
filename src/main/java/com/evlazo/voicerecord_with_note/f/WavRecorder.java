/*
 * Records mono 16-bit PCM from an AudioRecord on a background thread into a raw temp file, and on
 * a saving stop copies that data behind a 44-byte WAV header at the set file path. start builds
 * the recorder and spawns the writer thread, which loops while the volatile flag is set. stop
 * clears the flag, waits for the thread, releases the recorder and optionally converts. The sample
 * rate is static, so all instances share the last rate given to start or a constructor, and
 * convertToWav writes that rate into the header. Each instance resolves its temp file path once
 * and reuses it.
 */
package com.evlazo.voicerecord_with_note.f;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class WavRecorder {

    private String tag = this.getClass().getSimpleName();
    /**
     * Static: the constructor and start both overwrite it, so any instance's call changes the rate
     * another instance's next header would record.
     */
    private static int sampleRate = 44100;
    private String filePath;
    private String tempFilePath="";

    private AudioRecord recorder = null;
    /**
     * A byte count, used as the AudioRecord buffer size and as the length of each read and copy
     * chunk.
     */
    private int bufferSize = 0;
    short[] buffer;
    private Thread recordingThread = null;
    /**
     * Volatile because start and stop set it on the caller's thread while the writer thread reads
     * it in its loop.
     */
    private volatile boolean isRecording = false;


    public WavRecorder(int  freq) {
        // The size is three times the minimum for the static rate at this moment (44100 on first
        // use), computed before freq replaces it. start reuses this size for every rate.
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) * 3;
        buffer = new short[bufferSize];
        // Sets the shared static rate; start replaces it again before recording.
        sampleRate=freq;

    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;

        Log.d(tag, tag + ">>setFilePath: " + this.filePath);
    }

    public String getFilePath() {
        return this.filePath;
    }


    /**
     * The first call on an instance creates the audio directory if needed and deletes any leftover
     * temp file. Later calls return the cached path untouched, which is what lets an append
     * recording continue the same temp file within one instance.
     */
    private String getTempFilename(){
        if(!tempFilePath.equals("")){
            Log.d(tag, tag + ">>getTempFilename()>tempFile: " + tempFilePath);

        }else{
            String dir = StorageConfig.getAudioDirectory();

            File dirFile = new File(dir);
            if (!dirFile.exists())
                dirFile.mkdirs();

            tempFilePath = dir+"record_temp.raw";
            File file = new File(tempFilePath);

            Log.d(tag, tag + ">>getTempFilename()>tempFile directory: " + dir);
            Log.d(tag, tag + ">>getTempFilename()>tempFile: " + tempFilePath);

            if (file.exists()) {
                Log.d(tag, tag + ">>getTempFilename()>tempFile: exists and delete");
                file.delete();
            }
        }

        return tempFilePath;
    }


    public void start(final boolean append, int freq, int audioSource) {
        Log.d(tag, tag + ">>start()>sampleRate: " + freq);
        Log.d(tag, tag + ">>start()>audioSource: " + audioSource);

        // Set before the recorder is built, so a later convertToWav writes this rate into the
        // header.
        sampleRate=freq;

        // bufferSize was fixed in the constructor and is not recomputed for this rate.
        recorder = new AudioRecord(audioSource, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        int state = recorder.getState();

        Log.d(tag, tag + ">>start()>recorder state: " + state);

        // If initialization failed, recording is not started, but the flag is still set and the
        // thread still runs; its reads return negative error codes, so nothing is written until
        // stop.
        if (state == AudioRecord.STATE_INITIALIZED) {
            recorder.startRecording();
        }

        // Set before the thread starts so the writer loop sees true on its first check.
        isRecording = true;

        Runnable recordingThreadRun = new Runnable() {
            public void run() {
                writeAudioDataToFile(append);
            }
        };

        recordingThread = new Thread(recordingThreadRun, "AudioRecorder Thread");
        recordingThread.start();
    }

    private void writeAudioDataToFile(boolean append) {
        byte data[] = new byte[bufferSize];
        FileOutputStream fos = null;
        String tempFile = getTempFilename();

        try {
            // With append true, bytes go after whatever the temp file already holds; with false
            // the file is truncated. If opening fails, fos stays null and the thread ends without
            // writing.
            fos = new FileOutputStream(tempFile, append);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (fos != null) {
            Log.d(tag, tag + ">>writeAudioDataToFile()>isRecording: " + isRecording);
            // Runs until stop clears the flag; a read already in progress still finishes and its
            // bytes are written before the stream closes.
            while (isRecording) {
                int len = recorder.read(data, 0, bufferSize);
                Log.d(tag, tag + ">>writeAudioDataToFile()>read: " + len);

                // Zero or negative counts, meaning nothing read or an AudioRecord error code, are
                // skipped; a write failure is logged and the loop continues.
                if (len > 0) {
                    try {
                        fos.write(data, 0, len);
                        Log.d(tag, tag + ">>writeAudioDataToFile()>write data: " + len);
                    } catch (Exception e) {
                        Log.d(tag, tag + ">>writeAudioDataToFile()>error: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }

            try {
                fos.close();
            } catch (Exception e) {
                Log.d(tag, tag + ">>writeAudioDataToFile()>error: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }




    /**
     * The flag is cleared first, and the writer thread is waited for, so it neither reads the
     * released recorder nor writes while the temp file is converted. The recorder is released even
     * if it never initialized.
     */
    public void stop(boolean isSave) {

        // With no recorder (never started, or already stopped) these steps are skipped, but a
        // saving call still converts whatever temp file this instance still has.
        if (null != recorder) {
            isRecording = false;
            try {
                recordingThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt status for callers; the recorder is then stopped and
                // released without waiting further.
                Thread.currentThread().interrupt();
            }

            int state = recorder.getState();
            if (state == AudioRecord.STATE_INITIALIZED) {
                recorder.stop();
            }

            recorder.release();

            // Clearing both lets a later start build a fresh recorder and thread, and makes a
            // repeated stop skip this block.
            recorder = null;
            recordingThread = null;
        }

        // Without isSave the temp file is kept, so a later append on the same instance continues
        // it. A failed conversion keeps it too.
        if(isSave){
            if (convertToWav(getTempFilename(), getFilePath()))
                deleteTempFile();
        }




    }

    private void deleteTempFile() {
        File file = new File(getTempFilename());
        file.delete();
    }

    /**
     * Returns true only when the whole temp file was copied after the header; a missing temp file
     * or any I/O error returns false. The output file is overwritten. Example: 16000 raw bytes at
     * 8000 Hz give totalAudioLen 16000, totalDataLen 16036 and byteRate 16000, which is one second
     * of sound.
     */
    private boolean convertToWav(String raw, String savedFileName) {
        long totalAudioLen = 0;
        long totalDataLen = totalAudioLen + 36;
        long longSampleRate = sampleRate;
        // Mono 16-bit samples take two bytes each, so byteRate is twice the sample rate.
        long byteRate = 16 * sampleRate * 1 / 8;
        byte[] data = new byte[bufferSize];

        try (FileInputStream in = new FileInputStream(raw);
             FileOutputStream out = new FileOutputStream(savedFileName)) {
            // The size is taken from the channel before any reads, so it counts every byte the
            // loop below copies.
            totalAudioLen = in.getChannel().size();
            // 36 is the 44-byte header minus the 8 bytes of the RIFF id and size fields, so the
            // RIFF size equals the final file length minus 8.
            totalDataLen = totalAudioLen + 36;
            writeWavHeader(out, totalAudioLen, totalDataLen, longSampleRate, 1, byteRate);
            int read;
            while ((read = in.read(data)) != -1) {
                out.write(data, 0, read);
            }
            return true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Multi-byte fields are written least significant byte first: 44100, which is 0xAC44, becomes
     * 0x44, 0xAC, 0, 0 in bytes 24 to 27. channels reaches only byte 22; block align and bits per
     * sample are fixed for 16-bit mono.
     */
    private void writeWavHeader(FileOutputStream out, long totalAudioLen,
                                long totalDataLen, long longSampleRate, int channels,
                                long byteRate) throws IOException {
        byte[] header = new byte[44];
        header[0] = 'R'; // RIFF
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        header[4] = (byte) (totalDataLen & 0xff); //file-size (equal file-size - 8) (Int)
        header[5] = (byte) ((totalDataLen >> 8) & 0xff);
        header[6] = (byte) ((totalDataLen >> 16) & 0xff);
        header[7] = (byte) ((totalDataLen >> 24) & 0xff);
        header[8] = 'W'; // WAVE
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        header[12] = 'f'; // 'fmt ' chunk
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        header[16] = 16; // 4 bytes: size of 'fmt ' chunk (Int)
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        header[20] = 1; // format = 1 (1 = PCM; 257 = Mu-Law; 258 = A-Law...)
        header[21] = 0;
        header[22] = (byte) channels; //number of channels
        header[23] = 0;
        header[24] = (byte) (longSampleRate & 0xff); //sample rate
        header[25] = (byte) ((longSampleRate >> 8) & 0xff);
        header[26] = (byte) ((longSampleRate >> 16) & 0xff);
        header[27] = (byte) ((longSampleRate >> 24) & 0xff);
        header[28] = (byte) (byteRate & 0xff); //Byte rate = SampleRate * NumChannels * BitsPerSample / 8 (Int)
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);
        header[32] = (byte) (1 * 16 / 8); //Block align = NumChannels * BitsPerSample / 8  (Short)
        header[33] = 0;
        header[34] = (byte) 16; //bits per sample
        header[35] = 0;
        header[36] = 'd'; //data chunk
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        header[40] = (byte) (totalAudioLen & 0xff); // Audio-length, equal file-size - 44 (Int)
        header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
        header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
        header[43] = (byte) ((totalAudioLen >> 24) & 0xff);

        out.write(header, 0, 44);
    }

}
