/*
 * Adapts a list of plain strings for a spinner, writing each string into the text view of one
 * layout for the selected item and another for the drop-down rows.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalnodex.lematinapp.R;

import java.util.ArrayList;

public class SceanceAdapter extends ArrayAdapter<String> {

    public SceanceAdapter(Context context, ArrayList<String> sceances) {
        // The 0 resource id is not used, since getView and getDropDownView inflate their layouts
        // directly.
        super(context, 0, sceances);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        String sceance = getItem(position);
         // convertView is inflated only when the spinner has none to recycle. Either way the text
         // is set again for this position.
         if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_quartier, parent, false);
        }

        TextView tvName = (TextView) convertView.findViewById(R.id.text);
        tvName.setText(sceance);

        return convertView;
    }


    @Override
    public View getDropDownView(int position, View convertView,ViewGroup parent) {
        String sceance = getItem(position);
         if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_ville_inside, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.text);
        tvName.setText(sceance);

        return convertView;
    }
}
