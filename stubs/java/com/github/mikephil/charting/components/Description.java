// Replaces MPAndroidChart 3.0.x (Description); this stand-in draws none.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
