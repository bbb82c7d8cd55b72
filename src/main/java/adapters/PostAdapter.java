/*
 * Shows the exclusive articles followed by the regular ones, with a Publisher ad row inserted at
 * an interval read from the first regular article's getPubNbr(). A row position maps to an article
 * index by subtracting the ads before it, and getItem maps that index into exclusifPostList first,
 * then postList. A scroll listener calls OnLoadMoreListener when the last visible row is within 15
 * of the end, then stays quiet until setLoaded. Tapping an article copies both lists into
 * SinglePostActivity.posts and opens that activity at the tapped article's index in it.
 */
package adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    private static final int ADS_ITEM = 2;
    private Activity mContext;
    private List<Article> postList;
    /**
     * These articles are shown before postList and come first in the combined article index.
     */
    private ArrayList<Article> exclusifPostList;
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Both are refreshed from the layout manager on every scroll event.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * True from a load-more trigger until setLoaded; while it is true, scrolling triggers nothing.
     */
    private boolean loading;
    /**
     * Passed to SinglePostActivity on each tap and replaced by setLoaded.
     */
    int page;
    int height;
    /**
     * Counts the distinct ad positions that getItemViewType has reported, in increasing order.
     */
    int nbrAds = 0;
    /**
     * The highest ad position counted so far in nbrAds.
     */
    int bigPos = 0;
    /**
     * 0 means no ads. Otherwise it is getPubNbr() + 1, and every row whose 1-based number is a
     * multiple of it is an ad.
     */
    int pubFreq = 0;
    private int visibleThreshold = 15;
    public PostAdapter(Activity context, List<Article> postList, RecyclerView recyclerView, int page, ArrayList<Article> exclusifPostList) {
        this.mContext = context;
        this.postList = postList;
        this.page = page;
        this.exclusifPostList = exclusifPostList;
        Display display = mContext.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        height = size.y;
        // Example: a display 1920 pixels tall gives 1920 * 0.37 + 130 = 840.4, which the cast
        // truncates to 840.
        height = (int) ((height * 0.37) + 130);
        // The RecyclerView must already have a LinearLayoutManager, or this cast throws.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager
                        .findLastVisibleItemPosition();

                // Example: with 40 rows and the last visible row at 25, 40 <= 25 + 15 holds, so
                // the listener fires.
                if (!loading
                        && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // End has been reached
                    if (onLoadMoreListener != null) {
                        Log.e("scroll3", "3");

                        onLoadMoreListener.onLoadMore();

                    }
                    // loading is set even when no listener is registered, so load-more stays off
                    // until setLoaded.
                    loading = true;
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v1;
        if (viewType == TYPE_ITEM) {
             v1 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.post_normal_view, parent, false);
            return new VHItemNormal(v1);
        } else if (viewType == ADS_ITEM) {
             v1 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_pub_item_v3, parent, false);
            return new AdsViewHolder(v1);
        }

        // Reached for any viewType other than TYPE_ITEM and ADS_ITEM.
        throw new RuntimeException("there is no type that matches the type "
                + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // pubFreq is fixed at the first bind of position 0 while postList is non-empty, taken from
        // the first regular article. Until then getItemCount and isPositionAds behave as if there
        // were no ads. Example: getPubNbr() of 4 gives pubFreq 5, so rows 4, 9 and 14 are ads.
        if (pubFreq == 0)
            if (position == 0)
                if (postList.size() > 0) {
                    pubFreq = postList.get(0).getPubNbr();
                    if (pubFreq > 0)
                        pubFreq++;
                }
        if (holder instanceof VHItemNormal) {


            // Subtracts the ad rows before this row. Example with pubFreq 5: row 6 has one ad
            // before it (row 4), so 6 - 6 / 5 = 5.
            int news_pos = pubFreq == 0 ? position : position - (position / pubFreq);
            final Article post = getItem(news_pos);
            if (post != null) {


                // Template 1 shows the HTML content and hides the image block. Any other template
                // shows the image and clears the text, because a recycled holder may still hold
                // the other state.
                if (post.getTemplate() == 1) {
                    ((VHItemNormal) holder).relImage.setVisibility(View.GONE);
                     ((VHItemNormal) holder).txtDesc.setText(ConnectivityUtil.fromHtml( post.getContenu()));
                } else {
                    ((VHItemNormal) holder).relImage.setVisibility(View.VISIBLE);
                    ((VHItemNormal) holder).txtDesc.setText("");
                }
                ((VHItemNormal) holder).btnShowPost.setVisibility(View.VISIBLE);

                ((VHItemNormal) holder).txtDate.setText(ConnectivityUtil.dateShortFormat(post.getDate_creation()));
                ((VHItemNormal) holder).title.setText(ConnectivityUtil.fromHtml(post.getTitre()));

                // The video overlay shows only when is_video() returns 1, and is hidden otherwise
                // so a recycled row drops it.
                if (post.is_video() == 1) {
                    ((VHItemNormal) holder).relVideo.setVisibility(View.VISIBLE);
                } else
                    ((VHItemNormal) holder).relVideo.setVisibility(View.GONE);

                if (post.getImage() != null)
                    if (mContext != null) {
                        ImageLoader.getInstance().displayImage(post.getImage(), ((VHItemNormal) holder).thumbnail, new SimpleImageLoadingListener() {
                        });
                    }

                ((VHItemNormal) holder).btnShowPost.setTag(news_pos);
                ((VHItemNormal) holder).btnShowPost.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();
                        Log.e("post clicked", "====" + pos);
                        int nbrExclusif = exclusifPostList.size();

                        // The shared static list is rebuilt on each tap in the same order getItem
                        // uses, exclusives first.
                        SinglePostActivity.posts.clear();

                        for (Article item : exclusifPostList) {
                            SinglePostActivity.posts.add(item);
                        }

                        for (Article item : postList) {
                            SinglePostActivity.posts.add(item);
                        }


                        // Finds the first entry whose id equals the tapped article's id, reading a
                        // regular article from postList at pos - nbrExclusif. With 2 exclusives
                        // and pos 5, it looks for postList[3]'s id, which sits at index 5. If two
                        // entries share an id, the earlier index is used.
                        for (int i = 0; i < SinglePostActivity.posts.size(); i++) {
                            if (pos < nbrExclusif) {
                                Log.e("i", "====" + i);
                                Log.e("nbrExclusif", "======" + nbrExclusif);
                                if (SinglePostActivity.posts.get(i).getId() == exclusifPostList.get(pos).getId()) {
                                    pos = i;
                                    break;
                                }
                            } else {
                                if (SinglePostActivity.posts.get(i).getId() == postList.get(pos - nbrExclusif).getId()) {
                                    pos = i;
                                    break;
                                }
                            }
                        }

                        // The activity receives the article's index in SinglePostActivity.posts
                        // and the current page.
                        Intent intent = new Intent(mContext, SinglePostActivity.class);
                        intent.putExtra("article", pos);
                        intent.putExtra("page", page);
                        mContext.startActivity(intent);
                    }
                });
            }
        } else if (holder instanceof AdsViewHolder) {
            // Each bind of an ad row installs a listener that only logs and requests a new
            // medium-rectangle ad.
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            ((AdsViewHolder) holder).mAdView.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Log.e("onAdClosed", "onAdClosed");
                }

                @Override
                public void onAdFailedToLoad(int code_err) {
                    super.onAdFailedToLoad(code_err);
                    Log.e("onAdFailedToLoad", "code error : " + code_err);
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

            List<AdSize> adSizes = new ArrayList<>();
            adSizes.add(AdSize.MEDIUM_RECTANGLE);
            ((AdsViewHolder) holder).mAdView.setAdSizes(adSizes.toArray(new AdSize[adSizes.size()]));
            ((AdsViewHolder) holder).mAdView.loadAd(adRequest);
        }
    }

    class VHItemNormal extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView thumbnail;
        public TextView txtDesc;
        public TextView txtCat;
        public TextView txtDate;
        public RelativeLayout relImage;
        public RelativeLayout relVideo;
        public Button btnShowPost;

        public VHItemNormal(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(android.support.v4.R.id.title);
            this.txtDesc = (TextView) itemView.findViewById(R.id.desc);
            this.txtDate = (TextView) itemView.findViewById(R.id.txtDate1);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.image);
            this.btnShowPost = (Button) itemView.findViewById(R.id.btnShowPost);
            this.relImage = (RelativeLayout) itemView.findViewById(R.id.relImage);
            this.relVideo = (RelativeLayout) itemView.findViewById(R.id.relVideo);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An ad row is counted in nbrAds only when its position is higher than any counted before,
        // so querying the same row again or scrolling back does not count it twice.
        if (isPositionAds(position)) {
            if (bigPos < position) {
                bigPos = position;
                nbrAds++;
            }
            return ADS_ITEM;

        } else
            return TYPE_ITEM;

    }

    private boolean isPositionAds(int position) {

        // Position 0 is never an ad. pubFreq is only non-zero when getPubNbr() was positive, so it
        // is at least 2.
        if (pubFreq == 0 || position == 0)
            return false;

        return (position + 1) % pubFreq == 0;

    }

    private Article getItem(int position) {
        // Example with 2 exclusives: index 1 reads exclusifPostList[1], and index 3 reads
        // postList[1].
        if (position < exclusifPostList.size()) {
            return exclusifPostList.get(position);
        } else
            return postList.get(position - exclusifPostList.size());

    }

    @Override
    public int getItemCount() {
        // An ad comes after each pubFreq - 1 articles, exclusives included, but not after the
        // last. Example: 12 articles, 2 exclusives and pubFreq 5 give 12 + 2 + 13 / 4 = 17 rows.
        if (pubFreq == 0)
            return postList.size() + exclusifPostList.size();
        else
            return postList.size() + exclusifPostList.size() + ((postList.size() + exclusifPostList.size() - 1) / (pubFreq - 1));
    }

    @Override
    public void onViewDetachedFromWindow(final RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any running animation on a row once it leaves the window.
        holder.itemView.clearAnimation();
    }

    /**
     * Rebinds every row and turns load-more back on; page is what the next tap passes to
     * SinglePostActivity.
     */
    public void setLoaded(int newPage) {
        this.page = newPage;
        notifyDataSetChanged();
        loading = false;
    }

    /**
     * If the listener is null, reaching the end of the list only sets loading.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Holds the PublisherAdView from the ad row layout, which onBindViewHolder configures and
     * loads.
     */
    class AdsViewHolder extends RecyclerView.ViewHolder {
        PublisherAdView mAdView;

        public AdsViewHolder(View v) {
            super(v);
            mAdView = (PublisherAdView) v.findViewById(R.id.ad_view);

        }
    }
}
