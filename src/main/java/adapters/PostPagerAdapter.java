/*
 * Builds one scrollable article page per position of a ViewPager from a list of Article objects.
 * instantiateItem inflates the page layout, binds its views into fields and calls showPost, which
 * fills in the title, summary, author, category, gallery, video button, video and attachment lists
 * and the styled HTML body; instantiateItem then requests ads and wires the zoom buttons. The view
 * fields are overwritten by every instantiateItem call, so listeners that must act on one page
 * capture local copies first. notifyRelated runs separately, fetching similar articles on a
 * background AsyncTask and passing them to setupSlider. Both image sliders advance from a
 * java.util.Timer that posts to a main-thread Handler and is cancelled through cancelOnDetach once
 * its pager leaves the window.
 */
package adapters;

import RestAPI.ArticleCallAPI;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bartoszlipinski.viewpropertyobjectanimator.ViewPropertyObjectAnimator;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.zalnodex.lematinapp.AuteurActivity;
import com.zalnodex.lematinapp.R;
import com.zalnodex.lematinapp.SinglePostActivity;
import com.zalnodex.lematinapp.VideoActivity;
import com.zalnodex.lematinapp.WebViewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.LoopingCirclePageIndicator;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import models.Article;
import models.Rubrique;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.Config;
import utils.ConnectivityUtil;

/**
 * Holds per-page view references only for the page being built: after each instantiateItem they
 * point at the newest page, which is not necessarily the one on screen.
 */
public class PostPagerAdapter extends PagerAdapter {

    /**
     * Shared by every page: instantiateItem sets it back to true, and the next scroll event from
     * whichever page's scroll view fires first snaps that view to the top and clears it.
     */
    private boolean first = true;
    private ArrayList<models.Article> posts;
    private ArrayList<models.Article> relatedPosts = new ArrayList<>();
    /**
     * These view fields are reassigned by each instantiateItem call, so any method reading them
     * later works on the most recently inflated page.
     */
    private TextView txtTitle,txtResum, txtCat, txtDate,txtAuthorName;
    private Button btnShowPost;
    private WebView txtContent;
    private WebView txtContentDisqus;
    private ImageView thumbnail;
    private LinearLayout toolbar;
    private LinearLayout lnPdf;
    private PublisherAdView mPublisherAdView1;
    private PublisherAdView mPublisherAdView2;
    private PublisherAdView mPublisherAdView3;
    private RelativeLayout relPub;
    VideoView videoNative;
    private LinearLayout lnVideos;
    private ImageButton btnVid,btnZoomIn,btnZoomOut;
    private ViewPager viewPager;
    RelativeLayout relLoader;
    RelativeLayout  relImage,relVideo,relSliderTop,RelindicatorTop,relResume;
    LinearLayout relAuteur,reldate;
    private ImageButton btnLeftTop, btnRightTop;
    private ViewPager pagerTop;
    /**
     * Page count of the gallery set up most recently by setupSliderTop; being a field, it is
     * shared by every page's gallery.
     */
    int NUM_PAGESTop;
    /**
     * Page count and hand-kept index of the related-articles slider; one pair for the whole
     * adapter, reset by every setupSlider call.
     */
    int NUM_PAGES,currentPage;
    /**
     * Read from the article in seconds and turned into milliseconds before use; zero means the
     * rectangle ad is never hidden by timer.
     */
    int interval = 0;

    private PublisherAdRequest adRequest;
    NestedScrollView nested;
    /**
     * Position most recently passed to instantiateItem.
     */
    int pos;
    private Article post ;
    private Context mContext;
    /**
     * The article list is kept by reference, so getCount reflects its current size; relLoader is
     * hidden once a page's HTML finishes loading or when the article has no body.
     */
    public PostPagerAdapter(Context mContext, ArrayList<models.Article> posts, ArrayList<models.Article> relatedPosts, ViewPager viewPager, RelativeLayout relLoader) {
        this.mContext = mContext;
        this.posts = posts;
        this.relatedPosts = relatedPosts;
        this.viewPager = viewPager;
        this.relLoader =  relLoader;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // instantiateItem returns the inflated layout itself as the page key, so identity
        // comparison is enough.
        return view == object;
    }

    /**
     * Created on the thread that builds the adapter and later replaced by setupSlider, whose Timer
     * posts its slide steps through it.
     */
    Handler handler = new Handler();

    @Override
    public Object instantiateItem(final ViewGroup container, final int pos) {
        this.pos = pos;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // attachToRoot is false because the layout is added to the container explicitly further
        // down, after it has been filled.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.detail_post_view, container, false);

        txtTitle = (TextView) layout.findViewById(R.id.title);
        txtContent = (WebView) layout.findViewById(R.id.content);
        txtContentDisqus = (WebView) layout.findViewById(R.id.contentDisqus);
        txtResum = layout.findViewById(R.id.txtResum);
        txtCat = (TextView) layout.findViewById(R.id.catName);
        thumbnail = (ImageView) layout.findViewById(R.id.thumbnail);
        btnShowPost = (Button) layout.findViewById(R.id.btnShowPost);
        txtDate = (TextView) layout.findViewById(R.id.txtDate);
        txtAuthorName = layout.findViewById(R.id.authorName);

        toolbar = (LinearLayout) layout.findViewById(R.id.toolbar);

        lnPdf =(LinearLayout) layout.findViewById(R.id.lnPdf);
        lnVideos =(LinearLayout) layout.findViewById(R.id.lnVideos);
        mPublisherAdView1 = layout.findViewById(R.id.publisherAdViewBanner1);
        mPublisherAdView2 = layout.findViewById(R.id.publisherAdViewBanner);
        mPublisherAdView3 = layout.findViewById(R.id.publisherAdView);
        relPub = layout.findViewById(R.id.relPub);
        videoNative = layout.findViewById(R.id.natifVideo);
        btnVid = layout.findViewById(R.id.iv_vid);
        btnZoomIn = layout.findViewById(R.id.btnZoomIn);
        btnZoomOut = layout.findViewById(R.id.btnZoomOut);
        btnLeftTop = layout.findViewById(R.id.btnLeftTop);
        btnRightTop = layout.findViewById(R.id.btnRightTop);
        relImage = layout.findViewById(R.id.collapsing_toolbar);
        relVideo = layout.findViewById(R.id.relVideo);
        relSliderTop = layout.findViewById(R.id.relSliderTop);
        RelindicatorTop = layout.findViewById(R.id.RelindicatorTop);
        relResume = layout.findViewById(R.id.relResume);
        relAuteur = layout.findViewById(R.id.relAuteur);
        reldate = layout.findViewById(R.id.reldate);
        pagerTop = layout.findViewById(R.id.pagerTop);
        nested = layout.findViewById(R.id.nested);

        // The pager only asks for positions below getCount, so get stays within the list; a null
        // element is allowed and handled by the null checks that follow.
        post = posts.get(pos);

        // Fills all the bound views before the scroll listener and the ads are set up; showPost
        // returns at once for a null article.
        showPost(post);


        // Color.parseColor throws IllegalArgumentException on text it cannot parse, such as
        // "#RRGGBB" written without its "#" or the short "#RGB" form. Only values longer than 4
        // characters are tried.
        if (post != null && post.getRubrique() != null && post.getRubrique().getCouleur() != null && post.getRubrique().getCouleur().length()>4) {

            txtCat.setTextColor(Color.parseColor(post.getRubrique().getCouleur()));

        }
        // scroll to top at first
        first = true;
        // The first scroll event after the page is built, which can come from content loading into
        // the scroll view, is answered by scrolling back to 0,0 so the page opens at its title.
        nested.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (first) {
                    nestedScrollView.scrollTo(0, 0);
                }
                first = false;
            }

        });


        // add the view to viewpager
        container.addView(layout);
        // add tag
        layout.setTag("myview"+pos);

        // Targeting always carries page=single, adding the article id when there is a post and the
        // category id when it also has a category.
        if (post!=null){
            if (post.getRubrique()!=null) {
                adRequest = new PublisherAdRequest.Builder()
                        .addCustomTargeting("page", "single")
                        .addCustomTargeting("id_article", "" + post.getId())
                        .addCustomTargeting("id_category", "" + post.getRubrique().getIdRub())
                        .build();
            }else{
                adRequest = new PublisherAdRequest.Builder()
                        .addCustomTargeting("page", "single")
                        .addCustomTargeting("id_article", "" + post.getId())
                        .build();
            }
        } else {
            adRequest = new PublisherAdRequest.Builder()
                    .addCustomTargeting("page", "single")
                    .build();
        }
        if (post!=null) {
              adRequest = new PublisherAdRequest.Builder()
                    .addCustomTargeting("page", "single")
                    .addCustomTargeting("id_article", "" + post.getId())
                    .build();
        }


        // A pubFixed value of exactly 1 selects the banner bound from publisherAdViewBanner; any
        // other value shows and loads the one from publisherAdViewBanner1, so only one banner is
        // loaded per page.
        if (post.getPubFixed()==1) {
            mPublisherAdView2.setVisibility(View.VISIBLE);
            mPublisherAdView1.setVisibility(View.GONE);
            mPublisherAdView2.loadAd(adRequest);
        } else {
            mPublisherAdView2.setVisibility(View.GONE);
            mPublisherAdView1.setVisibility(View.VISIBLE);
            mPublisherAdView1.loadAd(adRequest);
        }

        // Runs after the banner choice so it overrides it: for the category whose lower-cased
        // label matches this literal, all three ad views are hidden even though the banner request
        // was already sent.
        if (post!=null && post.getRubrique() != null && post.getRubrique().getLibelle() != null && post.getRubrique().getLibelle().toLowerCase().equals("activités royales")){
            mPublisherAdView1.setVisibility(View.GONE);
            mPublisherAdView2.setVisibility(View.GONE);
            mPublisherAdView3.setVisibility(View.GONE);
        }

        // The listener and the delayed hide below act on this page's views: the fields move on
        // to the page the pager builds next.
        final RelativeLayout relPub = this.relPub;
        final PublisherAdView mPublisherAdView3 = this.mPublisherAdView3;
        // A failed load hides the whole relPub container around the rectangle ad; the other
        // callbacks only log.
        mPublisherAdView3.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e("onAdClosed", "onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.e("onAdFailedToLoad", "code error : "+errorCode);
                relPub.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.e("onAdLeftApplication", "onAdLeftApplication");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("onAdLoaded", "onAdLoaded");

            }

            @Override
            public void onAdOpened() {
                Log.e("onAdOpened", "onAdOpened");
            }
        });

        // The rectangle slot accepts a single size, the 300x250 medium rectangle.
        List<AdSize> sizes = new ArrayList<AdSize>();
        sizes.add(AdSize.MEDIUM_RECTANGLE);
        mPublisherAdView3.setAdSizes(sizes.toArray(new AdSize[sizes.size()]));

        mPublisherAdView3.loadAd(adRequest);
        if(post!=null){
            interval = post.getPubHideAfter();
        }
        // Example: a pubHideAfter of 10 becomes 10000, and ten seconds after the page is built the
        // rectangle ad is set GONE while its container stays visible.
        if (interval != 0){
            interval = interval*1000;
            // The Handler is bound to the calling thread's looper; instantiateItem is called by
            // the pager on the main thread, so the hide runs there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPublisherAdView3.setVisibility(View.GONE);
                }
            }, interval);

        }

        // Zoom is handled by static methods on SinglePostActivity rather than on this page's
        // WebView.
        btnZoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SinglePostActivity.zoomIn();
            }
        });
        btnZoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SinglePostActivity.zoomOut();
            }
        });

        // This layout is the object later passed back to isViewFromObject and destroyItem.
        return layout;
    }

    @Override
    public int getCount() {
        // One page per article, including null entries.
        return posts.size();
    }


    /**
     * Detaches only the page view. Its slider timers cancel themselves as their pager leaves the
     * window.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Writes the article into the view fields bound by the latest instantiateItem, so it must run
     * after those fields are set; later steps can override earlier ones, such as the gallery
     * hiding the video row shown a few lines before.
     */
    private void showPost(Article article) {
        if (article==null){
            return;
        }

        if (article!=null){

            // Template 1 hides the collapsing header image; any other template value shows it.
            if (article.getTemplate()==1){
                relImage.setVisibility(View.GONE);
            } else {
                relImage.setVisibility(View.VISIBLE);
            }
        }

        // summary
        if (article.getResume()!= null && article.getResume().length()>0){
            // The summary row is shown only when the summary text is non-empty, rendered from HTML
            // by ConnectivityUtil.fromHtml.
            txtResum.setText(ConnectivityUtil.fromHtml(article.getResume()));
            relResume.setVisibility(View.VISIBLE);
        } else {
            relResume.setVisibility(View.GONE);
        }
        // title
        txtTitle.setText(ConnectivityUtil.fromHtml(article.getTitre()));
        // dateCreation
        String date = ConnectivityUtil.dateShortFormat(article.getDate_creation());
        if(date.length()>0)
            txtDate.setText(date);
        else reldate.setVisibility(View.GONE);

        // author
        if (article.getAuteur()!=null && article.getAuteur().getNomcomplet()!= null && article.getAuteur().getNomcomplet().length()>0) {
            // The author id rides on the view as its tag and is read back in the click handler,
            // where the cast needs the tag to be an Integer.
            txtAuthorName.setText(article.getAuteur().getNomcomplet());
            txtAuthorName.setTag(article.getAuteur().getId());
            txtAuthorName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int idAuteur = (int) view.getTag();
                    Intent i = new Intent(mContext,  AuteurActivity.class);
                    i.putExtra("id", idAuteur);
                    mContext.startActivity(i);
                }
            });
        } else {
            relAuteur.setVisibility(View.GONE);
        }

        // The source is appended in parentheses: author "A" with source "B" reads "A - (B)", while
        // an empty name field gives just "(B)".
        if(article.getSource() != null && article.getSource().length()>0) {
            if (txtAuthorName.getText().toString().length()>0){
                txtAuthorName.setText(txtAuthorName.getText().toString()+" - ");
            }
            txtAuthorName.setText(txtAuthorName.getText().toString()+"("+article.getSource()+")");
        }

        // Decides the author row from the combined text, so a source alone brings back the row
        // that the missing author hid above.
        if (txtAuthorName.getText().toString().length()>0){
                    relAuteur.setVisibility(View.VISIBLE);
        } else relAuteur.setVisibility(View.GONE);

        // Video articles are those with is_video equal to 1; the row can still be hidden below
        // when a gallery exists.
        if(article.is_video() == 1) {
            relVideo.setVisibility(View.VISIBLE);
        } else {
            relVideo.setVisibility(View.GONE);
        }

        // thumbnail
        if (article.getImage()!=null && article.getImage() != null)
            ImageLoader.getInstance().displayImage(article.getImage(), thumbnail);

        // A non-empty gallery takes the header place: the top slider is shown and the video row
        // hidden.
        ArrayList<models.Article> images = getImages(article);
        if (images.size()>0){
            relSliderTop.setVisibility(View.VISIBLE);
            setupSliderTop(images, mContext, pagerTop, btnLeftTop, btnRightTop, RelindicatorTop, article.getRubrique());
            relVideo.setVisibility(View.GONE);
        } else relSliderTop.setVisibility(View.GONE);

        // category
        if (article.getRubrique() != null) {
            if (article.getRubrique().getLibelle()!=null && article.getRubrique().getLibelle().length() > 0){
                // Capitalises the first letter and stores it back into the article's Rubrique, so
                // the model itself changes; "sport" becomes "Sport", and a second pass leaves it
                // as is.
                String libelle = article.getRubrique().getLibelle().substring(0,1).toUpperCase() + article.getRubrique().getLibelle().substring(1, article.getRubrique().getLibelle().length());
                article.getRubrique().setLibelle(libelle);
            }
            txtCat.setText(article.getRubrique().getLibelle());
            if (article.getRubrique().getLibelle()!=null && article.getRubrique().getLibelle().length() > 0)
                txtCat.setVisibility(View.VISIBLE);
            else txtCat.setVisibility(View.GONE);
        }

        // The play button exists only for video articles; every click first reports a view, then
        // picks a player by the article's video source.
        if(article.is_video() == 1){
            // This page's player: the field moves on to the page the pager builds next.
            final VideoView videoNative = this.videoNative;
            btnVid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Counted on every click, whichever branch plays the video and even when the
                    // link turns out to be missing.
                    incrementViewNbr(article.getId());

                    // For this source value, compared lower-cased, the link stored in youtubeId is
                    // played directly by the native VideoView with a MediaController anchored to
                    // it.
                    if (article.getSourceVideo() !=null && article.getSourceVideo().toLowerCase().equals("lematin")){
                        Log.e("SourceVideo","LEMATIN");

                        videoNative.setVisibility(View.VISIBLE);
                        MediaController mediaController= new MediaController(mContext);
                        mediaController.setAnchorView(videoNative);
                        mediaController.setMediaPlayer(videoNative);
                        Uri video = Uri.parse(article.getYoutubeId());
                        videoNative.setMediaController(mediaController);
                        videoNative.setVideoURI(video);
                        videoNative.start();
                    } else {
                        Log.e("SourceVideo","YOUTUBE");
                        videoNative.setVisibility(View.GONE);
                        if (article.getYoutubeId() == null){
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.error_player), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Takes everything after the last "v=": a link ending in "watch?v=abc123"
                        // gives "abc123"; a link without "v=" makes lastIndexOf return -1, so the
                        // key starts at index 1.
                        String key = article.getYoutubeId().substring(article.getYoutubeId().lastIndexOf("v=")+2,article.getYoutubeId().length());
                        Log.e("keyVideo",key);
                        Intent intent = new Intent(mContext, VideoActivity.class);
                        intent.putExtra("keyVid", key);
                        mContext.startActivity(intent);
                    }


                }
            });
            btnVid.setVisibility(View.VISIBLE);
        } else {
            btnVid.setVisibility(View.GONE);
        }


        // Both helpers hide their container first and show it again only when they parsed at least
        // one entry.
        getVideos(article);
        getAttachements(article);


        // JavaScript has to be on for the accordion script injected after load and the widget
        // script placed at the top of the body.
        txtContent.getSettings().setJavaScriptEnabled(true);
        txtContentDisqus.getSettings().setJavaScriptEnabled(true);
        txtContent.setBackgroundColor(Color.TRANSPARENT);
        // onPageFinished is where the shared loader is hidden, so the spinner stays up until the
        // article body has rendered.
        txtContent.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                relLoader.setVisibility(View.GONE);
                // accordion: clicking a link shows the div right after it and hides the others
                String jsCode = "var inputs = document.querySelectorAll(\".accordion a\");\n" +
                        "inputs.forEach(function(item, index) {\n" +
                        " inputs[index].addEventListener('click', function() {\n" +
                        "   var divs = document.querySelectorAll(\"a+div\");\n" +
                        "   divs.forEach(function(index, index) {\n" +
                        "     divs[index].style.display = \"none\";\n" +
                        "   });\n" +
                        "   this.nextElementSibling.style.display = \"block\";\n" +
                        " });\n" +
                        "});";

                // The stylesheet below hides every div that directly follows a link; this script
                // shows the one after the clicked accordion link and hides the rest.
                view.loadUrl("javascript:" + jsCode);

            }
            // Every navigation out of the body is handed to the system with ACTION_VIEW, and
            // returning true keeps the WebView itself from loading the URL.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                url.contains("lematin.ma");
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                mContext.startActivity(i);
                return true;
            }

        });

        // The body is prefixed with a widget script and a style block: images capped at the page
        // width, captions overlaid on figures, a boxed quote style for plain blockquotes and a
        // font loaded from the app's assets.
        if (article.getContenu() != null && article.getContenu().length() != 0 && !article.getContenu().equals(null))
            txtContent.loadDataWithBaseURL("", " <script type=\"text/javascript\" src=\"https://platform.twitter.com/widgets.js\"></script> <style>\nimg{max-width: 100% !important; height:auto; !important;} *{max-width: 100%; text-align: left;}\n"+
                    "a + div {display: none;} figure {\n" +
                    "    position: relative;\n" +
                    "    margin: 0 0 15px;\n" +
                    "    width: 100% !important;\n" +
                    "}\n.article__content figure img {\n" +
                    "    width: 100%;\n" +
                    "}\n"
                    + " figcaption {\n" +
                    "    position: absolute;\n" +
                    "    right: 0;\n" +
                    "    bottom: 0;\n" +
                    "    left: 0; \n" +
                    "    color: #FFF;\n" +
                    "    padding: 15px;\n" +
                    "    display: block;\n" +
                    "    font-size: 13px;\n" +
                    "    background-color: rgba(0, 0, 0, .6);\n" +
                    "} a{color:#CF1F26;} " +
                    "@font-face {\n" +
                    "    font-family: MyFont;\n" +
                    "    src: url(\"file:///android_asset/fonts/Roboto-Light.ttf\")\n" +
                    "}\n" +
                    "body {\n" +
                    "    direction: ltr;" +
                    "    font-family: MyFont;\n" +
                    "    font-size: medium;\n" +
                    "    text-align: justify;\n" +
                    "} h2{font-size: 16px;} " +
                    " blockquote:not(.twitter-tweet,.instagram-media){" +
                    "    position: relative;\n" +
                    "    color: #c00;\n" +
                    "    border: 3px solid #c00;\n" +
                    "    padding: 14px 30px 17px 15px;\n" +
                    "    box-sizing: border-box;\n" +
                    "    margin: 10px 10px 10px 0;" +
                    "}\n blockquote:not(.twitter-tweet,.instagram-media) p{" +
                    "    margin: 0;\n" +
                    "}\n" +
                    "blockquote:not(.twitter-tweet,.instagram-media):before {\n" +
                    "    content: \"”\";\n" +
                    "    font-family: arial;\n" +
                    "    font-size: 100px;\n" +
                    "    height: 0;\n" +
                    "    padding-bottom: 40px;\n" +
                    "    text-align: center;\n" +
                    "    width: 40px;\n" +
                    "    background: #fff;\n" +
                    "    line-height: 92px;\n" +
                    "    position: absolute;\n" +
                    "    top: 12px;\n" +
                    "    right: -20px;\n" +
                    "}</style>\n" + article.getContenu(), "text/html", "UTF-8", null);
        else{
            // With no body there is no page load and so no onPageFinished, so the loader is hidden
            // here instead.
            relLoader.setVisibility(View.GONE);
        }

    }

    /**
     * Loads articles similar to category idCat in the background and fills the given slider views;
     * an empty result hides relRelated entirely.
     */
    public void notifyRelated(ViewPager mPager,TextView txtRel, ImageButton btnPrevRel, ImageButton btnNextRel, RelativeLayout indicatorRel, int idCat, AVLoadingIndicatorView loader, RelativeLayout relRelated){
        txtRel.setText("Articles Similaires : ");
        AsyncTask<Void, Void, Void> t = new AsyncTask<Void, Void, Void>() {
            // Replaced by the API result in doInBackground and only read in onPostExecute, which
            // runs on the main thread after the fetch.
            ArrayList<models.Article> arr = new ArrayList<>();
            ArticleCallAPI articleCallAPI = new ArticleCallAPI(mContext);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shown before the fetch starts and hidden again by setupSlider once results are
                // there.
                loader.smoothToShow();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // The category id is appended directly to the configured URL, so for id 12 the
                // request goes to the base URL followed by "12".
                arr =  articleCallAPI.getArticlesSimilaire(Config.GET_ARTICLE_SIMILAIRE_URL + idCat);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if (arr.size()==0){
                    relRelated.setVisibility(View.GONE);
                }else {
                    relRelated.setVisibility(View.VISIBLE);
                    setupSlider(arr, mContext, loader, mPager, btnPrevRel, btnNextRel, indicatorRel);
                }
            }
        };

        // From Honeycomb on, execute runs tasks one at a time, so the thread pool executor lets
        // this fetch run alongside other AsyncTasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else t.execute();
    }

    /**
     * Sets up the top image gallery: adapter, arrow buttons, indicator dots and auto-advance.
     * currentPageTop is tracked by hand alongside the pager's own position. The pager also builds
     * neighbouring pages, so each gallery keeps its own index and timer.
     */
    private void setupSliderTop(ArrayList<models.Article> articles,Context mContext, ViewPager mPager,
                                final ImageButton btnPrev,final ImageButton btnNext, RelativeLayout indicator, Rubrique rubrique) {
        // A one-element array lets the anonymous listeners and runnable below update this
        // gallery's index, which a plain local could not.
        final int[] currentPageTop = {0};

        final SlidingImageTopAdapter slidingImageAdapter = new SlidingImageTopAdapter(mContext, articles);
        mPager.setAdapter(slidingImageAdapter);
        final LoopingCirclePageIndicator circlePageIndicator = new LoopingCirclePageIndicator(mContext);

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrows step the pager by one; the bounds come from the hand-kept index, not
                // from the pager's own position.
                if (currentPageTop[0] > 0)
                    mPager.setCurrentItem(mPager.getCurrentItem() - 1);
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NUM_PAGESTop is a field, so this bound is the count of whichever gallery was set
                // up last.
                if (currentPageTop[0] < NUM_PAGESTop)
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1);
            }
        });

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The index moves one step toward the selected position whatever the distance, and
                // never drops below 0.
                if (position > currentPageTop[0]) {
                    currentPageTop[0]++;
                } else if (position < currentPageTop[0]) {
                    if (currentPageTop[0] > 0)
                        currentPageTop[0]--;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Auto start of viewpager
        NUM_PAGESTop = slidingImageAdapter.getCount();
        currentPageTop[0] = 0;
        // An empty gallery gets its adapter and listeners but no indicator dots and no timer.
        if (NUM_PAGESTop ==0) return;
        circlePageIndicator.setViewPager(mPager);

        final float density = mContext.getResources().getDisplayMetrics().density;
        // A radius of 5 dp in pixels: on a screen with density 2.0 the dots get a 10-pixel radius.
        circlePageIndicator.setRadius(5 * density);
       // The category colour is used only when longer than 4 characters; otherwise the fixed
       // fallback colour fills the active dot.
       if (rubrique != null && rubrique.getCouleur() != null && rubrique.getCouleur().length()>4){
            circlePageIndicator.setFillColor(Color.parseColor(rubrique.getCouleur()));
        } else {
            circlePageIndicator.setFillColor(Color.parseColor("#E6345C"));
        }
        circlePageIndicator.setPageColor(ContextCompat.getColor(mContext, R.color.gray_light));
        circlePageIndicator.setStrokeColor(ContextCompat.getColor(mContext, R.color.gray_light));
        circlePageIndicator.setPadding(10,10,10,10);


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        circlePageIndicator.setLayoutParams(params);
        indicator.addView(circlePageIndicator);



        // Bound to the main thread's looper, so the Timer's background thread can hand each step
        // over to where the pager may be changed.
        final Handler handlerTop = new Handler();
        final Runnable UpdateTop = new Runnable() {
            @Override
            public void run() {
                // When the index reaches the page count it wraps to 0; the pager then moves to the
                // index and the index is advanced afterwards.
                if (currentPageTop[0] == NUM_PAGESTop) {
                    currentPageTop[0] = 0;
                }
                mPager.setCurrentItem(currentPageTop[0]++, true);
            }

        };

        // advance the slider every 3 seconds, until the page is destroyed or the screen closed
        final Timer swipeTimerTop = new Timer();
        // Registered before scheduling so the timer is tied to this pager's window lifetime.
        cancelOnDetach(mPager, swipeTimerTop);
        swipeTimerTop.schedule(new TimerTask() {
            @Override
            public void run() {
                handlerTop.post(UpdateTop);
            }
        }, 3000, 3000);
    }
    /**
     * Same scheme as setupSliderTop for related articles, whose index and timer the adapter keeps
     * for the one page shown: a 5-second period, with the dot colour taken from the first
     * article's category.
     */
    private void setupSlider(ArrayList<models.Article> articles,Context mContext, AVLoadingIndicatorView loader, ViewPager mPager,
                             final ImageButton btnPrev,final ImageButton btnNext, RelativeLayout indicator) {
            // The related fetch is finished once this runs, so its loading indicator is taken down
            // first.
            if (loader!=null)
                loader.smoothToHide();

        final SlidingImageAdapter slidingImageAdapter = new SlidingImageAdapter(mContext, articles);
        slidingImageAdapter.setRelated(true);
        mPager.setAdapter(slidingImageAdapter);
        final LoopingCirclePageIndicator circlePageIndicator = new LoopingCirclePageIndicator(mContext);

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the top gallery, these bounds use the adapter-wide currentPage and
                // NUM_PAGES.
                if (currentPage > 0)
                    mPager.setCurrentItem(mPager.getCurrentItem() - 1);
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage < NUM_PAGES)
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1);
            }
        });

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Same one-step tracking as the top gallery, applied to the shared currentPage
                // field.
                if (position > currentPage) {
                    currentPage++;
                } else if (position < currentPage) {
                    if (currentPage > 0)
                        currentPage--;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Auto start of viewpager
        NUM_PAGES = slidingImageAdapter.getCount();
        currentPage = 0;
        // No related articles means no dots and no timer.
        if (NUM_PAGES ==0) return;
        String color = "#E6345C";
        // Kept when the first article's category has no full "#RRGGBB" colour.
        if (articles.size() > 0 && articles.get(0).getRubrique()!= null && articles.get(0).getRubrique().getCouleur() != null
                && articles.get(0).getRubrique().getCouleur().length() > 4)
            color = articles.get(0).getRubrique().getCouleur();

        circlePageIndicator.setViewPager(mPager);

        final float density = mContext.getResources().getDisplayMetrics().density;
        circlePageIndicator.setRadius(5 * density);
        circlePageIndicator.setFillColor(Color.parseColor(color));
        circlePageIndicator.setPageColor(ContextCompat.getColor(mContext, R.color.gray_light));
        circlePageIndicator.setStrokeColor(ContextCompat.getColor(mContext, R.color.gray_light));
        circlePageIndicator.setPadding(10,10,10,10);


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        circlePageIndicator.setLayoutParams(params);
        indicator.addView(circlePageIndicator);


        // Replaces the adapter's handler and step runnable, so only the latest related slider is
        // driven by them.
        handler = new Handler();
        Update = new Runnable() {
            @Override
            public void run() {
                // Wraps to the first slide when the shared index reaches NUM_PAGES, then moves the
                // pager and advances the index.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
            }

        };

        // advance the slider every 5 seconds, until the page is destroyed or the screen closed
        if(swipeTimer != null) {
            swipeTimer.cancel();
            swipeTimer.purge();
        }
        swipeTimer = new Timer();
        cancelOnDetach(mPager, swipeTimer);
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 5000, 5000);
    }

    /**
     * Timer and step runnable of the related slider; both are replaced on each setupSlider call.
     */
    Timer swipeTimer;
    Runnable Update;

    /**
     * The slider's timer stops once its pager leaves the window: its page is destroyed or the
     * screen closed.
     */
    private static void cancelOnDetach(ViewPager pager, final Timer timer) {
        // Timer.cancel cannot be undone, so a pager that is attached again later does not resume
        // sliding.
        pager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                timer.cancel();
            }
        });
    }

    /**
     * Scrolls smoothly to the top edge of the comment WebView held in the field, which belongs to
     * the page built most recently; getTop is measured within that view's parent.
     */
    public void focusOnView(NestedScrollView scrollView){
        Log.e("focusOnView","clicked");
        if (scrollView !=null)
            ViewPropertyObjectAnimator.animate(scrollView).scrollY(txtContentDisqus.getTop()).start();
    }

    /**
     * Reads a JSON array of objects with a "path_image" key; when at least one is found, the
     * article's main image is put in front, so two entries give three slides with the main image
     * first.
     */
    private ArrayList<models.Article> getImages(models.Article post) {
        ArrayList<models.Article> arr = new ArrayList<>();
        if (post.getImages()!=null && post.getImages().length()>0){

            JSONObject jObj;
            try {
                JSONArray jArr = new JSONArray(post.getImages());
                for (int i = 0; i < jArr.length(); i++) {
                    jObj = jArr.getJSONObject(i);
                    models.Article item = new models.Article();

                    item.setImage(jObj.getString("path_image"));
                    arr.add(item);
                }
                if (arr.size()>0){
                    models.Article item = new models.Article();
                    item.setImage(post.getImage());
                    arr.add(0,item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arr;
    }

    /**
     * Each "lien_video" entry becomes a WebView 700 pixels high that loads the link as a page and
     * is added to lnVideos, which is shown only when at least one entry was parsed.
     */
    private void getVideos(models.Article post) {
        lnVideos.setVisibility(View.GONE);
        ArrayList<models.Article> items = new ArrayList<>();
        if (post.getVideos()!=null && post.getVideos().length()>0){

            JSONObject jObj;
            try {
                JSONArray jArr = new JSONArray(post.getVideos());
                for (int i = 0; i < jArr.length(); i++) {
                    jObj = jArr.getJSONObject(i);
                    models.Article item = new models.Article();
                    item.setYoutubeId(jObj.getString("lien_video"));
                    items.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (items.size()>0){
            lnVideos.setVisibility(View.VISIBLE);
        }

        for(final models.Article itemVideo : items) {
            WebView myWebView = new WebView(mContext);
            myWebView.setScrollContainer(false);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 700);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
            myWebView.setLayoutParams(params);
            myWebView.setWebViewClient(new WebViewClient());
            myWebView.getSettings().setJavaScriptEnabled(true);
            myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // From API 17 on, playback inside these pages may start without a user tap.
                myWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            }
            // A WebChromeClient is set so that pages inside the WebView get the browser features
            // it provides, such as video playback.
            myWebView.setWebChromeClient(new WebChromeClient());

            myWebView.loadUrl(itemVideo.getYoutubeId());
            lnVideos.addView(myWebView);
        }
    }

    /**
     * Each attachment object needs both "caption" and "path_file"; each becomes a button, labelled
     * with the caption, in lnPdf.
     */
    private void getAttachements(models.Article post) {
        lnPdf.setVisibility(View.GONE);
        Log.e("getAttachements ===>",""+post.getAttachements());

        ArrayList<models.Article> items = new ArrayList<>();
        if (post.getAttachements()!=null && post.getAttachements().length()>0){

            JSONObject jObj;
            try {
                JSONArray jArr = new JSONArray(post.getAttachements());
                for (int i = 0; i < jArr.length(); i++) {
                    jObj = jArr.getJSONObject(i);
                    models.Article item = new models.Article();
                    item.setTitre(jObj.getString("caption"));
                    item.setUrl(jObj.getString("path_file"));
                    items.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        if (items.size()>0){
             lnPdf.setVisibility(View.VISIBLE);
        }

        for(final models.Article itemPDF : items) {
            // Inflated without a parent, so the layout parameters of the inflated layout's root
            // are not applied; addView gives the view default ones.
            View view = LayoutInflater.from(mContext).inflate(R.layout.pdf_layout,null);
            Button btnPdf = view.findViewById(R.id.btnPdf);
            btnPdf.setText(itemPDF.getTitre());
            btnPdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The attachment opens inside the app in WebViewActivity, which gets the
                    // caption as "title" and the file path as "url".
                    Intent i = new Intent(mContext, WebViewActivity.class);
                    i.putExtra("title", itemPDF.getTitre());
                    i.putExtra("url", itemPDF.getUrl());
                    mContext.startActivity(i);
                }
            });
            lnPdf.addView(view);
        }
    }

    /**
     * Sends a GET to the increment URL with the article id appended on a background task; the
     * response is not read and nothing on screen changes.
     */
    private void incrementViewNbr(int idArticle) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                ConnectivityUtil.getRequest(Config.URL_INCREMENT+idArticle);
                return null;
            }
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else task.execute();

    }
}
