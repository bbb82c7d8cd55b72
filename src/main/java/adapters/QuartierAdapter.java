package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalnodex.lematinapp.R;

import java.util.ArrayList;

import models.Quartier;

/**
 * The layout resource is 0 because both view methods inflate their own layouts.
 */
public class QuartierAdapter extends ArrayAdapter<Quartier> {


    public QuartierAdapter(Context context, ArrayList<Quartier> quartiers) {
        super(context, 0, quartiers);
    }

    /**
     * The closed spinner uses item_quartier. It reuses convertView when given, and that layout
     * must contain a TextView with id text.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Quartier quartier = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_quartier, parent, false);
        }
        // Lookup view for data population
        TextView textView = (TextView) convertView.findViewById(R.id.text);
        // Populate the data into the template view using the data object
        textView.setText(quartier.getNom());
        // Return the completed view to render on screen
        return convertView;
    }


    /**
     * Dropdown rows use item_ville_inside instead, which must also hold a TextView with id text.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Quartier quartier = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_ville_inside, parent, false);
        }
        // Lookup view for data population
        TextView textView = (TextView) convertView.findViewById(R.id.text);
        // Populate the data into the template view using the data object
        textView.setText(quartier.getNom());
        // Return the completed view to render on screen
        return convertView;
    }
}
