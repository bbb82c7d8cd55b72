/*
 * Binds a list of Article objects to RecyclerView rows, using one row layout and one view holder
 * type. Each bind fills the holder's cached views from the article, choosing a text or image
 * layout by template and showing a video overlay by flag. Tapping a row's button replaces the
 * static InnerPostActivity.posts list with that single article and starts InnerPostActivity, so
 * the article goes through that static list rather than through the intent.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnodex.lematinapp.InnerPostActivity;
import com.zalnodex.lematinapp.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import models.Article;

import utils.ConnectivityUtil;

public class RelatedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor swaps this empty list for the caller's own list, so every bind and count
     * reads that same object.
     */
    ArrayList<Article> items = new ArrayList<>();
    public Context context;



    public RelatedAdapter(Context context, ArrayList<Article> items) {
        this.context = context;
        this.items = items;
        Log.e("items : ",""+items.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every position gets the same layout, since getItemViewType is not overridden and
        // viewType is ignored.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_normal_view_related, parent, false);
        return new VHItemNormal(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)  {
        Log.e("position : ",""+position);
        final Article post = getItem(position);

        if (post != null) {
            // Template 1 is laid out as text: the image block is hidden and the HTML content
            // becomes the description. Any other template shows the image block with an empty
            // description. Both branches set both views because holders are recycled and would
            // otherwise keep the previous row's state.
            if(post.getTemplate()==1){
                ((VHItemNormal) holder).relImage.setVisibility(View.GONE);
                ((VHItemNormal) holder).txtDesc.setText(ConnectivityUtil.fromHtml(post.getContenu()));
            }else{
                ((VHItemNormal) holder).relImage.setVisibility(View.VISIBLE);
                ((VHItemNormal) holder).txtDesc.setText("");
            }


            ((VHItemNormal) holder).btnShowPost.setVisibility(View.VISIBLE);
            ((VHItemNormal) holder).txtDate.setText(ConnectivityUtil.dateShortFormat(post.getDate_creation()));
            ((VHItemNormal) holder).title.setText(ConnectivityUtil.fromHtml(post.getTitre()));

            // The video overlay is shown only when is_video() returns 1, and the else branch
            // resets it for recycled holders.
            if(post.is_video()==1){
                ((VHItemNormal) holder).relVideo.setVisibility(View.VISIBLE);
            }else{
                ((VHItemNormal) holder).relVideo.setVisibility(View.GONE);
            }

            // The thumbnail is requested from the singleton ImageLoader only when there is an
            // image URL and a context. The listener adds nothing on completion.
            if (post.getImage() != null && context != null) {
                ImageLoader.getInstance().displayImage(post.getImage(), ((VHItemNormal) holder).thumbnail, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }
                });
            }

            ((VHItemNormal) holder).btnShowPost.setTag(position);
            ((VHItemNormal) holder).btnShowPost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i=(int) v.getTag();
                    // Clearing first leaves the static list holding only this row's article,
                    // captured when the row was bound, before InnerPostActivity is started.
                    InnerPostActivity.posts.clear();
                    InnerPostActivity.posts.add(post);


                    Intent it = new Intent(context,InnerPostActivity.class);
                    context.startActivity(it);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    private Article getItem(int position) {
        return items.get(position);
    }

    class VHItemNormal extends RecyclerView.ViewHolder {
        public TextView txtCat;
        public TextView title;
        public TextView txtDate;
        public TextView txtDesc;
        public ImageView thumbnail;
        public RelativeLayout relImage;
        public RelativeLayout relVideo;
        public Button btnShowPost;
        public VHItemNormal(View itemView){
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            txtDesc = (TextView) itemView.findViewById(R.id.desc);

            txtDate = (TextView) itemView.findViewById(R.id.txtDate1);
            thumbnail = (ImageView) itemView.findViewById(R.id.image);
            btnShowPost = (Button) itemView.findViewById(R.id.btnShowPost);
            relImage = (RelativeLayout) itemView.findViewById(R.id.relImage);
            relVideo = (RelativeLayout) itemView.findViewById(R.id.relVideo);
        }
    }

}
