package ru.talletra.boring.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Geometry of a bar bent along a circle, with angles in radians. Each offset subtracts the value
 * at offsetX 0, so an arc always starts at (0,0).
 */
public abstract class BarMathCircle {
    private static final double CIRCLE_ANGLE_OFFSET = Math.PI * 3.0 / 2.0;

    /**
     * The grade grows linearly with distance. For example, radiusA 10, lengthA 0.5 and offsetX 4
     * add 0.2 to angle0.
     */
    public static double getGrade(double radiusA, double angle0, double lengthA, double offsetX) {
        return angle0 + lengthA * offsetX / radiusA;
    }

    @Nullable
    public static PointGradeValue getPoint(double radiusA, double angle0, double lengthA, double offsetY) {
        double angle = offsetY / (radiusA / lengthA) + Math.cos(angle0 + CIRCLE_ANGLE_OFFSET);
        double x=(Math.PI / 2.0 - Math.acos(angle) - angle0)*(radiusA/lengthA);

        // An overshoot past radiusA of up to 0.15 is clamped to radiusA. A larger overshoot, a
        // negative x, or an offsetY past the circle's reach (NaN from acos) gives null.
        if(x>radiusA) {
            if(x-radiusA>0.15) {
                return null;
            }
            x=radiusA;
        } else if(x<0 || Double.isNaN(x)) {
            return null;
        }

        return offset(radiusA,angle0,lengthA,x);
    }

    @NonNull
    public static PointGradeValue offset(double radiusA, double angle0, double lengthA, double offsetX) {
        final double radiusC=radiusA/lengthA;
        final double x= radiusC * (Math.cos(offsetX * lengthA / radiusA + angle0 + CIRCLE_ANGLE_OFFSET) -
                Math.cos(angle0 + CIRCLE_ANGLE_OFFSET));

        final double y= radiusC * (Math.sin(offsetX * lengthA / radiusA + angle0 + CIRCLE_ANGLE_OFFSET) -
                Math.sin(angle0 + CIRCLE_ANGLE_OFFSET));
        double grade=getGrade(radiusA,angle0,lengthA,offsetX);
        return new PointGradeValue(x, y, grade);
    }

    @NonNull
    public static PointValue offset(double radiusA, double angle, double offsetX) {
        // Here offsetX is the turned angle, not a distance, so the radius is radiusA divided by
        // it.
        double r = radiusA / offsetX;
        final double x= r * (Math.cos(angle + offsetX + CIRCLE_ANGLE_OFFSET) - Math.cos(angle + CIRCLE_ANGLE_OFFSET));
        final double y= r * (Math.sin(angle + offsetX + CIRCLE_ANGLE_OFFSET) - Math.sin(angle + CIRCLE_ANGLE_OFFSET));
        return new PointValue(x, y);
    }
}
