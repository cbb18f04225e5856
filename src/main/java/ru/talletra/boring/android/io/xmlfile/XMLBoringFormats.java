/*
 * Supplies the number formats used in project XML: grades with precision 5 and coordinates with
 * precision 3. Both are built on DecimalFormatSymbols for Locale.US, whose decimal separator is a
 * dot, so the written numbers do not depend on the device's locale.
 */
package ru.talletra.boring.android.io.xmlfile;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

import ru.talletra.boring.android.formats.BaseFormats;
import ru.talletra.boring.android.formats.StringFormat.DecimalFormat;
import ru.talletra.boring.android.formats.StringFormat.DecimalMeasureFormat;
import ru.talletra.boring.android.formats.StringFormatD;
import ru.talletra.boring.core.measure.GradePercent;
import ru.talletra.boring.core.measure.MeasureDefault;

public class XMLBoringFormats implements BaseFormats {

    private final static int DIST_DIGITS_AFTER_DOT = 3;
    private final static int GRADE_DIGITS_AFTER_DOT = 5;
    /**
     * One symbols instance is shared by every format this class creates.
     */
    private final static DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);

    @Override
    public StringFormatD getGradeFormat() {
        // Each call builds a new format object; SaveXMLMethod calls it once and keeps the result.
        return new DecimalMeasureFormat(new GradePercent(), new DecimalFormat(GRADE_DIGITS_AFTER_DOT, symbols));
    }

    @Override
    public StringFormatD getCoordFormat() {
        return new DecimalMeasureFormat(new MeasureDefault(), new DecimalFormat(DIST_DIGITS_AFTER_DOT, symbols));
    }
}
