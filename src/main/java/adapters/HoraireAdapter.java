/*
 * Shows one row per Horaire: a weekday label and a long date, both parsed from the item's date
 * string, plus a nested horizontal RecyclerView that gets a TimeAdapter over the item's
 * getSceances() list. The list is held by reference, and getItemCount reads its current size each
 * time it is called.
 */
package adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnodex.lematinapp.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import models.Horaire;

public class HoraireAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The only view type; getItemViewType returns it for every position, so onCreateViewHolder
     * always builds a VHItem.
     */
    private static final int TYPE_ITEM = 1;
    private Context mContext;
    private List<Horaire> postList;

    public HoraireAdapter(Context context, List<Horaire> postList) {
        this.mContext = context;
        this.postList = postList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v1 = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_horaire, parent, false);
        return new VHItem(v1);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Horaire post = getItem(position);

        if (post != null) {
            // The formatters are built on each bind and use the device's default locale, so day
            // and month names follow it. getDate() must match yyyy-MM-dd or parse throws.
            DateFormat formatInput = new SimpleDateFormat("yyyy-MM-dd");
            DateFormat formatOutput = new SimpleDateFormat("dd MMMM yyyy");
            DateFormat formatOutputD = new SimpleDateFormat("EEEE");
            try {
                Date date_ = formatInput.parse(post.getDate());
                // The weekday name is shown with its first letter upper-cased, because some
                // locales give weekday names in lower case.
                String dateToShow = formatOutputD.format(date_);
                ((VHItem) holder).txtLabel.setText(dateToShow.substring(0, 1).toUpperCase() + dateToShow.substring(1, dateToShow.length()));
                ((VHItem) holder).txtLabel2.setText(formatOutput.format(date_));
            } catch (ParseException e) {
                // On a parse failure both labels keep the text the recycled holder showed before,
                // and the nested list below is still bound.
                e.printStackTrace();
            }

            // Each bind builds a new TimeAdapter and layout manager, replacing those left on the
            // recycled row.
            final TimeAdapter timeAdapter = new TimeAdapter(mContext, post.getSceances());
            LinearLayoutManager horizontalLayoutManagaer
                    = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

            ((VHItem) holder).recyclerView.setLayoutManager(horizontalLayoutManagaer);
            ((VHItem) holder).recyclerView.setAdapter(timeAdapter);
        }
    }
    @Override
    public int getItemCount() {
        // postList must not be null.
        return postList.size();
    }
    private Horaire getItem(int position) {
        return postList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }
    /**
     * Caches the row's views; txtLabel gets the weekday and txtLabel2 gets the long date.
     */
    class VHItem extends RecyclerView.ViewHolder {
        TextView txtTime;
        TextView txtLabel;
        TextView txtLabel2;
        RecyclerView recyclerView;
        public VHItem(View itemView) {
            super(itemView);
            this.txtTime = (TextView) itemView.findViewById(R.id.txtTime);
            this.txtLabel = (TextView) itemView.findViewById(R.id.txtName);
            this.txtLabel2 = (TextView) itemView.findViewById(R.id.txtName2);
            this.recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView1);
        }
    }
}
