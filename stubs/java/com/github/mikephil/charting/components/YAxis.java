// Replaces MPAndroidChart 3.0.x (YAxis): the space (percent of the value range) left above and below the line.
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {
    private float spaceTop = 10, spaceBottom = 10;

    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public void setSpaceBottom(float percent) {
        spaceBottom = percent;
    }

    public float getSpaceTop() {
        return spaceTop;
    }

    public float getSpaceBottom() {
        return spaceBottom;
    }
}
