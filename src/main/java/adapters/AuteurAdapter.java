/*
 * Feeds a RecyclerView from a list of Auteur items. An item whose id is -1 becomes a header row
 * that shows its full name, and every other item becomes a card with name, photo and a button.
 * getItemViewType picks the row kind from the id, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder fills it from the same list position. The list is kept by reference, not
 * copied. Pressing a card's button opens AuteurActivity with that item's id.
 */
package adapters;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnodex.lematinapp.AuteurActivity;
import com.zalnodex.lematinapp.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import models.Auteur;

import utils.ConnectivityUtil;

public class AuteurAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View-type codes that getItemViewType returns and onCreateViewHolder switches on. Any other
     * value makes onCreateViewHolder throw.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 2;
    private Activity mContext;
    private ArrayList<Auteur> auteurs;

    ArrayList<Integer> pos = new ArrayList<>();
    int height;
    StaggeredGridLayoutManager gridLayoutManager;
    RecyclerView recyclerView;


    /**
     * Keeps 43% of the display height, truncated. A 1920-pixel-tall screen gives (int)(1920 *
     * 0.43) = 825.
     */
    public AuteurAdapter(Activity context, ArrayList<Auteur> auteurs, RecyclerView mRecyclerView) {
        this.mContext = context;
        this.auteurs = auteurs;
        Display display = context.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        height = size.y;
        height = (int) (height * 0.43);

        // The RecyclerView's layout manager is cast here, so a view with a non-null manager of any
        // other kind throws ClassCastException at construction.
        gridLayoutManager = (StaggeredGridLayoutManager) mRecyclerView.getLayoutManager();
        recyclerView = mRecyclerView;


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        switch (viewType) {
            case TYPE_ITEM:
                // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.auteur_view, parent, false);
                return new VHItemNormal(v);
            case TYPE_HEADER:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header, parent, false);
                return new VHItemHeader(view);

            default:
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
    }


    // Collects the positions of header rows into pos.
    private void getPositionHeader() {

        int position = 0;
        for (Auteur auteur : auteurs) {
            // A row is a header when its id is -1, the same test getItemViewType applies.
            if (auteur.getId() == -1) {
                pos.add(position);
            }
            position++;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // The holder's class picks the branch. It matches the item because onCreateViewHolder
        // built the holder from getItemViewType for this position.
        if (holder instanceof VHItemHeader) {

            VHItemHeader vhItemHeader = null;

            final Auteur auteur = getItem(position);
            if (auteur != null) {

                vhItemHeader = (VHItemHeader) holder;
                vhItemHeader.title.setText(ConnectivityUtil.fromHtml(auteur.getNomcomplet()));
            }
        } else if (holder instanceof VHItemNormal) {

           final Auteur auteur = getItem(position);


           // The params are rebuilt on every bind, so a recycled card always gets full width,
           // content height and no margins, whatever it had before.
           final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);

            VHItemNormal vhItemNormal = (VHItemNormal) holder;
            vhItemNormal.relCardV.setLayoutParams(params);

            if (auteur != null) {

                vhItemNormal.title.setText(ConnectivityUtil.fromHtml(auteur.getNomcomplet()));

                // The photo is requested only when a URL is present and the activity reference is
                // set; otherwise the ImageView is left as it is.
                if (auteur.getPhoto() != null && this.mContext != null) {

                    ImageLoader.getInstance().displayImage(auteur.getPhoto(), vhItemNormal.thumbnail, new SimpleImageLoadingListener() {
                    });
                }

                // The position is stored as the button's tag and read back on click, so the
                // listener looks the item up in the list at click time instead of holding it.
                vhItemNormal.btnShowPost.setTag(position);
                vhItemNormal.btnShowPost.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = (Integer) view.getTag();
                        Log.e("post clicked", "====" + pos);
                        Intent intent = new Intent(mContext, AuteurActivity.class);
                        // Only the id travels to AuteurActivity, in the "id" extra.
                        intent.putExtra("id", getItem(pos).getId());
                        mContext.startActivity(intent);
                    }
                });
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only an id of exactly -1 marks a header. Any other id, including 0 and other negatives,
        // gives a normal card.
        if (this.auteurs.get(position).getId() == -1) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }


    /**
     * This is plain list access. An out-of-range position throws IndexOutOfBoundsException, so the
     * null checks in onBindViewHolder only catch null entries stored in the list.
     */
    private Auteur getItem(int position) {
        return this.auteurs.get(position);
    }


    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any animation still running on the row once it leaves the window, so it does not
        // continue on a holder that gets reused.
        holder.itemView.clearAnimation();
    }


    @Override
    public int getItemCount() {
        return this.auteurs.size();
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

    class VHItemHeader extends RecyclerView.ViewHolder {
        public TextView title;

        public VHItemHeader(View v) {
            super(v);

            title = (TextView) itemView.findViewById(R.id.txtheader);


        }
    }

}
