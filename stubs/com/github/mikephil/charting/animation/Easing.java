// Stand-in for the chart library (not served here): names the easing the app asks for; nothing is animated.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }
}
