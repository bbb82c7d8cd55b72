/*
 * Builds the side menu from a list of categories, each row showing an icon, a capitalised label
 * and an optional unread badge. A click on a row's button passes the row's position to the
 * OnCardClickListner registered through setOnCardClickListner. The item with idRub -1 uses the
 * home icon from resources, and the others load their icon link through ImageLoader.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnodex.lematinapp.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import models.Rubrique;

public class RecycleMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private List<Rubrique>postList;
    private static final int TYPE_ITEM = 1;
    private OnCardClickListner onCardClickListner;
    /**
     * Starts at -1; the setter and getter below only store and return it.
     */
    private int selectedItem = -1;

    Integer[] ids ={R.mipmap.ic_home_menu,R.mipmap.ic_activite_royale,R.mipmap.ic_monde,R.mipmap.ic_economie
            ,R.mipmap.ic_sport,R.mipmap.ic_car,R.mipmap.ic_ste,R.mipmap.ic_culture,R.mipmap.ic_emploi
            ,R.mipmap.ic_checkin,R.mipmap.ic_hourglass,R.mipmap.ic_opinion,R.mipmap.ic_event,R.mipmap.ic_politique};
    public RecycleMenuAdapter(Context mContext, List<Rubrique> postList) {
        this.mContext = mContext;
        this.postList=postList;
    }



    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_side_menu, parent, false);
        return new VHItem(v);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        Rubrique item = getItem(position);
        // The -1 id marks the home entry, which uses a bundled icon and not a downloaded one.
        if(item.getIdRub()==-1){
            ((VHItem) holder).imgV.setImageResource(R.mipmap.ic_home_menu);
        }else {
            if (item.getIcon() != null && mContext!=null) {
                    ImageLoader.getInstance().displayImage(item.getIcon(), ((VHItem) holder).imgV, new SimpleImageLoadingListener() {
                    });
            } else {
                ((VHItem) holder).imgV.setImageDrawable(null);
            }
        }
        if(item.getLibelle()!=null && item.getLibelle().length()>0) {
            // Writes the capitalised label back into the model, so later binds find it already
            // capitalised; for example, "sport" becomes "Sport".
            item.setLibelle(item.getLibelle().substring(0, 1).toUpperCase() + item.getLibelle().substring(1, item.getLibelle().length()));
        }
        ((VHItem) holder).text.setText(item.getLibelle());
        // The badge appears only for a positive count that hasn't been seen, and counts above 10
        // show as "10+", so 12 displays "10+".
        if(item.getNotif()>0 && !item.isSeen()){
            ((VHItem) holder).cardBg.setVisibility(View.VISIBLE);
            if(item.getNotif()<=10) {
                ((VHItem) holder).txtNotif.setText(item.getNotif() + "");
            }else{
                ((VHItem) holder).txtNotif.setText("10+");
            }

            // Color.parseColor throws IllegalArgumentException on a value it cannot parse, such as
            // the short "#RGB" form.
            if(item.getCouleur()!=null && item.getCouleur().length()>4) {
                ((VHItem) holder).cardBg.setCardBackgroundColor(Color.parseColor(item.getCouleur()));
            }
        }else{
            ((VHItem) holder).cardBg.setVisibility(View.GONE);
        }
        ((VHItem) holder).btnmenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured at bind time; a listener must be set before any click,
                // since it is called without a null check.
                onCardClickListner.OnCardClicked(view, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // One row per category.
        return postList.size();
    }



    private Rubrique getItem(int position) {
        return postList.get(position);
    }




    /**
     * Registers the receiver of row clicks; it replaces any earlier listener.
     */
    public void setOnCardClickListner(OnCardClickListner onCardClickListner) {
        this.onCardClickListner = onCardClickListner;
    }

    class VHItem extends RecyclerView.ViewHolder {
        CardView cardBg;
        TextView text,txtNotif;
        ImageView imgV;
        Button btnmenuItem;

        public VHItem(View v) {
            super(v);
            text=(TextView) v.findViewById(R.id.textView1);
            txtNotif=(TextView) v.findViewById(R.id.txtNotif);
            imgV=(ImageView) v.findViewById(R.id.imgCat);
            btnmenuItem=(Button)v.findViewById(R.id.menuItem);
            cardBg=(CardView) v.findViewById(R.id.cardBg);
        }
    }
    public interface OnCardClickListner {
        public void OnCardClicked(View view, int position);
    }
    public int getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }
}
