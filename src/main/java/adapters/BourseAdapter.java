/*
 * Shows a list of Bourse items as rows of variation, value and label, and colours each row by the
 * sign of its variation. Each row's button hands the item back to the BourseActivity given to the
 * constructor through showPopup, so the adapter opens no screen itself. Only one view type exists,
 * and every holder is a VHItem.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnodex.lematinapp.BourseActivity;
import com.zalnodex.lematinapp.R;

import java.util.List;

import models.Bourse;

public class BourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private static final int TYPE_ITEM = 1;
    private Context mContext;
    private List<Bourse> postList;
    BourseActivity bourseActivity;

    public BourseAdapter(Context context, List<Bourse> postList, BourseActivity bourseActivity) {
        this.mContext = context;
        this.postList = postList;
        this.bourseActivity = bourseActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bourse, parent, false);
        return new VHItem(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        final Bourse bourse = getItem(position);

        if (bourse != null) {

            VHItem vhItem = (VHItem) holder;
            // The variation string is shown as it is, with a percent sign appended; no number
            // formatting happens here.
            vhItem.txtVar.setText(bourse.getVariation() + "%");
            vhItem.txtVal.setText(bourse.getValeur());
            vhItem.txtLabel.setText(bourse.getLibelle());

            // Green is chosen when the variation is non-empty and parses to zero or more, for
            // example "0" or "1.5". An empty string or "-0.3" gives red. The length test runs
            // first, so an empty string never reaches Float.valueOf, which would throw
            // NumberFormatException on it.
            if (bourse.getVariation().length() > 0 && Float.valueOf(bourse.getVariation()) >= 0.0f) {
                vhItem.imgBourse.setImageResource(R.mipmap.ic_bourse_green);
                vhItem. txtVar.setTextColor(Color.parseColor("#4CE28A"));

            } else {
                vhItem. imgBourse.setImageResource(R.mipmap.ic_bourse_red);
                vhItem. txtVar.setTextColor(Color.parseColor("#CE3636"));


            }

            // The position is kept as the button's tag and read back on click to fetch the item
            // that is passed to showPopup.
            vhItem.btnVoirPlus.setTag(position);
            vhItem.btnVoirPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (int) view.getTag();
                    Bourse item = getItem(pos);
                    bourseActivity.showPopup(item);

                }
            });

        }


    }


    @Override
    public int getItemCount() {
        return this.postList.size();
    }

    private Bourse getItem(int position) {
        return this.postList.get(position);
    }


    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }


    class VHItem extends RecyclerView.ViewHolder {

        TextView txtVar, txtVal, txtLabel;
        ImageView imgBourse;
        Button btnVoirPlus;

        public VHItem(View itemView) {
            super(itemView);
            txtVar = (TextView) itemView.findViewById(R.id.txtVar);
            txtVal = (TextView) itemView.findViewById(R.id.txtValeur);
            txtLabel = (TextView) itemView.findViewById(R.id.txtNameBourse);
            imgBourse = (ImageView) itemView.findViewById(R.id.imgBourse);

            btnVoirPlus = (Button) itemView.findViewById(R.id.btnVoirPlus);


        }
    }

}
