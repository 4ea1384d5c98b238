// Stand-in for GraphView 3's bar chart (not served): one bar a point, side by side in their order.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;

public class BarGraphView extends GraphView {
    public BarGraphView(Context context, String title) {
        super(context, title);
    }

    @Override
    protected void drawSeries(Canvas canvas, GraphViewDataInterface[] values, GraphViewSeries.GraphViewSeriesStyle style) {
        float width = (right - left) / values.length;
        for (int i = 0; i < values.length; i++) {
            paint.setColor(style.getColor(values[i]));
            canvas.drawRect(left + width * i + width / 8, screenY(values[i].getY()),
                    left + width * (i + 1) - width / 8, screenY(minY), paint);
        }
    }
}
