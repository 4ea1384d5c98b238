/*
 * Holds a grid button's title and description, resolved once from string resources in the
 * constructor, plus an image resource id kept unresolved for the caller.
 */
package com.talvarix.thunderbuddy.models;

import android.content.Context;

public class GridButtonData {
    private String title;
    private String description;
    private int imageId;

    public GridButtonData(int titleResId, int descriptionResId, int imageResId, Context context) {
        this.title = context.getString(titleResId);
        this.description = context.getString(descriptionResId);
        this.imageId = imageResId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getImageId() {
        return imageId;
    }
}
