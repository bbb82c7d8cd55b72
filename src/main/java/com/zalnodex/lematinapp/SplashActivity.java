/*
 * Splash screen that reads an incoming deep link, plays a logo and text animation, and loads the
 * top and side menus from the local database and the network. It also fetches radio and
 * notification data and, on first run, asks whether push notifications are wanted. endSplash is
 * the single gate, called from the animation end, the ad close, both push buttons and both menu
 * loaders; it starts MainActivity only once the animation has finished, a push choice is stored,
 * no interstitial is ready and both menu flags are set. A loaded interstitial is shown first, and
 * closing it calls endSplash again. The article id and year taken from the link or the intent
 * extras are handed on to MainActivity.
 */
package com.zalnodex.lematinapp;

import RestAPI.RadioCallAPI;
import RestAPI.RubriqueCallAPI;

import android.animation.Animator;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gjiazhe.panoramaimageview.GyroscopeObserver;
import com.gjiazhe.panoramaimageview.PanoramaImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.firebase.messaging.FirebaseMessaging;
import com.wang.avi.AVLoadingIndicatorView;

import dao.NotifDao;
import dao.RubriqueDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import models.Notif;
import models.Rubrique;

import utils.Config;
import utils.ConnectivityUtil;
import utils.Global;

public class SplashActivity extends AppCompatActivity {
    /**
     * Mirrors whether a push choice is still missing; endSplash shows the push dialog while it is
     * true.
     */
    private boolean firstTime = true;
    AVLoadingIndicatorView avi;
    RubriqueDao rubriqueDao;
    Global global;

    /**
     * Set by whichever source fills global.topMenu first, the cache or the network task; endSplash
     * needs it together with sideLoaded.
     */
    boolean topLoaded = false;
    boolean sideLoaded = false;

    /**
     * Stays false until 500 ms after the date slide ends, so any endSplash call before then does
     * nothing.
     */
    boolean endAnimation = false;
    /**
     * Article id passed to MainActivity; it keeps -1 unless a link or an extra holds a parseable
     * number.
     */
    int postId = -1;
    String url;
    /**
     * Filled only from intent extras in onResume or onNewIntent; a deep link leaves it empty.
     */
    String article_annee = "";
    private TextView txtUrl,txtDate;
    private RelativeLayout dialogPush;
    private Button btnAllowPush,btnDenyPush;
    private PublisherInterstitialAd mPublisherInterstitialAd;
    private GyroscopeObserver gyroscopeObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        avi = findViewById(R.id.avi);

        if (getIntent().getData() != null) {
            // Host and path are joined with no slash between them, so the host is the first part
            // of the string checked below.
            url = getIntent().getData().getHost() + getIntent().getData().getPath();
            Log.e("url ===>", "" + url);
            if (url.contains("modifiermdp")) {
                MainActivity.urlMdp = url;
            }
            else if(url.contains(".html")){
                MainActivity.urlMdp = null;
                // Article link: the post id is the file name before ".html", whatever follows it
                String postIdText = url.substring(url.lastIndexOf("/", url.lastIndexOf(".")) + 1, url.lastIndexOf("."));
                Log.e("id postId : ", postIdText);
                try {
                    if (postIdText.length() > 0) {
                        // A non-numeric name is swallowed by the empty catch, so postId stays -1
                        // and MainActivity gets no article.
                        postId = Integer.parseInt(postIdText);
                    }
                } catch (NumberFormatException nfe) {
                }
            }
        }
        else
            MainActivity.urlMdp = null;

        // A stored value of -1 means the user never answered; 1 and 0 are written by the allow and
        // deny buttons.
        if(ConnectivityUtil.getPush(this) == -1){
            firstTime = true;
        }
        else{
            firstTime = false;
        }

        txtUrl = findViewById(R.id.txtUrl);
        txtDate = findViewById(R.id.txtDate);
        btnAllowPush = findViewById(R.id.btnAllowPush);
        btnDenyPush = findViewById(R.id.btnDenyPush);
        dialogPush = findViewById(R.id.dialogPush);
        // The observer feeds gyroscope movement to the panorama image; it is registered in
        // onResume and unregistered in onPause so sensor listening stops when the screen is
        // hidden.
        gyroscopeObserver = new GyroscopeObserver();

        PanoramaImageView panoramaImageView = findViewById(R.id.panorama_image_view);
        panoramaImageView.setGyroscopeObserver(gyroscopeObserver);

        setStatusBarTranslucent();
        rubriqueDao = new RubriqueDao(this);
        global = (Global) getApplicationContext();

        FirebaseMessaging.getInstance().subscribeToTopic("global");

        // The logo fades in over 2700 ms, then txtUrl slides in from the left and txtDate from the
        // right; only the end of the date slide moves the splash forward.
        YoYo.with(Techniques.FadeIn)
                .duration(2700)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                        txtUrl.setVisibility(View.VISIBLE);
                        Animation slide = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.left_to_right);;

                        txtUrl.startAnimation(slide);

                        txtDate.setVisibility(View.VISIBLE);
                        slide = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.right_to_left);
                        slide.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Created on the main thread, so the delayed runnable also runs
                                // there and can touch views and the shared flags.
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        endAnimation = true;
                                        endSplash();
                                    }
                                }, 500);
                                // The ad request starts as the 500 ms delay begins, so whether an
                                // interstitial is shown depends on it loading before endSplash
                                // runs; a late load can still be shown by a later endSplash call.
                                requestNewInterstitial();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });

                        txtDate.startAnimation(slide);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .playOn(findViewById(R.id.imgLogo));

        // Weekday and month names follow the device's default locale, and the text gets a "Le "
        // prefix.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE dd MMM yyyy");
        String currentDateandTime = sdf.format(new Date());
        txtDate.setText("Le "+currentDateandTime);

        mPublisherInterstitialAd = new PublisherInterstitialAd(this);
        mPublisherInterstitialAd.setAdUnitId(getResources().getString(R.string.intertitial_ad_unit_id));
        // A failed load only logs its code; since isLoaded stays false, endSplash simply falls
        // through to the menu check.
        mPublisherInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("onAdLoaded","onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e("onAdFailedToLoad","code error : "+i);
            }

            @Override
            public void onAdClosed() {
                // Closing the ad re-enters the gate so the move to MainActivity can proceed.
                endSplash();
            }
        });

        // Both buttons store the answer, hide the dialog, clear firstTime and retry endSplash,
        // which may then show an ad or open MainActivity.
        btnAllowPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConnectivityUtil.setPush(SplashActivity.this,1);
                dialogPush.setVisibility(View.GONE);
                firstTime = false;
                endSplash();
            }
        });

        btnDenyPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConnectivityUtil.setPush(SplashActivity.this,0);
                dialogPush.setVisibility(View.GONE);
                firstTime = false;
                endSplash();
            }
        });

        // The cache parts of getTopMenu and getSideMenu run now and may set their flags long
        // before the animation ends; those early endSplash calls do nothing, and the later call
        // from the animation picks the flags up.
        getNotif();
        getTopMenu();
        getSideMenu();
        getRadio();
    }

    /**
     * Checks its conditions in priority order: push dialog, then interstitial, then both menus.
     * Any failed condition leaves the screen as it is and waits for another event to call it
     * again.
     */
    private void endSplash(){
        if(endAnimation){
            // The dialog stays until a push choice is made: only its buttons clear firstTime.
            if(firstTime){
                dialogPush.setVisibility(View.VISIBLE);
            }
            else if(mPublisherInterstitialAd.isLoaded()){
                mPublisherInterstitialAd.show();
            }
            else if(topLoaded && sideLoaded){
                if(endAnimation){
                        Intent intent = new Intent(SplashActivity.this,MainActivity.class);
                        // postId is -1 and article_annee is empty when no article was requested.
                        intent.putExtra("postId",postId);
                        intent.putExtra("article_annee",article_annee);
                        startActivity(intent);
                        finish();
                }
            }
        }
    }

    /**
     * The "page" = "splash" key targets the ad request at this screen.
     */
    private void requestNewInterstitial() {

        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .addCustomTargeting("page", "splash")
                .build();

        mPublisherInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        gyroscopeObserver.register(this);
        // Reads extras from the intent that started the activity; onNewIntent parses a later
        // intent's extras into the same fields itself.
        Bundle extras = getIntent().getExtras();
        Log.e("Resume splash extras : ",""+getIntent().getExtras());
        if (extras != null) {
            // postId arrives as a string extra; an empty or non-numeric value leaves the current
            // postId untouched.
            String p_s = getIntent().getExtras().getString("postId", "");
            article_annee = getIntent().getExtras().getString("article_annee", "");
            Log.e("resume splash postId : ",p_s);
            try {
                if (p_s.length() > 0) {
                    postId = Integer.parseInt(p_s);
                }
            } catch (NumberFormatException nfe) {
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        gyroscopeObserver.unregister();
    }

    protected void setStatusBarTranslucent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            // Lets the layout draw under the status bar; applied only from API 19, older devices
            // keep the normal bar.
            w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Fills global.topMenu from the database first, so a cached menu can unlock the splash without
     * waiting. When online, a background call is then made, the table is read again and its rows
     * replace the shared list.
     */
    private void getTopMenu() {
        rubriqueDao = new RubriqueDao(this);
        global = (Global) getApplicationContext();
        // The lists live on the Application object, so clearing and refilling them updates what
        // any later screen reads from global.
        global.topMenu.clear();
        global.topMenu.addAll(rubriqueDao.getTopMenu());
        Log.e("db items", "" + global.topMenu);

        if (global.topMenu.size() > 0 || !ConnectivityUtil.isConnectedToNetwork(this)) {
            // The flag guard lets only the first source, cached rows or the network result,
            // trigger endSplash for this menu. Without a network the cache, even empty, is all
            // there is.
            if (!topLoaded) {
                topLoaded = true;
                endSplash();
            }
        } else {
            // The spinner shows only when the cache is empty and a network is present; nothing in
            // this class hides it again.
            avi.setVisibility(View.VISIBLE);
        }

        if (ConnectivityUtil.isConnectedToNetwork(this)) {
            AsyncTask<Void, Void, Void> sendTask = new AsyncTask<Void, Void, Void>() {
                RubriqueCallAPI rubriqueCallAPI;
                ArrayList<Rubrique> items = new ArrayList<>();

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    rubriqueCallAPI = new RubriqueCallAPI(SplashActivity.this);
                }

                @Override
                protected Void doInBackground(Void... params) {
                    // Runs on a worker thread; the shared list is changed only in onPostExecute on
                    // the main thread, so readers on the main thread never see a half-filled list.
                    rubriqueCallAPI.getRubriques(Config.URL_TOP_MENU, true);
                    // Reads the table after the call, so the list matches whatever the database
                    // holds once the call returns.
                    items = rubriqueDao.getTopMenu();
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    global.topMenu.clear();
                    global.topMenu.addAll(items);

                    // When the cache already set the flag, the fresh rows still replace the list,
                    // but endSplash is not triggered a second time.
                    if (!topLoaded) {
                        topLoaded = true;
                        endSplash();
                    }
                }
            };
            // From Honeycomb on, plain execute runs tasks one after another, so the thread pool
            // lets the menu, radio and notification tasks run in parallel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            else
                sendTask.execute((Void[]) null);
        }
    }

    private void getSideMenu() {
        rubriqueDao = new RubriqueDao(this);
        global = (Global) getApplicationContext();
        global.sideMenu.clear();
        global.sideMenu.addAll(rubriqueDao.getSideMenu());
        // Same rule as the top menu: cached rows, or no network, unlock the splash at once,
        // otherwise it waits for the network task.
        if (global.sideMenu.size() > 0 || !ConnectivityUtil.isConnectedToNetwork(this)) {
            if (!sideLoaded) {
                sideLoaded = true;
                endSplash();
            }
        } else
            avi.setVisibility(View.VISIBLE);

        if (ConnectivityUtil.isConnectedToNetwork(this)) {
            AsyncTask<Void, Void, Void> sendTask = new AsyncTask<Void, Void, Void>() {
                RubriqueCallAPI rubriqueCallAPI;
                ArrayList<Rubrique> items = new ArrayList<>();

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    rubriqueCallAPI = new RubriqueCallAPI(SplashActivity.this);
                }

                @Override
                protected Void doInBackground(Void... params) {
                    // Same flow as the top menu, but with the side menu URL and false as the
                    // second argument.
                    rubriqueCallAPI.getRubriques(Config.URL_SIDE_MENU, false);
                    items = rubriqueDao.getSideMenu();
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    global.sideMenu.clear();
                    global.sideMenu.addAll(items);
                    if (!sideLoaded) {
                        sideLoaded = true;
                        endSplash();
                    }
                }
            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            else
                sendTask.execute((Void[]) null);
        }
    }

    /**
     * Fires the radio request and ignores its result here; without a network nothing is requested
     * and the splash does not wait for it.
     */
    private void getRadio() {
        if (ConnectivityUtil.isConnectedToNetwork(this)) {
            AsyncTask<Void, Void, Void> sendTask = new AsyncTask<Void, Void, Void>() {
                RadioCallAPI radioCallAPI = new RadioCallAPI(SplashActivity.this);

                @Override
                protected Void doInBackground(Void... params) {
                    radioCallAPI.getRadio(Config.URL_RADIO);
                    return null;
                }
            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            else
                sendTask.execute((Void[]) null);
        }
    }

    /**
     * Asks for notifications newer than the stored last date, which is appended to the URL, and
     * saves each returned item through NotifDao on the main thread.
     */
    private void getNotif() {
        if (ConnectivityUtil.isConnectedToNetwork(this)) {
            AsyncTask<Void, Void, Void> sendTask = new AsyncTask<Void, Void, Void>() {
                RubriqueCallAPI rubriqueCallAPI = new RubriqueCallAPI(SplashActivity.this);
                ArrayList<Notif> notifs;
                @Override
                protected Void doInBackground(Void... params) {
                    notifs = rubriqueCallAPI.getNotif(Config.URL_NOTIF + ConnectivityUtil.getLastDate(SplashActivity.this));
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    NotifDao notifDao = new NotifDao(SplashActivity.this);
                    for(Notif notif : notifs)
                        notifDao.insert(notif);
                }
            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            else
                sendTask.execute((Void[]) null);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Parses the new intent's extras into postId and article_annee the same way onResume does,
        // so an extra that is missing or not a number keeps the earlier values.
        Bundle extras = intent.getExtras();
        Log.e("splash extras : ",""+intent.getExtras());
        if (extras != null) {
            String p_s = extras.getString("postId", "");
            article_annee = extras.getString("article_annee", "");
            Log.e("splash postId : ",p_s);
            try {
                if (p_s.length() > 0) {
                    postId = Integer.parseInt(p_s);
                }
            } catch (NumberFormatException nfe) {
            }
        }
    }
}
