/*
 * Shared base for the drawing factories, with one helper that builds an anti-aliased serif text
 * Paint in a given colour and size. Each call returns a new Paint.
 */
package ru.talletra.boring.android.drawing.factory;

import android.graphics.Paint;
import android.graphics.Typeface;

public abstract class DrawingFactoryBase implements DrawingFactory {
    
    private static final Typeface TYPEFACE = Typeface.SERIF;

    protected Paint createTextPaint(int color, float textSize) {
        Paint result = new Paint();
        result.setColor(color);
        result.setTextSize(textSize);
        result.setTypeface(TYPEFACE);
        result.setAntiAlias(true);
        return result;
    }
    
    
}
