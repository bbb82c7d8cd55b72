/*
 * Shows articles in a swipeable pager, with a toolbar for back, share, favourite, comment and
 * night mode, and shows an interstitial ad once one loads. The pager adapter reads the static
 * posts list. When the launching intent carries a positive postId, that list is replaced in the
 * background by the single article fetched through ArticleCallAPI. showPost binds the toolbar
 * buttons to the current article; it runs on start and on each page selection. While paging,
 * onPageScrolled finds the page view by tag and asks the adapter to load its related articles,
 * using pagerPosition to remember which position was last handled.
 */
package com.zalnodex.lematinapp;

import RestAPI.ArticleCallAPI;

import adapters.PostPagerAdapter;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.viewpagerindicator.CirclePageIndicator;
import com.wang.avi.AVLoadingIndicatorView;

import dao.ArticleDao;
import dao.ArticleHomeDao;
import dao.FavoritDao;

import java.util.ArrayList;

import models.Article;

import utils.Global;

public class SinglePostActivity extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * Static and handed to the pager adapter as the same list object; showPost and the scroll
     * listener index it by pager position, and the fetch by postId clears and refills it.
     */
    public static ArrayList<Article> posts = new ArrayList<>();
    public ArrayList<Article> relatedPosts = new ArrayList<>();
    private ImageButton btnBack, btnShare, btnFav, btnComment, btnModeNuit;
    private TextView txtAuthorName, txtDate, txtCat;
    private ImageView thumbnail, thumbnailDefault;
    PostPagerAdapter pagerAdapter;
    NestedScrollView nested;
    /**
     * Static so the static zoomIn and zoomOut can reach it; it holds the web view of the page last
     * handled in onPageScrolled and stays null until then.
     */
    static WebView contentWebView;
    RelativeLayout relLoader, relImage;
    private ImageView imgVid;
    private ViewPager viewPager;
    private Article post;
    /**
     * pagerPosition starts at -1 so the first scroll event, reported for position 0, differs from
     * it and triggers the related-articles load for the first page.
     */
    int positionPost, pagerPosition = -1, indicWidth = 0, width = 0, page = 1, currentPosition = 0;
    int unitpx;
    ImageView imgLogo;
    private PublisherInterstitialAd mPublisherInterstitialAd;
    boolean firstTime = true;

    ArticleCallAPI articleCallAPI;
    ArticleDao articleDao;
    ArticleHomeDao articleDaoHome;
    FavoritDao favoritDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_post);

        articleDao = new ArticleDao(this);
        articleDaoHome = new ArticleHomeDao(this);
        favoritDao = new FavoritDao(this);

        positionPost = 0;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        thumbnail = (ImageView) findViewById(R.id.thumbnail);
        thumbnailDefault = (ImageView) findViewById(R.id.thumbnailDefault);
        imgVid = (ImageView) findViewById(R.id.iv_vid);
        txtDate = (TextView) findViewById(R.id.txtDate);
        txtAuthorName = (TextView) findViewById(R.id.authorName);
        txtCat = (TextView) findViewById(R.id.catName);
        relLoader = (RelativeLayout) findViewById(R.id.relLoader);
        imgLogo = (ImageView) findViewById(R.id.logo);

        // The action menu is inflated into the toolbar so the button lookups below search inside
        // it.
        View vi = LayoutInflater.from(this).inflate(R.layout.action_menu, null, false);
        toolbar.addView(vi);

        btnBack = (ImageButton) toolbar.findViewById(R.id.btnBack);
        btnShare = (ImageButton) toolbar.findViewById(R.id.btnShare);
        btnFav = (ImageButton) toolbar.findViewById(R.id.btnFav);
        btnComment = (ImageButton) toolbar.findViewById(R.id.btnComment);
        btnModeNuit = (ImageButton) toolbar.findViewById(R.id.btnNight);

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // The adapter keeps the same posts reference, so clearing and refilling the list later
        // changes what it shows once setAdapter runs again.
        pagerAdapter = new PostPagerAdapter(this, posts, relatedPosts, viewPager, relLoader);
        viewPager.setAdapter(pagerAdapter);

        if (getIntent().getExtras() != null) {
            // "article" is the pager index to open, falling back to 0 when the extra is absent.
            positionPost = getIntent().getExtras().getInt("article", 0);
            viewPager.setCurrentItem(positionPost);

            // A positive postId means the article is fetched rather than taken from posts; 0, the
            // default, keeps the list as it is.
            final int postId = getIntent().getExtras().getInt("postId", 0);

            final String article_annee = getIntent().getExtras().getString("article_annee", "");
            page = getIntent().getExtras().getInt("page", 1);

            articleCallAPI = new ArticleCallAPI(this);
            if (postId > 0) {
                // The network call runs off the main thread in doInBackground; onPostExecute then
                // changes the list and views on the main thread.
                AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                    Article p;

                    @Override
                    protected Void doInBackground(Void... arg0) {
                        p = articleCallAPI.getArticleById(postId, article_annee);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        // Cleared even when the fetch returned null, so a failed fetch leaves the
                        // pager empty and showPost(0) does nothing because the list size is 0.
                        SinglePostActivity.posts.clear();
                        if (p != null)
                            SinglePostActivity.posts.add(p);
                        // Set again, as the pages already built show the list this one replaced;
                        // the new first page then loads its related articles as a first page does.
                        pagerPosition = -1;
                        viewPager.setAdapter(pagerAdapter);
                        showPost(0);
                    }
                };
                // From Honeycomb on, execute() runs tasks one at a time, so the thread pool
                // executor lets this fetch run alongside other tasks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else
                    task.execute();
            } else
                showPost(positionPost);
        } else
            showPost(positionPost);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Mode nuit.

        final Global global = ((Global) getApplicationContext());
        // Night mode is stored on the application object, so it outlives this activity; 1 means
        // on, any other value off.
        if (global.modeNight == 1) {
            viewPager.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_light));
            btnModeNuit.setImageResource(R.mipmap.ic_mode_nuit_s);
        } else {
            viewPager.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            btnModeNuit.setImageResource(R.mipmap.ic_mode_nuit);
        }

        btnModeNuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag between 1 and 0, swapping the pager background and the toolbar
                // icon to match.
                if (global.modeNight == 1) {
                    viewPager.setBackgroundColor(ContextCompat.getColor(SinglePostActivity.this, R.color.white));
                    btnModeNuit.setImageResource(R.mipmap.ic_mode_nuit);
                    global.modeNight = 0;
                } else {
                    viewPager.setBackgroundColor(ContextCompat.getColor(SinglePostActivity.this, R.color.gray_light));
                    btnModeNuit.setImageResource(R.mipmap.ic_mode_nuit_s);
                    global.modeNight = 1;
                }

            }
        });

        setSupportActionBar(toolbar);
        // The toolbar becomes the action bar, with the up arrow hidden because btnBack handles
        // going back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The lookup and related load run only when a scroll event reports a position
                // other than the one last handled.
                if (pagerPosition != position) {
                    // Page views are found by the tag "myview" plus their index: the page at
                    // position, which a swipe back reports before the current item changes. None
                    // when the shared list is empty.
                    View v = viewPager.findViewWithTag("myview" + position);

                    // Only page views that contain the nested related-articles pager are wired;
                    // other views are skipped.
                    if (v != null && v.findViewById(R.id.pager) != null) {
                        int postid = 0;
                        // With an empty list the id passed on stays 0.
                        if (SinglePostActivity.posts.size() > 0)
                            postid = SinglePostActivity.posts.get(position).getId();

                        nested = (NestedScrollView) v.findViewById(R.id.nested);
                        contentWebView = (WebView) v.findViewById(R.id.content);
                        ViewPager pager = (ViewPager) v.findViewById(R.id.pager);
                        TextView lblLire = (TextView) v.findViewById(R.id.lblLire);
                        ImageButton btnLeft = (ImageButton) v.findViewById(R.id.btnLeft);
                        ImageButton btnRight = (ImageButton) v.findViewById(R.id.btnRight);
                        CirclePageIndicator ci = (CirclePageIndicator) v.findViewById(R.id.indicator);
                        AVLoadingIndicatorView avi2 = (AVLoadingIndicatorView) v.findViewById(R.id.avi2);
                        RelativeLayout relCardV = (RelativeLayout) v.findViewById(R.id.relCardV);
                        RelativeLayout relIndicator = (RelativeLayout) v.findViewById(R.id.Relindicator);

                        // Hands this page's related-articles widgets and the article id to the
                        // adapter, which fills them.
                        pagerAdapter.notifyRelated(pager, lblLire, btnLeft, btnRight, relIndicator, postid, avi2, relCardV);
                    }
                }
                // pagerPosition moves one step toward position per event rather than jumping to
                // it; from -1 with position 0 it becomes 0, so the next event at 0 does not
                // reload.
                if (pagerPosition < position) {
                    pagerPosition++;
                } else if (pagerPosition > position) {
                    pagerPosition--;
                }

            }

            @Override
            public void onPageSelected(int position) {
                // Rebinds the toolbar to the newly selected article, and currentPosition records
                // the index.
                showPost(position);
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The interstitial is requested at the end of onCreate and shown from onAdLoaded as soon
        // as it arrives.
        mPublisherInterstitialAd = new PublisherInterstitialAd(this);
        mPublisherInterstitialAd.setAdUnitId(getResources().getString(R.string.intertitial_ad_unit_id));
        mPublisherInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                Log.e("onAdLoaded", "onAdLoaded");
                mPublisherInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // A failed load is only logged with its error code; no new request is made here.
                Log.e("onAdFailedToLoad", "code error : " + i);
            }

            @Override
            public void onAdClosed() {
            }
        });
        requestNewInterstitial();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Reads posts[i] into the post field, sets the favourite icon from FavoritDao, hides the
     * comment button for one category and attaches fresh share, comment and favourite listeners
     * that read post when clicked. Does nothing on an empty list; otherwise i must be a valid
     * index.
     */
    private void showPost(int i) {
        if (posts.size() > 0) {
            post = posts.get(i);

            if (post != null) {

                if (favoritDao.isFav(post.getId())) {
                    btnFav.setImageResource(R.mipmap.ic_fav_s);
                } else
                    btnFav.setImageResource(R.mipmap.ic_fav);

                // Compares the lowercased category label; a null category or label keeps the
                // button visible.
                if (post.getRubrique() != null && post.getRubrique().getLibelle() != null && post.getRubrique().getLibelle().toLowerCase().equals("activit\u00e9s royales"))
                    btnComment.setVisibility(View.GONE);
                else
                    btnComment.setVisibility(View.VISIBLE);

                btnShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String shareBody = getResources().getString(R.string.send_via_fr);
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        // Shares the URL when present and falls back to the title when it is null
                        // or empty.
                        if (post.getUrl() == null || post.getUrl().length() == 0)
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, post.getTitre());
                        else
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, post.getUrl());
                        startActivity(Intent.createChooser(sharingIntent, shareBody));
                    }
                });

                btnComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // nested is the scroll view from the page last handled in onPageScrolled,
                        // which the adapter brings into view.
                        pagerAdapter.focusOnView(nested);
                    }
                });
                btnFav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checks the stored state at click time rather than the icon, so each
                        // click toggles between deleting and inserting this article.
                        if (favoritDao.isFav(post.getId())) {
                            btnFav.setImageResource(R.mipmap.ic_fav);
                            favoritDao.delete(post.getId());
                        } else {
                            btnFav.setImageResource(R.mipmap.ic_fav_s);

                            favoritDao.insert(post);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void setStatusBarTranslucent() {
        // Lets the window draw under the status bar; the flag is applied only from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    public static void zoomIn() {
        if (contentWebView != null) {
            // Text zoom is a percentage and each call adds 10, e.g. 100 becomes 110; no upper
            // bound is applied here.
            int currentTextZoom = contentWebView.getSettings().getTextZoom();
            contentWebView.getSettings().setTextZoom(currentTextZoom + 10);
        }
    }

    public static void zoomOut() {
        if (contentWebView != null) {
            // Each call subtracts 10, e.g. 100 becomes 90; no lower bound is applied here.
            int currentTextZoom = contentWebView.getSettings().getTextZoom();
            contentWebView.getSettings().setTextZoom(currentTextZoom - 10);
        }
    }

    private void requestNewInterstitial() {
        // Adds the custom targeting pair page=single to the request before loading it.
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .addCustomTargeting("page", "single")
                .build();
        mPublisherInterstitialAd.loadAd(adRequest);
    }
}
