/*
 * Renders measurements as two-line rows, with the distance in the chosen unit and the time in the
 * chosen notation. The unit and notation are fixed when the adapter is built. getView inflates or
 * reuses a row for a position and fills both texts.
 */
package com.talvarix.thunderbuddy.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talvarix.thunderbuddy.R;
import com.talvarix.thunderbuddy.models.Measurement;
import com.talvarix.thunderbuddy.models.MeasurementUnit;
import com.talvarix.thunderbuddy.models.TimeNotation;

import java.util.List;

public class MeasurementArrayAdapter extends ArrayAdapter<Measurement> {
    private Context context;
    private List<Measurement> measurements;
    private MeasurementUnit measurementUnit;
    private TimeNotation timeNotation;

    public MeasurementArrayAdapter(Context context, List<Measurement> measurements, MeasurementUnit measurementUnit, TimeNotation timeNotation) {
        // ArrayAdapter keeps this same list, so the field below and the superclass share one list.
        // getView inflates item_measurement itself instead of the layout id passed here.
        super(context, R.layout.item_storm, measurements);
        this.context = context;
        this.measurements = measurements;
        this.measurementUnit = measurementUnit;
        this.timeNotation = timeNotation;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View measurementItemView = null;

        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing parent with false takes its layout params without attaching the view; the
            // list view attaches the returned row itself.
            measurementItemView = inflater.inflate(R.layout.item_measurement, parent, false);
        } else {
            measurementItemView = convertView;
        }

        // Reads the shared list by position, so each row shows the measurement at that index.
        Measurement measurement = measurements.get(position);

        ((TextView)measurementItemView.findViewById(R.id.txtMeasurementItemTitle)).setText(String.format("Lightning struck at %s", measurement.getDistanceString(measurementUnit)));
        ((TextView)measurementItemView.findViewById(R.id.txtMeasurementItemDescription)).setText(String.format("measurement at %s", measurement.getTimeString(timeNotation)));

        return measurementItemView;
    }
}
