/*
 * Identity conversion: both directions return their argument unchanged.
 */
package ru.talletra.boring.core.measure;

public class MeasureDefault implements MeasureSystem {
    @Override
    public double getConverted(double orig) {
        return orig;
    }

    @Override
    public double getOriginal(double converted) {
        return converted;
    }
}
