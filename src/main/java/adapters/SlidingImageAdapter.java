/*
 * Supplies pages for a looping ViewPager of article slides. getCount reports Integer.MAX_VALUE,
 * instantiateItem maps each page position back onto the real list with a modulo, and getRealCount
 * exposes the true size. Each page is inflated fresh, filled with author, video overlay, date,
 * title and image, and keyed by its own root view. The isRelated flag, set through setRelated,
 * picks the layout. It also decides whether a tap opens SinglePostActivity with the whole list or
 * InnerPostActivity with the single tapped article, both passed through static lists.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnodex.lematinapp.InnerPostActivity;
import com.zalnodex.lematinapp.R;
import com.zalnodex.lematinapp.SinglePostActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.viewpagerindicator.LoopingPagerAdapter;

import java.util.ArrayList;

import models.Article;

import utils.ConnectivityUtil;

public class SlidingImageAdapter extends PagerAdapter implements LoopingPagerAdapter {
    private LayoutInflater inflater;
    private ArrayList<Article> posts;
    /**
     * Read each time a page is built and each time a button is tapped. Calling setRelated after
     * pages exist changes the layout only for pages built later, but changes the tap behaviour of
     * every page.
     */
    boolean isRelated = false;

    private Context context;

    public SlidingImageAdapter(Context context,ArrayList<Article> posts) {
        this.context=context;
        this.posts=posts;

        inflater = LayoutInflater.from(context);
    }

    public void setRelated(boolean isrelated){
        this.isRelated=isrelated;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container,final int position) {

        View imageLayout=null;

        if(isRelated){
            imageLayout = inflater.inflate(R.layout.slidingimages_layout2, container, false);
        }else{
            imageLayout = inflater.inflate(R.layout.slidingimages_layout, container, false);
        }



        // With an empty list nothing is bound or attached, and the inflated layout is still
        // returned as the page key.
        if(posts.size()>0) {
            // Maps the unbounded pager position onto the list. With 5 posts, position 12 gives 12
            // % 5 = 2, so positions 2, 7 and 12 all show the third post.
            int pos=position % posts.size();

        final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
        final ImageView icAuto = (ImageView) imageLayout.findViewById(R.id.ic_auto);

        final TextView title = (TextView) imageLayout.findViewById(R.id.title);
        final Button btnShowPost = (Button) imageLayout.findViewById(R.id.btnShowPost);
        final TextView txtAuteur = (TextView) imageLayout.findViewById(R.id.txtAuteur);
        final TextView txtTime = (TextView) imageLayout.findViewById(R.id.txtTime);
        final RelativeLayout relVideo = (RelativeLayout) imageLayout.findViewById(R.id.relVideo);
        // The list index, not the pager position, is stored on the button, so the click handler
        // reads an index within the list.
        btnShowPost.setTag(pos);

        final Article post=posts.get(pos);

        if (post != null) {


            // The author icon is hidden with INVISIBLE, which keeps its space, whenever the author
            // or the author's full name is null.
            if(post.getAuteur()!=null && post.getAuteur().getNomcomplet()!=null){
                txtAuteur.setText(post.getAuteur().getNomcomplet());
                icAuto.setVisibility(View.VISIBLE);
            }else{
                icAuto.setVisibility(View.INVISIBLE);
            }

            if(post.getIsVideo()==1){
                relVideo.setVisibility(View.VISIBLE);

            }else{
                relVideo.setVisibility(View.GONE);
            }


            txtTime.setText(ConnectivityUtil.dateShortFormat(post.getDate_creation()));
            title.setText(ConnectivityUtil.fromHtml(post.getTitre()));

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

                    // The shared SinglePostActivity.posts is replaced by this slider's posts. The
                    // extra "article" is the index of the first entry with the tapped id, so a
                    // repeated id resolves to its first occurrence.
                    if(isRelated==false){
                        //single post
                        SinglePostActivity.posts.clear();
                        for(Article article : posts){
                            SinglePostActivity.posts.add(article);
                        }

                        // Starts as the tapped index. The list was just copied from posts in
                        // order, so the loop finds a match at or before i; for example, ids 4, 9,
                        // 4 with i = 2 give p = 0.
                        int p=i;

                        for(int j=0;j<SinglePostActivity.posts.size();j++){
                            if(SinglePostActivity.posts.get(j).getId()==posts.get(i).getId()){
                                p=j;
                                break;
                            }
                        }

                        Intent it = new Intent(context,SinglePostActivity.class);
                        it.putExtra("article",p);
                        context.startActivity(it);

                    }else{
                        //inside post
                        InnerPostActivity.posts.clear();
                        // In related mode only the tapped article is placed in
                        // InnerPostActivity.posts, and no index extra is sent.
                        InnerPostActivity.posts.add(posts.get(i));


                        Intent it = new Intent(context,InnerPostActivity.class);
                        context.startActivity(it);

                    }

                }
            });

            container.addView(imageLayout, 0);
        }
    }

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the root view as the key, so a view equal to the key is that
        // page.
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
        return posts.size();
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }
}
