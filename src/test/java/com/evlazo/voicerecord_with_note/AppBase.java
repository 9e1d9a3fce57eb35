/*
 * Base for the Robolectric tests: each test starts the app through the splash, follows the intents
 * that screens record into further activities, and drives views by the words they show. Statics of
 * the database, recorder and media player are reset by reflection before every test. Every
 * activity built through open() is kept, so it can be torn down after the test. The main looper is
 * paused, so helpers idle it themselves where a tap posts work, except tap, which leaves that to
 * the caller.
 */
package com.evlazo.voicerecord_with_note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evlazo.voicerecord_with_note.activity.MainActivity;
import com.evlazo.voicerecord_with_note.activity.SplashScreenActivity;
import com.evlazo.voicerecord_with_note.database.NoteDatabase;
import com.evlazo.voicerecord_with_note.f.StorageConfig;
import com.evlazo.voicerecord_with_note.f.WavRecorder;
import com.evlazo.voicerecord_with_note.fragment.AudioFileListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a user does and drives it; resets the app's statics between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppBase {
    /**
     * Controllers are added at the front, so closeApp destroys the newest activity first, e.g. an
     * editor before the list that started it.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void resetStatics() throws Exception {
        // Nulling the singletons keeps an instance built in an earlier test's application from
        // being used by the next test.
        setStatic(NoteDatabase.class, "instance", null);
        setStatic(Class.forName("com.evlazo.voicerecord_with_note.database.BaseDatabase$OpenCounter"), "instance", null);
        // sampleRate is static, so it is put back to 44100 here; otherwise a rate left by one test
        // would carry into the next recording.
        setStatic(WavRecorder.class, "sampleRate", 44100);
        AudioFileListFragment.mediaPlayer = null;
    }

    /** The app is closed after each test, so that no recording outlives it. */
    @After
    public void closeApp() {
        for (ActivityController<? extends Activity> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * field.set with a null target only works on a static field, so name must denote one;
     * setAccessible lets private fields be written.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The launcher starts the splash; after its 2000 ms the screen it asks for starts. */
    protected MainActivity startApp() {
        Activity splash = open(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        // The cast throws ClassCastException if the splash asks for any screen other than
        // MainActivity.
        return (MainActivity) next(splash);
    }

    /** Starts the activity that the given one asked for last. */
    protected Activity next(Activity from) {
        // getNextStartedActivity takes the intent off the shadow's queue, so two calls of next on
        // one activity need two started activities.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return open(intent);
    }

    protected Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() brings the activity through create, start and resume, so its views exist on
            // return.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            opened.add(0, controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void tapDrawer(MainActivity main, int position) {
        RecyclerView drawer = main.findViewById(R.id.drawerList);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so position
        // must be a drawer row on screen.
        drawer.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the view that shows this word, as a user does; the main looper is left to the caller. */
    protected static void tap(View root, String word) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches by containment ignoring case, so "Save" would also count a
        // view showing "Saved"; none or several matches fail with the word as message.
        assertEquals(word, 1, found.size());
        found.get(0).performClick();
    }

    protected static void tap(Activity activity, String word) {
        tap(activity.getWindow().getDecorView(), word);
    }

    /** The list of this id, laid out so that its rows are there. */
    protected static ListView list(Activity activity, int id) {
        ListView list = activity.findViewById(id);
        list.measure(0, 0);
        // measure(0, 0) is unspecified in both directions; layout at 480 by 1600 px makes the
        // ListView create the child rows that getChildAt returns.
        list.layout(0, 0, 480, 1600);
        return list;
    }

    protected static View row(ListView list, int position) {
        // Children are only the attached rows, so the adapter position is shifted by the first
        // visible one: position 5 with first visible 3 is child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static void answer(int button) {
        // Clicks a button of the most recent AlertDialog, then runs what that click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The save dialog shows the timestamp name; the user types another and saves. */
    protected String saveAs(String typed) {
        EditText name = dialog().findViewById(R.id.et_file_directry);
        // The suggested name is read before it is overwritten, so a test can check it and that no
        // file under it is left.
        String shown = name.getText().toString();
        name.setText(typed);
        tap(dialog().getWindow().getDecorView(), "Save");
        return shown;
    }

    protected static File audio(String name) {
        return new File(StorageConfig.getAudioDirectory(), name);
    }

    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
