/*
 * Drives the main screen through Robolectric to check settings, drawer links, the privacy page,
 * the banner refresh and the permission request. Choices made in the settings dialogs are checked
 * in the stored preferences and the shown labels, then a note is recorded to prove the chosen rate
 * reaches the saved file. The link tests catch the started view intents, and the privacy test
 * walks a WebView's history with back key presses.
 */
package com.evlazo.voicerecord_with_note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evlazo.voicerecord_with_note.activity.MainActivity;
import com.evlazo.voicerecord_with_note.activity.NoteEditActivity;
import com.evlazo.voicerecord_with_note.activity.WebViewActivity;
import com.evlazo.voicerecord_with_note.f.PrefsHelper;
import com.evlazo.voicerecord_with_note.f.StorageConfig;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;


public class SettingsTest extends AppBase {

    /**
     * The two permissions the denial test expects in the request, and that the grant test grants
     * before startup.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Opens a row's dialog, checks its choices and the checked one, and picks one. */
    private static void choose(MainActivity main, int row, String[] choices, int checked, int pick) {
        main.findViewById(row).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = alert.getListView();
        assertEquals(choices.length, list.getCount());
        for (int i = 0; i < choices.length; i++) {
            assertEquals(choices[i], list.getAdapter().getItem(i));
        }
        // The preselected row is how the tests prove an earlier pick was kept: the second quality
        // dialog must open on index 3.
        assertEquals(checked, list.getCheckedItemPosition());
        shadowOf(list).performItemClick(pick);
        // Runs the work the item click posts to the main thread, so the dismissal and any label
        // update have happened before they are checked.
        ShadowLooper.idleMainLooper();
        assertFalse(alert.isShowing());
    }

    /**
     * The -1 default matches no index or rate the tests expect, so a key that was never written
     * fails the assertion.
     */
    private static int stored(String key) {
        return PrefsHelper.getInt(RuntimeEnvironment.getApplication(), key, -1);
    }

    @Test
    public void qualityAndSourceAreStoredShownAndUsedByTheNextRecording() throws Exception {
        Mic mic = Mic.install();
        MainActivity main = startApp();
        tapDrawer(main, 3);
        assertEquals("Settings", main.getSupportActionBar().getTitle());
        assertEquals("8 kHz(phone)", text(main.getWindow().getDecorView(), R.id.tv_recording_value));
        assertEquals("Mic", text(main.getWindow().getDecorView(), R.id.tv_recording_source));

        // Picking the last quality entry stores both its rate, 44100, and its index, 3, under
        // separate keys.
        choose(main, R.id.layout_quality, new String[]{"8 kHz(phone)", "16 kHz", "32 kHz", "44.1 kHz(CD)"}, 0, 3);
        assertEquals(44100, stored(StorageConfig.sampleRateKey));
        assertEquals(3, stored(StorageConfig.sampleItemKey));
        assertEquals("44.1 kHz(CD)", text(main.getWindow().getDecorView(), R.id.tv_recording_value));
        choose(main, R.id.layout_quality, new String[]{"8 kHz(phone)", "16 kHz", "32 kHz", "44.1 kHz(CD)"}, 3, 1);
        assertEquals(16000, stored(StorageConfig.sampleRateKey));
        assertEquals("16 kHz", text(main.getWindow().getDecorView(), R.id.tv_recording_value));

        // The source dialog opens on Mic at index 1; choosing Automatic writes 0 under both source
        // keys.
        choose(main, R.id.layout_source, new String[]{"Automatic", "Mic"}, 1, 0);
        assertEquals(0, stored(StorageConfig.sampleKey));
        assertEquals(0, stored(StorageConfig.itemKey));
        assertEquals("Automatic", text(main.getWindow().getDecorView(), R.id.tv_recording_source));

        // Back on the notes screen, a note is recorded and saved so the chosen rate can be checked
        // in the written file.
        tapDrawer(main, 0);
        main.findViewById(R.id.menu_note).performClick();
        NoteEditActivity editor = (NoteEditActivity) next(main);
        tap(editor, "Record");
        mic.speak(640);
        tap(editor, "Stop");
        saveAs("quality");
        // The file must carry 16000, the last rate chosen, not the 44100 picked first.
        mic.assertRecordedIn(audio("quality.wav"), 16000);
    }

    private static Intent linkOf(MainActivity main, int position) {
        // Cleared first so an intent left from an earlier tap is not taken for this one; if the
        // tap starts nothing, the next line fails on a null intent.
        shadowOf(main).clearNextStartedActivities();
        tapDrawer(main, position);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }

    @Test
    public void rateFacebookAndMoreAppsOpenTheirAddresses() {
        MainActivity main = startApp();
        // Drawer positions 4 to 6 are Rate, Facebook page and More apps; Rate points the store at
        // this app's own package id.
        assertEquals("market://details?id=com.evlazo.voicerecord_with_note", linkOf(main, 4).getDataString());
        assertEquals(main.getString(R.string.facebook_page_url), linkOf(main, 5).getDataString());
        assertEquals(main.getString(R.string.more_apps_url), linkOf(main, 6).getDataString());
    }

    private static void pressBack(WebViewActivity page) {
        // Both halves of the key press are sent, so back handling tied to either the down or the
        // up event runs.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void privacyPolicyOpensTheLicencePageAndBackWalksItsHistory() {
        MainActivity main = startApp();
        tapDrawer(main, 7);
        WebViewActivity page = (WebViewActivity) next(main);
        WebView web = page.findViewById(R.id.webView1);
        assertEquals(WebViewActivity.LICENCE_URL, shadowOf(web).getLastLoadedUrl());

        // Each loaded page is pushed onto the shadow's history by hand, so the back presses have a
        // known list of entries to walk.
        shadowOf(web).pushEntryToHistory(WebViewActivity.LICENCE_URL);

        // A link followed on the page loads in the same view; the engine keeps it in its history.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, WebViewActivity.ABOUT_APP_URL);
        assertEquals(WebViewActivity.ABOUT_APP_URL, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(WebViewActivity.ABOUT_APP_URL);
        // With two entries, the first back press returns to the licence page inside the view; the
        // second, with no earlier page, finishes the activity.
        pressBack(page);
        assertFalse(page.isFinishing());
        assertEquals(WebViewActivity.LICENCE_URL, web.getUrl());
        pressBack(page);
        assertTrue(page.isFinishing());
    }

    @Test
    public void refreshLoadsTheShownBannerAgainAndItStaysHidden() {
        MainActivity main = startApp();
        LinearLayout banner = main.findViewById(R.id.layout_addview);
        View before = banner.getChildAt(0);
        // The refresh replaces the banner's single child with a new AdView; AdView.loadAd never
        // calls its listener, so the layout stays GONE.
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertNotSame(before, banner.getChildAt(0));
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void missingPermissionsAreAskedAndADenialCloses() {
        MainActivity main = startApp();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Exactly two permissions are requested in one call, in any order, as the membership loop
        // allows.
        assertEquals(2, request.requestedPermissions.length);
        for (String permission : PERMISSIONS) {
            assertTrue(permission, java.util.Arrays.asList(request.requestedPermissions).contains(permission));
        }
        // One denial out of the two is enough for the activity to finish.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(main.isFinishing());
    }

    @Test
    public void grantedPermissionsAreNotAskedAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        MainActivity main = startApp();
        assertNull(shadowOf(main).getLastRequestedPermission());
        assertFalse(main.isFinishing());
    }
}
