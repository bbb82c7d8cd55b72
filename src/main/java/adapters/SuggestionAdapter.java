/*
 * Shows search suggestion strings as buttons in a RecyclerView. Tapping one hides the suggestion
 * panel and stores the button's text as the search criteria in SearchFragment's static field. It
 * then asks SearchActivity to reload its fragment so the search runs with that text.
 */
package adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zalnodex.lematinapp.R;
import com.zalnodex.lematinapp.SearchActivity;

import fragments.SearchFragment;

import java.util.List;

public class SuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static int TYPE_ITEM = 1;
    private List<String> postList;
    /**
     * Typed as SearchActivity rather than Context because a tap calls its reloadFrag.
     */
    private SearchActivity mContext;

    /**
     * The panel that holds the suggestions, hidden as soon as one is chosen.
     */
    LinearLayout lnSugg;

    public SuggestionAdapter(SearchActivity mContext, List<String> postList, LinearLayout lnSugg) {
        this.mContext = mContext;
        this.postList = postList;
        this.lnSugg = lnSugg;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_suggestion2, parent, false);
        return new VHItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final String item = getItem(position);
        // A null entry skips setText, so a recycled row keeps the text it showed before.
        if (item != null) {
            ((VHItem) holder).txtLabel.setText(item);

        }

    }

    @Override
    public int getItemCount() {
        return this.postList.size();
    }

    private String getItem(int position) {
        return postList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    class VHItem extends RecyclerView.ViewHolder {
        Button txtLabel;

        public VHItem(View view) {
            super(view);
            txtLabel = view.findViewById(R.id.txtName);

            // Attached once per holder. It reads the button text at click time, so it follows
            // whatever suggestion the holder was last bound to.
            txtLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    YoYo.with(Techniques.FadeOut)
                            .playOn(lnSugg);

                    lnSugg.setVisibility(View.GONE);
                    // The criteria must be stored before reloadFrag so the reloaded fragment
                    // searches with the chosen text.
                    SearchFragment.criteria = txtLabel.getText().toString();
                    mContext.reloadFrag();
                }
            });


        }
    }

}
