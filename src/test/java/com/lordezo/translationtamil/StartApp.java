/*
 * Runs the app's real start-up inside Robolectric and reports what the first screen shows. It
 * points the app's database and audio folders into target/app-data, grants the permissions, builds
 * the launcher activity from the package's launch intent, runs the main looper for four seconds,
 * then builds whatever activity that first one started next. The second activity is idled once
 * more so its lists fill before the toolbar title and the first rows of two lists are printed.
 * Last, the decor view is drawn into a bitmap and saved as a PNG.
 */
package com.lordezo.translationtamil;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lordezo.translationtamil.configs.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a device and its user would: the launcher starts the manifest's launcher
 * activity, the user grants the permissions and waits out the splash. Then prints what
 * MainActivity shows and saves a screenshot to target/screenshot.png.
 * Run it with: mvn -B -ntp test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h600dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        File data = new File("target/app-data").getAbsoluteFile();
        data.mkdirs();
        // Both paths are static fields assigned before any activity is built, so code that reads
        // them during setup sees folders under target/app-data.
        Constant.DATABASE_PATH = data + "/DB/";
        Constant.AUDIO_PATH = data + "/mp3/";
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WAKE_LOCK, Manifest.permission.INTERNET);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launch);
        // The four seconds run the first activity's delayed main-thread work; if it has started
        // nothing by then, getNextStartedActivity gives null and start throws a
        // NullPointerException on getComponent.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Activity main = start(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        System.out.println("Title: " + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        ListView surahs = main.findViewById(R.id.surahListID);
        // getCount is every row the drawer adapter holds, while only the first three are read
        // back.
        System.out.println("Drawer: " + surahs.getCount() + " rows, first: " + rows(surahs, 3));
        System.out.println("Ayas: " + rows((ListView) main.findViewById(R.id.ayaDescListID), 3));

        View screen = main.getWindow().getDecorView();
        // The decor view's size comes from the w800dp-h600dp qualifier; a zero width or height
        // would make createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            // PNG is lossless, so Android ignores the quality of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }

    private Activity start(Intent intent) throws Exception {
        // Both intents name their target by component, so the class is loaded by name and
        // asSubclass throws ClassCastException if it is not an Activity; setup then drives create,
        // start, post-create, resume and visible.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private String rows(ListView list, int count) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Each row is built fresh with no recycled view, and count is not checked against the
            // adapter's getCount.
            View row = list.getAdapter().getView(i, null, list);
            text.append("\n  ");
            // One id list serves both lists: ids a row's layout lacks give null and are skipped,
            // so a drawer row prints only its own fields and an aya row only its own, each
            // followed by " | ".
            for (int id : new int[]{R.id.surahTrItem, R.id.surahArabicItem, R.id.tvNumSurahID, R.id.arAyaID, R.id.mealAyaID}) {
                TextView view = row.findViewById(id);
                if (view != null) {
                    text.append(view.getText()).append(" | ");
                }
            }
        }
        return text.toString();
    }
}
