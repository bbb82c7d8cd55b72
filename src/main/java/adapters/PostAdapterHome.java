/*
 * Feeds a staggered-grid RecyclerView with the home screen's rows: single exclusive articles come
 * first, then the entries of an ordered map whose values are article lists, with ad rows spliced
 * in at a fixed frequency. An entry holding more than one article becomes an image slider, a
 * single article becomes a normal or big card, and ad rows load a medium-rectangle publisher ad.
 * The ad frequency, pubFreq, starts at zero and is read from the first map entry when position 0
 * is first bound; getItemCount, getItemViewType, getItem and the click handler all turn adapter
 * positions into content indexes with it. A scroll listener asks the owner for more data near the
 * end of the list, and setLoaded must be called afterwards to allow the next request. Tapping a
 * card refills the static SinglePostActivity.posts list and opens that activity at the tapped
 * article.
 */
package adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.zalnodex.lematinapp.R;
import com.zalnodex.lematinapp.SinglePostActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.LoopingCirclePageIndicator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;

import models.Article;
import models.Rubrique;

import utils.ConnectivityUtil;

import widgets.SliderInit;

public class PostAdapterHome extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Adapter positions of every slider row bound so far. Each bind appends one, and nothing in
     * this class removes them.
     */
    ArrayList<Integer> arrSlider = new ArrayList<>();
    /**
     * SliderInit objects created by slider binds. Each new slider bind stops all of them before
     * adding its own.
     */
    ArrayList<SliderInit> arrSliderInit = new ArrayList<>();
    Timer swipeTimer;
    /**
     * height first holds the screen height in pixels, then the slider card height. pubFreq is the
     * ad period: one row in every pubFreq is an ad, and 0 means no ads.
     */
    int page, nbrAds = 0, bigPos = 0, pubFreq = 0, height;
    int currentPage;
    /**
     * visibleThreshold is how many rows before the end the scroll listener starts asking for more
     * data.
     */
    private int lastVisibleItem, totalItemCount, visibleThreshold = 10;
    int NUM_PAGES;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Map insertion order gives the row order after the exclusive posts. A value list of one
     * article is shown as a card, and a longer list as a slider.
     */
    private LinkedHashMap<String, ArrayList<Article>> postList;
    private ArrayList<Article> exclusifPosts;
    private Activity mContext;
    /**
     * Set when a load-more request fires and cleared by setLoaded. It keeps the listener from
     * firing again while data is still loading.
     */
    private boolean loading;


    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_ITEM = 1;
    private static final int ADS_ITEM = 2;
    private final static int SLIDE_ITEM = 3;
    private static final int TYPE_ITEM_BIG = 4;

    public PostAdapterHome(Activity context, LinkedHashMap<String, ArrayList<Article>> items,
                           RecyclerView recyclerView, int page, ArrayList<Article> exclusifPosts) {


        this.mContext = context;
        this.postList = items;
        this.page = page;
        this.exclusifPosts = exclusifPosts;

        WindowManager w = context.getWindowManager();
        Display d = w.getDefaultDisplay();
        Point size = new Point();
        d.getSize(size);

        height = size.y;

        // Slider cards are 37% of the screen height plus 300 pixels. On a 1920-pixel-tall screen,
        // 0.37 × 1920 = 710.4 is truncated to 710, which gives 1010.
        double h = 0.37 * height;
        height = (int)h + 300;

        // The cast requires the RecyclerView to already have a StaggeredGridLayoutManager. Any
        // other manager throws ClassCastException here.
        final StaggeredGridLayoutManager gridLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = gridLayoutManager.getItemCount();

                // Only the first span's last visible position is checked.
                lastVisibleItem = gridLayoutManager.findLastVisibleItemPositions(null)[0];

                // Fires when the last visible row is within 10 rows of the end, for example with
                // 50 items and the last visible row at 40. loading is set even when no listener is
                // registered, so later scrolls stay silent until setLoaded runs.
                if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    loading = true;
                }
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Both card types use the VHItemNormal holder, so both layouts are read through the same
        // view ids.
        if (viewType == TYPE_ITEM) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.post_normal_view, parent, false);

            return new VHItemNormal(view);

        } else if (viewType == TYPE_ITEM_BIG) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.post_card_ar_v3, parent, false);


            return new VHItemNormal(view);

        } else if (viewType == ADS_ITEM) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_pub_item_v3, parent, false);
            return new AdsViewHolder(view);

        } else if (viewType == SLIDE_ITEM) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_slider, parent, false);

            return new VHItemSlider(view);


        } else {
            // Reached only for a code other than the four constants, which getItemViewType does
            // not return.
            throw new RuntimeException("there is no type that matches the type "
                    + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // pubFreq is read lazily from the first map entry's first article when position 0 is
        // bound, and only while it is still 0. Until then, getItemCount and getItem treat the list
        // as having no ads.
        if(pubFreq == 0 && position == 0 && postList.size()>0){

            ArrayList<Article> posts = new ArrayList<>(postList.values()).get(0);

            if(posts.size() > 0){

                pubFreq = posts.get(0).getPubNbr();

            }

            // Stored as the ad number plus one, so an ad falls every pubFreq rows. A getPubNbr of
            // 4 gives pubFreq 5, which places four content rows before each ad, at positions 4, 9,
            // 14 and so on.
            if(pubFreq > 0){
                pubFreq++;
            }

        }

         if (holder instanceof VHItemSlider) {

            final VHItemSlider vhItemSlider = (VHItemSlider) holder;

            // Tags each control with this bind's adapter position and overwrites any tag left by
            // an earlier bind of the recycled holder.
            vhItemSlider.btnRight.setTag(Integer.valueOf(position));
            vhItemSlider.btnLeft.setTag(Integer.valueOf(position));
            vhItemSlider.pager.setTag(Integer.valueOf(position));

            final ArrayList<Article> posts = getItem(position);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            params.setMargins(0, 0, 0, 0);
            vhItemSlider.relCardV.setLayoutParams(params);

            // The header takes its icon, label and colour from the entry's first article. A video
            // entry gets a fixed icon, label and green, and other entries use the article's
            // rubrique.
            if(posts.get(0).getIsVideo() == 1){

                vhItemSlider.imgRub.setImageResource(R.mipmap.icon_matin_tv);
                vhItemSlider.txtRub.setText("Matin TV");
                vhItemSlider.cardBg.setCardBackgroundColor(Color.parseColor("#01A652"));

            }else{

                final Rubrique rubrique = posts.get(0).getRubrique();

                if(rubrique != null && mContext != null){

                    // The rubrique icon is loaded asynchronously into imgRub by the Universal
                    // Image Loader, and the listener adds nothing.
                    ImageLoader.getInstance().displayImage(rubrique.getIcon(), vhItemSlider.imgRub, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {




                        }
                    });



                }

                // Without a rubrique or a full "#RRGGBB" colour, the card takes the indicator's
                // fallback green below.
                vhItemSlider.txtRub.setText(rubrique != null ? rubrique.getLibelle() : "");
                if(rubrique == null || rubrique.getCouleur() == null || rubrique.getCouleur().length() <= 4){
                    vhItemSlider.cardBg.setCardBackgroundColor(Color.parseColor("#0B9444"));
                }else{
                    vhItemSlider.cardBg.setCardBackgroundColor(Color.parseColor(rubrique.getCouleur()));
                }

            }

            // Read again outside the branch because the indicator colour below needs it for
            // non-video entries.
            final Rubrique rubrique = posts.get(0).getRubrique();

            // A new pager adapter and a new indicator are built on every bind, so the pager always
            // shows the current entry's articles.
            final SlidingImageHomeAdapter adapterSlider = new SlidingImageHomeAdapter(mContext, posts);
            vhItemSlider.pager.setAdapter(adapterSlider);

            LoopingCirclePageIndicator indicator = new LoopingCirclePageIndicator(mContext);

            indicator.setViewPager(vhItemSlider.pager);

            final float density = mContext.getResources().getDisplayMetrics().density;

            // Indicator sizes are given in dp and scaled to pixels: 5 dp is 10 pixels at density
            // 2.
            indicator.setRadius(5 * density);
            if(posts.get(0).getIsVideo() == 1){

                indicator.setFillColor(Color.parseColor("#01A652"));

            }else{
                // Falls back to a fixed green when there is no rubrique colour, because parseColor
                // cannot take null nor the short "#RGB" form.
                if(rubrique == null || rubrique.getCouleur() == null || rubrique.getCouleur().length() <= 4){

                    indicator.setFillColor(Color.parseColor("#0B9444"));

                }else{

                    indicator.setFillColor(Color.parseColor(rubrique.getCouleur()));

                }

            }

            indicator.setPageColor(ContextCompat.getColor(mContext, R.color.blue));
            indicator.setStrokeColor(ContextCompat.getColor(mContext, R.color.blue));
            indicator.setPadding(10, 10, 10, 10);
            indicator.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            // A rebound or recycled holder keeps the indicator of its previous bind.
            vhItemSlider.relIndicator.removeAllViews();
            vhItemSlider.relIndicator.addView(indicator);

            vhItemSlider.btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            // Stops every slider created by earlier binds before this one starts. The list still
            // keeps the stopped objects.
            for(SliderInit i : arrSliderInit){

                i.stop();

            }

            // Each slider bind creates its own SliderInit with the pager, its page count, this row
            // position and both arrow buttons, and starts it at once.
            SliderInit sliderInit = new SliderInit(vhItemSlider.pager, adapterSlider.getCount(), position, vhItemSlider.btnRight, vhItemSlider.btnLeft);
            sliderInit.startTimerUpdate();

            arrSlider.add(position);
            arrSliderInit.add(sliderInit);

        } else if (holder instanceof VHItemNormal) {

            // For a card row, getItem returns a one-article list, so get(0) is the article shown.
            final Article article = getItem(position).get(0);
            if(article != null){

                // Template 1 is a text card: the image area is hidden and the HTML body is shown
                // in its place. Other templates show the image and clear any text left by a
                // previous bind.
                if(article.getTemplate() == 1){

                    ((VHItemNormal) holder).relImage.setVisibility(View.GONE);
                    ((VHItemNormal) holder).txtDesc.setText(ConnectivityUtil.fromHtml(article.getContenu()));

                }else{

                    ((VHItemNormal) holder).relImage.setVisibility(View.VISIBLE);
                    ((VHItemNormal) holder).txtDesc.setText("");

                }

                ((VHItemNormal) holder).btnShowPost.setVisibility(View.VISIBLE);
                ((VHItemNormal) holder).txtDate.setText(ConnectivityUtil.dateShortFormat(article.getDate_creation()));
                ((VHItemNormal) holder).title.setText(ConnectivityUtil.fromHtml(article.getTitre()));

                // The category label and colours are set only when the article has a rubrique.
                if(article.getRubrique() != null){

                    ((VHItemNormal) holder).txtCat.setText(article.getRubrique().getLibelle());

                    // Color.parseColor throws on a malformed string. The length check only skips
                    // missing values and short ones such as "#RGB".
                    if(article.getRubrique().getCouleur() != null && article.getRubrique().getCouleur().length() > 4){

                        ((VHItemNormal) holder).txtCat.setTextColor(Color.parseColor( article.getRubrique().getCouleur() ));
                        ((VHItemNormal) holder).viewCat.setBackgroundColor(Color.parseColor( article.getRubrique().getCouleur() ));

                    }

                }

                // The video overlay is shown only for video articles.
                if(article.is_video() == 1){

                    ((VHItemNormal) holder).relVideo.setVisibility(View.VISIBLE);

                }else{

                    ((VHItemNormal) holder).relVideo.setVisibility(View.GONE);

                }

                // The image path may be the literal text "null" as well as a Java null. Neither
                // one is loaded, and the row's previous image is cleared.
                if(article.getImage() != null && mContext != null && !article.getImage().equals("null")){

                    // Template 2 cards load a medium-sized variant, for example "news/photo.jpg"
                    // becomes "news/photo-md.jpg". The dot check keeps lastIndexOf from returning
                    // -1 in the substring calls below.
                    if(article.getImage().length()>0 && article.getImage().contains(".") && article.getTemplate() == 2){

                        // medium-sized variant: insert "-md" before the file extension
                        String image = article.getImage().substring(0, article.getImage().lastIndexOf("."))+"-md"+article.getImage().substring(article.getImage().lastIndexOf("."), article.getImage().length());

                        ImageLoader.getInstance().displayImage(image, ((VHItemNormal) holder).thumbnail, new SimpleImageLoadingListener(){
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {


                            }
                        });

                    }else{

                        ImageLoader.getInstance().displayImage(article.getImage(), ((VHItemNormal) holder).thumbnail, new SimpleImageLoadingListener(){
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {


                            }
                        });

                    }

                }else{

                    ImageLoader.getInstance().displayImage(null, ((VHItemNormal) holder).thumbnail);

                }

                ((VHItemNormal) holder).btnShowPost.setTag(Integer.valueOf(position));
                ((VHItemNormal) holder).btnShowPost.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The position comes from the tag set at bind time. It is mapped to a
                        // content index the same way getItem does it, so it counts the exclusive
                        // posts first and then the map entries.
                        int pos = (Integer) v.getTag();
                        if(pubFreq != 0){
                            pos = pos-(pos/pubFreq);
                        }

                        int nbrExclusif = exclusifPosts.size();

                        // The static list is rebuilt on every tap: the exclusive posts come first,
                        // then every single-article map entry in order. Slider entries are left
                        // out.
                        SinglePostActivity.posts.clear();

                        for(Article a : exclusifPosts){

                            SinglePostActivity.posts.add(a);

                        }

                        // number of multi-article (slider) entries seen up to each index
                        int[] arrMulti = new int[postList.size()];

                        int nbr_multi = 0;
                        ArrayList<Article> arrPostList = new ArrayList<>();
                        // For map entries [A, slider, B], arrPostList becomes [A, B] and arrMulti
                        // becomes [0, 1, 1].
                        for (int i = 0; i < postList.size(); i++) {

                            ArrayList<Article> posts = new ArrayList<>(postList.values()).get(i);
                            if(posts.size() > 1){
                                nbr_multi++;
                            }else{
                                arrPostList.addAll(posts);
                            }

                            arrMulti[i] = nbr_multi;

                        }


                        for(Article a : arrPostList){

                            SinglePostActivity.posts.add(a);

                        }

                        // Finds the tapped article in the combined list by its id. The first match
                        // wins, so a duplicated id resolves to its earliest copy.
                        for(int i=0;i<SinglePostActivity.posts.size();i++){

                            if(pos < nbrExclusif){

                                if(SinglePostActivity.posts.get(i).getId() == exclusifPosts.get(pos).getId()){
                                    pos = i;
                                    break;
                                }

                            }else{

                                // A map entry at index k sits in arrPostList at k minus the
                                // sliders seen up to k. Tapping B in the example above gives k =
                                // 2, and 2 - arrMulti[2] = 1, which is B's index.
                                if(SinglePostActivity.posts.get(i).getId() == arrPostList.get((pos-nbrExclusif)-arrMulti[pos-nbrExclusif]).getId()){
                                    pos = i;
                                    break;
                                }

                            }

                        }

                       // If no id matched, pos keeps the content index. The activity receives the
                       // resolved index and the current page.
                       Intent intent = new Intent(mContext, SinglePostActivity.class);
                       intent.putExtra("article", pos);
                       intent.putExtra("page", PostAdapterHome.this.page);
                       mContext.startActivity(intent);

                    }
                });

            }

        } else if(holder instanceof AdsViewHolder){

            // Each ad bind builds a new request targeted at the home page with category -1, and
            // loads it into the holder's view below.
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().addCustomTargeting("page","home").addCustomTargeting("id_category","-1").build();

            ((AdsViewHolder) holder).mAdView.setAdListener(new AdListener(){

                // The listener only logs each ad event, tagged with the row position of this bind.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    Log.e("onAdClosed :"+position, "onAdClosed");

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);

                    Log.e("onAdFailedToLoad :"+position, "code error : "+errorCode);

                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();

                    Log.e("onAdLeftApplication :"+position, "onAdLeftApplication");

                }


                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    Log.e("onAdLoaded :"+position, "onAdLoaded");

                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when an ad opens an overlay that covers the screen.
                    Log.e("onAdOpened :"+position, "onAdOpened");
                }


            });

            // Only the medium rectangle size is requested.
            List<AdSize> adSizes = new ArrayList<>();
            adSizes.add(AdSize.MEDIUM_RECTANGLE);
            ((AdsViewHolder) holder).mAdView.setAdSizes(adSizes.toArray(new AdSize[adSizes.size()]));
            ((AdsViewHolder) holder).mAdView.loadAd(adRequest);

        }

    }

    @Override
    public int getItemViewType(int position) {

        // Ad positions are tested first, so an ad row never reaches getItem.
        if (isPositionAds(position)){

            // Counts the calls that return ADS_ITEM, so the same ad row is counted again each time
            // RecyclerView asks for its type.
            nbrAds++;
            return ADS_ITEM;

        }else if ((getItem(position)).size() > 1){

            // A map entry holding more than one article becomes a slider.
            return SLIDE_ITEM;

        }else{

            // Template 3 selects the big card layout.
            if((getItem(position)).get(0) != null && getItem(position).get(0).getTemplate() == 3){

                return TYPE_ITEM_BIG;

            }else{

                return TYPE_ITEM;

            }
        }

    }

    private boolean isPositionAds(int position) {

        // Position 0 is never an ad. After that, every pubFreq-th row is one: with pubFreq 5,
        // positions 4, 9, 14 and so on.
        if(pubFreq == 0 || position == 0)
            return false;

        return ((position + 1) % pubFreq) == 0;
    }

    private ArrayList<Article> getItem(int position){

        if(pubFreq != 0){
            // Removes the ads that come before this position. With pubFreq 5, position 5 maps to
            // content index 5 - 1 = 4, and position 3 maps to 3. An ad position maps to the same
            // index as the row after it, which is why callers test isPositionAds first.
            position = position-(position/pubFreq);
        }

        // An index below the exclusive count wraps one exclusive article in a new list. Higher
        // indexes read the map's values in insertion order and copy them to a list on each call.
        if(position < exclusifPosts.size()){

            ArrayList<Article> arr = new ArrayList<>();
            arr.add(exclusifPosts.get(position));

            return arr;

        }else{

            return new ArrayList<>(postList.values()).get(position-(exclusifPosts.size()));

        }

    }

    @Override
    public void onViewDetachedFromWindow(final RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        // Clears any running animation on the row when it leaves the window.
        holder.itemView.clearAnimation();

    }

    @Override
    public int getItemCount() {

        if(pubFreq == 0){
            return postList.size()+exclusifPosts.size();
        }else{

            // One ad after each pubFreq - 1 content items, but not after the last. With 12 items
            // and pubFreq 5, this gives 12 + 11/4 = 14 rows.
            return (postList.size()+exclusifPosts.size())+(((postList.size()+exclusifPosts.size()-1)/(pubFreq - 1)));

        }

    }

    /**
     * Called by the owner after new data arrives. It stores the new page, redraws every row and
     * re-enables the load-more trigger.
     */
    public void setLoaded(int page) {
        this.page = page;
        this.notifyDataSetChanged();
        this.loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Implemented by the owner to fetch the next page. The scroll listener calls it once and then
     * waits until setLoaded runs.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Holder for both normal and big article cards.
     */
    class VHItemNormal extends RecyclerView.ViewHolder {

        public TextView title, txtDesc, txtDate, txtCat;
        public ImageView thumbnail;
        public RelativeLayout relImage, relVideo;
        public Button btnShowPost;
        public View viewCat;


        public VHItemNormal(View v) {

            super(v);

            title = (TextView) v.findViewById(R.id.title);
            txtDesc = (TextView) v.findViewById(R.id.desc);
            txtDate = (TextView) v.findViewById(R.id.txtDate1);
            txtCat = (TextView) v.findViewById(R.id.catName);
            viewCat = v.findViewById(R.id.catColor);
            thumbnail = (ImageView) v.findViewById(R.id.image);
            btnShowPost = (Button) v.findViewById(R.id.btnShowPost);
            relImage = (RelativeLayout) v.findViewById(R.id.relImage);
            relVideo = (RelativeLayout) v.findViewById(R.id.relVideo);

        }
    }

    /**
     * Holder for slider rows: an image pager with arrow buttons, a header card coloured by
     * rubrique, and a container for the page indicator.
     */
    class VHItemSlider extends RecyclerView.ViewHolder {


        public ImageButton btnRight, btnLeft;
        public CirclePageIndicator indicator;
        public RelativeLayout relCardV;
        public CardView cardBg;
        public ImageView imgRub;
        TextView txtRub;
        public ViewPager pager;
        RelativeLayout relIndicator;

        public VHItemSlider(View v) {

            super(v);

            pager = (ViewPager) v.findViewById(R.id.pager);

            btnLeft = (ImageButton) v.findViewById(R.id.btnLeft);
            btnRight = (ImageButton) v.findViewById(R.id.btnRight);
            indicator = (CirclePageIndicator) v.findViewById(R.id.indicator);

            relCardV = (RelativeLayout) v.findViewById(R.id.relCardV);
            cardBg = (CardView) v.findViewById(R.id.cardBg);
            imgRub = (ImageView) v.findViewById(R.id.imgRub);
            txtRub = (TextView) v.findViewById(R.id.nameRub);
            relIndicator = (RelativeLayout) v.findViewById(R.id.relIndicator);

        }
    }

    /**
     * Holds the publisher ad view, which each bind loads with a new request.
     */
    class AdsViewHolder extends RecyclerView.ViewHolder {

        PublisherAdView mAdView;

        public AdsViewHolder(View v) {

            super(v);


            mAdView = (PublisherAdView) v.findViewById(R.id.ad_view);

        }
    }
}
