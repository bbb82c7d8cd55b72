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
 * City picker: item_ville for the closed spinner, item_ville_inside for each dropdown row.
 */
public class VilleAdapter extends ArrayAdapter<Ville> {

    public VilleAdapter(Context context, ArrayList<Ville> villes) {
        // Resource 0 is passed because getView and getDropDownView inflate their own layouts.
        super(context, 0, villes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Ville item = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_ville, parent, false);
        }

        // Both layouts must declare the support library id text, which receives the name.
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
