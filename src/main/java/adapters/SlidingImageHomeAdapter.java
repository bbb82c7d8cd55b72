/*
 * Builds the pages of a looping article slider, one freshly inflated slidingimageshome_layout per
 * page. Page positions run up to Integer.MAX_VALUE and are folded onto the list with a modulo,
 * while getRealCount gives the real number of articles. Video articles get a blue block with white
 * text, and other articles a white block with black text. A tap copies the whole list into the
 * static SinglePostActivity.posts and starts SinglePostActivity with the tapped article's index as
 * the "article" extra.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnodex.lematinapp.R;
import com.zalnodex.lematinapp.SinglePostActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.viewpagerindicator.LoopingPagerAdapter;

import java.util.ArrayList;

import models.Article;

import utils.ConnectivityUtil;

public class SlidingImageHomeAdapter extends PagerAdapter implements LoopingPagerAdapter {
    private LayoutInflater inflater;
    private ArrayList<Article> posts;

    private Context context;

    public SlidingImageHomeAdapter(Context context,ArrayList<Article> posts) {
        this.context=context;
        this.posts=posts;

        inflater = LayoutInflater.from(context);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container,final int position) {

        View imageLayout=null;

            imageLayout = inflater.inflate(R.layout.slidingimageshome_layout, container, false);


        final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);

        final TextView title = (TextView) imageLayout.findViewById(R.id.title);
        final Button btnShowPost = (Button) imageLayout.findViewById(R.id.btnShowPost);
        final TextView txtAuteur = (TextView) imageLayout.findViewById(R.id.txtAuteur);
        final TextView txtTime = (TextView) imageLayout.findViewById(R.id.txtTime);
        final RelativeLayout relVideo = (RelativeLayout) imageLayout.findViewById(R.id.relVideo);

        final RelativeLayout relBloc = (RelativeLayout) imageLayout.findViewById(R.id.relBloc);


        if(posts.size()>0) {
            // With 3 posts, pager position 7 maps to 7 % 3 = 1, the second article. The modulo
            // runs only when the list is non-empty, so there is no division by zero.
            int pos=position % posts.size();

        // The button carries the list index so the click handler can look the article up again.
        btnShowPost.setTag(pos);

        final Article post=posts.get(pos);

        if (post != null) {
            // Both branches set the background and both text colours, so each page's colours
            // depend only on its own video flag.
            if(post.getIsVideo()==1){
                relVideo.setVisibility(View.VISIBLE);
                relBloc.setBackgroundColor(ContextCompat.getColor(context, R.color.blue));
                txtTime.setTextColor(ContextCompat.getColor(context, R.color.white));
                title.setTextColor(ContextCompat.getColor(context, R.color.white));

            }else{
                relVideo.setVisibility(View.GONE);
                relBloc.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                txtTime.setTextColor(ContextCompat.getColor(context, R.color.black));
                title.setTextColor(ContextCompat.getColor(context, R.color.black));
            }


            // The author name is written only when present; otherwise txtAuteur keeps the layout's
            // own text.
            if(post.getAuteur()!=null && post.getAuteur().getNomcomplet()!=null){
                txtAuteur.setText(post.getAuteur().getNomcomplet());
            }
            txtTime.setText(ConnectivityUtil.dateShortFormat(post.getDate_creation()));
            title.setText(ConnectivityUtil.fromHtml(post.getTitre()));

            // The singleton ImageLoader is asked for the image only when the URL and the context
            // are non-null. The listener's completion method is empty.
            if (post.getImage() != null && context != null) {
                ImageLoader.getInstance().displayImage(post.getImage(), imageView, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }
                });
            }

            btnShowPost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int i = (int) v.getTag();

                    //single post
                        SinglePostActivity.posts.clear();
                        for(Article article : posts){
                            // The shared static list is replaced by this slider's posts. The extra
                            // "article" is the index of the first entry whose id matches the
                            // tapped post.
                            SinglePostActivity.posts.add(article);
                        }

                        // p falls back to the tapped index. Since the list was copied from posts
                        // in order, the loop stops at the first equal id, which is at or before i.
                        int p=i;

                        for(int j=0;j<SinglePostActivity.posts.size();j++){
                            if(SinglePostActivity.posts.get(j).getId()==posts.get(i).getId()){
                                p=j;
                                break;
                            }
                        }

                        Intent it = new Intent(context,SinglePostActivity.class);
                        // The receiver gets a position in SinglePostActivity.posts, not an article
                        // id.
                        it.putExtra("article",p);
                        context.startActivity(it);
                }
            });

            container.addView(imageLayout, 0);
        }
    }

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their root view, the object instantiateItem returns, so equality with
        // the key identifies the page.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public int getRealCount() {
        // The number of real slides, as opposed to getCount's Integer.MAX_VALUE.
        return posts.size();
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }
}
