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
     * The grade grows linearly with distance. For example, length 10, bend 0.5 and offsetX 4
     * add 0.2 to angle0.
     */
    public static double getGrade(double length, double angle0, double bend, double offsetX) {
        return angle0 + bend * offsetX / length;
    }

    @Nullable
    public static PointGradeValue getPoint(double length, double angle0, double bend, double horizontalOffset) {
        double angle = horizontalOffset / (length / bend) + Math.cos(angle0 + CIRCLE_ANGLE_OFFSET);
        double x=(Math.PI / 2.0 - Math.acos(angle) - angle0)*(length/bend);

        // An overshoot past length of up to 0.15 is clamped to length. A larger overshoot, a
        // negative x, or a horizontalOffset past the circle's reach (NaN from acos) gives null.
        if(x>length) {
            if(x-length>0.15) {
                return null;
            }
            x=length;
        } else if(x<0 || Double.isNaN(x)) {
            return null;
        }

        return offset(length,angle0,bend,x);
    }

    @NonNull
    public static PointGradeValue offset(double length, double angle0, double bend, double offsetX) {
        final double radius=length/bend;
        final double x= radius * (Math.cos(offsetX * bend / length + angle0 + CIRCLE_ANGLE_OFFSET) -
                Math.cos(angle0 + CIRCLE_ANGLE_OFFSET));

        final double y= radius * (Math.sin(offsetX * bend / length + angle0 + CIRCLE_ANGLE_OFFSET) -
                Math.sin(angle0 + CIRCLE_ANGLE_OFFSET));
        double grade=getGrade(length,angle0,bend,offsetX);
        return new PointGradeValue(x, y, grade);
    }

    @NonNull
    public static PointValue offset(double length, double angle, double bend) {
        // The radius is the length divided by the turned angle.
        double r = length / bend;
        final double x= r * (Math.cos(angle + bend + CIRCLE_ANGLE_OFFSET) - Math.cos(angle + CIRCLE_ANGLE_OFFSET));
        final double y= r * (Math.sin(angle + bend + CIRCLE_ANGLE_OFFSET) - Math.sin(angle + CIRCLE_ANGLE_OFFSET));
        return new PointValue(x, y);
    }
}
