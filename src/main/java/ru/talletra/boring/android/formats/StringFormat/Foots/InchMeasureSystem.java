package ru.talletra.boring.android.formats.StringFormat.Foots;

import ru.talletra.boring.core.measure.MeasureSystem;
import ru.talletra.math.FootInch;

/**
 * Original unit is metres, converted unit inches; the two factors are inverses.
 */
public class InchMeasureSystem implements MeasureSystem {
    @Override public double getConverted(double value) {
        return value * FootInch.MToInch; // metres to inches
    }

    @Override public double getOriginal(double value) {
        return value * FootInch.InchToM; // inches to metres
    }
}
