/*
 * Runs a Quran reader that lists surahs or juz from an encrypted SQLCipher database, shows each
 * ayah's Arabic text beside a chosen translation column, and plays one MP3 per surah or juz from a
 * local audio folder, downloading missing files with Retrofit. List clicks, the previous and next
 * buttons and the playback completion listener all change playSurahIndex. That index selects from
 * the parallel lists surahListID and surahNameList, which drive the ayah query, the toolbar title,
 * playback and the ongoing notification. Prefs stores the list mode, positions, text sizes, the
 * auto-play flag and the "buy" flag, which turns off ads and the buy controls. onCreate must bind
 * views, load the SQLCipher libraries and build Prefs before init reads settings and opens the
 * database.
 */
package com.lordezo.translationtamil;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.github.channguyen.rsv.RangeSliderView;
import com.github.samizerouta.retrofit2.adapter.download.Download;
import com.github.samizerouta.retrofit2.adapter.download.DownloadCallAdapterFactory;
import com.github.samizerouta.retrofit2.adapter.download.ProgressListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.lordezo.translationtamil.adapters.AyaListAdapter;
import com.lordezo.translationtamil.adapters.SurahListAdapter;
import com.lordezo.translationtamil.configs.Constant;
import com.infideap.drawerbehavior.AdvanceDrawerLayout;
import com.pixplicity.easyprefs.library.Prefs;
import com.valdesekamdem.library.mdtoast.MDToast;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.sqlcipher.database.SQLiteDatabase;

import okhttp3.ResponseBody;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Billing results come back to onPurchasesUpdated because this activity is passed as the listener
 * when the BillingClient is built in setupBilling.
 */
public class MainActivity extends AppCompatActivity implements PurchasesUpdatedListener {


    /**
     * Created only in openBannerADS when "buy" is false; showFullAds is reached only under the
     * same condition, so the field is set whenever it is used.
     */
    InterstitialAd mInterstitialAd;
    @BindView(R.id.surahListID)
    ListView surahListView;
    @BindView(R.id.edtSearcID)
    EditText searchSurahName;
    @BindView(R.id.ayaDescListID)
    ListView ayaDescListView;
    @BindView(R.id.txtWordArabic)
    TextView txtWordArabic;
    @BindView(R.id.txtWordMeal)
    TextView txtWordMeal;
    @BindView(R.id.playButtonID)
    ImageButton playMediaButton;
    @BindView(R.id.autoButtonID)
    ImageButton autoButton;
    @BindView(R.id.tvLastTime)
    TextView tvLastTime;
    @BindView(R.id.tvStatus)
    TextView tvStatus;
    @BindView(R.id.progressBar)
    DiscreteSeekBar progressBar;
    @BindView(R.id.rangeProgresBar)
    RangeSliderView rangeProgressBar;
    @BindView(R.id.lytBuyApps)
    LinearLayout lytBuy;
    @BindView(R.id.btnBuyApps)
    ImageButton btnBuy;
    @BindView(R.id.txtBuyApps)
    TextView tvBuy;
    AdView bannerDefault;
    Toolbar toolbar;
    Intent notifyIntent;
    NotificationManagerCompat notificationManager;
    private AdvanceDrawerLayout drawer;
    private SurahListAdapter surahListAdapter;
    /**
     * Snapshot of the full surah list taken by copyMyList; search filtering reads from these three
     * lists and writes into the displayed lists below, so the full list can be restored when the
     * search text is cleared.
     */
    private ArrayList<String> savedSurahNameList = new ArrayList<>();
    private ArrayList<String> savedArSurahNameList = new ArrayList<>();
    private ArrayList<Integer> savedSurahListID = new ArrayList<>();
    /**
     * The displayed list: three parallel lists kept at equal length, so position i in each refers
     * to the same row, and playSurahIndex is a position in them.
     */
    private ArrayList<String> surahNameList = new ArrayList<>();
    private ArrayList<String> arSurahNameList = new ArrayList<>();
    private ArrayList<Integer> surahListID = new ArrayList<>();
    private MediaPlayer mediaPlayerFirst;
    private final Handler progressHandler = new Handler();
    private AyaListAdapter ayaListAdapter;
    /**
     * Four parallel lists with one entry per ayah row, filled together by prepareAyaList; the ayah
     * ids also bound the go-to-ayah dialog.
     */
    private ArrayList<String> arAyaList = new ArrayList<>();
    private ArrayList<String> mealAyaList = new ArrayList<>();
    private ArrayList<Integer> ayaSurahIdList = new ArrayList<>();
    private ArrayList<Integer> ayaAyahIdList = new ArrayList<>();
    /**
     * A position in the displayed list, not a surah id. After a search that leaves a single row,
     * position 0 maps to whatever id that row has in surahListID.
     */
    private int playSurahIndex = 0;
    private boolean isMediaPlaying = false;
    /**
     * Counts back presses made with both drawers closed. The first one only shows a toast and the
     * second one exits; the counter is never reset.
     */
    private int exitAppCount = 0;
    /**
     * True for surah mode and false for juz mode. It picks the WHERE column in prepareAyaList and
     * which Prefs keys hold the saved position.
     */
    private boolean isCheckedSurah = true;
    /**
     * Defaults only; init replaces both sizes with the stored values, and the slider listener
     * replaces them again.
     */
    private int txtArabicSize = 37;
    private int txtMealSize = 22;
    /**
     * Column names joined directly into the SQL text, so they must match columns of TBL_SURAH_NAME
     * and TBL_AYA; init replaces them with entries of dbQueryMealname.
     */
    private String selected_meal_surah = "EN_YUSUF_ALI";
    private String selected_meal_ayah = "EN_YUSUF_ALI";
    /**
     * Ordered list of translation column names. Saved preference indexes point into it, so its
     * order is part of the stored data.
     */
    private ArrayList<String> dbQueryMealname = new ArrayList<>();
    private boolean autoPlayChecked = false;
    /**
     * Counts surah selections for users who have not bought; showFullAds resets it to 0.
     */
    private int fullPageAds = 0;
    /**
     * Queue for batch downloads: downloadId holds list ids and downloadSurah holds the matching
     * labels at the same positions.
     */
    ArrayList<String> downloadSurah = new ArrayList<>();
    ArrayList<Integer> downloadId = new ArrayList<>();
    /**
     * Checked at the start of each batch step; setting it false stops the queue before the next
     * file starts.
     */
    private boolean isDownload = true;
    /**
     * Shared by the single download and the batch download paths; each path replaces it with a new
     * dialog before it starts.
     */
    private ProgressDialog downloadProgress;
    private Retrofit retrofit = null;
    /**
     * Rebuilds the displayed surah list on every text change.
     */
    TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            searchPrepareArraylist(s);
        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    };
    /**
     * Handles a tap on a surah or juz row: it plays nothing, but loads that entry's ayahs and
     * makes it the current position.
     */
    AdapterView.OnItemClickListener clickSurahName = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Releases the old player first, so audio and notification from the previous entry
            // don't keep running under the new index.
            stopMediaPlayer();
            playSurahIndex = position;
            // Hides the keyboard the search box may have opened before the drawer closes.
            InputMethodManager inputManager = (InputMethodManager) getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                if (inputManager.isActive()) {
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                            0);
                }
            }

            // Passes a surah id in surah mode or a juz number from 1 to 30 in juz mode.
            prepareAyaList(surahListID.get(position), isCheckedSurah, selected_meal_ayah);
            toolbar.setTitle(surahNameList.get(playSurahIndex));
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
            }
            // Shows an interstitial on every second selection: the counter goes 1, then 2, which
            // calls showFullAds and resets it to 0.
            if (!Prefs.getBoolean("buy", false)) {
                fullPageAds++;
                if (fullPageAds >= 2) {
                    showFullAds();
                }
            }
            // Saves the new position under the keys that match the current mode.
            checkWhichSave();
        }
    };
    /**
     * Maps the five slider stops to Arabic and translation text sizes, for example stop 2 gives 37
     * and 24. Only the stop index is saved here; the sizes are saved by applySettings when the
     * settings drawer closes.
     */
    RangeSliderView.OnSlideListener onSlideListener = new RangeSliderView.OnSlideListener() {
        @Override
        public void onSlide(int index) {
            switch (index) {
                case 0:
                    txtArabicSize = 32;
                    txtMealSize = 20;
                    break;
                case 1:
                    txtArabicSize = 35;
                    txtMealSize = 22;
                    break;
                case 2:
                    txtArabicSize = 37;
                    txtMealSize = 24;
                    break;
                case 3:
                    txtArabicSize = 39;
                    txtMealSize = 26;
                    break;
                case 4:
                    txtArabicSize = 42;
                    txtMealSize = 28;
                    break;
            }
            Prefs.putInt("progress_count", index);
            // The sample words update at once, while the ayah list is rebuilt only later by
            // applySettings.
            txtWordArabic.setTextSize(txtArabicSize);
            txtWordMeal.setTextSize(txtMealSize);
        }
    };

    /**
     * Opens the left surah drawer from the toolbar icon, because the toggle's own indicator is
     * turned off.
     */
    View.OnClickListener clickToolbar = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!drawer.isDrawerOpen(Gravity.START)) {
                drawer.openDrawer(Gravity.START);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Both updateNotification and cancelNotification use this manager with notification id 0.
        notificationManager = NotificationManagerCompat.from(this);
        // On Android O and later a notification needs an existing channel; updateNotification
        // builds its notifications on "media_playback_channel", so the channel is created here.
        // Low importance keeps it silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("media_playback_channel", getString(R.string.app_name),
                            NotificationManager.IMPORTANCE_LOW));
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            // Only closing the settings drawer, whose id is nav_view_notification, applies the
            // text-size settings; closing the surah drawer does not.
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                int id = drawerView.getId();
                if (id == R.id.nav_view_notification) {
                    applySettings();
                }

            }
        };
        // Uses a custom drawer icon, and sends navigation clicks to clickToolbar instead of to the
        // toggle.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.drawer_icon);
        toolbar.setNavigationIcon(R.drawable.drawer_icon);
        toolbar.setNavigationOnClickListener(clickToolbar);
        drawer.addDrawerListener(toggle);
        // The @BindView fields stay null until this call, so the listeners attached below must
        // come after it.
        ButterKnife.bind(this);
        // Must run before any SQLiteDatabase.openOrCreateDatabase call, and init opens the
        // database.
        SQLiteDatabase.loadLibs(this);
        // Prefs must be built before openBannerADS and init read the "buy" flag and the saved
        // settings.
        new Prefs.Builder()
                .setContext(this)
                .setMode(Context.MODE_PRIVATE)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();
        drawer.useCustomBehavior(Gravity.START); //assign custom behavior for "Left" drawer
        drawer.useCustomBehavior(Gravity.END);
        // The surah drawer starts open, so the list is the first thing shown.
        drawer.openDrawer(Gravity.START);
        // The settings drawer can't be swiped open; onOptionsItemSelected opens it from the menu.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        surahListView.setOnItemClickListener(clickSurahName);
        rangeProgressBar.setOnSlideListener(onSlideListener);
        searchSurahName.addTextChangedListener(searchWatcher);
        openBannerADS();
        init();
    }

    /**
     * Restores state in a fixed order. The column list must exist before saved indexes are read
     * from it, and checkWhichChoice must set playSurahIndex before the list is built, because list
     * preparation reads that index.
     */
    private void init() {
        myMealList();
        // The default index 12 selects "EN_YUSUF_ALI" in dbQueryMealname.
        selected_meal_surah = dbQueryMealname.get(Prefs.getInt("selected_meal_surah", 12));
        selected_meal_ayah = dbQueryMealname.get(Prefs.getInt("selected_meal_aya", 12));
        isCheckedSurah = Prefs.getBoolean("isCheckedSurah", true);
        checkWhichChoice();
        if (isCheckedSurah) {
            prepareSurahList();
            focusIndex();
        } else {
            prepareJuzList();
            stopMediaPlayer();
            focusIndex();
        }
        // The slider starts at the saved stop, or stop 1 if none is saved; setting it does not
        // store any sizes.
        rangeProgressBar.setInitialIndex(Prefs.getInt("progress_count", 1));
        txtArabicSize = Prefs.getInt("txt_arabic_word", txtArabicSize);
        txtMealSize = Prefs.getInt("txt_meal_word", txtMealSize);
        txtWordArabic.setTextSize(txtArabicSize);
        txtWordMeal.setTextSize(txtMealSize);
        txtWordArabic.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/islamic_font.ttf"));
        txtWordMeal.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/halvetic_font.ttf"));
        // CLEAR_TOP with SINGLE_TOP makes a tap on the playback notification return to the
        // existing activity instead of stacking a new one.
        notifyIntent = new Intent(MainActivity.this, MainActivity.class);
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notifyIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notifyIntent.setAction(Intent.ACTION_MAIN);
        autoPlayChecked = Prefs.getBoolean("autoPlayChecked", false);
        if (autoPlayChecked) {
            autoButton.setImageResource(R.mipmap.repeat_enable_r);
        } else {
            autoButton.setImageResource(R.mipmap.repeat_disable_r);
        }
        // Starts the one-second loop that updates the elapsed time and the seek bar.
        prepareMaterialProgress();
    }

    /**
     * Requests an interstitial and shows it from onAdLoaded, so the ad appears only after it has
     * finished loading.
     */
    private void showFullAds() {
        fullPageAds = 0;
        if (!Prefs.getBoolean("buy", false)) {


            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }

                }
            });


        }

    }

    /**
     * Loads every surah row with the selected translation column for its label and the Arabic
     * name. It then loads the ayahs for playSurahIndex and snapshots the list for search.
     * playSurahIndex must be a valid position in the new list, because get is called on it.
     */
    private void prepareSurahList() {
        surahListID.clear();
        surahNameList.clear();
        arSurahNameList.clear();
        SQLiteDatabase surahDB = SQLiteDatabase.openOrCreateDatabase(Constant.DATABASE_PATH + Constant
                .DATABASE_NAME, "<DATABASE_PASSWORD>", null);
        Cursor c = surahDB.rawQuery("SELECT SURAH_ID," + selected_meal_surah + ",ARABIC FROM " +
                "TBL_SURAH_NAME", null);
        if (c.getCount() > 0) {
            // Labels are numbered from 1 by row order, so the first row becomes "1. " followed by
            // its name; the numbers are also matched when searching.
            int index = 1;
            while (c.moveToNext()) {
                surahListID.add(c.getInt(0));
                surahNameList.add(index + ". " + c.getString(1));
                arSurahNameList.add(c.getString(2));
                index++;
            }
        }
        c.close();
        surahDB.close();
        // The adapter reads surahNameList and arSurahNameList, so those lists must change only
        // together with surahListID.
        surahListAdapter = new SurahListAdapter(MainActivity.this, surahNameList, arSurahNameList);
        surahListView.setAdapter(surahListAdapter);
        surahListAdapter.notifyDataSetChanged();
        prepareAyaList(surahListID.get(playSurahIndex), isCheckedSurah, selected_meal_ayah);
        toolbar.setTitle(surahNameList.get(playSurahIndex));
        // Taken after the labels are built, so search sees the numbered labels.
        copyMyList();
    }

    /**
     * Loads the ayahs of one surah (check true) or one juz (check false) into the four ayah lists.
     * meal is a column name placed into the select list.
     */
    private void prepareAyaList(int id, boolean check, String meal) {
        arAyaList.clear();
        mealAyaList.clear();
        ayaSurahIdList.clear();
        ayaAyahIdList.clear();
        SQLiteDatabase ayaDB = SQLiteDatabase.openOrCreateDatabase(Constant.DATABASE_PATH + Constant
                .DATABASE_NAME, "<DATABASE_PASSWORD>", null);
        Cursor c;
        if (check)
            c = ayaDB.rawQuery("SELECT SURAH_ID,AYA_ID," + meal + ",ARABIC FROM TBL_AYA WHERE SURAH_ID="
                    + id, null);
        else
            c = ayaDB.rawQuery("SELECT SURAH_ID,AYA_ID," + meal + ",ARABIC FROM TBL_AYA WHERE JUZ_ID="
                    + id, null);
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                ayaSurahIdList.add(c.getInt(0));
                ayaAyahIdList.add(c.getInt(1));
                // A missing translation becomes a single space, so mealAyaList stays the same
                // length as arAyaList and the rows stay aligned in the adapter.
                if (c.getString(2) != null) {
                    mealAyaList.add(c.getString(2));
                } else {
                    mealAyaList.add(" ");
                }
                arAyaList.add(c.getString(3));
            }
        }
        c.close();
        ayaDB.close();
        // A new adapter is created on each call, so it always shows the lists just filled.
        ayaListAdapter = new AyaListAdapter(MainActivity.this, arAyaList, mealAyaList);
        ayaDescListView.setAdapter(ayaListAdapter);
        ayaListAdapter.notifyDataSetChanged();
    }

    /**
     * Billing is started first in every case; ads are set up only while "buy" is false, otherwise
     * the buy controls are hidden.
     */
    private void openBannerADS() {

        setupBilling();
        if (!Prefs.getBoolean("buy", false)) {
            MobileAds.initialize(this, getString(R.string.bannerID));
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.fullPageADS));
            bannerDefault = findViewById(R.id.bannerDefault);
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerDefault.loadAd(adRequest);

        } else {
            hideBuyContent();
        }
    }

    /**
     * Filters the snapshot by a case-insensitive substring match on the label and copies matching
     * rows with their Arabic name and id at the same positions. An empty query copies the whole
     * snapshot back. playSurahIndex is not changed, so after filtering it points into the new,
     * shorter list.
     */
    private void searchPrepareArraylist(CharSequence s) {
        surahNameList.clear();
        arSurahNameList.clear();
        surahListID.clear();
        CharSequence mText = s.toString().toLowerCase();
        if (mText != null && mText.length() > 0) {
            for (int k = 0; k < savedSurahNameList.size(); k++) {
                if (savedSurahNameList.get(k).toLowerCase().contains(mText)) {
                    surahNameList.add(savedSurahNameList.get(k));
                    arSurahNameList.add(savedArSurahNameList.get(k));
                    surahListID.add(savedSurahListID.get(k));
                }
            }
            surahListAdapter = new SurahListAdapter(getApplicationContext(), surahNameList, arSurahNameList);
            surahListView.setAdapter(surahListAdapter);
            surahListAdapter.notifyDataSetChanged();
        } else {
            for (int k = 0; k < savedArSurahNameList.size(); k++) {
                surahNameList.add(savedSurahNameList.get(k));
                arSurahNameList.add(savedArSurahNameList.get(k));
                surahListID.add(savedSurahListID.get(k));
            }
            surahListAdapter = new SurahListAdapter(getApplicationContext(), surahNameList, arSurahNameList);
            surahListView.setAdapter(surahListAdapter);
            surahListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies the displayed lists into the saved lists element by element, so later filtering of
     * the displayed lists does not change the snapshot.
     */
    private void copyMyList() {
        savedSurahNameList.clear();
        savedArSurahNameList.clear();
        savedSurahListID.clear();
        for (int i = 0; i < surahListID.size(); i++) {
            savedSurahListID.add(surahListID.get(i));
            savedArSurahNameList.add(arSurahNameList.get(i));
            savedSurahNameList.add(surahNameList.get(i));
        }
    }

    /**
     * The audio path is AUDIO_PATH + id, then id + ".mp3". With no file, a download is offered.
     * With a file, the button pauses a playing player, resumes a paused one, or creates a new
     * player with its notification when none exists.
     */
    @OnClick(R.id.playButtonID)
    public void playButton(ImageButton buttonpress) {
        File f = new File(Constant.AUDIO_PATH + surahListID.get(playSurahIndex),
                surahListID.get(playSurahIndex) + ".mp3");
        if (!f.exists()) {
            buttonpress.setImageResource(R.mipmap.play_r);
            retroDownloadStart();

        } else {
            if (mediaPlayerFirst != null && mediaPlayerFirst.isPlaying()) {
                mediaPlayerFirst.pause();
                buttonpress.setImageResource(R.mipmap.play_r);
            } else {
                if (mediaPlayerFirst != null) {
                    mediaPlayerFirst.start();
                    buttonpress.setImageResource(R.mipmap.pause_r);
                } else {
                    updateNotification();
                    playMusicFirst();
                }
            }
        }
    }

    /**
     * Posts an ongoing notification with id 0 titled with the current entry; each call replaces
     * the last one. FLAG_UPDATE_CURRENT makes the existing PendingIntent take the current
     * notifyIntent.
     */
    private void updateNotification() {

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notifyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "media_playback_channel");

        builder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.holoDarkGreen)).
                setSmallIcon(R.mipmap.play_r)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(surahNameList.get(playSurahIndex))
                .setContentText(getString(R.string.app_name))
                .setOngoing(true)
                .setAutoCancel(false);
        notificationManager.notify(0, builder.build());
    }

    /**
     * Stops playback and scrolls the ayah list back to its first row.
     */
    @OnClick(R.id.stopButtonID)
    public void clickStopButton() {
        stopMediaPlayer();
        ayaDescListView.requestFocusFromTouch();
        ayaDescListView.setSelection(0);
        ayaDescListView.requestFocus();
        cancelNotification();

    }

    /**
     * After reset and release the player can't be reused, so the field is set to null; playButton
     * then creates a new player instead of resuming. The time labels and the seek bar go back to
     * zero.
     */
    private void stopMediaPlayer() {

        if (mediaPlayerFirst != null) {
            mediaPlayerFirst.reset();
            mediaPlayerFirst.release();
            mediaPlayerFirst = null;
        }
        isMediaPlaying = false;
        playMediaButton.setImageResource(R.mipmap.play_r);
        cancelNotification();
        tvStatus.setText("00:00");
        tvLastTime.setText("00:00");
        progressBar.setProgress(0);


    }

    private void cancelNotification() {
        notificationManager.cancel(0);

    }

    /**
     * Releases any previous player, then plays the current entry's file and sets the duration
     * label and seek bar range from it.
     */
    private void playMusicFirst() {
        if (mediaPlayerFirst != null) {
            mediaPlayerFirst.reset();
            mediaPlayerFirst.release();
            mediaPlayerFirst = null;
        }
        mediaPlayerFirst = MediaPlayer.create(this, Uri.parse(Constant.AUDIO_PATH +
                surahListID.get(playSurahIndex) + "/" + surahListID.get(playSurahIndex) + ".mp3"));
        // MediaPlayer.create returns null when the file can't be prepared; the download prompt is
        // shown again for the same entry.
        if (mediaPlayerFirst == null) {
            // The file can't be played, e.g. a broken download: offer it again.
            stopMediaPlayer();
            retroDownloadStart();
            return;
        }
        mediaPlayerFirst.start();
        toolbar.setTitle(surahNameList.get(playSurahIndex));
        playMediaButton.setImageResource(R.mipmap.pause_r);
        ayaDescListView.requestFocusFromTouch();
        ayaDescListView.setSelection(0);
        ayaDescListView.requestFocus();
        // For a 185000 ms file, minutes is 3 and seconds is 5, so the label reads "3:5"; this
        // label is not zero-padded.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(mediaPlayerFirst.getDuration());
        long seconds = TimeUnit.MILLISECONDS.toSeconds(mediaPlayerFirst.getDuration()) % 60L;
        tvLastTime.setText(minutes + ":" + seconds);
        // The seek bar counts in whole seconds, so for 185000 ms its maximum is 185, matching the
        // progress loop.
        progressBar.setMax((int) TimeUnit.MILLISECONDS.toSeconds(mediaPlayerFirst
                .getDuration()));
        // When a track ends, the player is released, and with auto-play on the next entry is
        // started.
        mediaPlayerFirst.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopMediaPlayer();
                if (playSurahIndex < surahNameList.size() && autoPlayChecked) {
                    playNextMedia();
                }
            }
        });
    }

    /**
     * Reposts itself every 1000 ms for as long as the activity lives, and updates the display only
     * while a track is playing. At 65000 ms the label reads "1:05", because seconds below 10 get a
     * leading zero.
     */
    private void prepareMaterialProgress() {
        progressHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayerFirst != null && mediaPlayerFirst.isPlaying()) {
                    long minute = TimeUnit.MILLISECONDS.toMinutes(mediaPlayerFirst.getCurrentPosition());
                    long second = TimeUnit.MILLISECONDS.toSeconds(mediaPlayerFirst.getCurrentPosition()) % 60L;
                    if (second < 10) {
                        tvStatus.setText(minute + ":" + "0" + second);
                    } else {
                        tvStatus.setText(minute + ":" + second);
                    }
                    progressBar.setProgress((int) TimeUnit.MILLISECONDS.toSeconds(mediaPlayerFirst
                            .getCurrentPosition()));
                }
                prepareMaterialProgress();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        // Removes the self-reposting progress runnable, which otherwise would keep running after
        // the activity is destroyed; the billing connection is closed too.
        progressHandler.removeCallbacksAndMessages(null);
        mBillingClient.endConnection();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The settings menu item is the only way to open the right drawer, because swiping it open is
     * locked in onCreate.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.button_setting) {
            drawer.openDrawer(Gravity.END);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Switches to surah mode: it restores the saved surah position before building the list,
     * because prepareSurahList reads playSurahIndex.
     */
    @OnClick(R.id.surahListButtonID)
    public void clickSurahButton() {
        getSurahPos();
        isCheckedSurah = true;
        Prefs.putBoolean("isCheckedSurah", isCheckedSurah);
        prepareSurahList();
        stopMediaPlayer();
        focusIndex();
    }


    /**
     * Switches to juz mode, restoring the saved juz position before the 30-entry list is built.
     */
    @OnClick(R.id.cuzButtonID)
    public void clickCuzListButton() {
        getJuzPos();
        isCheckedSurah = false;
        Prefs.putBoolean("isCheckedSurah", isCheckedSurah);
        prepareJuzList();
        stopMediaPlayer();
        focusIndex();
    }

    /**
     * Asks before downloading the current entry's recitation; the download starts only after a
     * positive answer and a connection check.
     */
    private void retroDownloadStart() {
        new MaterialDialog.Builder(this)
                .titleColor(getResources().getColor(R.color.colorWhite))
                .backgroundColor(getResources().getColor(R.color.holoDarkGreen))
                .contentColor(getResources().getColor(R.color.colorWhite))
                .buttonsGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .itemsColor(getResources().getColor(R.color.colorWhite))
                .positiveColor(getResources().getColor(R.color.colorWhite))
                .widgetColor(getResources().getColor(R.color.colorWhite))
                .dividerColor(getResources().getColor(R.color.colorWhite))
                .negativeColor(getResources().getColor(R.color.colorWhite))
                .title(getResources().getString(R.string.download_text))
                .content(getResources().getString(R.string.dwnload_txt_start) + " " + surahNameList.get(playSurahIndex) + " " + getResources().getString(R.string.dwnload_txt_end))
                .positiveText(getResources().getString(R.string.yes_text))
                .negativeText(getResources().getString(R.string.no_text))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        if (isConnected()) {
                            prepareToDownload();
                        } else {
                            showMessage(getResources().getString(R.string.error_inet), MDToast.TYPE_ERROR);
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Shows a progress dialog that can't be cancelled by touch. Its negative button has an empty
     * listener, so pressing it only closes the dialog.
     */
    private void prepareToDownload() {
        downloadProgress = new ProgressDialog(this);
        downloadProgress.setMax(100);
        downloadProgress.setMessage(getResources().getString(R.string.download));
        downloadProgress.setTitle(getResources().getString(R.string.download_title));
        downloadProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadProgress.setCancelable(false);
        downloadProgress.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string
                .no_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        downloadProgress.show();
        // DownloadCallAdapterFactory lets FileDownloadService return a Download.Builder; relative
        // paths resolve against DATABASE_URL.
        retrofit = new Retrofit.Builder()
                .baseUrl(Constant.DATABASE_URL)
                .addCallAdapterFactory(DownloadCallAdapterFactory.create())
                .build();
        FileDownloadService service = retrofit.create(FileDownloadService.class);
        startDownload(service, playSurahIndex);
    }

    /**
     * Here downloadId is a list position, not the field of the same name; it picks both the label
     * and the surah id.
     */
    private void startDownload(final FileDownloadService service, final int downloadId) {
        downloadProgress.setProgress(0);
        downloadProgress.setMessage(surahNameList.get(downloadId));
        String url = Constant.RECITER_FILE + surahListID.get(downloadId) + ".mp3";
        final int surahID = surahListID.get(downloadId);
        Log.e("DOWNLOAD", "startDownload: " + Constant.DATABASE_URL + url);
        service.download(url)
                .progress(new ProgressListener() {
                    @Override
                    public void onProgress(Download download, long elapsed, long bytesRead, long contentLength) {
                        // Percent done: 2,500,000 bytes read of 10,000,000 gives 100f * 2500000 /
                        // 10000000 = 25.
                        downloadProgress.setProgress((int) (100f * bytesRead / contentLength));
                    }
                })
                .to(new File(Constant.AUDIO_PATH + surahID, surahID + ".mp3"))
                .enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            downloadProgress.cancel();
                            downloadProgress.dismiss();
                            downloadProgress.hide();
                            showMessage(getResources().getString(R.string.completed_download), MDToast.TYPE_SUCCESS);
                        } else {
                            // A non-2xx response goes through the failure path, so an error body
                            // is never left on disk as an MP3.
                            onFailure(call, new HttpException(response));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Deletes the partial file, because any file at this path counts as
                        // downloaded. It tries the canonical path next, then deleteFile, which
                        // works by name in the app's private files directory.
                        showMessage(getResources().getString(R.string.error_inet), MDToast.TYPE_ERROR);
                        downloadProgress.cancel();
                        downloadProgress.dismiss();
                        downloadProgress.hide();
                        File mFile = new File(Constant.AUDIO_PATH + surahID, surahID + ".mp3");
                        mFile.delete();
                        if (mFile.exists()) {
                            try {
                                mFile.getCanonicalFile().delete();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (mFile.exists()) {
                                getApplicationContext().deleteFile(mFile.getName());
                            }
                        }
                    }
                });
    }

    interface FileDownloadService {

        @GET
        @Streaming
        Download.Builder download(@Url String url);
    }

    /**
     * Builds the 30 juz entries from resources, using the Turkish name array only when the default
     * locale language is "tr". Ids are the juz numbers 1 to 30, so playSurahIndex i maps to juz i
     * + 1. The search snapshot is not updated here.
     */
    private void prepareJuzList() {
        surahListID.clear();
        surahNameList.clear();
        arSurahNameList.clear();
        if (!"tr".equals(Locale.getDefault().getLanguage())) {
            for (String s : getResources().getStringArray(R.array.en_juz_list_name)) {
                surahNameList.add(s);
            }
        } else {
            for (String s : getResources().getStringArray(R.array.tr_juz_list_name)) {
                surahNameList.add(s);
            }
        }
        for (String s : getResources().getStringArray(R.array.ar_juz_list)) {
            arSurahNameList.add(s);
        }
        for (int i = 1; i <= 30; i++) {
            surahListID.add(i);
        }
        surahListAdapter = new SurahListAdapter(MainActivity.this, surahNameList, arSurahNameList);
        surahListView.setAdapter(surahListAdapter);
        surahListAdapter.notifyDataSetChanged();
        // playSurahIndex restored by getJuzPos must be below 30, or get throws.
        prepareAyaList(surahListID.get(playSurahIndex), isCheckedSurah, selected_meal_ayah);
    }

    /**
     * Saves the sizes only when the Arabic size differs from the stored one; the default of 0
     * makes the first call always save. Each slider stop has its own Arabic size, so comparing
     * that one size is enough. After saving, the ayah list is rebuilt.
     */
    public void applySettings() {
        if (txtArabicSize != Prefs.getInt("txt_arabic_word", 0)) {
            Prefs.putInt("txt_arabic_word", txtArabicSize);
            Prefs.putInt("txt_meal_word", txtMealSize);
            prepareAyaList(surahListID.get(playSurahIndex), isCheckedSurah, selected_meal_ayah);
        }
    }

    @OnClick(R.id.backViewID)
    public void clickSetting() {
        if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
        }
    }

    /**
     * Indexes saved in Prefs point into this list, so adding or reordering entries changes which
     * column a saved index selects; index 0 is "OFF" and index 12 is the default used by init.
     */
    private void myMealList() {
        dbQueryMealname.clear();
        dbQueryMealname.add("OFF");
        dbQueryMealname.add("TR_DIYANET");
        dbQueryMealname.add("TR_ELMALILI");
        dbQueryMealname.add("LATIN");
        dbQueryMealname.add("SPANNISH");
        dbQueryMealname.add("GERMAN");
        dbQueryMealname.add("FRENCH");
        dbQueryMealname.add("ITALIAN");
        dbQueryMealname.add("RUSSIAN");
        dbQueryMealname.add("DUTCH");
        dbQueryMealname.add("FINNISH");
        dbQueryMealname.add("AZERBAIJANI");
        dbQueryMealname.add("EN_YUSUF_ALI");
        dbQueryMealname.add("EN_SHAKIR");
        dbQueryMealname.add("JAPANESE");
        dbQueryMealname.add("CHINESE");
        dbQueryMealname.add("KOREAN");
        dbQueryMealname.add("MALAY");
        dbQueryMealname.add("INDONESIAN");
        dbQueryMealname.add("BOSNIAN");
        dbQueryMealname.add("SWAHILI");
        dbQueryMealname.add("PORTUGAL");
        dbQueryMealname.add("POLISH");
        dbQueryMealname.add("ALBENIAN");
        dbQueryMealname.add("TR_MUHAMMED_ESED");
        dbQueryMealname.add("TR_KERIM_SAUT");
        dbQueryMealname.add("URDU");
    }

    /**
     * Closes the settings drawer first, then the surah drawer, and exits only on the second back
     * press with both closed.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
        } else if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else if (exitAppCount < 1) {
            exitAppCount++;
            showMessage(getResources().getString(R.string.exit_message), MDToast.TYPE_INFO);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Moves one row back in the current list; at position 0 it stays there and shows a message.
     */
    @OnClick(R.id.preButtonID)
    public void backClickButton() {
        stopMediaPlayer();
        if (playSurahIndex > 0) {
            playSurahIndex--;
            prepareAyaList(surahListID.get(playSurahIndex), isCheckedSurah, selected_meal_ayah);
            checkWhichSave();
            toolbar.setTitle(surahNameList.get(playSurahIndex));

        } else {
            showMessage(getResources().getString(R.string.frst_surah), MDToast.TYPE_INFO);
        }
    }

    /**
     * Toggles auto-play and stores it; the completion listener in playMusicFirst reads the flag.
     */
    @OnClick(R.id.autoButtonID)
    public void autoClickButton() {
        if (autoPlayChecked) {
            autoPlayChecked = false;
            autoButton.setImageResource(R.mipmap.repeat_disable_r);
            showMessage(getResources().getString(R.string.repeat_disable), MDToast.TYPE_INFO);
        } else {
            autoPlayChecked = true;
            autoButton.setImageResource(R.mipmap.repeat_enable_r);
            showMessage(getResources().getString(R.string.repeat_enable), MDToast.TYPE_INFO);
        }
        Prefs.putBoolean("autoPlayChecked", autoPlayChecked);

    }

    @OnClick(R.id.nextButtonID)
    public void nextClickButton() {
        stopMediaPlayer();
        playNextMedia();
    }

    /**
     * Advances only while the current id is below the last id in the list, so in juz mode it stops
     * at juz 30. It then offers a download if the file is missing, or starts playback if the file
     * exists.
     */
    private void playNextMedia() {
        if (surahListID.get(playSurahIndex) < surahListID.get(surahListID.size() - 1)) {
            playSurahIndex++;
            prepareAyaList(surahListID.get(playSurahIndex), isCheckedSurah, selected_meal_ayah);
            toolbar.setTitle(surahNameList.get(playSurahIndex));
            File f = new File(Constant.AUDIO_PATH + surahListID.get(playSurahIndex),
                    surahListID.get(playSurahIndex) + ".mp3");
            if (!f.exists()) {
                retroDownloadStart();
            } else {
                playMediaButton.setImageResource(R.mipmap.pause_r);
                isMediaPlaying = true;
                updateNotification();
                playMusicFirst();
            }

        } else {
            toolbar.setTitle(surahNameList.get(playSurahIndex));
        }
    }

    /**
     * Shares the app name and a store listing address built from the package name, through the
     * system chooser.
     */
    @OnClick(R.id.shareApps)
    public void shareApp() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        final String appName = getPackageName();
        intent.putExtra(Intent.EXTRA_TEXT, "App: " + getResources().getText(R.string.app_name) + "\n\nGoogle Play: " +
                "https://play.google.com/store/apps/details?id=" + appName);
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "Share App"));
    }

    /**
     * Tries the store app first and falls back to the web page if no activity handles the market
     * scheme. The "rate" flag is set in finally, so it is stored whichever intent ran.
     */
    @OnClick(R.id.rateApps)
    public void rateApp() {
        String appName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
        } catch (ActivityNotFoundException ignored) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appName)));
        } finally {
            Prefs.putBoolean("rate", true);
        }
    }

    /**
     * All three views open the same publisher search, first in the store app and then on the web.
     */
    @OnClick({R.id.devID, R.id.orthesAppID, R.id.twitterID})
    public void homeApp() {
        String devID = "Example-Developer";
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + devID)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/" +
                    "search?q=pub:" + devID)));
        }
    }

    /**
     * Returns true when any network reports CONNECTED; a missing service, a null array or any
     * exception gives false.
     */
    public boolean isConnected() {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @OnClick({R.id.backID})
    public void gotoAyah() {
        goToIndexAyah();
    }

    /**
     * The input allows at most as many digits as the last ayah id has, for example 3 digits when
     * the last id is 286. A number outside 0 to that id reopens the dialog. A valid number is used
     * as the row position to scroll to.
     */
    private void goToIndexAyah() {
        new MaterialDialog.Builder(this)
                .titleColor(getResources().getColor(R.color.colorWhite))
                .backgroundColor(getResources().getColor(R.color.holoDarkGreen))
                .positiveColor(getResources().getColor(R.color.colorWhite))
                .widgetColor(getResources().getColor(R.color.colorWhite))
                .dividerColor(getResources().getColor(R.color.colorWhite))
                .title(getResources().getString(R.string.goto_aya))
                .content(getResources().getString(R.string.aya_no))
                .contentColor(getResources().getColor(R.color.colorWhite))
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .inputRangeRes(1, ayaAyahIdList.get(ayaAyahIdList.size() - 1).toString().length(), R.color.holoWhite)
                .positiveText(getResources().getString(R.string.go))
                .input("Enter a number between 0 - " + (ayaAyahIdList.size() - 1), null, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        int numAyah = Integer.parseInt(input.toString().trim());
                        if (numAyah < 0 || numAyah > ayaAyahIdList.get(ayaAyahIdList.size() - 1)) {
                            showMessage("Please enter a number between 0 - " + (ayaAyahIdList.size() - 1), MDToast.TYPE_INFO);
                            goToIndexAyah();
                        } else {
                            ayaDescListView.requestFocusFromTouch();
                            ayaDescListView.setSelection(numAyah);
                            ayaDescListView.requestFocus();
                        }
                    }
                })
                .negativeText(getResources().getString(R.string.cancel_text))
                .show();
    }

    /**
     * Short toast through MDToast; type picks the info, success, warning or error style.
     */
    private void showMessage(String messageTxt, int type) {
        MDToast.makeText(getApplicationContext(), messageTxt, MDToast.LENGTH_SHORT, type).show();
    }

    /**
     * Surah mode stores only the list position.
     */
    private void saveSurahAndAyahPos(int playSurahIndex) {
        Prefs.putInt("surahPosition", playSurahIndex);
    }

    /**
     * Stores the juz position and a second value under separate keys.
     */
    private void saveJuzAndAyahPos(int juzIndex, int ayahID) {
        Prefs.putInt("indexJuz", juzIndex);
        Prefs.putInt("juzAyaIndex", ayahID);

    }

    private void getSurahPos() {
        playSurahIndex = Prefs.getInt("surahPosition", 0);
    }

    private void getJuzPos() {
        playSurahIndex = Prefs.getInt("indexJuz", 0);
    }

    /**
     * Scrolls the surah list to the current position and the ayah list to its top;
     * requestFocusFromTouch comes first so setSelection takes effect even in touch mode.
     */
    private void focusIndex() {
        surahListView.requestFocusFromTouch();
        surahListView.setSelection(playSurahIndex);
        surahListView.requestFocus();
        ayaDescListView.requestFocusFromTouch();
        ayaDescListView.setSelection(0);
        ayaDescListView.requestFocus();
    }

    /**
     * Loads playSurahIndex from the key that matches the current mode.
     */
    private void checkWhichChoice() {
        if (isCheckedSurah) {
            getSurahPos();
        } else {
            getJuzPos();
        }
    }

    /**
     * In juz mode the current position is written under both juz keys.
     */
    private void checkWhichSave() {
        if (isCheckedSurah) {
            saveSurahAndAyahPos(playSurahIndex);
        } else {
            saveJuzAndAyahPos(playSurahIndex, playSurahIndex);
        }
    }

    @OnClick(R.id.allDwnldImg)
    public void clickDownload() {
        downloadBox();

    }

    /**
     * Shows a multi-choice list of the displayed entries. On confirm, the selected positions are
     * turned into ids and labels in the download queue, and the batch starts only when at least
     * one was picked.
     */
    private void downloadBox() {
        ArrayList<String> surah = new ArrayList<>();
        downloadSurah.clear();
        downloadId.clear();
        for (int i = 0; i < surahNameList.size(); i++) {
            surah.add(surahNameList.get(i));
        }
        new MaterialDialog.Builder(this)
                .titleColor(getResources().getColor(R.color.colorWhite))
                .backgroundColor(getResources().getColor(R.color.holoDarkGreen))
                .itemsColor(getResources().getColor(R.color.colorWhite))
                .positiveColor(getResources().getColor(R.color.colorWhite))
                .widgetColor(getResources().getColor(R.color.colorWhite))
                .dividerColor(getResources().getColor(R.color.colorWhite))
                .title(R.string.download_title)
                .items(surah)
                .theme(Theme.DARK)
                .itemsCallbackMultiChoice(null, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                        // Returning true accepts every change to the selection.
                        return true;
                    }
                }).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                isDownload = true;
                Integer[] items = dialog.getSelectedIndices();
                for (int item : items) {
                    downloadId.add(surahListID.get(item));
                    downloadSurah.add(surahNameList.get(item));
                }
                if (downloadId.size() > 0) {
                    prepareToDownloadList();
                }
            }
        })
                .buttonsGravity(GravityEnum.CENTER)
                .positiveText(R.string.yes_text)
                .negativeText(R.string.no_text)
                .show();
    }

    /**
     * The negative button clears isDownload; the running request still finishes, and the queue
     * stops at the next startDownloadList call.
     */
    private void prepareToDownloadList() {
        downloadProgress = new ProgressDialog(this);
        downloadProgress.setMax(100);
        downloadProgress.setMessage(downloadSurah.get(0));
        downloadProgress.setTitle(getResources().getString(R.string.download_title));
        downloadProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadProgress.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString
                (R.string.no_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isDownload = false;
            }
        });
        downloadProgress.setCancelable(false);
        downloadProgress.show();
        retrofit = new Retrofit.Builder()
                .baseUrl(Constant.DATABASE_URL)
                .addCallAdapterFactory(DownloadCallAdapterFactory.create())
                .build();
        FileDownloadService service = retrofit.create(FileDownloadService.class);
        // Starts the chain at position 0; each later step is started from the previous step's
        // success callback.
        startDownloadList(service, 0);
    }

    /**
     * Downloads queue entries one at a time, calling itself for the next position on success or
     * when the file already exists. Queue ids 1, 2, 3 with file 2 on disk: 1 downloads, position 1
     * is skipped, 3 downloads, and position 3 reaches the end and reports completion.
     */
    private void startDownloadList(final FileDownloadService service, final int downloadPos) {
        // cancel download button click //
        if (!isDownload) {
            downloadProgress.cancel();
            downloadProgress.dismiss();
            downloadProgress.hide();
            showMessage(getResources().getString(R.string.cancel_download), MDToast.TYPE_WARNING);
            return;
        }
        downloadProgress.setProgress(0);
        // The end of the queue is the only path that reports completion for a batch.
        if (downloadPos >= downloadId.size()) {
            downloadProgress.cancel();
            downloadProgress.dismiss();
            downloadProgress.hide();
            showMessage(getResources().getString(R.string.completed_download), MDToast.TYPE_SUCCESS);
            return;
        }
        File mFile = new File(Constant.AUDIO_PATH + downloadId.get(downloadPos),
                downloadId.get(downloadPos) + ".mp3");
        if (mFile.exists()) {
            startDownloadList(service, downloadPos + 1);
            return;
        }
        downloadProgress.setMessage(downloadSurah.get(downloadPos));
        String url = Constant.RECITER_FILE + downloadId.get(downloadPos) + ".mp3";
        service.download(url)
                .progress(new ProgressListener() {
                    @Override
                    public void onProgress(Download download, long elapsed, long bytesRead, long contentLength) {
                        downloadProgress.setProgress((int) (100f * bytesRead / contentLength));
                    }
                })
                .to(new File(Constant.AUDIO_PATH + downloadId.get(downloadPos),
                        downloadId.get(downloadPos) + ".mp3"))
                .enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            startDownloadList(service, downloadPos + 1);
                        } else {
                            onFailure(call, new HttpException(response));
                        }
                    }

                    // One failed file ends the whole batch and removes its partial file, trying
                    // the same three deletion steps as the single download.
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        showMessage(getResources().getString(R.string.error_inet), MDToast.TYPE_ERROR);
                        downloadProgress.cancel();
                        downloadProgress.dismiss();
                        downloadProgress.hide();
                        File mFile = new File(Constant.AUDIO_PATH + downloadId.get(downloadPos),
                                downloadId.get(downloadPos) + ".mp3");
                        mFile.delete();
                        if (mFile.exists()) {
                            try {
                                mFile.getCanonicalFile().delete();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (mFile.exists()) {
                                getApplicationContext().deleteFile(mFile.getName());
                            }
                        }
                    }
                });
    }

    @OnClick(R.id.completeDwnld)
    public void clickAllDwnld() {
        downloadAllList();
    }

    /**
     * Queues every entry in the displayed list; files already on disk are skipped by
     * startDownloadList.
     */
    private void downloadAllList() {
        downloadId.clear();
        downloadSurah.clear();
        new LovelyStandardDialog(this, R.style.TintTheme)
                .setTopColorRes(R.color.borderStart)
                .setTitle(getResources().getString(R.string.select_all) + " - " + getResources().getString(R.string.yes_text))
                .setIcon(R.mipmap.ic_all_download)
                .setTitleGravity(Gravity.CENTER)
                .setNegativeButtonColor(getResources().getColor
                        (R.color.holoDarkGreen))
                .setPositiveButton(R.string.yes_text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isDownload = true;
                        for (int index = 0; index < surahNameList.size(); index++) {
                            downloadId.add(surahListID.get(index));
                            downloadSurah.add(surahNameList.get(index));
                        }
                        prepareToDownloadList();
                    }
                })
                .setNegativeButton(R.string.cancel_text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isDownload = false;
                    }
                })
                .show();
    }

    /**
     * All four buy views start the same subscription purchase.
     */
    @OnClick({R.id.btnBuyApps, R.id.txtBuyApps, R.id.txlArabicID, R.id.lytBuyApps})
    public void buyClicked() {
        buyOneYear("one_year_time");
    }

    /**
     * Finishes this activity after starting SplashActivity, so it is not left on the back stack.
     */
    private void startSplash() {
        Intent startPage = new Intent(getApplicationContext(), SplashActivity.class);
        startActivity(startPage);
        finish();
    }

    /**
     * A successful purchase sets "buy", consumes each purchase token, and restarts through the
     * splash after 3000 ms. A user cancel clears "buy"; other codes leave the flag as it was.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            Prefs.putBoolean("buy", true);
            for (Purchase purchase : purchases) {
                mBillingClient.consumeAsync(purchase.getPurchaseToken(), new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(int responseCode, String purchaseToken) {
                    }
                });
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startSplash();
                }
            }, 3000);

        } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
            Prefs.putBoolean("buy", false);
        }
    }

    /**
     * Created in setupBilling during onCreate; buyOneYear and onDestroy both rely on it.
     */
    private BillingClient mBillingClient;

    /**
     * Hides the buy row, button and label for users who have bought.
     */
    private void hideBuyContent() {
        lytBuy.setVisibility(View.GONE);
        btnBuy.setVisibility(View.GONE);
        tvBuy.setVisibility(View.GONE);
    }

    /**
     * The buy controls stay enabled only while the billing service is connected; a failed setup or
     * a disconnect disables them.
     */
    private void setupBilling() {
        mBillingClient = BillingClient.newBuilder(this).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@BillingClient.BillingResponse int billingResponseCode) {
                if (billingResponseCode == BillingClient.BillingResponse.OK) {
                    // The billing client is ready.
                    enableOrDisableButtons(true);
                } else {
                    enableOrDisableButtons(false);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                enableOrDisableButtons(false);
            }
        });
    }

    private void enableOrDisableButtons(boolean isEnable) {
        lytBuy.setEnabled(isEnable);
        btnBuy.setEnabled(isEnable);
        tvBuy.setEnabled(isEnable);
    }

    /**
     * Starts the purchase flow for the given SKU as a subscription; the result arrives in
     * onPurchasesUpdated.
     */
    private void buyOneYear(String skuID) {
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSku(skuID)
                .setType(BillingClient.SkuType.SUBS)
                .build();
        mBillingClient.launchBillingFlow(this, flowParams);
    }
}
