/*
 * Checks the branches that the user jobs rest on: what the splash screen does with an existing
 * database, an unwritable data folder, and a permission denial with or without a rationale; juz
 * names under another locale; the go-to range check; and downloads when the connection drops, the
 * server answers 404, the device is offline or the user cancels. Permission answers are given by
 * building the permission screen that the splash screen starts and feeding results to it directly,
 * and the text size steps are checked against a table.
 */
package com.lordezo.translationtamil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.karumi.dexter.DexterActivity;
import com.lordezo.translationtamil.configs.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

/** The rules, branches and error paths that the jobs rest on. */
public class RulesTest extends AppTest {

    @Test
    public void splashKeepsAnExistingDatabase() throws Exception {
        // The one-byte database already in place is kept byte for byte, and the main screen still
        // opens.
        new File(Constant.DATABASE_PATH).mkdir();
        File db = new File(Constant.DATABASE_PATH, "kuran.db");
        Files.write(db.toPath(), new byte[]{42});
        shadowOf(app).grantPermissions(PERMISSIONS);
        SplashActivity splash = launch();
        idle(4000);
        assertArrayEquals(new byte[]{42}, Files.readAllBytes(db.toPath()));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashStaysWhenItCannotCopyTheDatabase() throws Exception {
        // DB/ under a plain file can never become a folder, so the database cannot be copied and
        // the splash screen never starts the main screen.
        Constant.DATABASE_PATH = folder.newFile() + "/DB/";
        shadowOf(app).grantPermissions(PERMISSIONS);
        SplashActivity splash = launch();
        idle(4000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void splashAsksAgainAfterADenial() {
        // Without granted permissions, the splash screen asks through the permission screen once
        // its delay passes.
        SplashActivity splash = launch();
        idle(4000);
        for (String permission : PERMISSIONS) {
            // With a rationale to show, a denial leads to asking again rather than closing, and
            // nothing is written to storage in the meantime.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        answerPermissions(denied());
        assertFalse(new File(Constant.DATABASE_PATH).exists());

        shadowOf(app).grantPermissions(PERMISSIONS);
        // A new int array holds zeros, which equal PERMISSION_GRANTED; the second ask must already
        // have been started for answerPermissions to find it.
        answerPermissions(new int[PERMISSIONS.length]);
        open(splash);
    }

    @Test
    public void splashClosesAfterAFinalDenial() {
        SplashActivity splash = launch();
        idle(4000);
        // Without a rationale a denial is final: no second ask, a toast, and the splash screen
        // finishes; String.valueOf also copes with no next activity.
        answerPermissions(denied());
        assertFalse(String.valueOf(shadowOf(app).getNextStartedActivity()).contains("DexterActivity"));
        assertTrue(splash.isFinishing());
        assertEquals(app.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
    }

    /**
     * One denial for each entry of PERMISSIONS, in its order.
     */
    private static int[] denied() {
        int[] results = new int[PERMISSIONS.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        return results;
    }

    private void answerPermissions(int[] results) {
        // Fails unless the latest activity the app started is the permission screen, then passes
        // the results straight to its permission callback.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), ask.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        dexter.onRequestPermissionsResult(42, PERMISSIONS, results);
        idle(0);
    }

    @Test
    public void juzNamesFollowTheLocale() {
        Locale before = Locale.getDefault();
        // Under a Turkish default locale the first juz is listed as 1. Cüz; the finally restores
        // the locale so that later tests are unaffected.
        Locale.setDefault(new Locale("tr"));
        try {
            MainActivity main = start();
            click(main, R.id.btnCuzID);
            assertEquals("1. Cüz", text(list(main, R.id.surahListID), 0, R.id.surahTrItem));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void goToAyaRefusesANumberPastTheLastAya() {
        MainActivity main = start();
        tap(list(main, R.id.surahListID), 1);
        click(main, R.id.gotoButtonID);
        Dialog first = dialog();
        ((MaterialDialog) first).getInputEditText().setText("287");
        // 287 is past the last aya of surah 2, so a toast gives the allowed range and a new go-to
        // dialog opens in place of the first.
        answer(first, DialogAction.POSITIVE);
        assertEquals("Please enter a number between 0 - 286", toast());
        assertNotSame(first, dialog());
        assertTrue(dialog().isShowing());

        ((MaterialDialog) dialog()).getInputEditText().setText("286");
        // 286 is accepted: the list scrolls so that its last row is on screen, and the dialog
        // closes.
        answer(dialog(), DialogAction.POSITIVE);
        idle(100);
        assertEquals(286, list(main, R.id.ayaDescListID).getLastVisiblePosition());
        assertFalse(dialog().isShowing());
    }

    @Test
    public void failedDownloadsLeaveNoFile() throws Exception {
        // Queued before serve, these three answer first: the first breaks off mid-body and the
        // next two are 404s.
        server.enqueue(new MockResponse().setBody(new okio.Buffer().write(new byte[200000]))
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setResponseCode(404));
        serve();
        MainActivity main = start();
        File mp3 = new File(Constant.AUDIO_PATH + "1/1.mp3");
        click(main, R.id.playButtonID);
        answer(dialog(), DialogAction.POSITIVE);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.error_inet), toast());
        // A download cut off mid-body leaves no partial file behind.
        assertFalse(mp3.exists());

        ShadowToast.reset();
        click(main, R.id.playButtonID);
        answer(dialog(), DialogAction.POSITIVE);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.error_inet), toast());
        assertFalse(dialog().isShowing());
        assertFalse(mp3.exists());

        ShadowToast.reset();
        // In a batch, the 404 for surah 1 stops the run, so surah 2 is never requested, as the
        // final count of three shows.
        click(main, R.id.btnDownload);
        ((MaterialDialog) dialog()).setSelectedIndices(new Integer[]{0, 1});
        answer(dialog(), DialogAction.POSITIVE);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.error_inet), toast());
        assertFalse(dialog().isShowing());
        assertFalse(mp3.exists());

        // With every network marked disconnected, the download is refused before any request is
        // made.
        for (NetworkInfo network : app.getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        click(main, R.id.playButtonID);
        answer(dialog(), DialogAction.POSITIVE);
        assertEquals(app.getString(R.string.error_inet), toast());
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void chosenDownloadsStopOnCancelAfterTheCurrentFile() throws Exception {
        // The first file's body arrives 500 ms late, so the cancel lands while it is in flight;
        // that file still completes and is saved, and the second is never requested.
        server.enqueue(new MockResponse().setBody("1").setBodyDelay(500, TimeUnit.MILLISECONDS));
        serve(new byte[]{2});
        MainActivity main = start();
        click(main, R.id.btnDownload);
        MaterialDialog choose = (MaterialDialog) dialog();
        choose.setSelectedIndices(new Integer[]{0, 1});
        answer(choose, DialogAction.POSITIVE);
        ProgressDialog progress = (ProgressDialog) dialog();
        click(progress.getButton(ProgressDialog.BUTTON_NEGATIVE));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.cancel_download), toast());
        assertTrue(new File(Constant.AUDIO_PATH + "1/1.mp3").exists());
        assertFalse(new File(Constant.AUDIO_PATH + "2/2.mp3").exists());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void sizeSliderHasFiveSteps() throws Exception {
        // Arabic and meaning sizes, in pixels, for each of the five slider steps from 0 to 4.
        int[][] sizes = {{32, 20}, {35, 22}, {37, 24}, {39, 26}, {42, 28}};
        MainActivity main = start();
        openSettings(main);
        for (int step = 0; step < sizes.length; step++) {
            slide(main.findViewById(R.id.rangeProgresBar), step);
            assertEquals(sizes[step][0], ((TextView) main.findViewById(R.id.txtWordArabic)).getTextSize(), 0.1f);
            assertEquals(sizes[step][1], ((TextView) main.findViewById(R.id.txtWordMeal)).getTextSize(), 0.1f);
        }
    }
}
