package ru.talletra.boring.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Bar shape where the grade changes linearly with x. Positions are scaled by getKoef of the grade
 * at the middle of the bar.
 */
public abstract class BarMathIntegral {

    public static double getGrade(double radiusC, double angle0, double lengthA, double offsetX) {
        return angle0 + lengthA * offsetX / radiusC;
    }

    private static double getKoef(double angle) {
        // 1/sqrt(g*g+1) is the cosine of the angle whose tangent is g. For example, g 0.75 gives
        // 0.8.
        return 1.0 / Math.sqrt(angle * angle + 1.0);
    }

    @Nullable
    public static PointGradeValue getPoint(double radiusC, double angle0, double lengthA, double offsetY) {
        double x=offsetY / getKoef(angle0 + lengthA / 2.0);
        // Same tolerance as the circular version: up to 0.15 past radiusC is clamped, more gives
        // null. A negative x is not rejected here.
        if(x>radiusC) {
            if(x-radiusC>0.15) {
                return null;
            }
            x=radiusC;
        }
        double y = offset(radiusC, angle0, lengthA, x).getY();
        double deg=getGrade(radiusC,angle0,lengthA,x);
        // The first coordinate is the requested offsetY, not the clamped x.
        return new PointGradeValue(offsetY,y,deg);
    }

    @NonNull
    public static PointGradeValue offset(double radiusC, double angle0, double lengthA, double offsetX) {
        double k=getKoef(angle0 + lengthA / 2.0);
        return new PointGradeValue(offsetX * k,
                k * (lengthA / (2.0 * radiusC) * offsetX * offsetX + angle0 * offsetX),
                getGrade(radiusC,angle0,lengthA,offsetX)
        );
    }

    @NonNull
    public static PointValue offset(double radiusC, double angle0, double lengthA) {
        double midAngle = angle0 + lengthA / 2.0;
        double k=getKoef(midAngle);
        return new PointValue(
                k * radiusC,
                k * midAngle * radiusC
        );
    }
}
