/*
 * Builds square grid cells, each showing an image, a title and a description from a GridButtonData
 * held in an in-memory list. Items are appended with addItem, the count is the list size, and
 * getView fills a recycled or newly inflated cell for the given position.
 */
package com.talvarix.thunderbuddy.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvarix.thunderbuddy.R;
import com.talvarix.thunderbuddy.models.GridButtonData;

import java.util.LinkedList;
import java.util.List;

public class GridImageAdapter extends BaseAdapter  {

    private Context mContext;
    private List<GridButtonData> gridButtonDataList;

    public GridImageAdapter(Context c) {
        mContext = c;
        gridButtonDataList = new LinkedList<GridButtonData>();
    }

    public void addItem(GridButtonData gridButtonData) {
        gridButtonDataList.add(gridButtonData);
    }

    public int getCount() {
        return gridButtonDataList.size();
    }

    /**
     * Returns null for every position, so getItemAtPosition on the grid yields null; cell data is
     * only read inside getView.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        // Every cell reports id 0, so ids cannot tell cells apart.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout gridButtonRelativeLayout;

        // A recycled cell is reused as it is, and its image, title and description are all
        // overwritten below, so nothing from its earlier position shows.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the root gets no layout params from the grid; they are
            // set explicitly below.
            gridButtonRelativeLayout = (RelativeLayout) inflater.inflate(R.layout.button_grid, null);
        } else {
            gridButtonRelativeLayout = (RelativeLayout) convertView;
        }

        GridButtonData gridButtonData = gridButtonDataList.get(position);

        ImageView imgGridButton = (ImageView) gridButtonRelativeLayout.findViewById(R.id.imgGridButton);
        imgGridButton.setImageResource(gridButtonData.getImageId());
        TextView txtGridButtonText = (TextView) gridButtonRelativeLayout.findViewById(R.id.txtGridButtonText);
        txtGridButtonText.setText(gridButtonData.getTitle());

        TextView txtGridButtonDescription = (TextView) gridButtonRelativeLayout.findViewById(R.id.txtGridButtonDescription);
        txtGridButtonDescription.setText(gridButtonData.getDescription());

        // Width and height both use griditem_size, which keeps every cell square.
        gridButtonRelativeLayout.setLayoutParams(new AbsListView.LayoutParams(
                mContext.getResources().getDimensionPixelSize(R.dimen.griditem_size),
                mContext.getResources().getDimensionPixelSize(R.dimen.griditem_size)));

        return gridButtonRelativeLayout;
    }

}
