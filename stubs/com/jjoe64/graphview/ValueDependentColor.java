// Stand-in for GraphView 3's colour by value (not served).
package com.jjoe64.graphview;

public interface ValueDependentColor {
    int get(GraphViewDataInterface data);
}
