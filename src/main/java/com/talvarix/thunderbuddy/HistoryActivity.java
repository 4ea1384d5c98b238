/*
 * Lists the saved storm history in an expandable list grouped by Helper.sortData, and opens a
 * storm's detail screen when one is tapped. Each resume rebuilds everything from the default
 * shared preferences: the measurement unit and sort option, stored as numeric strings, and the
 * Gson-encoded LinkedList of Storm under "historyJson". The grouped map and its key list are
 * shared by the adapter and the click listener, so a group position means the same key in both. A
 * tapped storm goes back to JSON and travels to StormActivity as the "stormJson" extra.
 */
package com.talvarix.thunderbuddy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvarix.thunderbuddy.controls.StormArrayAdapter;
import com.talvarix.thunderbuddy.models.MeasurementUnit;
import com.talvarix.thunderbuddy.models.SortOption;
import com.talvarix.thunderbuddy.models.Storm;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HistoryActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate picks up storms or settings that changed while
        // another screen was in front.
        loadHistory();
    }

    private void loadHistory() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The ids are stored as strings and parsed, with "0" as the default when the key is unset;
        // a non-numeric value throws NumberFormatException.
        MeasurementUnit measurementUnit = MeasurementUnit.fromId(Integer.parseInt(sharedPrefs.getString("measurementUnit", "0")));
        SortOption sortOption = SortOption.fromId(Integer.parseInt(sharedPrefs.getString("sortOption", "0")));

        final Gson gson = new Gson();
        LinkedList<Storm> allStorms = gson.fromJson(sharedPrefs.getString("historyJson", ""), new TypeToken<LinkedList<Storm>>() { }.getType());
        // A null result from Gson is replaced by an empty list, so grouping and the adapter never
        // see null.
        if (allStorms == null)
            allStorms = new LinkedList<Storm>();

        // The localized unknown-location text is handed to Helper.sortData for it to use while
        // grouping by the chosen option.
        final Map<String, List<Storm>> groupedStorms = Helper.sortData(allStorms, sortOption,
                getResources().getString(R.string.history_unknown_location));
        // Copying the keys into a list fixes one order, so each group position maps to exactly one
        // key; that order is the map's key-set iteration order.
        final List<String> groups = new ArrayList<String>(groupedStorms.keySet());

        ExpandableListView lstHistory = (ExpandableListView) findViewById(R.id.lstHistory);
        lstHistory.setAdapter(new HistoryAdapter(groups, groupedStorms, measurementUnit));
        // Every group is expanded so all storms are visible without tapping the headers.
        for (int i = 0; i < groups.size(); i++)
            lstHistory.expandGroup(i);

        lstHistory.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent stormIntent = new Intent(HistoryActivity.this, StormActivity.class);
                // The storm is found through the same groups list and map the adapter reads, so
                // the positions match the row that was shown.
                stormIntent.putExtra("stormJson", gson.toJson(groupedStorms.get(groups.get(groupPosition)).get(childPosition), Storm.class));
                startActivity(stormIntent);
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    // Groups (month or location) holding the storms' rows of StormArrayAdapter
    private class HistoryAdapter extends BaseExpandableListAdapter {
        private List<String> groups;
        private Map<String, List<Storm>> groupedStorms;
        private MeasurementUnit measurementUnit;

        HistoryAdapter(List<String> groups, Map<String, List<Storm>> groupedStorms, MeasurementUnit measurementUnit) {
            this.groups = groups;
            this.groupedStorms = groupedStorms;
            this.measurementUnit = measurementUnit;
        }

        public int getGroupCount() {
            return groups.size();
        }

        public int getChildrenCount(int groupPosition) {
            // The count is the size of the list stored under the group's key.
            return groupedStorms.get(groups.get(groupPosition)).size();
        }

        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        public Object getChild(int groupPosition, int childPosition) {
            return groupedStorms.get(groups.get(groupPosition)).get(childPosition);
        }

        public long getGroupId(int groupPosition) {
            // Ids are plain positions, and child ids repeat across groups, which fits hasStableIds
            // returning false.
            return groupPosition;
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public boolean hasStableIds() {
            return false;
        }

        /**
         * The passed-in row is reused when there is one; otherwise the platform's one-line
         * expandable item is inflated, and its text1 shows the group key.
         */
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null)
                view = LayoutInflater.from(HistoryActivity.this).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
            ((TextView) view.findViewById(android.R.id.text1)).setText(groups.get(groupPosition));
            return view;
        }

        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // A fresh StormArrayAdapter over this group's storms is built for every child row and
            // asked for the row at childPosition. This way child rows look like the storm list's
            // rows and can reuse convertView.
            return new StormArrayAdapter(HistoryActivity.this, groupedStorms.get(groups.get(groupPosition)), measurementUnit)
                    .getView(childPosition, convertView, parent);
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable for the OnChildClickListener set in loadHistory to fire.
            return true;
        }
    }
}
