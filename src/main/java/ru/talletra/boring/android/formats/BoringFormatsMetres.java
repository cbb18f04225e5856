/*
 * Adds coordinate, depth and distance display on top of the grade formats: cached formatters, the
 * metre symbol and input filters. Table and with-symbol formats wrap a plain number format in a
 * SinglePatternFormat built from the value_distance_m string resource. Depth formats use
 * MeasureSystemInverse while coordinates use MeasureDefault. The text getters delegate to the
 * plain ones and share their caches. resetDistanceFormat clears only these caches; grade caches
 * still need resetGradeFormat.
 */
package ru.talletra.boring.android.formats;

import android.content.Context;
import android.text.InputFilter;

import ru.talletra.boring.android.Const;
import ru.talletra.boring.android.formats.InputFilter.MaxMinInputFilter;
import ru.talletra.boring.android.formats.StringFormat.DecimalFixedFormat;
import ru.talletra.boring.android.formats.StringFormat.DecimalFormat;
import ru.talletra.boring.android.formats.StringFormat.DecimalMeasureFormat;
import ru.talletra.boring.android.formats.StringFormat.SinglePatternFormat;
import ru.talletra.boring.boring.R;
import ru.talletra.boring.core.measure.MeasureDefault;
import ru.talletra.boring.core.measure.MeasureSystem;
import ru.talletra.boring.core.measure.MeasureSystemInverse;

// Всякие UI фишки для глубины, расстояния и обычного формата

public class BoringFormatsMetres extends BoringFormatsGrade {

    /**
     * Each cache is null until its getter first runs and again after resetDistanceFormat.
     */
    private StringFormatD coordFormat = null;
    private StringFormatD roundedDistanceFormat = null;
    private StringFormatD deepFormat = null;
    private StringFormatD deepFixedFormat = null;
    private StringFormatD tableDeepFormat = null;
    private StringFormatD deepWithSymbolFormat = null;
    private StringFormatD tableDistFormat = null;
    private StringFormatD tablePreciseDistanceFormat = null;

    private String distSymbol = null;

    /**
     * Not cleared by resetDistanceFormat; MeasureDefault takes no settings, so there is nothing to
     * rebuild.
     */
    private MeasureSystem coordMeasureSystem = null;

    /**
     * The same object passed to the superclass, kept under the extended Settings type so the
     * distance and depth getters can be called on it.
     */
    private final Settings settings;

    public BoringFormatsMetres(Context context, Settings settings) {
        super(context, settings);
        this.settings = settings;
    }

    @Override
    public StringFormatD getCoordFormat() {
        if (coordFormat == null) {
            // Coordinates take their precision from the distance digits setting.
            coordFormat = new DecimalMeasureFormat(new MeasureDefault(),
                    new DecimalFormat(settings.getDistanceDigitsAfterDot(),
                            settings.getFormatSymbols()));
        }
        return coordFormat;
    }

    @Override
    public MeasureSystem getCoordMeasureSystem() {
        if (coordMeasureSystem == null) {
            coordMeasureSystem = new MeasureDefault();
        }
        return coordMeasureSystem;
    }

    @Override
    public StringFormatD getCoordTextFormat() {
        return getCoordFormat();
    }

    @Override
    public StringFormatD getDeepFixedFormat() {
        if (deepFixedFormat == null) {
            // The fixed variant of the depth format; getTableDeepFormat wraps it for table cells.
            deepFixedFormat = new DecimalMeasureFormat(new MeasureSystemInverse(),
                    new DecimalFixedFormat(settings.getDeepDigitsAfterDot(), settings.getFormatSymbols()));
        }
        return deepFixedFormat;
    }

    @Override
    public StringFormatD getDeepFormat() {
        if (deepFormat == null) {
            deepFormat = new DecimalMeasureFormat(new MeasureSystemInverse(),
                    new DecimalFormat(settings.getDeepDigitsAfterDot(), settings.getFormatSymbols()));
        }
        return deepFormat;
    }

    @Override
    public String getDeepSymbol() {
        // Depth is shown with the same metre symbol as distance.
        return getDistSymbol();
    }

    @Override
    public StringFormatD getDeepTextFormat() {
        return getDeepFormat();
    }

    @Override
    public String getDeepTextSymbol() {
        return getDeepSymbol();
    }

    @Override
    public StringFormatD getDeepTextWithSymbolFormat() {
        if (deepWithSymbolFormat == null) {
            String template = context.getResources().getString(R.string.value_distance_m);
            // Wraps getDeepTextFormat, which is the cached deepFormat, so this object holds that
            // instance; resetDistanceFormat clears both together.
            deepWithSymbolFormat = new SinglePatternFormat(template, getDeepTextFormat());
        }
        return deepWithSymbolFormat;
    }

    @Override
    public String getDistSymbol() {
        if (distSymbol == null) {
            distSymbol = context.getString(R.string.value_m);
        }
        return distSymbol;
    }

    @Override
    public String getDistTextSymbol() {
        return getDistSymbol();
    }

    @Override
    public InputFilter[] getInputFiltersDeep() {
        // Depth and height share the range from -MAX_HEIGHT to MAX_HEIGHT. Typing precision comes
        // from Const.INPUT_DIGITS_AFTER_DOT, not from settings, so these arrays are rebuilt each
        // call without caching.
        return new InputFilter[]{new MaxMinInputFilter(-Const.MAX_HEIGHT, Const.MAX_HEIGHT, Const.INPUT_DIGITS_AFTER_DOT)};
    }

    @Override
    public InputFilter[] getInputFiltersDistance() {
        // The lower bound is 0 here, unlike depth and height.
        return new InputFilter[]{new MaxMinInputFilter(0, Const.MAX_DISTANCE, Const.INPUT_DIGITS_AFTER_DOT)};
    }

    @Override
    public InputFilter[] getInputFiltersHeight() {
        return new InputFilter[]{new MaxMinInputFilter(-Const.MAX_HEIGHT, Const.MAX_HEIGHT, Const.INPUT_DIGITS_AFTER_DOT)};
    }

    @Override
    public StringFormatD getRoundedDistanceFormat() {
        if (roundedDistanceFormat == null) {
            // The value -1 is the marker for rounding switched off, which picks the constructor
            // without a coefficient; any other value, including 0, is passed to
            // DecimalFixedFormat.
            int distanceRoundKoef = settings.getDistanceRoundKoef();
            // функция округления отключена
            if (distanceRoundKoef == -1) {
                roundedDistanceFormat = new DecimalFixedFormat(settings.getRoundedDistanceDigitsAfterDot(), settings.getFormatSymbols());
            } else {
                roundedDistanceFormat = new DecimalFixedFormat(settings.getRoundedDistanceDigitsAfterDot(), distanceRoundKoef, settings.getFormatSymbols());
            }
        }
        return roundedDistanceFormat;
    }

    @Override
    public StringFormatD getTableDeepFormat() {
        if (tableDeepFormat == null) {
            String template = context.getResources().getString(R.string.value_distance_m);
            // Table depth uses the fixed depth format, while getDeepTextWithSymbolFormat uses the
            // plain one.
            tableDeepFormat = new SinglePatternFormat(template, getDeepFixedFormat());
        }
        return tableDeepFormat;
    }

    @Override
    public StringFormatD getTableDistFormat() {
        if (tableDistFormat == null) {
            String template = context.getResources().getString(R.string.value_distance_m);
            // Table distance wraps the rounded format, while getTablePreciseDistFormat wraps the
            // coordinate format.
            tableDistFormat = new SinglePatternFormat(template, getRoundedDistanceFormat());
        }
        return tableDistFormat;
    }

    @Override
    public StringFormatD getTablePreciseDistFormat() {
        if (tablePreciseDistanceFormat == null) {
            String template = context.getResources().getString(R.string.value_distance_m);
            tablePreciseDistanceFormat = new SinglePatternFormat(template, getCoordFormat());
        }
        return tablePreciseDistanceFormat;
    }

    /**
     * Clears every cached distance and depth object; the wrapped pattern formats are cleared too,
     * so none of them keeps an old inner format.
     */
    public void resetDistanceFormat() {
        this.coordFormat = null;
        this.roundedDistanceFormat = null;
        this.deepFormat = null;
        this.deepFixedFormat = null;
        this.deepWithSymbolFormat = null;
        this.distSymbol = null;
        this.tableDistFormat = null;
        this.tableDeepFormat = null;
        this.tablePreciseDistanceFormat = null;
    }

    /**
     * Extends the grade settings so one object can configure both this class and its superclass.
     */
    public static interface Settings extends BoringFormatsGrade.Settings {

        int getDistanceDigitsAfterDot();

        int getDistanceRoundKoef();

        int getRoundedDistanceDigitsAfterDot();

        int getDeepDigitsAfterDot();
    }
}
