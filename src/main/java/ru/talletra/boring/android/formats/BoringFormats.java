/*
 * Full set of formatters and unit symbols for distances, depths and grades, in on-screen and text
 * variants, plus the measure system used for coordinates.
 */
package ru.talletra.boring.android.formats;

import ru.talletra.boring.core.measure.MeasureSystem;

public interface BoringFormats extends BaseFormats {
	String getDistSymbol();

	String getGradeSymbol();

	String getDeepSymbol();

	StringFormatD getDeepFormat();

	@Override
	StringFormatD getCoordFormat();

	@Override
	StringFormatD getGradeFormat();

	StringFormatD getGradeFloatedFormat();

	StringFormatD getDeepFixedFormat();

	StringFormatD getDeepTextFormat();


	String getDeepTextSymbol();

	String getDistTextSymbol();

	StringFormatD getCoordTextFormat();

	StringFormatD getDeepTextWithSymbolFormat();

	StringFormatD getRoundedDistanceFormat();

	MeasureSystem getCoordMeasureSystem();


	/**
	 * Implemented by objects that hand out the current BoringFormats instance.
	 */
	interface Holder {
		BoringFormats getBoringFormats();
	}
}
