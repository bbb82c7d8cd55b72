/*
 * Shows BourseBanniere items as image buttons. ImageLoader loads each picture from the item's
 * image URL. Tapping a button opens WebViewActivity with the item's name as "title" and its URL as
 * "url".
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.zalnodex.lematinapp.R;
import com.zalnodex.lematinapp.WebViewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import models.BourseBanniere;

public class BourseBannierAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private static final int TYPE_ITEM = 1;
    private Context mContext;
    private List<BourseBanniere> postList;

    public BourseBannierAdapter(Context context, List<BourseBanniere> postList) {
        this.mContext = context;
        this.postList = postList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bourse_banniere, parent, false);
        return new VHItem(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {


        BourseBanniere banniere = getItem(position);

        if (banniere != null) {

            // The image is loaded only for a non-null item, but the tag and click listener below
            // are set in either case.
            ImageLoader.getInstance().displayImage(banniere.getImage(), ((VHItem) holder).imageButton);
        }
        VHItem vhItem = (VHItem) holder;

        // The position is kept as the button's tag, so the click looks up the item at that index
        // when pressed.
        vhItem.imageButton.setTag(position);
        vhItem.imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int pos = (int) view.getTag();
                final BourseBanniere item = getItem(pos);

                Intent i = new Intent(mContext, WebViewActivity.class);
                // Concatenating with an empty string turns a null name or URL into the text
                // "null", so the extra is never null.
                i.putExtra("title", "" + item.getNom());
                i.putExtra("url", "" + item.getUrl());
                mContext.startActivity(i);

            }
        });

    }


    @Override
    public int getItemCount() {
        return this.postList.size();
    }

    private BourseBanniere getItem(int position) {
        return this.postList.get(position);
    }


    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }


    class VHItem extends RecyclerView.ViewHolder {

        ImageButton imageButton;

        public VHItem(View itemView) {
            super(itemView);
            imageButton = (ImageButton) itemView.findViewById(R.id.img);


        }
    }

}
