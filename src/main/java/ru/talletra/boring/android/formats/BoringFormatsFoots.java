/*
 * Builds imperial formatters once in the constructor from four unit styles. coordType and deepType
 * drive the on-screen and input forms; coordTextType and deepTextType drive text output. Depth
 * formats wrap the style's formatter in a DecimalMeasureFormat with MeasureSystemInverse, while
 * coordinate formats use it directly. Table formats add the unit symbol only for DECIMAL_FOOT and
 * otherwise reuse the text format. The input filter getters pick a foot-inch filter for
 * FOOTS_POINT_INCHES and a decimal filter limited to the formatter's digits otherwise.
 */
package ru.talletra.boring.android.formats;

import android.content.Context;
import android.text.InputFilter;

import ru.talletra.boring.android.formats.InputFilter.FootInchMaxMinInputFilter;
import ru.talletra.boring.android.formats.InputFilter.MaxMinInputFilter;
import ru.talletra.boring.android.formats.StringFormat.DecimalFormat;
import ru.talletra.boring.android.formats.StringFormat.DecimalMeasureFormat;
import ru.talletra.boring.android.formats.StringFormat.Foots.DecimalFootFormat;
import ru.talletra.boring.android.formats.StringFormat.Foots.FootAndInchFormat;
import ru.talletra.boring.android.formats.StringFormat.Foots.FootMeasureSystem;
import ru.talletra.boring.android.formats.StringFormat.Foots.FootPointInchFormat;
import ru.talletra.boring.android.formats.StringFormat.Foots.InchFormat;
import ru.talletra.boring.android.formats.StringFormat.Foots.InchMeasureSystem;
import ru.talletra.boring.android.formats.StringFormat.SinglePatternFormat;
import ru.talletra.boring.boring.R;
import ru.talletra.boring.core.measure.MeasureSystem;
import ru.talletra.boring.core.measure.MeasureSystemInverse;

public class BoringFormatsFoots extends BoringFormatsGrade {

	private final StringFormatD coordFormat;
	private final StringFormatD deepFormat;
	private final StringFormatD tableDistFormat;
	private final StringFormatD tableDeepFormat;
	private final StringFormatD coordRoundedFormat;
	private final String coordString;
	private final String deepString;
	private final MeasureSystem coordMeasureSystem;
	private final StringFormatD textDeepFormat;
	private final StringFormatD textCoordFormat;
	private final String deepTextString;
	private final String coordTextString;
	public enum TYPE {DECIMAL_FOOT, FOOTS_AND_INCHES, INCHES, FOOTS_POINT_INCHES}

	private final TYPE deepType;
	private final TYPE coordType;

	public BoringFormatsFoots(final Context context, Settings settings, TYPE coordType, TYPE coordTextType, TYPE deepType, TYPE deepTextType) {
		super(context, settings);
		this.coordType = coordType;
		this.deepType = deepType;
		coordFormat = createStringFormat(coordType);
		coordRoundedFormat = createRoundedFormat(coordType);
		textCoordFormat = createTextStringFormat(coordTextType);
		// Depth formats, text ones included, pass values through MeasureSystemInverse before
		// formatting; coordinate formats do not.
		deepFormat = new DecimalMeasureFormat(new MeasureSystemInverse(), createStringFormat(deepType));
		textDeepFormat = new DecimalMeasureFormat(new MeasureSystemInverse(), createTextStringFormat(deepTextType));

		coordString = loadSymbols(coordType);
		deepString = loadSymbols(deepType);
		deepTextString = loadSymbols(deepTextType);
		coordTextString = loadSymbols(coordTextType);

		// For DECIMAL_FOOT the table distance uses the one-decimal rounded format, followed by a
		// space and the text symbol; other styles reuse the text coordinate format unchanged.
		switch (coordTextType) {
			case DECIMAL_FOOT:
				tableDistFormat = new SinglePatternFormat("%s " + coordTextString, createRoundedFormat(coordTextType));
				break;
			default:
				tableDistFormat = textCoordFormat;
		}

		// Table depth adds the symbol the same way for DECIMAL_FOOT, but keeps the full text depth
		// format with its inverse measure system and two decimals.
		switch (deepTextType) {
			case DECIMAL_FOOT:
				tableDeepFormat = new SinglePatternFormat("%s " + deepTextString, textDeepFormat);
				break;
			default:
				tableDeepFormat = textDeepFormat;
		}
		coordMeasureSystem = createMeasureSystem(coordType);
	}

	private MeasureSystem createMeasureSystem(TYPE type) {
		// Only INCHES uses the inch measure system; FOOTS_POINT_INCHES and the other styles use
		// feet.
		return type == TYPE.INCHES ? new InchMeasureSystem() : new FootMeasureSystem();
	}


	/**
	 * Same as createStringFormat, except that DECIMAL_FOOT drops to one decimal place.
	 */
	private StringFormatD createRoundedFormat(TYPE type) {
		StringFormatD format = null;
		switch (type) {
			case DECIMAL_FOOT:
				format = new DecimalFootFormat(new DecimalFormat(1, settings.getFormatSymbols()));
				break;
			default:
				format = createStringFormat(type);
		}
		return format;
	}


	/**
	 * Every TYPE constant has a case, so the result is non-null for any non-null type; a null type
	 * throws NullPointerException at the switch.
	 */
	private StringFormatD createStringFormat(TYPE type) {
		StringFormatD format = null;
		switch (type) {
			case DECIMAL_FOOT:
				format = new DecimalFootFormat(new DecimalFormat(2, settings.getFormatSymbols()));
				break;
			case FOOTS_AND_INCHES:
				format = new FootAndInchFormat(settings.getFormatSymbols());
				break;
			case INCHES:
				format = new InchFormat(settings.getFormatSymbols());
				break;
			case FOOTS_POINT_INCHES:
				format = new FootPointInchFormat(settings.getFormatSymbols());
				break;
		}
		return format;
	}

	/**
	 * Only INCHES differs from createStringFormat: its inch formatter is wrapped so a double-quote
	 * mark follows the number.
	 */
	private StringFormatD createTextStringFormat(TYPE type) {
		StringFormatD format = null;
		switch (type) {
			case DECIMAL_FOOT:
				format = createStringFormat(type);
				break;
			case FOOTS_AND_INCHES:
				format = createStringFormat(type);
				break;
			case INCHES:
				format = new SinglePatternFormat("%s\"", new InchFormat(settings.getFormatSymbols()));
				break;
			case FOOTS_POINT_INCHES:
				format = createStringFormat(type);
				break;
		}
		return format;
	}

	private String loadSymbols(TYPE type) {
		// INCHES and the default take their symbols from string resources, while
		// FOOTS_POINT_INCHES uses a literal with no resource.
		return type == TYPE.INCHES ? context.getString(R.string.symbol_inch) : type == TYPE.FOOTS_POINT_INCHES ? "f.i" : context.getString(R.string.symbol_foot);
	}

	@Override
	public StringFormatD getCoordFormat() {
		return coordFormat;
	}

	@Override
	public MeasureSystem getCoordMeasureSystem() {
		return coordMeasureSystem;
	}

	@Override
	public StringFormatD getCoordTextFormat() {
		return textCoordFormat;
	}

	/**
	 * Returns the same object as getDeepTextFormat.
	 */
	@Override
	public StringFormatD getDeepFixedFormat() {
		return textDeepFormat;
	}

	@Override
	public StringFormatD getDeepFormat() {
		return deepFormat;
	}

	@Override
	public String getDeepSymbol() {
		return deepString;
	}

	@Override
	public StringFormatD getDeepTextFormat() {
		return textDeepFormat;
	}

	@Override
	public String getDeepTextSymbol() {
		return deepTextString;
	}

	/**
	 * Returns the table depth format, which carries the symbol only for DECIMAL_FOOT.
	 */
	@Override
	public StringFormatD getDeepTextWithSymbolFormat() {
		return getTableDeepFormat();
	}

	@Override
	public String getDistSymbol() {
		return coordString;
	}

	@Override
	public String getDistTextSymbol() {
		return coordTextString;
	}

	@Override
	public InputFilter[] getInputFiltersDeep() {
		// Depth accepts negative values in the same range as height; FOOTS_POINT_INCHES input gets
		// the foot-inch filter, and other styles get a decimal filter limited to deepFormat's
		// digits after the dot.
		return deepType == TYPE.FOOTS_POINT_INCHES ? new InputFilter[]{new FootInchMaxMinInputFilter(-3277, 3277)} :
				new InputFilter[]{new MaxMinInputFilter(-3277, 3277, deepFormat.getDigitsAfterDot())};
	}

	@Override
	public InputFilter[] getInputFiltersDistance() {
		// Distance accepts only non-negative values and follows the coordinate style.
		return coordType == TYPE.FOOTS_POINT_INCHES ? new InputFilter[]{new FootInchMaxMinInputFilter(0, 3277)} :
				new InputFilter[]{new MaxMinInputFilter(0, 3277, coordFormat.getDigitsAfterDot())};
	}

	@Override
	public InputFilter[] getInputFiltersHeight() {
		// Height follows the coordinate style, not the depth style, with a signed range.
		return coordType == TYPE.FOOTS_POINT_INCHES ? new InputFilter[]{new FootInchMaxMinInputFilter(-3277, 3277)} :
				new InputFilter[]{new MaxMinInputFilter(-3277, 3277, coordFormat.getDigitsAfterDot())};
	}

	@Override
	public StringFormatD getRoundedDistanceFormat() {
		return coordRoundedFormat;
	}


	@Override
	public StringFormatD getTableDeepFormat() {
		return tableDeepFormat;
	}

	@Override
	public StringFormatD getTableDistFormat() {
		return tableDistFormat;
	}

	@Override
	public StringFormatD getTablePreciseDistFormat() {
		return getTableDistFormat();
	}
}
