/*
 * Adapts a list of Salle objects for a spinner, showing each one's getNom() text in one layout for
 * the selected item and another layout for the drop-down rows.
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

import models.Salle;

public class SalleSpinnerAdapter extends ArrayAdapter<Salle> {

    public SalleSpinnerAdapter(Context context, ArrayList<Salle> salles) {
        // Resource id 0 is passed because both view methods inflate their own layouts instead of
        // using ArrayAdapter's default.
        super(context, 0, salles);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Salle salle = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_quartier, parent, false);
        }

        TextView tvName = (TextView) convertView.findViewById(R.id.text);
        tvName.setText(salle.getNom());

        return convertView;
    }


    @Override
    public View getDropDownView(int position, View convertView,ViewGroup parent) {
        Salle salle = getItem(position);
        if (convertView == null) {
            // The drop-down rows use item_ville_inside and the selected item uses item_quartier.
            // Both layouts must contain a TextView with id text.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_ville_inside, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.text);
        tvName.setText(salle.getNom());

        return convertView;
    }
}
