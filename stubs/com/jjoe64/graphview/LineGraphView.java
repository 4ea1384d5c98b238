// Stand-in for GraphView 3's line chart (not served): a line through the points, a dot on each.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;

public class LineGraphView extends GraphView {
    public LineGraphView(Context context, String title) {
        super(context, title);
    }

    @Override
    protected void drawSeries(Canvas canvas, GraphViewDataInterface[] values, GraphViewSeries.GraphViewSeriesStyle style) {
        for (int i = 0; i < values.length; i++) {
            paint.setColor(style.getColor(values[i]));
            // Always draws dots; GraphView 3 only when enabled.
            canvas.drawCircle(screenX(values[i].getX()), screenY(values[i].getY()), paint.getStrokeWidth() * 2, paint);
            if (i > 0)
                canvas.drawLine(screenX(values[i - 1].getX()), screenY(values[i - 1].getY()),
                        screenX(values[i].getX()), screenY(values[i].getY()), paint);
        }
    }
}
