// Stand-in for GraphView 3's data point (not served).
package com.jjoe64.graphview;

public interface GraphViewDataInterface {
    double getX();

    double getY();
}
