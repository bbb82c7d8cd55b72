/*
 * Runs the live radio screen: onCreate reads the stored setting and radio records, stops any
 * player left in a separate process, wires the volume bar, slider, podcast list and ads, and
 * starts polling the live text every ten seconds. Tapping play runs BackgroundTask, which builds
 * and prepares a MediaPlayer off the UI thread or releases the current one; its onPostExecute then
 * flips isPLAYING and the button icon. The fields mp, isPLAYING and bt are the shared play state
 * that the task, the click handler and the lifecycle methods all read and write. When the screen
 * is left by back press or stop while playing, the player and stream URL are handed to
 * NotificationService.
 */
package com.zalnodex.lematinapp;

import adapters.PodcastAdapter;
import adapters.SlidingImageHomeAdapter;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.LoopingCirclePageIndicator;
import com.wang.avi.AVLoadingIndicatorView;

import dao.RadioDao;
import dao.SettingDao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import models.Article;
import models.MatinPremiere;
import models.Radio;
import models.Setting;

import org.json.JSONException;
import org.json.JSONObject;

import utils.Config;
import utils.ConnectivityUtil;
import utils.NotificationService;

public class RadioActivity extends AppCompatActivity {

    private ImageButton btnPlay;

    /**
     * The one player for the live stream, or null when none is open. stopPlaying releases it and
     * clears it, and startServiceNotif passes this same instance to NotificationService through a
     * static field.
     */
    public MediaPlayer mp = null;

    /**
     * Starts empty, is set from the first MatinPremiere of the stored setting, then is overridden
     * by the radio's own MatinPremiere when that exists.
     */
    String urlStream = "";

    /**
     * The open-or-stop task in flight; onRadioClick ignores taps while its status is RUNNING.
     */
    BackgroundTask bt;

    private AudioManager audioManager = null;

    private SeekBar seekBar;

    private ImageButton btnFb;
    private ImageButton btnSite;

    /**
     * Written only by BackgroundTask.onPostExecute and initPlayButton; BackgroundTask reads it to
     * choose between opening the stream and releasing the player.
     */
    boolean isPLAYING; //permet d'indiquer si la radio est en PLAY ou non

    RecyclerView recyclerView;

    PodcastAdapter podcastAdapter;

    //PUB
    private PublisherAdView mAdView;
    private PublisherInterstitialAd mPublisherInterstitialAd;

    // DISPLAY DIRECT TEXT
    WebView webView;
    Timer swipeTimer;
    /**
     * The live-text poll in flight; getTextDirect skips a new poll while this one is still
     * running, and back press and onStop cancel it.
     */
    AsyncTask<Void, Void, Void> asyncDirectText;

    //top layout radio

    private ImageButton btnLow;
    private ImageButton btnHigh;

    RelativeLayout relTop;

    private TextView txtDirect;

    AppBarLayout appbar;

    RadioDao radioDao;
    SettingDao settingDao;
    private PublisherAdRequest adRequest;
    private PublisherAdView mPublisherAdView;

    /**
     * avi spins while the stream is being opened; avi2 spins until the slider is set up, or until
     * reloadSlider gets a null list.
     */
    private AVLoadingIndicatorView avi, avi2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);

        ImageView imgRadio = (ImageView) findViewById(R.id.imgRadio);
        btnPlay = (ImageButton) findViewById(R.id.btnPlay);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        mPager = (ViewPager) findViewById(R.id.pager);
        btnLeft = (ImageButton) findViewById(R.id.btnLeft);
        btnRight = (ImageButton) findViewById(R.id.btnRight);
        btnBack = (ImageButton) findViewById(R.id.btnBackMenu);
        btnLow = (ImageButton) findViewById(R.id.btnLowVol);
        btnHigh = (ImageButton) findViewById(R.id.btnVolHigh);
        btnFb = (ImageButton) findViewById(R.id.btnFb);
        btnSite = (ImageButton) findViewById(R.id.btnSite);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        webView = (WebView) findViewById(R.id.web);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        relTop = (RelativeLayout) findViewById(R.id.relTop);
        relIndicator = (RelativeLayout) findViewById(R.id.relIndicator);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        avi2 = (AVLoadingIndicatorView) findViewById(R.id.avi2);

        // Hidden at start so it only shows during BackgroundTask.
        avi.hide();

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        settingDao = new SettingDao(this);
        // Used here only as the fallback source of the stream URL.
        final Setting setting = settingDao.getSetting();

        radioDao = new RadioDao(this);
        final Radio radio = radioDao.getRadio();

        // A player left running in that separate process would otherwise play alongside this
        // screen, so it is killed and its notification is cleared before anything starts.
        amKillProcess("com.zalnodex.notifplayer");
        cancelNotification(this, NotificationService.NOTIFICATION_ID);

        // Hardware volume keys then change the music stream, the same stream the seek bar reads
        // and sets.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        initControls();

        // The fallback needs a setting with at least one MatinPremiere; otherwise urlStream stays
        // empty.
        if (setting != null && setting.getMatinPremieres() != null && setting.getMatinPremieres().size() > 0)
            urlStream = setting.getMatinPremieres().get(0).getFlux();

        //PUB
        mPublisherAdView = (PublisherAdView) findViewById(R.id.publisherAdView);
        mAdView = (PublisherAdView) findViewById(R.id.ad_view);
        // One request, targeted with page=radio, is reused by both banner views.
        adRequest = new PublisherAdRequest.Builder()
                .addCustomTargeting("page", "radio")
                .build();

        mPublisherAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e("onAdClosed", "onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e("onAdFailedToLoad banner", "code error : " + i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.e("onAdLeftApplication", "onAdLeftApplication");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("onAdLoaded banner radio", "onAdLoaded");

            }

            @Override
            public void onAdOpened() {
                Log.e("onAdOpened", "onAdOpened");
            }
        });

        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e("onAdClosed", "onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e("onAdFailedToLoad radio", "code error : " + i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.e("onAdLeftApplication", "onAdLeftApplication");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("onAdLoaded radio", "onAdLoaded");
                // The medium-rectangle view is made visible only once an ad has actually loaded.
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                Log.e("onAdOpened", "onAdOpened");
            }
        });

        // The sizes must be set before loadAd runs; this view only asks for the medium rectangle.
        List<AdSize> adSizes = new ArrayList<AdSize>();
        adSizes.add(AdSize.MEDIUM_RECTANGLE);
        mAdView.setAdSizes(adSizes.toArray(new AdSize[adSizes.size()]));

        // The loads are staggered: the medium rectangle at 3 s, the banner at 5 s, and the
        // interstitial check also at 5 s.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdView.loadAd(adRequest);
            }
        }, 3000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPublisherAdView.loadAd(adRequest);
            }
        }, 5000);


        // With no radio record there is no slider, color, stream override or podcast list, and
        // reloadSlider is never called, so avi2 is not hidden here.
        if(radio != null){

            //Top radio
            reloadSlider(radio.getArticles()); // slider

            final MatinPremiere matinPremiere = radio.getMatinPremiere();

            // This return also skips the volume buttons, the interstitial setup and the start of
            // the live-text polling further down.
            if (matinPremiere == null)
                return;

            // Color.parseColor throws IllegalArgumentException on a string it cannot read, such as
            // a color name it does not know; an empty value keeps the layout's own colors.
            if (matinPremiere.getCouleur() != null && matinPremiere.getCouleur().length() > 0) {
                appbar.setBackgroundColor(Color.parseColor(matinPremiere.getCouleur()));
                relTop.setBackgroundColor(Color.parseColor(matinPremiere.getCouleur()));
            }

            // Overrides the fallback URL, even when this value is null.
            urlStream = matinPremiere.getFlux();

            ImageLoader.getInstance().displayImage(matinPremiere.getIcon(), imgRadio);

            // Keeps the current live text in the field so the poll can tell when a newer text has
            // arrived.
            text = matinPremiere.getTextDirect();

            // This local shadows the field, hence this.text for the field's value inside the
            // marquee page.
            String text = "<html> <style> body{font-size: 14px;} </style> <FONT color='#000000' ><marquee behavior='scroll' direction='left' scrollamount=5>" + this.text + "</marquee></FONT></html>";
            webView.loadData(text, "text/html", "utf-8");

            btnSite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPage(matinPremiere.getSiteWeb());
                    // Resets the button to play; opening the link pauses this screen, and onPause
                    // then releases the player.
                    initPlayButton();
                }
            });

            btnFb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPage(matinPremiere.getFacebook());
                    initPlayButton();
                }
            });

            podcastAdapter = new PodcastAdapter(this, radio.getPodcasts(), recyclerView, this);
            // One column, so the podcasts show as a single vertical list.
            GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(podcastAdapter);
        }

        btnLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setProgress with animation needs API 24, so on older versions these buttons do
                // nothing; a change of progress fires onProgressChanged, which sets the volume.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    seekBar.setProgress(0, true);
                }
            }
        });

        btnHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // SeekBar clamps progress to its max, so 100 lands on the stream's top volume,
                    // e.g. 15.
                    seekBar.setProgress(100, true);
                }
            }
        });

        //FIN TOP RADIO

        hand = new Handler();
        // Runs the first poll at once, then every interval milliseconds.
        startRepeatingTask();

        //PUB
        mPublisherInterstitialAd = new PublisherInterstitialAd(this);
        mPublisherInterstitialAd.setAdUnitId(getResources().getString(R.string.intertitial_ad_unit_id));

        mPublisherInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("onAdLoaded", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e("onAdFailedToLoad", "code error : " + i);
            }

            @Override
            public void onAdClosed() {
            }
        });


        // The interstitial is shown by the 5 s callback only if it has loaded by then; no later
        // retry is made.
        requestNewInterstitial();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPublisherInterstitialAd.isLoaded())
                    mPublisherInterstitialAd.show();
            }
        }, 5000);
    }

    /**
     * Delay between live-text polls, in milliseconds: 10 s.
     */
    int interval = 10000;
    Handler hand;
    private boolean mIsRunning;
    /**
     * Reposts itself after each poll, so one call keeps the loop going until mIsRunning is
     * cleared.
     */
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            if (!mIsRunning)
                return;
            getTextDirect();
            hand.postDelayed(mStatusChecker, interval);
        }
    };

    void startRepeatingTask() {
        mIsRunning = true;
        mStatusChecker.run();
    }

    void stopRepeatingTask() {
        mIsRunning = false;
        // removeCallbacks drops the pending post, and the flag covers a run already under way.
        // Without a MatinPremiere onCreate returned before the handler was made.
        if (hand != null)
            hand.removeCallbacks(mStatusChecker);
    }

    /**
     * Stops podcast playback and any separate player before touching the stream; whether the task
     * opens or stops the stream is decided by isPLAYING, so the same tap toggles.
     */
    public void onRadioClick(View view) {
        // A tap while the stream is still being opened is ignored, so only one player is made.
        if (bt != null && bt.getStatus() == AsyncTask.Status.RUNNING)
            return;

        if (podcastAdapter != null) {
            podcastAdapter.stopPlaying();
            podcastAdapter.cleanRecycleView(recyclerView);
        }

        amKillProcess("com.zalnodex.notifplayer");
        cancelNotification(this, NotificationService.NOTIFICATION_ID);

        bt = new BackgroundTask(urlStream);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            bt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            bt.execute();
    }

    private void pausePlaying() {
        if (mp.isPlaying())
            mp.pause();
        else
            mp.start();
    }

    private class BackgroundTask extends AsyncTask<Void, Void, Void> {

        String url;

        public BackgroundTask(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            avi.smoothToShow();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // When not playing, a fresh player is built; when playing, the current one is released
            // and nulled.
            if (!isPLAYING) {
                // onPause may release the player and clear mp while it prepares, hence the local.
                MediaPlayer player = mp = new MediaPlayer();

                try {
                    player.setDataSource(url);
                    // prepare() blocks until the stream is buffered, which is why this runs off
                    // the UI thread. On IOException the player is released; one that onPause
                    // released meanwhile is not started.
                    player.prepare();
                    if (player == mp)
                        player.start();
                } catch (IOException | IllegalStateException e) {
                    Log.e("radio", "prepare() failed");
                    // stopPlaying clears mp, which is how onPostExecute knows the open failed.
                    stopPlaying();
                }
            } else {
                stopPlaying();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            avi.smoothToHide();

            // isPLAYING has not changed since doInBackground read it, so both sides take the same
            // branch. For example, with isPLAYING false and a good stream, mp is set, the flag
            // becomes true and the pause icon shows; the next tap releases the player and sets the
            // play icon again.
            if (!isPLAYING) {
                // The stream could not be opened, or onPause released the player: the button
                // stays on play.
                if (mp == null) {
                    Toast.makeText(RadioActivity.this, getResources().getString(R.string.error_player), Toast.LENGTH_SHORT).show();
                    return;
                }
                isPLAYING = true;
                btnPlay.setImageResource(R.mipmap.ic_pause_radio);
                bt.cancel(true);
            } else {
                isPLAYING = false;
                btnPlay.setImageResource(R.mipmap.ic_play_radio);
                bt.cancel(true);
            }
        }
    }

    /**
     * With no player it only clears the field again, so onPause and the task can both call it.
     */
    public void stopPlaying() {
        if (mp != null)
            mp.release();
        mp = null;
    }

    /**
     * Resets the flag and icon without touching the player itself.
     */
    public void initPlayButton() {
        isPLAYING = false;
        btnPlay.setImageResource(R.mipmap.ic_play_radio);

        if (bt != null)
            bt.cancel(true);
    }

    /**
     * The bar's range is 0 to the music stream's maximum, e.g. 0 to 15, and it starts at the
     * current volume; any exception is printed and the bar is left unwired.
     */
    private void initControls() {
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            seekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            seekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                    // Flags 0 set the volume without showing the system volume panel.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar arg0) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    String text = "";

    private void getTextDirect() {
        if (asyncDirectText != null && asyncDirectText.getStatus() == AsyncTask.Status.RUNNING)
            return;

        asyncDirectText = new AsyncTask<Void, Void, Void>() {

            String response;
            boolean changed;

            @Override
            protected Void doInBackground(Void... params) {

                // With no network, nothing is fetched and changed stays false, so the marquee
                // keeps its text.
                if (ConnectivityUtil.isConnectedToNetwork(RadioActivity.this)) {
                    response = ConnectivityUtil.getRequest(Config.URL_RADIO_DIRECT_TEXT);
                    try {
                        JSONObject object = new JSONObject(response);

                        // The text is updated only when status is true and texte_direct is
                        // present; a body that does not parse leaves the text unchanged.
                        if (object.getBoolean("status") && object.has("texte_direct")) {
                            // The field is written on the worker thread and read back in
                            // onPostExecute on the UI thread.
                            changed = !object.getString("texte_direct").equals(text);
                            text = object.getString("texte_direct");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // A new live text restarts the marquee with it.
                if (changed)
                    webView.loadData("<html> <style> body{font-size: 14px;} </style> <FONT color='#000000' ><marquee behavior='scroll' direction='left' scrollamount=5>" + text + "</marquee></FONT></html>", "text/html", "utf-8");
            }
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            asyncDirectText.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            asyncDirectText.execute();
    }

    // DEBUT SLIDER

    private ImageButton btnLeft;
    private ImageButton btnRight;
    private ImageButton btnBack;

    private ViewPager mPager;

    /**
     * The articles behind the slider; reloadSlider refills this same list.
     */
    ArrayList<Article> arrPosts = new ArrayList<>();

    /**
     * A page counter kept apart from the pager's own current item; the arrows and the auto-swipe
     * both use it, and NUM_PAGES is the adapter's count.
     */
    private int currentPage = 0;
    private int NUM_PAGES = 0;

    LoopingCirclePageIndicator indicator;

    Handler handler = new Handler();
    Runnable Update;

    private void setupSlider() {
        // The slider is about to show, so its spinner is hidden.
        avi2.smoothToHide();

        SlidingImageHomeAdapter slidingAdapter = new SlidingImageHomeAdapter(this, arrPosts);
        mPager.setAdapter(slidingAdapter);

        /*** click arrow left**/
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The left arrow only moves when currentPage is above 0; the right arrow while it
                // is below NUM_PAGES.
                if (currentPage > 0) {
                    mPager.setCurrentItem(mPager.getCurrentItem() - 1);
                }
            }
        });

        /*** click arrow right**/
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentPage < NUM_PAGES) {
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                }
            }
        });

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int id, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {

                // Moves currentPage one step toward the selected position, not to it: a jump from
                // page 0 to page 3 leaves it at 1.
                if (position > currentPage) {
                    currentPage++;
                } else if (position < currentPage && currentPage > 0) {
                    currentPage--;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        /** Top indicator of slide **/
        NUM_PAGES = slidingAdapter.getCount();
        currentPage = 0;

        // With no pages, neither the indicator nor the auto-swipe timer is set up.
        if (NUM_PAGES == 0)
            return;

        indicator = new LoopingCirclePageIndicator(this);
        indicator.setViewPager(mPager);

        final float density = getResources().getDisplayMetrics().density;
        // 5 dp turned into pixels, e.g. 10 px at density 2.
        indicator.setRadius(5 * density);

        indicator.setFillColor(Color.parseColor("#E6345C"));
        indicator.setPageColor(ContextCompat.getColor(this, R.color.gray_light));
        indicator.setStrokeColor(ContextCompat.getColor(this, R.color.gray_light));
        indicator.setPadding(10, 10, 10, 10);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        indicator.setLayoutParams(params);

        relIndicator.addView(indicator);

        handler = new Handler();

        Update = new Runnable() {
            public void run() {
                // Posts currentPage and then increments it, wrapping to 0 at NUM_PAGES. With 3
                // pages it shows 0, 1, 2, then 0 again.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
            }
        };


        // A reload cancels the earlier timer so that swipes do not stack up.
        if (swipeTimer != null) {
            swipeTimer.cancel();
            swipeTimer.purge();
        }
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // The timer runs on its own thread, so the page change is posted to the handler
                // made in setupSlider, on the thread that called it.
                handler.post(Update);
            }
        }, 5000, 5000);
    }

    /**
     * A null list leaves the slider as it was and only hides its spinner; otherwise the list's
     * contents replace arrPosts and the slider is built again.
     */
    public void reloadSlider(ArrayList<Article> arrayList) {
        if (arrayList == null) {
            avi2.smoothToHide();
            return;
        }
        arrPosts.clear();
        arrPosts.addAll(arrayList);

        setupSlider();
    }


    /**
     * Uri.parse throws on null. When no app can open the link, the tap does nothing.
     */
    public void openPage(String url) {
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        try {
            startActivity(launchBrowser);
        } catch (ActivityNotFoundException ex) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Runs every time the screen loses focus, including when a link is opened, and releases
        // the player.
        stopPlaying();
    }


    @Override
    public void onBackPressed() {
        if (asyncDirectText != null)
            asyncDirectText.cancel(true);
        stopRepeatingTask();

        if (podcastAdapter != null)
            podcastAdapter.stopPlaying();

        // Runs before the screen pauses, so mp is still the playing instance when it is handed to
        // the service.
        if (isPLAYING)
            startServiceNotif();

        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        if (asyncDirectText != null)
            asyncDirectText.cancel(true);
        stopRepeatingTask();

        if (podcastAdapter != null)
            podcastAdapter.stopPlaying();

        // Since onPause runs before onStop, the player has already been released here and the
        // service gets mp as null along with the stream URL.
        if (isPLAYING)
            startServiceNotif();

        super.onStop();
    }

    /**
     * The slider's timer would go on posting swipes to a finished screen.
     */
    @Override
    protected void onDestroy() {
        if (swipeTimer != null)
            swipeTimer.cancel();
        super.onDestroy();
    }

    RelativeLayout relIndicator;

    /**
     * Sends SIGKILL to each running process whose name matches pName exactly.
     */
    public void amKillProcess(String pName) {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo pi : am.getRunningAppProcesses())
            if (pi.processName.equals(pName)) {
                android.os.Process.sendSignal(pi.pid, android.os.Process.SIGNAL_KILL);
            }
    }

    /**
     * Cancels only the notification with this id.
     */
    public static void cancelNotification(Context ctx, int notifyId) {
        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(notifyId);
    }

    /**
     * The player goes over through the static NotificationService.mp and the URL as the "url"
     * extra; IS_SERVICE_RUNNING is set before the service is started.
     */
    private void startServiceNotif() {
        Intent intent = new Intent(RadioActivity.this, NotificationService.class);
        NotificationService.mp = mp;
        intent.putExtra("url", "" + urlStream);
        intent.setAction("com.zalnodex.foregroundservice.action.startforeground");
        NotificationService.IS_SERVICE_RUNNING = true;
        RadioActivity.this.startService(intent);
    }

    /**
     * A new request carrying the same page=radio targeting is built for each load.
     */
    private void requestNewInterstitial() {

        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .addCustomTargeting("page", "radio")
                .build();

        mPublisherInterstitialAd.loadAd(adRequest);
    }
}
