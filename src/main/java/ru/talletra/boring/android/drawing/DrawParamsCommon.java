/*
 * Holds the marker drawable and the shared context that point figures draw with;
 * CalculatorPointDrawParams extends it with line icons.
 */
package ru.talletra.boring.android.drawing;

import android.graphics.drawable.Drawable;

public class DrawParamsCommon {

    public DrawParamsCommon(Drawable pointDrawable, ContextFigure context) {
        this.context = context;
        this.drawable = pointDrawable;
    }

    public Drawable drawable;
    public ContextFigure context;
}
