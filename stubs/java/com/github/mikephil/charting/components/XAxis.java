// Replaces MPAndroidChart 3.0.x (XAxis); this stand-in draws none.
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {
}
