/*
 * Lists BourseBanniere items as rows of two text fields, in list order. The label comes from
 * getNom and the value from getUrl.
 */
package adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnodex.lematinapp.R;

import java.util.List;

import models.BourseBanniere;

public class BourseValuesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * This is the only view type. getItemViewType always returns it, and onCreateViewHolder
     * ignores viewType and always inflates item_bourse_value.
     */
    private static final int TYPE_ITEM = 1;
    private Context mContext;
    private List<BourseBanniere> postList;

    public BourseValuesAdapter(Context context, List<BourseBanniere> postList) {
        this.mContext = context;
        this.postList = postList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bourse_value, parent, false);
        return new VHItem(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        final BourseBanniere bourse = getItem(position);


        if (bourse != null) {

            VHItem vhItem = (VHItem) holder;
            // Nothing is set when the item is null, so a recycled row then keeps the text it
            // showed before.
            vhItem.txtLbl.setText(bourse.getNom());
            vhItem.txtVal.setText(bourse.getUrl());
        }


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

        TextView txtLbl, txtVal;

        public VHItem(View itemView) {
            super(itemView);
            txtLbl = (TextView) itemView.findViewById(R.id.txtLbl);
            txtVal = (TextView) itemView.findViewById(R.id.txtVal);

        }
    }

}
