package ru.talletra.boring.android.formats.StringFormat.Foots;

import ru.talletra.boring.core.measure.MeasureSystem;

/**
 * Original unit is metres, converted unit feet; the two factors are inverses.
 */
public class FootMeasureSystem implements MeasureSystem {
    @Override public double getConverted(double value) {
        return value * 3.280839895013123; // metres to feet
    }

    @Override public double getOriginal(double value) {
        return value * 0.3048; // feet to metres
    }
}
