/*
 * Reads and writes a bar's bend unchanged. This PERCENT_KOEF of 1 is a separate private field from
 * GradePercent's 100, so get and set leave the bend unscaled, while the inherited getConverted
 * still multiplies by 100.
 */
package ru.talletra.boring.core.measure;

import ru.talletra.boring.core.Bar;
import ru.talletra.boring.core.BarList;
import ru.talletra.boring.core.exceptions.BoringException;

public class ChangeGradeMethodBendPercent extends GradePercent implements ChangeGradeMethod {
    private final int PERCENT_KOEF = 1;

    @Override
    public double get(Bar bar) {
        return bar.getBend() * PERCENT_KOEF;
    }

    @Override
    public double get(BarList barList, int pos) {
        return get(barList.get(pos));
    }

    @Override
    public void set(BarList barList, int pos, double value) throws BoringException {
        barList.setBend(pos, value / PERCENT_KOEF);
    }
}
