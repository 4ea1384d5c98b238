// Stand-in for GraphView 3's label formatter (not served): null keeps the plain number.
package com.jjoe64.graphview;

public interface CustomLabelFormatter {
    String formatLabel(double value, boolean isValueX);
}
