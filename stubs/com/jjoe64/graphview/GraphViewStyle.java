// Stand-in for GraphView 3's style (not served): the labels' text size.
package com.jjoe64.graphview;

public class GraphViewStyle {
    private float textSize = 24;

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
