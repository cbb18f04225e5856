/*
 * Draws a Drawable centred on a point. It sets the bounds around the centre at the drawable's
 * intrinsic size, or at that size scaled by a zoom factor, and then draws it.
 */
package ru.talletra.boring.android.adapters;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import ru.talletra.boring.Drawing.PointF;

public abstract class DrawableTools {

    public static void draw(Canvas canvas, Drawable dr, PointF center) {
        int width = dr.getIntrinsicWidth();
        int height = dr.getIntrinsicHeight();


        // Integer halving drops a pixel for odd sizes. For example, width 25 centred at x 100
        // gives bounds 88 to 112, which is 24 pixels wide.
        dr.setBounds((int) center.getX() - width / 2, (int) center.getY() - height / 2,
                (int) center.getX() + width / 2, (int) center.getY() + height / 2);
        dr.draw(canvas);
    }

    public static void draw(Canvas canvas, Drawable dr, PointF center, float zoom) {
        int width = dr.getIntrinsicWidth();
        int height = dr.getIntrinsicHeight();

        // The int-times-float compound assignment truncates. Width 24 at zoom 0.3 becomes 7.
        width *= zoom;
        height *= zoom;

        dr.setBounds((int) center.getX() - width / 2, (int) center.getY() - height / 2,
                (int) center.getX() + width / 2, (int) center.getY() + height / 2);
        dr.draw(canvas);
    }
}
