package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalnodex.lematinapp.R;

import java.util.ArrayList;

import models.Ville;

/**
 * Same as VilleAdapter, except the closed view uses item_quartier. The dropdown shares
 * item_ville_inside.
 */
public class VilleSpinnerAdapter extends ArrayAdapter<Ville> {

    public VilleSpinnerAdapter(Context context, ArrayList<Ville> villes) {
        // Resource 0 is passed because both views inflate their own layouts.
        super(context, 0, villes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Ville item = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_quartier, parent, false);
        }

        // item_quartier and item_ville_inside must both declare the support library id text.
        TextView txtVille = convertView.findViewById(android.support.v4.R.id.text);

        // Entries must be non-null, since getName is called without a check.
        txtVille.setText(item.getName());

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Ville item = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_ville_inside, parent, false);
        }

        TextView txtVille = convertView.findViewById(android.support.v4.R.id.text);

        txtVille.setText(item.getName());

        return convertView;
    }


}
