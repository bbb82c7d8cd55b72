/*
 * Builds looping pager pages that show only an article's image. Each page inflates
 * slidingimages_layout, hides the author icon, the time icon and the video overlay, and loads the
 * image. Positions up to Integer.MAX_VALUE are reduced modulo the list size, and no click handling
 * is attached.
 */
package adapters;

import android.content.Context;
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

import com.zalnodex.lematinapp.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.viewpagerindicator.LoopingPagerAdapter;

import java.util.ArrayList;

import models.Article;

public class SlidingImageTopAdapter extends PagerAdapter implements LoopingPagerAdapter {
    private LayoutInflater inflater;
    private ArrayList<Article> posts;
    boolean isRelated = false;

    private Context context;

    public SlidingImageTopAdapter(Context context, ArrayList<Article> posts) {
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

            imageLayout = inflater.inflate(R.layout.slidingimages_layout, container, false);


        if(posts.size()>0) {
            // Folds the pager position onto the list; with 4 posts, position 10 becomes 10 % 4 =
            // 2. The size check above keeps an empty list from reaching the modulo.
            int pos=position % posts.size();

        final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
        final ImageView icAuto = (ImageView) imageLayout.findViewById(R.id.ic_auto);
        final ImageView icTime = (ImageView) imageLayout.findViewById(R.id.ic_time);

        final TextView title = (TextView) imageLayout.findViewById(R.id.title);
        final Button btnShowPost = (Button) imageLayout.findViewById(R.id.btnShowPost);
        final TextView txtAuteur = (TextView) imageLayout.findViewById(R.id.txtAuteur);
        final TextView txtTime = (TextView) imageLayout.findViewById(R.id.txtTime);
        final RelativeLayout relVideo = (RelativeLayout) imageLayout.findViewById(R.id.relVideo);
        final RelativeLayout relBlack= (RelativeLayout) imageLayout.findViewById(R.id.relBlack);
        btnShowPost.setTag(pos);

        final Article post=posts.get(pos);

        if (post != null) {

            // The two icons are made INVISIBLE, which keeps their space, while the video overlay
            // is GONE and takes no space.
            icAuto.setVisibility(View.INVISIBLE);
            icTime.setVisibility(View.INVISIBLE);
            relVideo.setVisibility(View.GONE);


            // The singleton ImageLoader fills the image view only when the URL and the context are
            // non-null.
            if (post.getImage() != null && context != null) {
                ImageLoader.getInstance().displayImage(post.getImage(), imageView, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }
                });
            }


            // Only pages with a list entry are attached; with an empty list the inflated view is
            // returned unattached.
            container.addView(imageLayout, 0);
        }
    }

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is its own root view, so a view matches only the object it was returned as.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Nothing is saved, and restoreState discards what it is given.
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
