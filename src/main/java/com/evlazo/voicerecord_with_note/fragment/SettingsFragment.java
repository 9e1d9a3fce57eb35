/*
 * Shows two recording settings, the sample rate and the input source, and saves each choice
 * through PrefsHelper under the keys VoiceRecorder reads when it is constructed. onCreateView
 * inflates the layout, loads a banner, and fills the labels from the saved choices. It also
 * requests an interstitial, which is shown as soon as it loads. Each setting keeps two values in
 * step: the list position, saved so the dialog can preselect it next time, and the value at that
 * position in sampleRates or sourceValues, saved for recording.
 */
package com.evlazo.voicerecord_with_note.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlazo.voicerecord_with_note.R;
import com.evlazo.voicerecord_with_note.f.AdUtils;
import com.evlazo.voicerecord_with_note.f.PrefsHelper;
import com.evlazo.voicerecord_with_note.f.StorageConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SettingsFragment extends Fragment {
    View rootView;
    private AudioRecord audioRecord = null;
    /**
     * Position in qualityNames and sampleRates, saved under sampleItemKey.
     */
    private int qualityIndex = 0;
    /**
     * Position in sourceNames and sourceValues; its default of 1 matches sourceValue's default of
     * 1.
     */
    private int sourceIndex = 1;
    private int sampleRate = 8000;
    private int sourceValue = 1;
    private String recordFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioRecorder";

    private TextView recordingValueView, recordingSourceView;
    private Button dropBoxButton;
    String[] qualityNames, sourceNames;

    /**
     * Indexed by the quality dialog's selection, so the distance_name string array must list its
     * entries in this same order.
     */
    public static int[] sampleRates = {8000, 16000, 32000, 44100};
    /**
     * MediaRecorder.AudioSource values: 0 is DEFAULT and 1 is MIC, matching the audio_name entries
     * by position.
     */
    public static int[] sourceValues = {0, 1};

    private InterstitialAd interstitialAd;
    boolean adLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        setupBannerAd();
        recordingValueView = (TextView) rootView.findViewById(R.id.tv_recording_value);
        recordingSourceView = (TextView) rootView.findViewById(R.id.tv_recording_source);
        PrefsHelper.contains(getActivity(), StorageConfig.loginKey);
        qualityNames = getResources().getStringArray(R.array.distance_name);
        sourceNames = getResources().getStringArray(R.array.audio_name);

        // Only the index is read here; VoiceRecorder reads the rate itself from sampleRateKey.
        qualityIndex = PrefsHelper.getInt(getActivity(), StorageConfig.sampleItemKey, 0);
        updateQualityLabel(qualityIndex);
        Log.e("tag", ">>>recordValue:"+qualityIndex);

        sourceIndex = PrefsHelper.getInt(getActivity(), StorageConfig.itemKey, 1);
        sourceValue = PrefsHelper.getInt(getActivity(), StorageConfig.sampleKey, 1);
        // The label comes from the stored source value, while the dialog preselects the stored
        // index.
        updateSourceLabel(sourceValue);
        dropBoxButton = (Button) rootView.findViewById(R.id.radioDropBox);
        // Requested on every view creation, so an interstitial appears each time this view is
        // built and an ad loads.
        setupInterstitialAd();

        rootView.findViewById(R.id.layout_quality).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showQualityDialog(v);

            }
        });
        rootView.findViewById(R.id.layout_source).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSourceDialog(v);
            }
        });


        return rootView;
    }

    public void showQualityDialog(View view) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("Select Audio quality");

        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.dismiss();
                    }
                });

        // Picking an item saves the rate and index at once and closes the dialog; Cancel only
        // closes. Example: position 2 stores 32000 under sampleRateKey and 2 under sampleItemKey.
        alertDialogBuilder.setSingleChoiceItems(qualityNames, qualityIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                qualityIndex = which;
                sampleRate= sampleRates[which];
                PrefsHelper.putInt(getActivity(), StorageConfig.sampleRateKey, sampleRate);
                PrefsHelper.putInt(getActivity(), StorageConfig.sampleItemKey, qualityIndex);
                Log.e("tag", ">>>sampleRate:"+sampleRate);
                updateQualityLabel(qualityIndex);
                dialog.dismiss();
            }
        });

        alertDialogBuilder.create().show();

    }

    public void showSourceDialog(View view) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("Select Audio input source");
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.dismiss();
                    }
                });


        // Example: position 0 stores 0, the DEFAULT source, under sampleKey and 0 under itemKey,
        // and the label changes to Automatic.
        alertDialogBuilder.setSingleChoiceItems(sourceNames, sourceIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sourceIndex = which;
                sourceValue= sourceValues[which];
                PrefsHelper.putInt(getActivity(), StorageConfig.sampleKey, sourceValue);
                PrefsHelper.putInt(getActivity(), StorageConfig.itemKey, sourceIndex);


                Log.e("tag", ">>>sampleAudioRate:"+sourceValue);
                updateSourceLabel(sourceValue);
                dialog.dismiss();
            }
        });


        alertDialogBuilder.create().show();
    }

    private void setupBannerAd(){
        // Needs rootView already inflated, which is why onCreateView calls it right after
        // inflation.
        AdUtils.loadBanner(getActivity(), (LinearLayout) rootView.findViewById(R.id.layout_addview));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupInterstitialAd() {
        // Create the interstitial.
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getString(R.string.ad_unit_id_inter));

        // Create ad request
        AdRequest adRequest = new AdRequest.Builder().build();

        // Set the AdListener
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // The ad is shown straight from the load callback; adLoaded records that loading
                // finished.
                adLoaded = true;
                showInterstitial();
            }

            @Override
            public void onAdClosed() {
            }
        });
        interstitialAd.loadAd(adRequest);
    }

    public void showInterstitial() {
        // isLoaded stays false until a load succeeds, so a failed or pending load shows nothing.
        if (this.interstitialAd.isLoaded())
            this.interstitialAd.show();
    }

    private void updateSourceLabel(int source) {
        // Any value other than 0, not only 1, shows Mic.
        if (source == MediaRecorder.AudioSource.DEFAULT) {
            recordingSourceView.setText("Automatic");
        } else {
            recordingSourceView.setText("Mic");
        }
    }

    /**
     * Labels follow sampleRates by position; any index above 2 shows the label for sampleRates[3].
     */
    private void updateQualityLabel(int index) {
        if (index == 0) {
            recordingValueView.setText("8 kHz(phone)");
        } else if (index == 1) {
            recordingValueView.setText("16 kHz");
        } else if (index == 2) {
            recordingValueView.setText("32 kHz");
        } else {
            recordingValueView.setText("44.1 kHz(CD)");
        }
    }
}
