/*
 * Turns a list of Storm objects into list rows built from the item_storm layout. Each row shows
 * the storm's date as a title and a description with the storm's locality (if any) and its number
 * of measurements. Rows are recycled through convertView, so getView must fill every field each
 * time, since a reused row still holds the previous storm's text.
 */
package com.talvarix.thunderbuddy.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talvarix.thunderbuddy.Helper;
import com.talvarix.thunderbuddy.R;
import com.talvarix.thunderbuddy.models.MeasurementUnit;
import com.talvarix.thunderbuddy.models.Storm;

import java.util.List;

public class StormArrayAdapter extends ArrayAdapter<Storm> {
    private Context context;
    private List<Storm> stormList;
    private MeasurementUnit measurementUnit;

    public StormArrayAdapter(Context context, List<Storm> stormList, MeasurementUnit measurementUnit) {
        super(context, R.layout.item_storm, stormList);
        this.context = context;
        this.stormList = stormList;
        this.measurementUnit = measurementUnit;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing false leaves attaching the row to the list view itself, while parent still
            // supplies the layout params.
            view = inflater.inflate(R.layout.item_storm, parent, false);
        }

        // The position indexes the same list that was handed to the superclass.
        Storm currentStorm = stormList.get(position);

        TextView txtHistoryStormItemTitle = (TextView) view.findViewById(R.id.txtHistoryStormItemTitle);
        // Storm.getTime is the first measurement's lightning time, or 0 for a storm with no
        // measurements.
        txtHistoryStormItemTitle.setText(String.format("Storm at %s", Helper.convertDate(currentStorm.getTime(), "MMM d, yyyy")));

        TextView txtHistoryStormItemDescription = (TextView) view.findViewById(R.id.txtHistoryStormItemDescription);
        String locality = currentStorm.getLocality();
        // For example, locality "Riverton" with 3 measurements gives "near Riverton, 3
        // measurements", and a null locality with 1 gives "1 measurement".
        txtHistoryStormItemDescription.setText(
                String.format("%s%d measurement%s",
                        locality == null ? "" : String.format("near %s, ", locality),
                        currentStorm.getMeasurementAmount(),
                        currentStorm.getMeasurementAmount() == 1 ? "" : "s"));

        return view;
    }
}
