/*
 * Supplies the preference key names and the recording folders under the external storage root;
 * both folder paths end in a slash so file names can be appended directly.
 */
package com.evlazo.voicerecord_with_note.f;

import android.os.Environment;

public class StorageConfig {

    public static String audioFileNameKey = "audiofilename";
    public static String sampleRateKey = "sample_rate";
    public static String sampleItemKey = "sample_item";
    public static String sampleKey = "sample";
    public static String itemKey = "item";
    public static String loginKey = "login";

    public static String getNoteDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Note_record/";
    }


    public static String getAudioDirectory() {
        // Nested inside the note directory and rebuilt on every call.
        return getNoteDirectory() + "AudioRecorder/";
    }

}
