/*
 * Lists time strings in a RecyclerView, one plain TextView row per entry, with no click handling.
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

public class TimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> postList;
    private Context mContext;
    private static final int TYPE_ITEM = 1;


    public TimeAdapter(Context mContext, List<String> postList) {
        this.mContext = mContext;
        this.postList = postList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time, parent, false);
        return new VHItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // A null entry skips setText, so a recycled row keeps the time it showed before.
        final String item = getItem(position);
        if (item != null) {
            ((VHItem) holder).txtTime.setText(item);
        }
    }

    @Override
    public int getItemCount() {
        // Read from the caller's list on each call, so adding entries shows up after the adapter
        // is notified.
        return this.postList.size();
    }

    private String getItem(int position) {
        return postList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // There is only one row type, so all rows come from the item_time layout.
        return TYPE_ITEM;
    }

    class VHItem extends RecyclerView.ViewHolder {

        TextView txtTime;

        public VHItem(View view) {
            super(view);
            txtTime = view.findViewById(R.id.txtTime);
        }
    }

}
