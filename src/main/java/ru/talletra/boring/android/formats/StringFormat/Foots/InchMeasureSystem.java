package ru.talletra.boring.android.formats.StringFormat.Foots;

import ru.talletra.boring.core.measure.MeasureSystem;

/**
 * Original unit is metres, converted unit inches; 39.37007874015748 is 1 / 0.0254.
 */
public class InchMeasureSystem implements MeasureSystem {
    @Override public double getConverted(double value) {
        return value * 39.37007874015748; // metres to inches
    }

    @Override public double getOriginal(double value) {
        return value * 0.0254; // inches to metres
    }
}
