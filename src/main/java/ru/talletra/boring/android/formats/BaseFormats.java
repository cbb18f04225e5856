/*
 * Minimal provider of coordinate and grade formatters, which BoringFormats extends.
 */
package ru.talletra.boring.android.formats;

public interface BaseFormats {
	StringFormatD getCoordFormat();

	StringFormatD getGradeFormat();
}
