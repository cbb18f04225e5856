/*
 * MeasureSystem for metre values shown in feet: getConverted multiplies by FootInch.MToFoot and
 * getOriginal multiplies by FootInch.FootToM to undo it.
 */
package ru.talletra.boring.android.formats.StringFormat.Foots;

import ru.talletra.boring.core.measure.MeasureSystem;
import ru.talletra.math.FootInch;

public class FootMeasureSystem implements MeasureSystem {
    @Override public double getConverted(double value) {
        return value * FootInch.MToFoot; // metres to feet
    }

    @Override public double getOriginal(double value) {
        return value * FootInch.FootToM; // feet to metres
    }
}
