/*
 * Shows a full-screen splash layout for two seconds, then opens MainActivity and finishes itself;
 * onDestroy cancels the pending launch, so leaving the splash early does not start MainActivity
 * afterwards.
 */
package com.evlazo.voicerecord_with_note.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.evlazo.voicerecord_with_note.R;
import com.evlazo.voicerecord_with_note.d.AdClosedListener;

public class SplashScreenActivity extends Activity implements AdClosedListener {

    Handler handler = new Handler();
    Runnable launchMainRunnable = new Runnable() {
        @Override
        public void run() {
            openMainActivity();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);

        // 2000 ms delay; this posted runnable is the only path to MainActivity here.
        handler.postDelayed(launchMainRunnable, 2000);
   }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(launchMainRunnable);
        super.onDestroy();
    }

    private void openMainActivity() {
        startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
        // finish takes the splash off the back stack, so back from MainActivity does not return to
        // it.
        finish();
    }

}
