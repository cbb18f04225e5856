/*
 * Builds and caches the objects the UI needs to show and enter a grade (an angle): number
 * formatters, the unit symbol, the change-grade methods and input filters. Each choice is made
 * from the Settings interface: degree or percent, change method, digits after the dot and decimal
 * symbols. Each cached getter creates its object on first call and then returns the same instance,
 * so later settings changes are not seen until resetGradeFormat clears the caches. The distance
 * and depth members of BoringFormatsUI are left to the subclass.
 */
package ru.talletra.boring.android.formats;

import android.content.Context;
import android.text.InputFilter;

import java.text.DecimalFormatSymbols;

import ru.talletra.boring.android.Const;
import ru.talletra.boring.android.formats.InputFilter.MaxMinInputFilter;
import ru.talletra.boring.android.formats.StringFormat.DecimalFormat;
import ru.talletra.boring.android.formats.StringFormat.DecimalMeasureFormat;
import ru.talletra.boring.boring.R;
import ru.talletra.boring.core.measure.ChangeGradeMethod;
import ru.talletra.boring.core.measure.ChangeGradeMethodBendPercent;
import ru.talletra.boring.core.measure.ChangeGradeMethodChangeGradePercent;
import ru.talletra.boring.core.measure.GradeDegree;
import ru.talletra.boring.core.measure.GradePercent;

// разные UI фишки для угла

public abstract class BoringFormatsGrade implements BoringFormatsUI {

    /**
     * Protected so the subclass can load its own string resources and read the shared settings
     * object.
     */
    protected final Context context;
    protected final Settings settings;

    /**
     * Null means not built yet; getGradeFormat fills it on demand and resetGradeFormat sets it
     * back to null.
     */
    private StringFormatD gradeFormat = null;
    // формат угла с одним знаком после запятой
    private StringFormatD gradeFloatedFormat = null;
    private String gradeSymbol = null;
    private ChangeGradeMethod changeGradeMethod = null;
    private ChangeGradeMethod changeGradeMethodAlter = null;

    public BoringFormatsGrade(Context context, Settings settings) {
        this.settings = settings;
        this.context = context;
    }

    /**
     * Maps the measure to its string resource, falling back to "?" for any other value; a null
     * measure fails in the switch with NullPointerException before any case is reached.
     */
    private String loadGradeSymbol(Settings.GRADE_MEASURE gradeMeasure) {
        String result;
        switch (gradeMeasure) {
            case DEGREE:
                result = context.getString(R.string.symbol_degree);
                break;
            case PERCENT:
                result = context.getString(R.string.symbol_percent);
                break;
            default:
                result = "?";
                break;
        }
        return result;
    }

    @Override
    public ChangeGradeMethod getChangeGradeMethod() {
        // GRADE_CHANGE gives ChangeGradeMethodChangeGradePercent and BEND gives
        // ChangeGradeMethodBendPercent; the result is kept until resetGradeFormat.
        if (changeGradeMethod == null) {
            if (settings.getGradeChangeMethod() == Settings.GRADE_CHANGE_METHOD.GRADE_CHANGE) {
                changeGradeMethod = new ChangeGradeMethodChangeGradePercent();
            } else {
                changeGradeMethod = new ChangeGradeMethodBendPercent();
            }
        }
        return changeGradeMethod;
    }

    // для дополнительного дисплея (он выглядит отлично)
    @Override
    public ChangeGradeMethod getChangeGradeMethodAlter() {
        if (changeGradeMethodAlter == null) {

            // Bend is chosen unless the settings are BEND with PERCENT. For example, GRADE_CHANGE
            // with PERCENT shows change-grade on the main display and bend here, BEND with PERCENT
            // swaps them, and BEND with DEGREE gives bend on both.
            if ((settings.getGradeChangeMethod() == Settings.GRADE_CHANGE_METHOD.GRADE_CHANGE)
                    || (settings.getGradeMeasure() == Settings.GRADE_MEASURE.DEGREE)) {
                changeGradeMethodAlter = new ChangeGradeMethodBendPercent();
            } else {
                changeGradeMethodAlter = new ChangeGradeMethodChangeGradePercent();
            }
        }
        return changeGradeMethodAlter;
    }

    @Override
    public StringFormatD getGradeFloatedFormat() {
        // Precision is fixed at one digit here, whatever getGradeDigitsAfterDot returns; only the
        // measure comes from settings.
        if (gradeFloatedFormat == null) {
            if (settings.getGradeMeasure() == Settings.GRADE_MEASURE.DEGREE) {
                gradeFloatedFormat= new DecimalMeasureFormat(new GradeDegree(), new DecimalFormat(1, settings.getFormatSymbols()));
            } else {
                gradeFloatedFormat = new DecimalMeasureFormat(new GradePercent(), new DecimalFormat(1, settings.getFormatSymbols()));
            }
        }
        return gradeFloatedFormat;
    }

    @Override
    public StringFormatD getGradeFormat() {
        // Unlike the floated format, the digits after the dot come from settings, so after a
        // change in that setting the cache must be reset to take effect.
        if (gradeFormat == null) {
            if (settings.getGradeMeasure() == Settings.GRADE_MEASURE.DEGREE) {
                gradeFormat = new DecimalMeasureFormat(new GradeDegree(), new DecimalFormat(settings.getGradeDigitsAfterDot(), settings.getFormatSymbols()));
            } else {
                gradeFormat = new DecimalMeasureFormat(new GradePercent(), new DecimalFormat(settings.getGradeDigitsAfterDot(), settings.getFormatSymbols()));
            }
        }
        return gradeFormat;
    }

    @Override
    public String getGradeSymbol() {
        if (gradeSymbol == null) {
            gradeSymbol = loadGradeSymbol(settings.getGradeMeasure());
        }
        return gradeSymbol;
    }

    @Override
    public InputFilter[] getInputFiltersGrade() {
        InputFilter[] result;
        // A new array is built on every call, so nothing here needs resetting. The bounds are
        // symmetric around zero, and the allowed digits are taken from getGradeFormat, which also
        // fills that cache, so typing precision matches display precision.
        if (settings.getGradeMeasure() == Settings.GRADE_MEASURE.DEGREE) {
            result = new InputFilter[]{new MaxMinInputFilter(-Const.MAX_INPUT_GRADE_DEGREE, Const.MAX_INPUT_GRADE_DEGREE, getGradeFormat().getDigitsAfterDot())};
        } else {
            result = new InputFilter[]{new MaxMinInputFilter(-Const.MAX_INPUT_GRADE, Const.MAX_INPUT_GRADE, getGradeFormat().getDigitsAfterDot())};
        }
        return result;
    }

    /**
     * All five cached values are cleared, so the next getter call reads settings again; the input
     * filters are not cached and need no reset.
     */
    public void resetGradeFormat() {
        this.gradeFormat = null;
        this.gradeSymbol = null;

        this.changeGradeMethod = null;
        this.changeGradeMethodAlter = null;
        gradeFloatedFormat = null;
    }

    /**
     * Read only on a cache miss, so values returned here take effect after resetGradeFormat.
     */
    public static interface Settings {

        public static enum GRADE_MEASURE {
            PERCENT,
            DEGREE
        }

        public static enum GRADE_CHANGE_METHOD {
            GRADE_CHANGE,
            BEND
        }


        GRADE_MEASURE getGradeMeasure();

        DecimalFormatSymbols getFormatSymbols();

        GRADE_CHANGE_METHOD getGradeChangeMethod();

        int getGradeDigitsAfterDot();

    }
}
