/*
 * Adds reading a grade value from a Bar or a BarList position, and writing it back, to the unit
 * conversion of MeasureSystem.
 */
package ru.talletra.boring.core.measure;

import ru.talletra.boring.core.Bar;
import ru.talletra.boring.core.BarList;
import ru.talletra.boring.core.exceptions.BoringException;

public interface ChangeGradeMethod extends MeasureSystem {
    double get(Bar bar);

    double get(BarList barList, int pos);

    void set(BarList barList, int pos, double value) throws BoringException;
}
