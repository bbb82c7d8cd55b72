/*
 * Backs an ExpandableListView whose groups are the header strings and whose children are the
 * Pharmacie items stored in the map under each header. A child row shows the name, address and
 * phone, plus a map button that is shown only when both coordinates are non-empty. Tapping that
 * button hands the item to the PharmacieActivity's showMap. Every header in _listDataHeader needs
 * a map entry, or getChild and getChildrenCount throw a NullPointerException.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalnodex.lematinapp.PharmacieActivity;
import com.zalnodex.lematinapp.R;

import java.util.ArrayList;
import java.util.HashMap;

import models.Pharmacie;

public class PharmacieAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private ArrayList<String> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<String, ArrayList<Pharmacie>> _listDataChild;
    private PharmacieActivity pharmacieActivity;

    /**
     * Both collections are kept by reference, so the caller's later changes show up once the list
     * is redrawn.
     */
    public PharmacieAdapter(PharmacieActivity pharmacieActivity, Context context, HashMap<String, ArrayList<Pharmacie>> listChildData,
                            ArrayList<String> listDataHeader) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        this.pharmacieActivity = pharmacieActivity;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Takes the header at groupPosition and then that header's list from the map.
        // childPosititon must be below that list's size.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        Pharmacie pharmacie = (Pharmacie) getChild(groupPosition, childPosition);

        // A convertView passed in is reused and only a null one is inflated. Every field below is
        // set again on each call, because a reused view still shows the previous child.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) _context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.body_expanded, parent, false);
        }


        TextView txtHeader = (TextView) convertView.findViewById(R.id.txtheader);
        TextView tvText = (TextView) convertView.findViewById(R.id.content);

        String t = pharmacie.getName() + " " + pharmacie.getAdresse() + " Tel : " + pharmacie.getTele();
        tvText.setText(t);
        txtHeader.setText(pharmacie.getName());

        //show map button
        final Button button = (Button) convertView.findViewById(R.id.btnCarte);

        // The null checks come first so that length() is never called on null. If either
        // coordinate is null or empty, the button is hidden.
        if (pharmacie.getLang() == null || pharmacie.getLat() == null || pharmacie.getLang().length() == 0 || pharmacie.getLat().length() == 0) {
            button.setVisibility(View.GONE);
        } else
            button.setVisibility(View.VISIBLE);

        // The item is stored on the button as Gson JSON and decoded again on click. showMap
        // therefore receives an object rebuilt from the serialised fields, not the list's own
        // instance.
        button.setTag(new Gson().toJson(pharmacie));

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String jsonMyObject = (String) v.getTag();
                Pharmacie p = new Gson().fromJson(jsonMyObject, Pharmacie.class);
                pharmacieActivity.showMap(p);
            }

        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Same lookup as getChild, so a header with no map entry throws here too.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A group row shows only its header string.
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) _context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.header_expanded, parent, false);
        }

        TextView txtHeader = (TextView) convertView.findViewById(R.id.txtheader);
        txtHeader.setText(headerTitle);


        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, so a child's row takes clicks as well as its map button.
        return true;
    }


}
