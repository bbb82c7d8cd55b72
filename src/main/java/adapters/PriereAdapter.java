/*
 * Lists prayer entries, one row each, showing each model's time and label as they are with no
 * formatting. Every position uses the one item layout.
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

import models.PriereModel;

public class PriereAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private List<PriereModel> postList;

    private static final int TYPE_ITEM = 1;


    public PriereAdapter(Context mContext, List<PriereModel> postList) {
        this.mContext = mContext;
        this.postList=postList;

    }



    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_priere, parent, false);
        return new VHItem(v);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // getItem is a plain List.get, so a position past the list throws; a null entry leaves the
        // row's views untouched.
        PriereModel item = getItem(position);
        if(item!=null) {
           ((VHItem) holder).txtTime.setText(item.getTime());
           ((VHItem) holder).txtLabel.setText(item.getLabel());

        }
    }

    @Override
    public int getItemCount() {
        // One row per model, with no header or extra rows.
        return postList.size();
    }



    private PriereModel getItem(int position) {
        return postList.get(position);
    }


    class VHItem extends RecyclerView.ViewHolder {
        TextView txtTime,txtLabel;

        public VHItem(View v) {
            super(v);
           txtTime = (TextView) v.findViewById(R.id.txtTime);
            txtLabel= (TextView) v.findViewById(R.id.txtName);
        }
    }
}
