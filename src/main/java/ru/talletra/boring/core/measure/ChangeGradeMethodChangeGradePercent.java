/*
 * Reads and writes a bar's change grade unchanged. Its private PERCENT_KOEF of 1 is separate from
 * GradePercent's 100, so get and set leave values unscaled, while the inherited getConverted still
 * multiplies by 100.
 */
package ru.talletra.boring.core.measure;

import ru.talletra.boring.core.Bar;
import ru.talletra.boring.core.BarList;
import ru.talletra.boring.core.exceptions.BoringException;

public class ChangeGradeMethodChangeGradePercent extends GradePercent implements ChangeGradeMethod {

    private final int PERCENT_KOEF = 1;

    @Override
    public double get(Bar bar) {
        return bar.getChangeGrade() * PERCENT_KOEF;
    }

    @Override
    public double get(BarList barList, int pos) {
        return get(barList.get(pos));
    }

    @Override
    public void set(BarList barList, int pos, double value) throws BoringException {
        barList.setChangeGrade(pos, value / PERCENT_KOEF);
    }


}
