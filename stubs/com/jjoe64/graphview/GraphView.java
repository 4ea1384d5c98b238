// Stand-in for GraphView 3 (only 4.x, with another API, is served): draws the series it is given, scaled to the view.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class GraphView extends View {
    private static final int VERTICAL_LABELS = 5;

    public static class GraphViewData implements GraphViewDataInterface {
        private final double x;
        private final double y;

        public GraphViewData(double x, double y) {
            this.x = x;
            this.y = y;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }
    }

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float left, top, right, bottom;
    protected double minX, maxX, minY, maxY;
    private final String title;
    private final GraphViewStyle graphViewStyle = new GraphViewStyle();
    private final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
    private CustomLabelFormatter customLabelFormatter;
    private String[] horizontalLabels;
    private boolean manualMinY;
    private double manualYMinBound;

    public GraphView(Context context, String title) {
        super(context);
        this.title = title;
    }

    public void addSeries(GraphViewSeries graphViewSeries) {
        series.add(graphViewSeries);
        invalidate();
    }

    public void setCustomLabelFormatter(CustomLabelFormatter customLabelFormatter) {
        this.customLabelFormatter = customLabelFormatter;
    }

    public void setHorizontalLabels(String[] horizontalLabels) {
        this.horizontalLabels = horizontalLabels;
    }

    public void setManualMinY(boolean manualMinY) {
        this.manualMinY = manualMinY;
    }

    public void setManualYMinBound(double manualYMinBound) {
        this.manualYMinBound = manualYMinBound;
    }

    public GraphViewStyle getGraphViewStyle() {
        return graphViewStyle;
    }

    protected abstract void drawSeries(Canvas canvas, GraphViewDataInterface[] values, GraphViewSeries.GraphViewSeriesStyle style);

    protected float screenX(double x) {
        return (float) (left + (right - left) * (x - minX) / (maxX - minX));
    }

    protected float screenY(double y) {
        return (float) (bottom - (bottom - top) * (y - minY) / (maxY - minY));
    }

    private String formatLabel(double value, boolean isValueX) {
        String label = customLabelFormatter == null ? null : customLabelFormatter.formatLabel(value, isValueX);
        return label != null ? label : String.format("%.1f", value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textSize = graphViewStyle.getTextSize();
        paint.setTextSize(textSize);
        paint.setStrokeWidth(textSize / 6);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.DKGRAY);
        canvas.drawText(title, getWidth() / 2, textSize, paint);

        minX = minY = Double.MAX_VALUE;
        maxX = maxY = -Double.MAX_VALUE;
        for (GraphViewSeries graphViewSeries : series) {
            for (GraphViewDataInterface value : graphViewSeries.values) {
                minX = Math.min(minX, value.getX());
                maxX = Math.max(maxX, value.getX());
                minY = Math.min(minY, value.getY());
                maxY = Math.max(maxY, value.getY());
            }
        }
        if (minX > maxX)
            return;
        if (manualMinY)
            minY = manualYMinBound;
        if (maxX <= minX)
            maxX = minX + 1;
        if (maxY <= minY)
            maxY = minY + 1;

        left = textSize * 5;
        top = textSize * 2;
        right = getWidth() - textSize * 2;
        bottom = getHeight() - textSize * 2;

        // Vertical labels with their grid lines
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < VERTICAL_LABELS; i++) {
            double value = minY + (maxY - minY) * i / (VERTICAL_LABELS - 1);
            canvas.drawLine(left, screenY(value), right, screenY(value), paint);
            canvas.drawText(formatLabel(value, false), left - textSize / 2, screenY(value) + textSize / 3, paint);
        }

        // Horizontal labels: the ones given, one a bar, or the x values at the start, middle and end
        paint.setTextAlign(Paint.Align.CENTER);
        float labelY = bottom + textSize * 1.5f;
        // Each given label is centred in its own equal slice of the width here, whereas GraphView
        // 3 spaces them from the left edge to the right edge.
        if (horizontalLabels != null) {
            for (int i = 0; i < horizontalLabels.length; i++)
                canvas.drawText(horizontalLabels[i], left + (right - left) * (i + 0.5f) / horizontalLabels.length, labelY, paint);
        } else {
            for (int i = 0; i < 3; i++) {
                double value = minX + (maxX - minX) * i / 2;
                canvas.drawText(formatLabel(value, true), screenX(value), labelY, paint);
            }
        }

        for (GraphViewSeries graphViewSeries : series)
            drawSeries(canvas, graphViewSeries.values, graphViewSeries.style);
    }
}
