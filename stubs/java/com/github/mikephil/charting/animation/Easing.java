// Replaces MPAndroidChart 3.0.x (Easing): the easing options LineChart.animateY takes.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        Linear, EaseInCubic
    }
}
