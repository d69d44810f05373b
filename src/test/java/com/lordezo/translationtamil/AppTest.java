/*
 * Gives the app tests one simulated device: a fresh temporary folder for the database and
 * recitations, a paused main looper whose clock moves only through idle, and a mock web server
 * that serve points downloads at. start grants the permissions, launches the splash screen, waits
 * out its delay and opens the main screen it started, keeping the controller in opened. The other
 * helpers read the screen through Robolectric shadows or act as a finger would, then idle or
 * settle so that posted work and animations run before a test checks the result.
 */
package com.lordezo.translationtamil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.channguyen.rsv.RangeSliderView;
import com.lordezo.translationtamil.configs.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** What a device and its user do: data folders, permissions, time, taps and what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Granted by start before launch; RulesTest also sizes its permission answers by this array.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WAKE_LOCK, Manifest.permission.INTERNET};

    /**
     * A new folder for each test, so no test sees another test's database or audio files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    Application app;

    /**
     * The Constant paths are static, so each test must repoint them before launch reads them; the
     * trailing slash lets callers append a file name or surah number directly.
     */
    @Before
    public void pointDataFolders() {
        app = RuntimeEnvironment.getApplication();
        Constant.DATABASE_PATH = folder.getRoot() + "/DB/";
        Constant.AUDIO_PATH = folder.getRoot() + "/mp3/";
    }

    SplashActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /**
     * Granting first keeps the splash screen from asking; after 4000 ms it has started the main
     * screen, as JobsTest checks at 3900 and 4000.
     */
    MainActivity start() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        SplashActivity splash = launch();
        idle(4000);
        return open(splash);
    }

    ActivityController<MainActivity> opened;

    /**
     * Checks that the given activity last started MainActivity and builds that screen from the
     * same intent; idle(0) runs what its startup posted.
     */
    MainActivity open(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        opened = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle(0);
        return opened.get();
    }

    /**
     * Advances the paused main looper's clock and runs every task that is due by then.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Started only by serve and shut down after every test; it answers requests with its queued
     * responses in queue order.
     */
    final MockWebServer server = new MockWebServer();

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    static boolean drawerOpen(MainActivity main, int gravity) {
        return ((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(gravity);
    }

    /**
     * The resource id that the button's current drawable came from, compared against R.mipmap ids.
     */
    static int icon(MainActivity main, int id) {
        return shadowOf(((ImageButton) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String shown(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /**
     * Responses a test enqueued earlier are answered first; pointing DATABASE_URL at the root
     * sends downloads here, for example to /tamil_quran/1.mp3.
     */
    void serve(byte[]... bodies) throws Exception {
        for (byte[] body : bodies) {
            server.enqueue(new MockResponse().setBody(new Buffer().write(body)));
        }
        server.start();
        Constant.DATABASE_URL = server.url("/").toString();
    }

    void answer(Dialog dialog, DialogAction action) {
        click(((MaterialDialog) dialog).getActionButton(action));
    }

    void openSettings(MainActivity main) {
        // The menu click opens the end drawer, and settle lets it finish sliding.
        shadowOf(main).clickMenuItem(R.id.button_setting);
        settle(main.findViewById(R.id.toolbar));
    }

    /** Drags the slider's knob to a step, as a finger does. */
    static void slide(RangeSliderView slider, int index) throws Exception {
        // The slider is drawn once before its private knob and slot fields are read; the knob is
        // then pressed where it sits and released over the target slot at the same height.
        slider.draw(new Canvas(Bitmap.createBitmap(slider.getWidth(), slider.getHeight(), Bitmap.Config.ARGB_8888)));
        float x = (Float) field(slider, "selectedSlotX");
        float y = (Float) field(slider, "selectedSlotY");
        float target = ((float[]) field(slider, "slotPositions"))[index];
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, target, y, 0));
    }

    static Object field(Object target, String name) throws Exception {
        // getDeclaredField sees only the object's own class, not its superclasses.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /** Lets a second pass while the screen is drawn, so that sliding drawers settle. */
    static void settle(View view) {
        View screen = view.getRootView();
        // Sixty 16 ms frames move the clock by 960 ms, and the window is drawn on each frame so
        // that drawer animations advance.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            idle(16);
            screen.draw(canvas);
        }
    }

    static void click(View view) {
        view.performClick();
        // Runs what the click handler posted, such as a new dialog, before the caller checks.
        idle(0);
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static void tap(ListView list, int position) {
        // The adapter makes the row view afresh and the position doubles as the row id; settle
        // lets the drawer close after the pick.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle(list);
    }

    static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    static ListView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    static String title(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /**
     * Throws when no toast has been shown, so callers that wait for one check for null first.
     */
    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The first view in the tree whose text is the given one. */
    static View find(View root, String text) {
        // Depth-first in child order, a view before its children; null when nothing matches
        // exactly.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Puts a recitation on the device and gives the media player its length. */
    void recitation(int surah, int seconds) throws IOException {
        // For example, recitation(1, 65) writes three bytes to AUDIO_PATH/1/1.mp3 and tells the
        // shadow media player that it lasts 65000 ms with no preparation delay.
        String path = Constant.AUDIO_PATH + surah + "/" + surah + ".mp3";
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(new byte[]{1, 2, 3});
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
                new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
    }

    /** Lets the main thread run until the condition holds, as a download finishes off it. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Real sleeps give the download thread time while idle(0) runs what it posted back; after
        // at most 500 rounds, about five seconds, the assert fails if the condition still does not
        // hold.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(0);
        }
        assertEquals(true, condition.getAsBoolean());
    }
}
