/*
 * Feeds a vertical list from Ematin editions. Each edition is shown as a card 43% of the screen
 * tall, with title, number, cover and a button that opens EmatinEditionsActivity at the edition's
 * link. The constructor also adds a scroll listener that calls the registered OnLoadMoreListener
 * when the last visible row is within 15 of the end. A loading flag then blocks further calls
 * until the caller adds data and calls setLoaded, which stores the next page, redraws the list and
 * clears the flag. Fetching belongs to the caller; the adapter only signals and redraws.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnodex.lematinapp.EmatinEditionsActivity;
import com.zalnodex.lematinapp.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import models.Ematin;

import utils.ConnectivityUtil;

public class EmatinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private static final int TYPE_ITEM = 1;
    private Activity mContext;
    private ArrayList<Ematin> ematins;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * True from the moment a load is requested until setLoaded runs. While it is true, the scroll
     * listener requests nothing.
     */
    private boolean loading;
    /**
     * The number of rows from the end at which a load is requested.
     */
    private int visibleThreshold = 15;
    private int lastVisibleItem, totalItemCount;
    /**
     * height is the card height in pixels set by the constructor. page starts with the
     * constructor's value and is replaced by setLoaded.
     */
    int height, page;

    public EmatinAdapter(Activity context, ArrayList<Ematin> ematins, RecyclerView mRecyclerView, int Page) {
        this.mContext = context;
        this.ematins = ematins;
        this.page = Page;

        // Keeps 43% of the display height, truncated. A 1280-pixel-tall screen gives (int)(1280 *
        // 0.43) = 550.
        Display display = context.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        height = size.y;
        height = (int) (height * 0.43);

        // The manager must be a LinearLayoutManager. It is cast once here and queried on every
        // scroll.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Worked case with 40 items: if the last visible position is 25, then 40 <= 25 +
                // 15 holds and a load starts. At position 24 the test fails, because 40 > 39.
                if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // Close to the end of the list: ask for more
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // The flag is set even when no listener is registered, so the trigger stays
                    // off until setLoaded runs.
                    loading = true;
                }


            }
        });


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        switch (viewType) {
            case TYPE_ITEM:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ematin_view, parent, false);
                return new VHItemNormal(v);


            default:
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {


        if (holder instanceof VHItemNormal) {

            final Ematin ematin = getItem(position);


            // Every card gets the fixed constructor height, full width and no margins. This is
            // reapplied on each bind, so recycled cards all match.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    height);
            params.setMargins(0, 0, 0, 0);

            VHItemNormal vhItemNormal = (VHItemNormal) holder;
            vhItemNormal.relCardV.setLayoutParams(params);

            // Text, image and click handler are set only for editions that have an edition image.
            // Otherwise the card is cleared, so a recycled one keeps nothing of another edition.
            if (ematin != null && ematin.getImageEdition() != null) {

                vhItemNormal.title.setText(ConnectivityUtil.fromHtml(ematin.getTitre()));
                vhItemNormal.txtNum.setText("N°" + ematin.getNumeroEdition());


                if (ematin.getImageEdition() != null && mContext != null) {

                    ImageLoader.getInstance().displayImage(ematin.getImageEdition(), vhItemNormal.thumbnail, new SimpleImageLoadingListener() {
                    });
                }

                // The position is kept as the button's tag and read back on click to find the
                // edition in the list.
                vhItemNormal.btnShowPost.setTag(position);
                vhItemNormal.btnShowPost.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = (Integer) view.getTag();
                        Log.e("post clicked", "====" + pos);
                        Intent intent = new Intent(mContext, EmatinEditionsActivity.class);
                        // Only the edition link is passed on, as the "url" extra.
                        intent.putExtra("url", getItem(pos).getLienEdition());
                        mContext.startActivity(intent);
                    }
                });
            } else {
                vhItemNormal.title.setText("");
                vhItemNormal.txtNum.setText("");
                // Cancelling first stops a load that is still running for another edition from
                // putting its cover into this recycled view after it has been cleared.
                ImageLoader.getInstance().cancelDisplayTask(vhItemNormal.thumbnail);
                vhItemNormal.thumbnail.setImageDrawable(null);
                // Removing the listener leaves the button doing nothing on a card that has no
                // edition image.
                vhItemNormal.btnShowPost.setOnClickListener(null);
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }


    private Ematin getItem(int position) {
        return this.ematins.get(position);
    }


    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.itemView.clearAnimation();
    }


    @Override
    public int getItemCount() {
        return this.ematins.size();
    }

    /**
     * Call this after new editions have been added to the shared list. It stores Next as the page,
     * redraws every row and then reopens the scroll trigger.
     */
    public void setLoaded(int Next) {
        this.page = Next;
        notifyDataSetChanged();
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    class VHItemNormal extends RecyclerView.ViewHolder {
        public TextView title, txtNum;
        public ImageView thumbnail;
        public Button btnShowPost;
        public RelativeLayout relCardV;

        public VHItemNormal(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.txtTitle);
            txtNum = (TextView) itemView.findViewById(R.id.txtNum);
            thumbnail = (ImageView) itemView.findViewById(R.id.imgV);
            btnShowPost = (Button) itemView.findViewById(R.id.btnShowPost);
            relCardV = (RelativeLayout) itemView.findViewById(R.id.relCardV);


        }
    }


    /**
     * The caller implements this to fetch the next batch. It is called from onScrolled, on the UI
     * thread.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

}
