// Replaces MPAndroidChart 3.0.x (Legend); this stand-in draws none.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
