// Stand-in for GraphView 3's series (not served): its points and their colour.
package com.jjoe64.graphview;

import android.graphics.Color;

/**
 * Keeps the style and points but drops the description, which GraphView shows in its legend.
 */
public class GraphViewSeries {
    public static class GraphViewSeriesStyle {
        private ValueDependentColor valueDependentColor;

        public void setValueDependentColor(ValueDependentColor valueDependentColor) {
            this.valueDependentColor = valueDependentColor;
        }

        int getColor(GraphViewDataInterface data) {
            return valueDependentColor == null ? Color.BLUE : valueDependentColor.get(data);
        }
    }

    final GraphViewSeriesStyle style;
    final GraphViewDataInterface[] values;

    public GraphViewSeries(String description, GraphViewSeriesStyle style, GraphViewDataInterface[] values) {
        this.style = style;
        this.values = values;
    }
}
