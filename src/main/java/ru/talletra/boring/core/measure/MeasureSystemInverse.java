/*
 * Negates values in both directions, so 2.5 converts to -2.5 and back. 0 - orig gives +0.0 for a
 * zero input.
 */
package ru.talletra.boring.core.measure;

public class MeasureSystemInverse implements MeasureSystem {

    @Override
    public double getConverted(double orig) {
        return 0 - orig;
    }

    @Override
    public double getOriginal(double converted) {
        return 0 - converted;
    }
}
