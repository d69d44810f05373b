/*
 * Walks the app through the jobs a user does, one test each: the splash screen preparing storage,
 * browsing and searching surahs and juz, moving between them, playing, repeating and downloading
 * recitations, text size, going to an aya, sharing and rating, buying, ads and the drawers. Every
 * test starts from AppTest's fresh folder and server, and most enter through start, so the splash
 * screen has already copied the database and made the surah folders before the main screen is
 * checked. Downloads run off the main thread, so those tests wait with waitFor for the closing
 * toast before they read files and server requests.
 */
package com.lordezo.translationtamil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.lordezo.translationtamil.configs.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;


/** One test a job of ../shared/JOBS.md, in its order. */
public class JobsTest extends AppTest {
    @Test
    public void splashAsksThenPreparesStorageAndOpensMain() {
        // Granted up front so that the splash screen goes straight to preparing storage.
        shadowOf(app).grantPermissions(PERMISSIONS);
        SplashActivity splash = launch();
        assertNotNull(find(splash.getWindow().getDecorView(), app.getString(R.string.app_name)));
        // Nothing has started at 3900 ms; the extra 100 ms reaches the 4000 ms delay, by which
        // time the database is copied, one folder exists for each surah from 1 to 114, and the
        // splash screen is finishing.
        idle(3900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(100);
        assertTrue(new File(Constant.DATABASE_PATH, "kuran.db").length() > 0);
        for (int i = 1; i <= 114; i++) {
            assertTrue(new File(Constant.AUDIO_PATH + i).isDirectory());
        }
        assertTrue(splash.isFinishing());
        // open fails unless the splash screen's last started activity is the main screen.
        open(splash);
    }

    @Test
    public void mainListsSurahsAndShowsTheSavedOne() {
        // Positions are zero-based, so the saved 2 opens the third surah, whose title and rows
        // show at once while the surah drawer starts open.
        prefs().edit().putInt("surahPosition", 2).commit();
        MainActivity main = start();
        assertTrue(drawerOpen(main, Gravity.START));
        ListView surahs = list(main, R.id.surahListID);
        assertEquals(114, surahs.getCount());
        assertEquals("1. Al-Fatihah", text(surahs, 0, R.id.surahTrItem));
        assertEquals("الفاتحة", text(surahs, 0, R.id.surahArabicItem));
        assertEquals("3. Ali 'Imran", title(main));
        assertEquals(201, list(main, R.id.ayaDescListID).getCount());
    }

    @Test
    public void tappingASurahShowsItsAyas() {
        MainActivity main = start();
        tap(list(main, R.id.surahListID), 1);
        ListView ayas = list(main, R.id.ayaDescListID);
        assertEquals(287, ayas.getCount());
        // Row 0 is a heading with no number, so aya rows start at 1 and a surah has one row more
        // than its ayas, here 287 rows for 286 ayas.
        assertEquals("", text(ayas, 0, R.id.tvNumSurahID));
        assertEquals("1", text(ayas, 1, R.id.tvNumSurahID));
        assertEquals("Alif, Lam, Meem", text(ayas, 1, R.id.mealAyaID));
        assertFalse(text(ayas, 1, R.id.arAyaID).isEmpty());
        assertEquals("2. Al-Baqarah", title(main));
        assertFalse(drawerOpen(main, Gravity.START));
        // The tapped position is saved as the one to reopen, zero-based as in
        // mainListsSurahsAndShowsTheSavedOne.
        assertEquals(1, prefs().getInt("surahPosition", 0));
    }

    @Test
    public void searchNarrowsTheSurahsAndOpensAHit() {
        MainActivity main = start();
        EditText search = main.findViewById(R.id.edtSearcID);
        ListView surahs = list(main, R.id.surahListID);
        // Matching ignores case, so BAQ leaves only Al-Baqarah.
        search.setText("BAQ");
        assertEquals(1, surahs.getCount());
        assertEquals("2. Al-Baqarah", text(surahs, 0, R.id.surahTrItem));
        // Position 0 of the narrowed list opens the surah it shows, not the first surah of the
        // full list.
        tap(surahs, 0);
        assertEquals("2. Al-Baqarah", title(main));
        assertEquals(287, list(main, R.id.ayaDescListID).getCount());
        search.setText("");
        assertEquals(114, surahs.getCount());
    }

    @Test
    public void juzListShowsAJuzAndPersists() {
        MainActivity main = start();
        ListView surahs = list(main, R.id.surahListID);
        // The juz button swaps the same list over to the 30 juz.
        click(main, R.id.btnCuzID);
        assertEquals(30, surahs.getCount());
        assertEquals("1. Juz Alif Lam Mim", text(surahs, 0, R.id.surahTrItem));
        assertEquals("الم", text(surahs, 0, R.id.surahArabicItem));
        tap(surahs, 29);
        ListView ayas = list(main, R.id.ayaDescListID);
        // The last juz opens with 601 rows, the first of them a heading that names the surah it
        // begins with.
        assertEquals(601, ayas.getCount());
        assertEquals("Surah An-Naba (The Tidings)", text(ayas, 0, R.id.mealAyaID));

        // A second main screen built with no intent reopens in juz mode on the last juz, so both
        // the mode and the position were saved; the surah button switches back.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        assertEquals(30, list(again, R.id.surahListID).getCount());
        assertEquals(601, list(again, R.id.ayaDescListID).getCount());
        click(again, R.id.btnSurahID);
        assertEquals(114, list(again, R.id.surahListID).getCount());
    }

    @Test
    public void previousAndNextMoveBetweenSurahs() throws Exception {
        MainActivity main = start();
        // At the first surah, back only shows a toast and stays where it is.
        click(main, R.id.backButtonID);
        assertEquals(app.getString(R.string.frst_surah), toast());
        assertEquals("1. Al-Fatihah", title(main));

        click(main, R.id.nextButtonID);
        assertEquals("2. Al-Baqarah", title(main));
        assertEquals(287, list(main, R.id.ayaDescListID).getCount());
        // Surah 2 has no recitation file, so moving to it offers a download in a dialog naming it;
        // the negative answer turns the offer down.
        assertTrue(((MaterialDialog) dialog()).getContentView().getText().toString().contains("2. Al-Baqarah"));
        answer(dialog(), DialogAction.NEGATIVE);

        // With a 60 s file for surah 3, moving there shows its length as 1:0, and moving back to
        // surah 2, which has no file, resets it to 00:00.
        recitation(3, 60);
        click(main, R.id.nextButtonID);
        assertEquals("3. Ali 'Imran", title(main));
        assertEquals("1:0", shown(main, R.id.tvLastTime));
        click(main, R.id.backButtonID);
        assertEquals("2. Al-Baqarah", title(main));
        assertEquals("00:00", shown(main, R.id.tvLastTime));
    }

    @Test
    public void playPauseAndStopARecitation() throws Exception {
        recitation(1, 65);
        MainActivity main = start();
        // Playing shows the 65 s length as 1:5, swaps the icon to pause and posts a notification
        // titled with the surah on media_playback_channel.
        click(main, R.id.playButtonID);
        assertEquals("1:5", shown(main, R.id.tvLastTime));
        assertEquals(R.mipmap.pause_r, icon(main, R.id.playButtonID));
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("media_playback_channel"));
        assertEquals("1. Al-Fatihah", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        // After 3 s of clock, both the status text and the seek bar, which counts seconds, read 3.
        idle(3000);
        assertEquals("0:03", shown(main, R.id.tvStatus));
        assertEquals(3, ((SeekBar) main.findViewById(R.id.progressBar)).getProgress());

        // While paused, 2 s of clock leave the position at 0:03; after resuming, 1 s more brings
        // it to 0:04.
        click(main, R.id.playButtonID);
        assertEquals(R.mipmap.play_r, icon(main, R.id.playButtonID));
        idle(2000);
        assertEquals("0:03", shown(main, R.id.tvStatus));
        click(main, R.id.playButtonID);
        idle(1000);
        assertEquals("0:04", shown(main, R.id.tvStatus));

        // Stop resets the position, length and seek bar, restores the play icon and removes the
        // notification.
        click(main, R.id.stopButtonID);
        assertEquals("00:00", shown(main, R.id.tvStatus));
        assertEquals("00:00", shown(main, R.id.tvLastTime));
        assertEquals(0, ((SeekBar) main.findViewById(R.id.progressBar)).getProgress());
        assertEquals(R.mipmap.play_r, icon(main, R.id.playButtonID));
        assertTrue(notifications().isEmpty());

        // An existing file that the media player fails to open with an IOException is treated like
        // a missing one: the download dialog appears, the play icon stays and no notification is
        // posted.
        String unreadable = Constant.AUDIO_PATH + "2/2.mp3";
        new File(unreadable).getParentFile().mkdirs();
        new File(unreadable).createNewFile();
        ShadowMediaPlayer.addException(DataSource.toDataSource(unreadable), new IOException());
        tap(list(main, R.id.surahListID), 1);
        click(main, R.id.playButtonID);
        assertTrue(((MaterialDialog) dialog()).getContentView().getText().toString().contains("2. Al-Baqarah"));
        assertEquals(R.mipmap.play_r, icon(main, R.id.playButtonID));
        assertTrue(notifications().isEmpty());
        // Once the screen is destroyed and a minute passes, nothing is left scheduled on the main
        // looper, so the position updates stop with the activity.
        opened.destroy();
        idle(60000);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void repeatPlaysTheNextSurahAtTheEnd() throws Exception {
        // Surah 1 lasts 10 s and surah 2 lasts 20 s, so 11 s after play with repeat on, the player
        // has moved to surah 2 and shows its length.
        recitation(1, 10);
        recitation(2, 20);
        MainActivity main = start();
        click(main, R.id.autoButtonID);
        assertEquals(app.getString(R.string.repeat_enable), toast());
        assertEquals(R.mipmap.repeat_enable_r, icon(main, R.id.autoButtonID));
        assertTrue(prefs().getBoolean("autoPlayChecked", false));
        click(main, R.id.playButtonID);
        idle(11000);
        assertEquals("2. Al-Baqarah", title(main));
        assertEquals("0:20", shown(main, R.id.tvLastTime));

        click(main, R.id.autoButtonID);
        assertEquals(app.getString(R.string.repeat_disable), toast());
        assertFalse(prefs().getBoolean("autoPlayChecked", true));
    }

    @Test
    public void downloadOneRecitation() throws Exception {
        // The body is zeros with a non-zero last byte, so a file cut short fails the byte
        // comparison below.
        byte[] body = new byte[50000];
        body[49999] = 7;
        serve(body);
        MainActivity main = start();
        click(main, R.id.playButtonID);
        assertTrue(((MaterialDialog) dialog()).getContentView().getText().toString().contains("1. Al-Fatihah"));
        // Agreeing to the offer replaces it with a progress dialog, which is kept here to be
        // checked after the download ends.
        answer(dialog(), DialogAction.POSITIVE);
        ProgressDialog progress = (ProgressDialog) dialog();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.completed_download), toast());
        // The file is fetched from the server root plus /tamil_quran/1.mp3 and saved whole; the
        // progress dialog reaches 100 and closes.
        assertEquals("/tamil_quran/1.mp3", server.takeRequest().getPath());
        assertArrayEquals(body, Files.readAllBytes(new File(Constant.AUDIO_PATH + "1/1.mp3").toPath()));
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
    }

    @Test
    public void downloadChosenRecitations() throws Exception {
        serve(new byte[]{3}, new byte[]{5});
        // Surah 1 already has a recitation, so of the surahs chosen below only 3 and 5 are
        // fetched.
        recitation(1, 1);
        MainActivity main = start();
        EditText search = main.findViewById(R.id.edtSearcID);
        search.setText("BAQ");
        // The download chooser lists only the surahs that the search leaves.
        click(main, R.id.btnDownload);
        assertEquals(Collections.singletonList("2. Al-Baqarah"), ((MaterialDialog) dialog()).getItems());
        answer(dialog(), DialogAction.NEGATIVE);
        search.setText("");
        click(main, R.id.btnDownload);
        MaterialDialog choose = (MaterialDialog) dialog();
        assertEquals(114, choose.getItems().size());
        // Indices 0, 2 and 4 pick surahs 1, 3 and 5; exactly two requests, in chosen order, show
        // that the existing file is skipped.
        choose.setSelectedIndices(new Integer[]{0, 2, 4});
        answer(choose, DialogAction.POSITIVE);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.completed_download), toast());
        assertEquals("/tamil_quran/3.mp3", server.takeRequest().getPath());
        assertEquals("/tamil_quran/5.mp3", server.takeRequest().getPath());
        assertEquals(2, server.getRequestCount());
        assertTrue(new File(Constant.AUDIO_PATH + "5/5.mp3").exists());
    }

    @Test
    public void downloadAllRecitations() throws Exception {
        serve(new byte[]{7}, new byte[]{114});
        MainActivity main = start();
        // Every surah from 1 to 113 except 7 gets an empty file in the folder the splash screen
        // made, which leaves 7 and 114 without one.
        for (int i = 1; i < 114; i++) {
            if (i != 7) {
                new File(Constant.AUDIO_PATH + i, i + ".mp3").createNewFile();
            }
        }
        click(main, R.id.btnCuzID);
        // Download-all asks for confirmation, and the yes button is found by its text in the
        // dialog's window.
        click(main, R.id.btnAlDwnld);
        click(find(dialog().getWindow().getDecorView(), app.getString(R.string.yes_text)));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.completed_download), toast());
        // The first request is for 7, not 1, so existing files are skipped even when they are
        // empty.
        assertEquals("/tamil_quran/7.mp3", server.takeRequest().getPath());

        // Clearing the toasts makes the next waitFor wait for this second run's own completion
        // toast.
        ShadowToast.reset();
        click(main, R.id.btnSurahID);
        click(main, R.id.btnAlDwnld);
        click(find(dialog().getWindow().getDecorView(), app.getString(R.string.yes_text)));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.completed_download), toast());
        assertEquals("/tamil_quran/114.mp3", server.takeRequest().getPath());
        assertTrue(new File(Constant.AUDIO_PATH + "114/114.mp3").exists());
    }

    @Test
    public void textSizeFollowsTheSlider() throws Exception {
        MainActivity main = start();
        openSettings(main);
        assertTrue(drawerOpen(main, Gravity.END));
        // Step 4 is the last of five; the preview words change size in pixels and the step is
        // saved at once, while the sizes themselves are saved only when the settings bar closes
        // the drawer.
        slide(main.findViewById(R.id.rangeProgresBar), 4);
        assertEquals(42f, ((TextView) main.findViewById(R.id.txtWordArabic)).getTextSize(), 0.1f);
        assertEquals(28f, ((TextView) main.findViewById(R.id.txtWordMeal)).getTextSize(), 0.1f);
        assertEquals(4, prefs().getInt("progress_count", 1));
        click(main, R.id.settingBar);
        settle(main.findViewById(R.id.toolbar));
        assertEquals(42, prefs().getInt("txt_arabic_word", 0));
        assertEquals(28, prefs().getInt("txt_meal_word", 0));
        ListView ayas = list(main, R.id.ayaDescListID);
        // The saved Arabic size also reaches the aya rows, where row 1 is the first aya.
        assertEquals(42f, ((TextView) ayas.getAdapter().getView(1, null, ayas).findViewById(R.id.arAyaID)).getTextSize(), 0.1f);
    }

    @Test
    public void goToAyaScrollsTheList() {
        MainActivity main = start();
        tap(list(main, R.id.surahListID), 1);
        click(main, R.id.gotoButtonID);
        MaterialDialog go = (MaterialDialog) dialog();
        // The positive button stays disabled until a number is typed.
        assertFalse(go.getActionButton(DialogAction.POSITIVE).isEnabled());
        go.getInputEditText().setText("5");
        answer(go, DialogAction.POSITIVE);
        idle(100);
        // Aya 5 sits at row 5 because row 0 is the heading, so the scroll puts it first on screen.
        assertEquals(5, list(main, R.id.ayaDescListID).getFirstVisiblePosition());
        // The jump changes only the scroll; surah 2 still has no file, so play offers the
        // download.
        click(main, R.id.playButtonID);
        assertTrue(((MaterialDialog) dialog()).getContentView().getText().toString().contains("2. Al-Baqarah"));
    }

    @Test
    public void shareRateAndMoreApps() {
        MainActivity main = start();
        click(main, R.id.btnShareApp);
        // Sharing goes through a chooser that wraps a send intent whose text links to the app's
        // store page.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.lordezo.translationtamil"));
        // Rating first opens a market: link.
        click(main, R.id.btnRateApp);
        assertEquals("market://details?id=com.lordezo.translationtamil",
                shadowOf(main).getNextStartedActivity().getDataString());
        // Three separate views open the same developer search link.
        for (int id : new int[]{R.id.btnMoreApp, R.id.btnGetApps, R.id.txtgetApps}) {
            click(main, id);
            assertEquals("market://search?q=pub:Example-Developer", shadowOf(main).getNextStartedActivity().getDataString());
        }

        // checkActivities makes an intent with no handling activity fail to start; with only an
        // https handler registered, rating falls back to the store's web address.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        click(main, R.id.btnRateApp);
        assertEquals("https://play.google.com/store/apps/details?id=com.lordezo.translationtamil",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void buyStaysUnpaidUntilAPaidAnswer() {
        MainActivity main = start();
        // Tapping buy with no billing answer saves buy as false and leaves the buy bar visible.
        click(main, R.id.btnBuyApps);
        assertTrue(prefs().contains("buy"));
        assertFalse(prefs().getBoolean("buy", true));
        assertEquals(View.VISIBLE, main.findViewById(R.id.lytBuyApps).getVisibility());

        // A successful purchase update saves buy as true at once and, 3 s later, restarts from the
        // splash screen and finishes this screen.
        main.onPurchasesUpdated(BillingClient.BillingResponse.OK, Collections.singletonList(new Purchase("token")));
        assertTrue(prefs().getBoolean("buy", false));
        idle(3000);
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(main.isFinishing());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, restart).setup().get();
        idle(4000);
        MainActivity paid = open(splash);
        for (int id : new int[]{R.id.lytBuyApps, R.id.btnBuyApps, R.id.txtBuyApps, R.id.bannerDefault}) {
            assertEquals(View.GONE, paid.findViewById(id).getVisibility());
        }
        assertFalse(paid.findViewById(R.id.txtbyApps).isShown());
        // Two surah changes show no dialog, unlike the unpaid case in adsShowForUnpaidUsers.
        tap(list(paid, R.id.surahListID), 1);
        tap(list(paid, R.id.surahListID), 2);
        assertNull(dialog());
    }

    @Test
    public void adsShowForUnpaidUsers() {
        MainActivity main = start();
        TextView banner = main.findViewById(R.id.bannerDefault);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Ad", banner.getText().toString());
        // The first surah change shows nothing; the second shows a dialog that holds an Ad view.
        tap(list(main, R.id.surahListID), 1);
        assertNull(dialog());
        tap(list(main, R.id.surahListID), 2);
        assertTrue(dialog().isShowing());
        assertNotNull(find(dialog().getWindow().getDecorView(), "Ad"));
    }

    @Test
    public void drawersAndBack() {
        MainActivity main = start();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The surah drawer starts open, and back closes it first.
        main.onBackPressed();
        settle(toolbar);
        assertFalse(drawerOpen(main, Gravity.START));
        // Every image button in the toolbar is clicked; together they reopen the surah drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                click(toolbar.getChildAt(i));
            }
        }
        settle(toolbar);
        assertTrue(drawerOpen(main, Gravity.START));
        openSettings(main);
        click(main, R.id.settingBar);
        settle(toolbar);
        assertFalse(drawerOpen(main, Gravity.END));

        openSettings(main);
        // With both drawers open, back closes only the settings drawer and the next back closes
        // the surah drawer.
        main.onBackPressed();
        settle(toolbar);
        assertFalse(drawerOpen(main, Gravity.END));
        assertTrue(drawerOpen(main, Gravity.START));
        main.onBackPressed();
        settle(toolbar);
        assertFalse(drawerOpen(main, Gravity.START));
        // With no drawer open, the first back only warns with a toast and the second finishes the
        // screen.
        main.onBackPressed();
        assertEquals(app.getString(R.string.exit_message), toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
