package ru.talletra.boring.android.UI.helpers;

import android.content.Context;

public final class ScreenDimensions {
    private ScreenDimensions() {
    }


    /**
     * Divides by the display density, so 300 px on a 2.0 (xhdpi) screen gives 150 dp. The sign is
     * kept, so velocities may be passed as they are.
     */
    public static float convertPixelsToDp( float px, Context context ) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
