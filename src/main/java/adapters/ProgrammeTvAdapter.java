/*
 * Lists TV programme entries, showing each one's start time as hours and minutes, its label
 * rendered from HTML and an optional image. Every position uses the one item layout, and each bind
 * turns the model's timestamp text into the short time shown.
 */
package adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnodex.lematinapp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import models.ProgrammeTv;

import utils.ConnectivityUtil;

public class ProgrammeTvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private List<ProgrammeTv> postList;

    private static final int TYPE_ITEM = 1;


    public ProgrammeTvAdapter(Context mContext, List<ProgrammeTv> postList) {
        this.mContext = mContext;
        this.postList=postList;

    }



    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_programme_tv, parent, false);
        return new VHItem(v);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ProgrammeTv item = getItem(position);
        if(item!=null) {
            // New formatters on each bind, using the device's default locale and time zone.
            SimpleDateFormat formatInput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat formatOutput = new SimpleDateFormat("HH:mm");
            Date date = null;
            try {
                // The time must match "yyyy-MM-dd HH:mm:ss"; a time part of 20:45:00 is shown as
                // 20:45.
                date = formatInput.parse(item.getTime());
                String timeStr = formatOutput.format(date);
                ((VHItem)holder).txtTime.setText(timeStr);

            } catch (ParseException e) {
                // On a parse failure only the stack trace is printed, and txtTime keeps whatever
                // text it already had.
                e.printStackTrace();
            }


           ((VHItem) holder).txtLabel.setText(ConnectivityUtil.fromHtml(item.getLabel()));
            // The image view is hidden for a null or empty image link and shown again when a link
            // is present, since rows are reused.
            if (item.getImage() != null && item.getImage().length()>0){
                ((VHItem) holder).imgProgramme.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(item.getImage(),((VHItem) holder).imgProgramme);
            } else{
                ((VHItem) holder).imgProgramme.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        // One row per programme.
        return postList.size();
    }



    private ProgrammeTv getItem(int position) {
        return postList.get(position);
    }


    class VHItem extends RecyclerView.ViewHolder {
        TextView txtTime,txtLabel;
        ImageView imgProgramme;

        public VHItem(View v) {
            super(v);
           txtTime = (TextView) v.findViewById(R.id.txtTime);
            txtLabel= (TextView) v.findViewById(R.id.txtName);
            imgProgramme=(ImageView)v.findViewById(R.id.imgProgramme);
        }
    }
}
