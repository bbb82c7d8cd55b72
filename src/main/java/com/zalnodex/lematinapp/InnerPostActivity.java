/*
 * Shows a swipeable series of articles taken from the static posts list, with each page rendered
 * by PostPagerAdapter and a toolbar holding back, share, favorite, comment and night-mode buttons.
 * onCreate wires the pager and reads the starting index from the "article" extra. onPageSelected
 * calls showPost, which rebinds the toolbar to the article at that position and shows its favorite
 * state from FavoritDao. onPageScrolled finds a page's view by its tag and asks the adapter to
 * load related posts into that page's inner pager. Night mode is a flag on the Global application
 * object, so its value outlives this activity.
 */
package com.zalnodex.lematinapp;

import adapters.PostPagerAdapter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;
import com.wang.avi.AVLoadingIndicatorView;

import dao.ArticleDao;
import dao.ArticleHomeDao;
import dao.FavoritDao;

import java.util.ArrayList;

import models.Article;

import utils.Global;

public class InnerPostActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private Toolbar toolbar;
    ImageView imgLogo;
    private ImageButton btnBack, btnShare, btnFav,btnComment,btnModeNuit;
    private TextView txtAuthorName,txtCat,txtDate;
    private ImageView thumbnail,thumbnailDefault,imgVid;
    /**
     * The list is static, so it can be filled before this activity is created; the adapter and
     * showPost both index into it by pager position.
     */
    public static ArrayList<Article> posts = new ArrayList<>();
    public ArrayList<Article> relatedPosts = new ArrayList<>();

    ArticleDao articleDao;
    ArticleHomeDao articleHomeDao;
    FavoritDao favoritDao;
    int positionPost;
    PostPagerAdapter pagerAdapter;
    RelativeLayout relLoader,relImage;
    NestedScrollView nested;


    /**
     * This is the last position onPageScrolled has handled. It starts at -1, so the first scroll
     * callback counts as a change at any position.
     */
    int pagerPosition = -1;
    private Article post;

    int indicWidth = 0;
    int width = 0;

    int unitpx;

    int page = 1;
    int currentPosition = 0;
    boolean firstTime = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail_post);

        articleDao = new ArticleDao(this);
        articleHomeDao = new ArticleHomeDao(this);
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


        // The toolbar buttons come from an inflated action_menu layout, so they are looked up on
        // the toolbar only after it has been added.
        View mCustomView = LayoutInflater.from(this).inflate(R.layout.action_menu, null, false);
        toolbar.addView(mCustomView);

        btnBack = (ImageButton) toolbar.findViewById(R.id.btnBack);
        btnShare = (ImageButton) toolbar.findViewById(R.id.btnShare);
        btnFav = (ImageButton) toolbar.findViewById(R.id.btnFav);
        btnComment = (ImageButton) toolbar.findViewById(R.id.btnComment);
        btnModeNuit = (ImageButton) toolbar.findViewById(R.id.btnNight);

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // The adapter gets the posts and relatedPosts list objects themselves, so it and this
        // activity work on the same lists.
        pagerAdapter = new PostPagerAdapter(this, posts, relatedPosts, viewPager, relLoader);
        viewPager.setAdapter(pagerAdapter);



        // With extras, the pager starts at the "article" index and showPost runs only when postId
        // is absent or not positive; a positive postId leaves the toolbar unbound until a page is
        // selected.
        if (getIntent().getExtras() != null) {
            positionPost = getIntent().getExtras().getInt("article", 0);
            // This runs before the page-change listener is registered, so no onPageSelected fires
            // for it; the explicit showPost call is what binds the toolbar for the starting page.
            viewPager.setCurrentItem(positionPost);
            int postId = getIntent().getExtras().getInt("postId", 0);
            page = getIntent().getExtras().getInt("page", 1);
            getIntent().getExtras().getInt("kiosk", 0);

            if (postId <= 0)
                showPost(positionPost);
        } else
            showPost(positionPost);


        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // The initial colors follow the shared modeNight flag: 1 means night, with the gray_light
        // background and the selected icon.
        if (((Global) getApplicationContext()).modeNight == 1)
        {
            viewPager.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_light));
            btnModeNuit.setImageResource(R.mipmap.ic_mode_nuit_s);
        }
        else
        {
            viewPager.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            btnModeNuit.setImageResource(R.mipmap.ic_mode_nuit);
        }


        btnModeNuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the flag between 0 and 1 and updates the background and icon together
                // so they match it.
                if (((Global) getApplicationContext()).modeNight == 1) {
                    viewPager.setBackgroundColor(ContextCompat.getColor(InnerPostActivity.this, R.color.white));
                    btnModeNuit.setImageResource(R.mipmap.ic_mode_nuit);
                    ((Global) getApplicationContext()).modeNight = 0;
                } else {
                    viewPager.setBackgroundColor(ContextCompat.getColor(InnerPostActivity.this, R.color.gray_light));
                    btnModeNuit.setImageResource(R.mipmap.ic_mode_nuit_s);
                    ((Global) getApplicationContext()).modeNight = 1;
                }

            }
        });


        // The custom toolbar becomes the action bar; the default up arrow is turned off because
        // btnBack handles going back.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // Related posts load only when the reported position differs from the last one
                // handled, not on every scroll frame.
                if(pagerPosition != position)
                {
                    // each page view is tagged "myview" + its position by the adapter; the page at
                    // position, which a swipe back reports before the current item changes
                    View l = viewPager.findViewWithTag("myview" + position);

                    // Related posts are loaded only into pages whose layout contains an inner
                    // pager.
                    if (l.findViewById(R.id.pager) != null) {

                        int postId = 0;
                        // postId stays 0 when posts is empty.
                        if (posts.size() > 0)
                            postId = posts.get(position).getId();

                        nested =  (NestedScrollView) l.findViewById(R.id.nested);
                        // Points the static SinglePostActivity.contentWebView at this page's
                        // content view.
                        SinglePostActivity.contentWebView = (WebView) l.findViewById(R.id.content);


                        ViewPager pager = (ViewPager) l.findViewById(R.id.pager);
                        TextView lbl = (TextView) l.findViewById(R.id.lblLire);
                        ImageButton btnL = (ImageButton) l.findViewById(R.id.btnLeft);
                        ImageButton btnR = (ImageButton) l.findViewById(R.id.btnRight);
                        CirclePageIndicator indicator = (CirclePageIndicator) l.findViewById(R.id.indicator);
                        AVLoadingIndicatorView avi = (AVLoadingIndicatorView) l.findViewById(R.id.avi2);
                        RelativeLayout relCardview = (RelativeLayout) l.findViewById(R.id.relCardV);
                        RelativeLayout relIndic = (RelativeLayout) l.findViewById(R.id.Relindicator);

                        // Hands the adapter this page's inner pager, label, arrows, indicator
                        // container, loader and card container, along with the article id.
                        pagerAdapter.notifyRelated(pager,lbl, btnL, btnR, relIndic, postId, avi, relCardview);

                    }

                }


                // pagerPosition moves one step toward position per callback. For example, from -1
                // with position 0 the first call loads related posts and sets pagerPosition to 0,
                // and later calls at 0 skip the reload.
                if (pagerPosition < position)
                {
                    pagerPosition++;
                }


                if (pagerPosition > position)
                {
                    pagerPosition--;
                }


            }

            @Override
            public void onPageSelected(int position) {

                // Rebinds the toolbar to the article now visible; currentPosition then records
                // that index.
                showPost(position);

                currentPosition = position;

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });



    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void showPost(int position)
    {
        // Does nothing on an empty list. The post field keeps the article shown last, and the
        // listeners read it at click time.
        if (posts.size() > 0) {
            post = posts.get(position);
            if (post != null)
            {

                // The favorite icon shows the stored state each time a post is shown.
                if (favoritDao.isFav(post.getId()))
                    btnFav.setImageResource(R.mipmap.ic_fav_s);
                else
                    btnFav.setImageResource(R.mipmap.ic_fav);

                // The comment button is hidden for the rubrique whose lowercased label is
                // "activités royales"; a null rubrique or label leaves it visible.
                if (post.getRubrique() != null && post.getRubrique().getLibelle() != null && post.getRubrique().getLibelle().toLowerCase().equals("activités royales"))
                    btnComment.setVisibility(View.GONE);
                else
                    btnComment.setVisibility(View.VISIBLE);


                // These listeners are reassigned on every showPost call and read the post field
                // when clicked, so they act on the article shown last.
                btnShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        String msg = getResources().getString(R.string.send_via_fr);

                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("text/plain");
                        // Shares only the article title, as plain text, through the system
                        // chooser.
                        i.putExtra(Intent.EXTRA_TEXT, post.getTitre());
                        startActivity(Intent.createChooser(i, msg));
                    }
                });


                btnComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Focuses the nested scroll view of the page last handled in
                        // onPageScrolled.
                        pagerAdapter.focusOnView(nested);
                    }
                });

                btnFav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // The store is checked at click time rather than the icon, so icon and
                        // store flip together: a favorite is deleted by id, and otherwise the
                        // whole Article is inserted.
                        if (favoritDao.isFav(post.getId())){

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

    /**
     * On KitKat (API 19) and later, lets the window draw beyond its normal limits, such as under
     * the status bar.
     */
    protected void setStatusBarTranslucent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

}
