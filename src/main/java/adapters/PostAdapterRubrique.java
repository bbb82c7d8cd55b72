/*
 * Shows a category's articles in a staggered grid, with exclusif articles first and then the
 * regular posts, and inserts an ad row after every pubFreq - 1 articles. getItem works over that
 * combined article list, and getItemViewType, onBindViewHolder and getItemCount turn adapter
 * positions into article indexes with the same position - position / pubFreq rule. pubFreq is read
 * from the first post only when position 0 is first bound, so the counts include no ad rows until
 * then. A scroll listener added in the constructor asks the OnLoadMoreListener for more data near
 * the end of the list and stays quiet until setLoaded clears the loading flag.
 */
package adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.List;

import models.Article;

import utils.ConnectivityUtil;

public class PostAdapterRubrique extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Activity mContext;
    private List<Article> postList;
    /**
     * Articles placed ahead of postList in the combined indexing used by getItem and by the click
     * handler.
     */
    private ArrayList<Article> exclusifPostList;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_ITEM_BIG = 3;
    private static final int ADS_ITEM = 2;
    /**
     * Ad spacing: 0 means no ads; otherwise one position in every pubFreq is an ad.
     */
    int nbrAds = 0;
    int bigPos = 0;
    int pubFreq = 0;
    /**
     * Category id sent as ad targeting; stays -1 when the first post has no rubrique or the list
     * starts empty.
     */
    int idRub=-1;
    /**
     * True from the time onLoadMore fires until setLoaded, so a single approach to the end
     * triggers one request.
     */
    private boolean loading;
    int page;
    private OnLoadMoreListener onLoadMoreListener;
    private int lastVisibleItem, totalItemCount;
    /**
     * Number of positions before the last item at which the next load starts.
     */
    private int visibleThreshold = 15;
    int height;

    public PostAdapterRubrique(Activity mContext, List<Article> postList, RecyclerView mRec, int page, ArrayList<Article> exclusifPostList ) {
        this.mContext = mContext;
        this.postList=postList;
        this.page=page;
        this.exclusifPostList=exclusifPostList;
        // Keeps 37% of the screen height plus 130 pixels; for example, a 1920-pixel screen gives
        // 710 + 130 = 840.
        Display display = mContext.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        height = size.y;
        height=(int)(height*0.37);
        height+=130;
        // The category comes only from the first post, so every ad in this list uses that post's
        // category id.
        if(postList.size()>0){
            Article a=postList.get(0);
            if(a.getRubrique()!=null) {
                idRub = a.getRubrique().getIdRub();
            }
        }
        // The RecyclerView must already use a StaggeredGridLayoutManager, or this cast throws
        // ClassCastException.
        final StaggeredGridLayoutManager gridLayoutManager = (StaggeredGridLayoutManager) mRec
                .getLayoutManager();

        mRec.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = gridLayoutManager.getItemCount();
                int[] lastVisibleItemPositions = gridLayoutManager
                        .findLastVisibleItemPositions(null);

                // Only the first span's last visible position is checked.
                lastVisibleItem = lastVisibleItemPositions[0];

                // For example, with 40 items and position 25 as the last one visible, 40 <= 25 +
                // 15 triggers a load.
                if (!loading

                        && totalItemCount <= (lastVisibleItem
                        + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    loading = true;
                }
            }
        });
    }


    @Override
    public int getItemViewType(int position) {
        if(isPositionAds(position)){
            // Ad rows are checked first, because the article index derived below for an ad
            // position points at a real article.
            return ADS_ITEM;
        }
        // Maps the position to an article index; past the end getItem returns null, and that falls
        // back to the normal type.
        Article p=getItem(pubFreq>0?position-position/pubFreq:position);
        if(p!=null) {
            if (p.getTemplate() == 3) {
                return TYPE_ITEM_BIG;
            } else {
                return TYPE_ITEM;
            }
        }else{
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // Normal and big articles share VHItemNormal, so both layouts must hold the view ids that
        // it looks up.
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_normal_view, parent, false);
            return new VHItemNormal(v);
        } else if (viewType == TYPE_ITEM_BIG) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_card_ar_v3, parent, false);
            return new VHItemNormal(v);
        } else if (viewType == ADS_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_pub_item_v3, parent, false);
            return new AdsViewHolder(v);
        }else{
            throw new RuntimeException("there is no type that matches the type "
                    + viewType + " + make sure your using types correctly");
        }
    }
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any animation still running on the row before it is reused.
        holder.itemView.clearAnimation();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The first post's pubNbr becomes the spacing: 1 to 4 is raised to 6, and 5 or more gets
        // one added, so 8 means 8 articles and then an ad every 9 positions.
        if(pubFreq==0 && position==0 && postList.size()>0){
            pubFreq=postList.get(0).getPubNbr();

            if(pubFreq>0 && pubFreq<5){
                pubFreq=6;
            }else if(pubFreq>0) {
                pubFreq++;
            }
        }

        if(holder instanceof VHItemNormal){
            //set post view content

            int ads=(pubFreq>0)?position/pubFreq:0;
            // Subtracts the ad rows above this position; with pubFreq 6, position 12 has 2 ads
            // before it and shows article 10.
            int newPos=position-ads;

            final Article item = getItem(newPos);
            if(item!=null) {
                // Every branch sets the image area and the description, because a recycled row may
                // still show the previous article's values.
                if(item.getTemplate()==1){
                    ((VHItemNormal) holder).relImage.setVisibility(View.GONE);
                    ((VHItemNormal) holder).txtDesc.setText(ConnectivityUtil.fromHtml(item.getContenu()));
                }else{
                    ((VHItemNormal) holder).relImage.setVisibility(View.VISIBLE);
                    ((VHItemNormal) holder).txtDesc.setText("");
                }
                ((VHItemNormal) holder).btnShowPost.setVisibility(View.VISIBLE);

                ((VHItemNormal) holder).txtDate.setText(ConnectivityUtil.dateShortFormat(item.getDate_creation()));
                ((VHItemNormal) holder).title.setText(ConnectivityUtil.fromHtml(item.getTitre()));
                if(item.getRubrique()!=null) {
                    ((VHItemNormal) holder).txtCat.setText(item.getRubrique().getLibelle());
                    // The colour is applied only when longer than 4 characters, so neither a
                    // missing value nor the short "#RGB" form reaches Color.parseColor, which
                    // throws IllegalArgumentException on a value it cannot parse.
                    if(item.getRubrique().getCouleur()!=null && item.getRubrique().getCouleur().length()>4) {
                        ((VHItemNormal) holder).txtCat.setTextColor(Color.parseColor(item.getRubrique().getCouleur()));
                        ((VHItemNormal) holder).viewCat.setBackgroundColor(Color.parseColor(item.getRubrique().getCouleur()));
                    }
                }

                // The video marker is shown only when is_video is exactly 1.
                if(item.is_video()==1){
                    ((VHItemNormal) holder).relVideo.setVisibility(View.VISIBLE);
                }else{
                    ((VHItemNormal) holder).relVideo.setVisibility(View.GONE);
                }


                // The literal string "null" is treated as no image, and clears the row's previous
                // one.
                if (item.getImage() != null && mContext!=null && !item.getImage().equals("null")) {
                    // For template 2 the medium variant is loaded by inserting "-md" before the
                    // last dot, so "photo.jpg" becomes "photo-md.jpg".
                    if(item.getImage().length()>0 && item.getImage().contains(".") && item.getTemplate()==2){
                        String newLink=item.getImage().substring(0,item.getImage().lastIndexOf("."))+"-md"+item.getImage().substring(item.getImage().lastIndexOf("."),item.getImage().length());

                        ImageLoader.getInstance().displayImage(newLink, ((VHItemNormal) holder).thumbnail, new SimpleImageLoadingListener() {
                        });
                    }else{
                        ImageLoader.getInstance().displayImage(item.getImage(), ((VHItemNormal) holder).thumbnail, new SimpleImageLoadingListener() {
                        });
                    }

                }else{
                    // Loading null into the thumbnail clears the image left over from a recycled
                    // row.
                    ImageLoader.getInstance().displayImage(null, ((VHItemNormal) holder).thumbnail);
                }

                ((VHItemNormal) holder).btnShowPost.setTag(newPos);
                ((VHItemNormal) holder).btnShowPost.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag holds the combined index at bind time, so a click opens the
                        // article this row is showing now.
                        int index=(int)v.getTag();
                        Log.e("post clicked","===="+index);
                        int nbrExclusif=exclusifPostList.size();
                        // The shared static list is rebuilt in the same order as getItem, exclusif
                        // articles first and then postList.
                        SinglePostActivity.posts.clear();

                        for(Article a:exclusifPostList) {
                            SinglePostActivity.posts.add(a);
                        }

                        for(Article a:postList) {
                            SinglePostActivity.posts.add(a);
                        }

                        // Looks up the clicked article's id in the rebuilt list; the first entry
                        // with that id wins, and if no id matches the index is left as it is.
                        for(int i=0; i<SinglePostActivity.posts.size();i++){
                            if(index<nbrExclusif){
                                Log.e("i","===="+i);
                                Log.e("nbrExclusif","======"+nbrExclusif);
                                if(SinglePostActivity.posts.get(i).getId()==exclusifPostList.get(index).getId()){
                                    index=i;
                                    break;
                                }
                            }else if(SinglePostActivity.posts.get(i).getId()==postList.get(index-nbrExclusif).getId()){
                                index=i;
                                break;
                            }
                        }

                        // SinglePostActivity gets the position in its shared list and the current
                        // page.
                        Intent myIntent = new Intent(mContext, SinglePostActivity.class);
                        myIntent.putExtra("article",index);
                        myIntent.putExtra("page",page);
                        mContext.startActivity(myIntent);
                    }
                });
            }

        }else if(holder instanceof AdsViewHolder) {
            // Every bind builds a new ad request targeted with page "home" and this list's
            // category id.
            int ads=(pubFreq>0)?position/pubFreq:0;
            int newPos=position-ads;
            Article item = getItem(newPos);

            PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                    .addCustomTargeting("page", "home")
                    .addCustomTargeting("id_category", ""+idRub)
                    .build();
            ((AdsViewHolder) holder).mAdView.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    // Code to be executed when the user is about to return
                    // to the app after tapping on an ad.
                    super.onAdClosed();
                    Log.e("onAdClosed","onAdClosed");

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    super.onAdFailedToLoad(errorCode);
                    Log.e("onAdFailedToLoad","code error : "+errorCode);
                }

                @Override
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                    super.onAdLeftApplication();
                    Log.e("onAdLeftApplication","onAdLeftApplication");
                }

                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    super.onAdLoaded();
                    Log.e("onAdLoaded","onAdLoaded");
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                    Log.e("onAdOpened","onAdOpened");
                }
            });
            // Only the medium rectangle size is requested.
            List<AdSize> adSizes = new ArrayList<AdSize>();
            adSizes.add(AdSize.MEDIUM_RECTANGLE);

            ((AdsViewHolder) holder).mAdView.setAdSizes(adSizes.toArray(new AdSize[adSizes.size()]));
            ((AdsViewHolder) holder).mAdView.loadAd(adRequest);
        }

    }


    private boolean isPositionAds(int position) {
        // Positions whose next index is a multiple of pubFreq are ads; with pubFreq 6 these are 5,
        // 11 and 17.
        return pubFreq!=0 && position!=0 && (position + 1) % (pubFreq) == 0;
    }

    @Override
    public int getItemCount() {
        // An ad comes after each pubFreq - 1 articles, exclusif ones included, but not after the
        // last. For example, 2 exclusif and 20 posts with pubFreq 6 give 22 + 21 / 5 = 26.
        return pubFreq==0?(postList.size()+exclusifPostList.size()):(postList.size() + (exclusifPostList.size()+((postList.size() + exclusifPostList.size() - 1) / (pubFreq - 1))));
    }


    /**
     * Indexes 0 to exclusif size - 1 come from exclusifPostList, the next postList.size() from
     * postList, and anything past that gives null.
     */
    private Article getItem(int position) {
        if(position<exclusifPostList.size()){
            return exclusifPostList.get(position);
        }else if(position<exclusifPostList.size()+postList.size()){
            return postList.get(position-exclusifPostList.size());
        }else{
            return null;
        }

    }

    /**
     * Called by the owner when a page has arrived; it records the page, redraws every row and lets
     * the scroll listener fire again.
     */
    public void setLoaded(int pageActuelle) {
        this.page=pageActuelle;
        notifyDataSetChanged();
        loading = false;
    }

    public void setOnLoadMoreListener(
            OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }


    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    class VHItemNormal extends RecyclerView.ViewHolder {
        public TextView title,txtDesc,txtDate,txtCat;
        public ImageView thumbnail;
        public Button btnShowPost;
        public RelativeLayout relImage,relVideo;
        public View viewCat;


        public VHItemNormal(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            txtDesc = (TextView) view.findViewById(R.id.desc);
            txtDate= (TextView) view.findViewById(R.id.txtDate1);
            thumbnail = (ImageView) view.findViewById(R.id.image);
            btnShowPost= (Button)view.findViewById(R.id.btnShowPost);
            relImage= (RelativeLayout)view.findViewById(R.id.relImage);
            relVideo= (RelativeLayout)view.findViewById(R.id.relVideo);
            txtCat=(TextView) view.findViewById(R.id.catName);
            viewCat=view.findViewById(R.id.catColor);
        }
    }

    class AdsViewHolder extends RecyclerView.ViewHolder{
        PublisherAdView mAdView;

        public AdsViewHolder(View itemView){
            super(itemView);
            mAdView = (PublisherAdView) itemView.findViewById(R.id.ad_view);
        }
    }
}
