/*
 * Fills a dropdown of place suggestions. Each row shows the part of a place description before its
 * first comma in bold, with the rest of the description underneath. Rows are recycled through a
 * ViewHolder kept in the view tag.
 */
package com.mivodor.android.passenger.dilangocustomerapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivodor.android.passenger.dilangocustomerapp.R;
import com.mivodor.android.passenger.dilangocustomerapp.models.PlaceAutoComplete;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.FontStyles;

import java.util.List;
import java.util.StringTokenizer;

/***
 * methode  getView
 * Personnalise la vue
 * ***/

public class AutoCompleteAdapter extends ArrayAdapter<PlaceAutoComplete> {
    Context context;
    List<PlaceAutoComplete> Places;
    ViewHolder holder;
    private Activity mActivity;

    public AutoCompleteAdapter(Context context, List<PlaceAutoComplete> objects, Activity activity) {
        super(context, R.layout.autocomplete_row, objects);
        this.context = context;
        this.Places = objects;
        this.mActivity = activity;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        // Inflation, view lookups and font setup run only for new rows; recycled rows reuse the
        // holder from their tag.
        if (row == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.autocomplete_row, parent,
                    false);
            holder = new ViewHolder();
            holder.name = (TextView) row.findViewById(R.id.place_name);
            holder.location = (TextView) row.findViewById(R.id.place_detail);
            FontStyles fontStyles = new FontStyles(context);
            holder.name.setTypeface(fontStyles.montserrat_bold);
            holder.location.setTypeface(fontStyles.montserrat_reg);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        holder.Place = Places.get(position);
        // Tokens keep their spaces: for "Main St, Springfield, USA" the name is "Main St" and the
        // loop rebuilds the detail as " Springfield, USA". An empty description has no first
        // token, and nextToken throws.
        StringTokenizer st = new StringTokenizer(holder.Place.getPlaceDesc(), ",");
        holder.name.setText(st.nextToken());
        String str = "";
        // the count shrinks as tokens are consumed, so take it once
        int remaining = st.countTokens();
        for (int i=0;i<remaining;i++) {
            // No comma follows the last token, and a description with no comma gives an empty
            // detail because the loop never runs.
            if(i==remaining-1){
                str+=st.nextToken();
            }else {
                str+=st.nextToken()+",";
            }
        }
        holder.location.setText(str);
        return row;
    }

    @Override
    public int getCount() {
        // Counts the list given to the constructor.
        return Places.size();
    }

     class ViewHolder {
        PlaceAutoComplete Place;
        TextView name;
        TextView location;
    }
}
