/*
 * Shows a splash screen, sets up shared preferences, resets the stored selection to 0, and after
 * 4000 ms asks for storage, network, wake-lock and internet permissions. Once every permission is
 * granted, prepareStorage creates the database folder, the audio folder and numbered audio
 * subfolders. If the database file is missing, copyAssets copies the asset database folder there
 * and calls prepareStorage again, which then opens MainActivity and closes the splash. The calls
 * thus form a chain: checkPermission, prepareStorage, copyAssets, prepareStorage, MainActivity.
 */
package com.lordezo.translationtamil;

import android.Manifest;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.lordezo.translationtamil.configs.Constant;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.pixplicity.easyprefs.library.Prefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Must run before setMeal, whose Prefs.putInt calls write through the store built here;
        // setUseDefaultSharedPreference(true) makes that store the app's default shared
        // preferences.
        new Prefs.Builder()
                .setContext(this)
                .setMode(ContextWrapper.MODE_PRIVATE)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();

        setMeal();
        // Handler() takes the main thread's looper, so checkPermission runs on the UI thread 4000
        // ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkPermission();
            }
        }, 4000);

    }

    private void checkPermission() {
        // A denial that is not permanent calls this method again, so the request repeats until all
        // five are granted or one is permanently denied.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.WAKE_LOCK,
                        Manifest.permission.INTERNET
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // Only the all-granted outcome moves on; a denial asks again, a permanent one closes.
                if (report.isAnyPermissionPermanentlyDenied()) {
                    Toast.makeText(getApplicationContext(), R.string.permission_denied, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    if (report.areAllPermissionsGranted()) {
                        prepareStorage();
                    } else {
                        checkPermission();
                    }
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continues straight to the system dialog without showing any explanation.
                token.continuePermissionRequest();
            }
        }).check();
    }

    private void prepareStorage() {

        // mkdir creates only the last folder of the path, so the parent of each path must already
        // exist.
        if (!new File(Constant.DATABASE_PATH).exists()) {
            new File(Constant.DATABASE_PATH).mkdir();
        }

        if (!new File(Constant.AUDIO_PATH).exists()) {
            new File(Constant.AUDIO_PATH).mkdir();
        }

        // Each name is AUDIO_PATH with the number appended directly, e.g. i = 7 gives AUDIO_PATH
        // followed by 7, so AUDIO_PATH must end with a separator.
        for (int i = 1; i <= 114; i++) {
            if (!new File(Constant.AUDIO_PATH + i).exists()) {
                new File(Constant.AUDIO_PATH + i).mkdir();
            }
        }


        // The two-argument File here and the string concatenation in copyAssets name the same file
        // only if DATABASE_PATH ends with a separator.
        if (!new File(Constant.DATABASE_PATH, Constant.DATABASE_NAME).exists()) {
            copyAssets();
        } else {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }
    }

    private void copyAssets() {
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list("database");
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }
        // Each file under the database asset folder is written to DATABASE_PATH plus its name,
        // replacing any file already there.
        for (String filename : files) {
            InputStream in;
            OutputStream out;
            try {
                in = assetManager.open("database/" + filename);
                out = new FileOutputStream(Constant.DATABASE_PATH + filename);
                copyFile(in, out);
                in.close();
                out.flush();
                out.close();
            } catch (Exception e) {
                Log.e("tag", e.getMessage());
                // Stops at the first failure, so prepareStorage is not called and MainActivity
                // does not open; files copied before the failure stay in place.
                return;
            }
        }
        // Runs once all files are copied. As the database file now exists, this call opens
        // MainActivity instead of copying again.
        prepareStorage();
    }

    /**
     * Copies until read returns -1, writing only the count read each time: a 2500-byte file goes
     * out as 1024, 1024 and 452 bytes. It closes neither stream; copyAssets does that.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Runs on every launch, so the stored selection goes back to 0 each time the splash starts.
     */
    private void setMeal() {
        Prefs.putInt("selected_meal_surah", 0);
        Prefs.putInt("selected_meal_aya", 0);
    }
}
