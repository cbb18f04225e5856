/*
 * Computes points along a bar whose grade changes linearly from angle0 by changeGrade over its
 * length. It uses one scale factor taken from the grade at the bar's middle. offset gives the
 * point at a distance along the bar, getPoint first turns a horizontal offset into that distance,
 * and the three-argument offset returns the end point.
 */
package ru.talletra.boring.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class BarMathIntegral {

    public static double getGrade(double length, double angle0, double changeGrade, double offsetX) {
        return angle0 + changeGrade * offsetX / length;
    }

    /**
     * Scales a length along a slope down to its horizontal part. For example, a slope of 0.75
     * gives 1/√1.5625 = 0.8, and a slope of 0 gives 1.
     */
    private static double getKoef(double angle) {
        return 1.0 / Math.sqrt(angle * angle + 1.0);
    }

    @Nullable
    public static PointGradeValue getPoint(double length, double angle0, double changeGrade, double horizontalOffset) {
        // With a middle slope of 0.75 the factor is 0.8, so a horizontalOffset of 4 becomes a
        // distance of 5 along the bar.
        double x=horizontalOffset / getKoef(angle0 + changeGrade / 2.0);
        // Same tolerance as the circular version: up to 0.15 past the length is clamped, more gives
        // null. A negative x is not rejected here.
        if(x>length) {
            if(x-length>0.15) {
                return null;
            }
            x=length;
        }
        double y = offset(length, angle0, changeGrade, x).getY();
        double grade=getGrade(length,angle0,changeGrade,x);
        // The first coordinate is the requested horizontalOffset, not the clamped x.
        return new PointGradeValue(horizontalOffset,y,grade);
    }

    @NonNull
    public static PointGradeValue offset(double length, double angle0, double changeGrade, double offsetX) {
        // The factor comes from the whole bar's middle slope, not from the slope at offsetX.
        double k=getKoef(angle0 + changeGrade / 2.0);
        return new PointGradeValue(offsetX * k,
                k * (changeGrade / (2.0 * length) * offsetX * offsetX + angle0 * offsetX),
                getGrade(length,angle0,changeGrade,offsetX)
        );
    }

    /**
     * Gives the same point as offset(length, angle0, changeGrade, length), without the grade,
     * since k·(changeGrade/2·length + angle0·length) equals k·midAngle·length.
     */
    @NonNull
    public static PointValue offset(double length, double angle0, double changeGrade) {
        double midAngle = angle0 + changeGrade / 2.0;
        double k=getKoef(midAngle);
        return new PointValue(
                k * length,
                k * midAngle * length
        );
    }
}
