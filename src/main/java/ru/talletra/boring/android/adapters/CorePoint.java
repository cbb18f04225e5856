package ru.talletra.boring.android.adapters;

import ru.talletra.boring.Drawing.Point;
import ru.talletra.boring.Drawing.Viewport;

public class CorePoint {

    /**
     * True when point lies within one diameter, not one radius, of coord, measured in pixels.
     */
    public static boolean pointInCircle(Point point, ru.talletra.boring.core.Point coord,
                                        float diameter, Viewport viewport) {

        // The distance is taken in view units and converted to pixels so it can be compared with
        // the pixel diameter.
        float dist = Point.distance(point, (float) coord.getX(), (float) coord.getY());
        float distPix = viewport.distVtoR(dist);
        return distPix < diameter;
    }
}
