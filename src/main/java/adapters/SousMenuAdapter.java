/*
 * Binds a list of Rubrique entries to menu rows in a RecyclerView and sends a tap on each row to
 * the matching screen. Entries with a negative id are service shortcuts: they show an icon, and a
 * tap starts a fixed activity chosen by that id. The exception is -11, which is drawn like a
 * regular entry and opens a web view. Entries with a zero or positive id are rubriques: they show
 * an unread badge, and a tap hands the entry to RubriqueActivity through its static field. After
 * that it marks the entry seen and clears its notification through MainActivity and NotifDao.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnodex.lematinapp.BourseActivity;
import com.zalnodex.lematinapp.CinemaActivity;
import com.zalnodex.lematinapp.MainActivity;
import com.zalnodex.lematinapp.MeteoActivity;
import com.zalnodex.lematinapp.PharmacieActivity;
import com.zalnodex.lematinapp.PriereActivity;
import com.zalnodex.lematinapp.ProgrammeTvActivity;
import com.zalnodex.lematinapp.R;
import com.zalnodex.lematinapp.RubriqueActivity;
import com.zalnodex.lematinapp.WebViewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import dao.NotifDao;

import java.util.List;

import models.Rubrique;

public class SousMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor stores the caller's list as is, so rows follow any later change to it once
     * the adapter is notified.
     */
    private List<Rubrique> postList;
    private Context mContext;
    private static final int TYPE_ITEM = 1;

    /**
     * Needed for the -7 shortcut and for reporting cleared notification counts back to the main
     * screen.
     */
    MainActivity mainActivity;

    public SousMenuAdapter(Context mContext, List<Rubrique> postList, MainActivity mainActivity) {
        this.mContext = mContext;
        this.postList = postList;
        this.mainActivity = mainActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same item_sous_menu layout, whatever the position.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sous_menu, parent, false);
        return new VHItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Declared final so the click listener built below captures this position's entry.
        final Rubrique item = getItem(position);
        if (item != null) {

            // For negative ids, getId_parent holds a drawable resource id used as the default
            // icon. getCouleur holds an image URL that ImageLoader loads over that icon, and the
            // badge is always hidden.
            if (item.getIdRub() < 0) {
                ((VHItem) holder).imgIcon.setVisibility(View.VISIBLE);
                ((VHItem) holder).imgIcon.setImageResource(item.getId_parent());
                ((VHItem) holder).txtLabel.setGravity(Gravity.CENTER);
                ((VHItem) holder).cardBg.setVisibility(View.GONE);

                // charger l'url
                Log.e("lien icon service", "" + item.getCouleur());
                // -11 skips the image load because the block below restyles it as a plain text
                // row.
                if (item.getIdRub() != -11 && item.getCouleur() != null)
                    ImageLoader.getInstance().displayImage(item.getCouleur(), ((VHItem) holder).imgIcon);

            } else {
                ((VHItem) holder).imgIcon.setVisibility(View.GONE);
                ((VHItem) holder).txtLabel.setGravity(Gravity.LEFT);

                // The badge shows only for unread items with a positive count. Its colour is set
                // only from a string Color.parseColor accepts, such as "#RRGGBB", not "#RGB".
                if (item.getNotif() > 0 && !item.isSeen()) {
                    ((VHItem) holder).cardBg.setVisibility(View.VISIBLE);
                    ((VHItem) holder).txtNotif.setText(item.getNotif() + "");
                    if (item.getCouleur() != null && item.getCouleur().length() > 4)
                        ((VHItem) holder).cardBg.setCardBackgroundColor(Color.parseColor(item.getCouleur()));
                } else
                    ((VHItem) holder).cardBg.setVisibility(View.GONE);
            }

            // the web link entry is styled like a regular rubrique
            if (item.getIdRub() == -11) {
                ((VHItem) holder).imgIcon.setVisibility(View.GONE);
                ((VHItem) holder).txtLabel.setGravity(Gravity.LEFT);

                // Runs after the negative branch above, so it overrides the centred label and the
                // icon. The badge uses the same unread rule as regular rubriques.
                if (item.getNotif() > 0 && !item.isSeen()) {
                    ((VHItem) holder).cardBg.setVisibility(View.VISIBLE);
                    ((VHItem) holder).txtNotif.setText(item.getNotif() + "");
                    if (item.getCouleur() != null && item.getCouleur().length() > 4)
                        ((VHItem) holder).cardBg.setCardBackgroundColor(Color.parseColor(item.getCouleur()));
                } else
                    ((VHItem) holder).cardBg.setVisibility(View.GONE);
            }


            ((VHItem) holder).txtLabel.setText(item.getLibelle());


            ((VHItem) holder).btnOpen.setOnClickListener(new View.OnClickListener() {
                // The listener is replaced on every bind, so a recycled holder opens the entry it
                // currently shows. A null entry skips this and keeps the old listener.
                @Override
                public void onClick(View view) {

                    if (item.getIdRub() < 0) {

                        // A negative id with no case here, for example -8, falls through and the
                        // tap does nothing.
                        switch (item.getIdRub()) {
                            case -1:
                                mContext.startActivity(new Intent(mContext, MeteoActivity.class));
                                break;
                            case -2:
                                mContext.startActivity(new Intent(mContext, PriereActivity.class));
                                break;
                            case -3:
                                mContext.startActivity(new Intent(mContext, PharmacieActivity.class));
                                break;
                            case -4:
                                mContext.startActivity(new Intent(mContext, ProgrammeTvActivity.class));
                                break;
                            case -5:
                                mContext.startActivity(new Intent(mContext, CinemaActivity.class));
                                break;
                            case -6:
                                mContext.startActivity(new Intent(mContext, BourseActivity.class));
                                break;
                            case -7:
                                // The -7 shortcut is delegated to MainActivity rather than started
                                // from here.
                                mainActivity.launchActivity();
                                break;
                            case -11:
                                // The web view gets the entry's label as its title and a fixed
                                // URL.
                                Intent intent = new Intent(mContext, WebViewActivity.class);
                                intent.putExtra("title", "" + item.getLibelle());
                                intent.putExtra("url", "https://portal.example/gouvernement");
                                mContext.startActivity(intent);
                                break;
                        }
                    } else {
                        // RubriqueActivity reads the entry from this static field, so it must be
                        // set before the activity starts.
                        RubriqueActivity.rubrique = item;
                        mContext.startActivity(new Intent(mContext, RubriqueActivity.class));

                        // Only the first open of an unread entry clears its notification. Later
                        // taps just open the rubrique.
                        if (!item.isSeen()) {
                            // Marking it seen before notifyDataSetChanged makes the rebind take
                            // the hidden-badge branch, because the badge needs isSeen to be false.
                            item.setSeen(true);
                            notifyDataSetChanged();
                            // Reports the parent id and this entry's count so MainActivity can
                            // update the parent's total.
                            mainActivity.updateNotif(item.getId_parent(), item.getNotif());
                            // Removes the stored notification record keyed by this rubrique id, so
                            // it is not shown again.
                            new NotifDao(mContext).deleteById(item.getIdRub());
                        }
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // One row per entry in the list.
        return this.postList.size();
    }

    private Rubrique getItem(int position) {
        return postList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single view type, so the viewType passed to onCreateViewHolder is never
        // needed.
        return TYPE_ITEM;
    }

    /**
     * Caches the row's views once per holder. The label is looked up by
     * android.support.v4.R.id.text, not by an id from the app's R.
     */
    class VHItem extends RecyclerView.ViewHolder {

        TextView txtLabel;
        ImageView imgIcon;
        Button btnOpen;

        TextView txtNotif;
        CardView cardBg;

        public VHItem(View view) {
            super(view);

            txtLabel = view.findViewById(android.support.v4.R.id.text);

            imgIcon = view.findViewById(R.id.imgIcon);

            btnOpen = view.findViewById(R.id.btnOpen);

            txtNotif = view.findViewById(R.id.txtNotif);
            cardBg = view.findViewById(R.id.cardBg);
        }
    }

}
