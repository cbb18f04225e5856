/*
 * Converts point heights between absolute and ground-relative values by passing each point's x and
 * y through a GroundLevel, while x, hang and hang type are copied unchanged. The CalcSettings
 * overloads rebuild the whole point list and wrap it, with the original settings, through the
 * CalcSettings copy constructor. The single-point overloads return a new CalculatorPointParcelable
 * instead. The class has only static methods and is abstract, so callers use it without an
 * instance.
 */
package ru.talletra.boring.core.helpers;

import ru.talletra.boring.core.GroundLevel;
import ru.talletra.boring.core.calc.CalcSettings;
import ru.talletra.boring.core.calc.CalculatorPoint;
import ru.talletra.boring.core.calc.CalculatorPointParcelable;
import ru.talletra.boring.core.calc.CalculatorPointsList;
import ru.talletra.boring.core.exceptions.CalcConditionsException;

/**
 * Helper converting points and settings from abs coordinates to ground level and back
 */
public abstract class ConditionInfoHelper {
    /**
     * Builds a separate point list and does not modify cs; only its points are read.
     */
    public static CalcSettings convertAbsToGround(CalcSettings cs, GroundLevel gl) throws CalcConditionsException {
        CalculatorPointsList points = new CalculatorPointsList();
        for (CalculatorPoint point : cs.getPoints()) {
            // x is passed to the converter along with y, and the converted value replaces y in the
            // new point.
            points.insert(point.getX(), gl.getAbsToGround(point.getX(), point.getY()), point.getHang(), point.getHangType());
        }
        return new CalcSettings(cs, points);
    }

    public static CalculatorPointParcelable convertAbsToGround(CalculatorPoint point, GroundLevel gl) {
        return new CalculatorPointParcelable(point.getX(), gl.getAbsToGround(point.getX(), point.getY()), point.getHang(), point.getHangType());
    }

    /**
     * Same loop as the absolute-to-ground overload, but it uses getGroundToAbs to go the other
     * way.
     */
    public static CalcSettings convertGroundToAbs(CalcSettings cs, GroundLevel gl) throws CalcConditionsException {
        CalculatorPointsList points = new CalculatorPointsList();
        for (CalculatorPoint point : cs.getPoints()) {
            points.insert(point.getX(), gl.getGroundToAbs(point.getX(), point.getY()), point.getHang(), point.getHangType());
        }

        return new CalcSettings(cs, points);
    }

    public static CalculatorPointParcelable convertGroundToAbs(CalculatorPoint point, GroundLevel gl) {
        return new CalculatorPointParcelable(point.getX(), gl.getGroundToAbs(point.getX(), point.getY()), point.getHang(), point.getHangType());
    }
}
