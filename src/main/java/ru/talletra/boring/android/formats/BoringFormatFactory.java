/*
 * Builds a matched pair of settings and formatters from SharedPreferences. The metric-or-imperial
 * choice is read once in the constructor and stays fixed for the factory's life. create builds the
 * settings first and passes them into createBoringFormats, which reads four unit-style preferences
 * for imperial units. Subclasses may override the protected create methods and getLocale. When
 * metric, however, createBoringFormats casts settings to BoringFormatsMetres.Settings, so
 * createSettings must keep returning BFSettingsMetres in that case.
 */
package ru.talletra.boring.android.formats;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.StringRes;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ru.talletra.boring.boring.R;
import ru.talletra.boring.core.GradeMeasurementSettings;

public class BoringFormatFactory {
	protected final Context context;

	protected final SharedPreferences preferences;
	protected final boolean isMetric;
	protected final GradeMeasurementSettings.Holder gradeMeasurementSettingsHolder;

	public BoringFormatFactory(Context context, SharedPreferences preferences, GradeMeasurementSettings.Holder gradeMeasurementSettingsHolder) {
		this.context = context;
		this.preferences = preferences;
		this.gradeMeasurementSettingsHolder = gradeMeasurementSettingsHolder;
		// Any stored value other than the metric entry value, including an unknown one, selects
		// imperial formats.
		isMetric = isMetricValue(preferences.getString(context.getString(R.string.pref_ui_notation_key), context.getString(R.string.pref_ui_notation_default)));

	}

	/**
	 * Reads the rounding preference as an integer string; a value that doesn't parse falls back to
	 * 10, which BFSettingsMetres maps to one rounded digit.
	 */
	private int getDistanceRoundKoef() {
		String value = preferences.getString(context.getString(R.string.pref_ui_round_distance_key), context.getString(R.string.pref_ui_round_distance_default_value));
		int koef = 10;
		try {
			koef = Integer.parseInt(value);
		} catch (NumberFormatException e) {

		}
		return koef;
	}

	private BoringFormatsFoots.TYPE getType(@StringRes int typeStringId, @StringRes int defaultStringId, Map<String, BoringFormatsFoots.TYPE> values) {
		return getType(context.getString(typeStringId), context.getString(defaultStringId), values);
	}

	/**
	 * A stored value that is not a key of the map yields DECIMAL_FOOT rather than failing.
	 */
	private BoringFormatsFoots.TYPE getType(String typeKey, String defaultId, Map<String, BoringFormatsFoots.TYPE> values) {
		String value = preferences.getString(typeKey, defaultId);

		return values.containsKey(value) ? values.get(value) : BoringFormatsFoots.TYPE.DECIMAL_FOOT;

	}


	private boolean isMetricValue(String value) {
		return value.equals(context.getString(R.string.pref_ui_notation_entry_value_metric));
	}

	/**
	 * Maps each imperial style's preference entry value to its TYPE, building the map anew from
	 * the context strings on each call.
	 */
	private Map<String, BoringFormatsFoots.TYPE> loadTypeValues() {
		Map<String, BoringFormatsFoots.TYPE> values = new HashMap<>(4);
		values.put(context.getString(R.string.pref_ui_imperial_entry_value_decimal_foots), BoringFormatsFoots.TYPE.DECIMAL_FOOT);
		values.put(context.getString(R.string.pref_ui_imperial_entry_value_inches), BoringFormatsFoots.TYPE.INCHES);
		values.put(context.getString(R.string.pref_ui_imperial_entry_value_foots_point_inches), BoringFormatsFoots.TYPE.FOOTS_POINT_INCHES);
		values.put(context.getString(R.string.pref_ui_imperial_entry_value_standard), BoringFormatsFoots.TYPE.FOOTS_AND_INCHES);
		return values;
	}

	/**
	 * Settings are created first because the formatters are built from them; the returned pair
	 * shares that one settings object.
	 */
	public BFPair create() {
		BFPair pair = new BFPair();
		pair.settings = createSettings();
		pair.boringFormats = createBoringFormats(pair.settings);
		return pair;
	}


	protected BoringFormatsGrade createBoringFormats(BFSettingsGrade settings) {
		BoringFormatsGrade boringFormats;
		if (isMetric) {
			boringFormats = new BoringFormatsMetres(context, (BoringFormatsMetres.Settings) settings);
		} else {
			// The input and output preferences fill the constructor's coord, coordText, deep and
			// deepText types in that order, so output distance becomes coordTextType and input
			// depth becomes deepType.
			Map<String, BoringFormatsFoots.TYPE> values = loadTypeValues();
			BoringFormatsFoots.TYPE inputDistFormat = getType(R.string.pref_ui_imperial_input_dist_key, R.string.pref_ui_imperial_input_dist_default, values);
			BoringFormatsFoots.TYPE outputDistFormat = getType(R.string.pref_ui_imperial_output_dist_key, R.string.pref_ui_imperial_output_dist_default, values);
			BoringFormatsFoots.TYPE inputDepthFormat = getType(R.string.pref_ui_imperial_input_depth_key, R.string.pref_ui_imperial_input_depth_default, values);
			BoringFormatsFoots.TYPE outputDepthFormat = getType(R.string.pref_ui_imperial_output_depth_key, R.string.pref_ui_imperial_output_depth_default, values);

			boringFormats = new BoringFormatsFoots(context, settings, inputDistFormat, outputDistFormat, inputDepthFormat, outputDepthFormat);
		}
		return boringFormats;
	}

	protected BFSettingsGrade createSettings() {
		// Only metric settings receive the distance rounding coefficient; imperial formats get the
		// plain grade settings.
		return isMetric
				? new BFSettingsMetres(getLocale(), gradeMeasurementSettingsHolder, getDistanceRoundKoef()) :
				new BFSettingsGrade(getLocale(), gradeMeasurementSettingsHolder);
	}


	/**
	 * Decimal symbols are always built from Locale.US, whatever the device locale; subclasses may
	 * override this.
	 */
	protected Locale getLocale() {
		return Locale.US;
	}

	/**
	 * Returned by create; pairs the settings with the formatters built from them.
	 */
	public static class BFPair {
		public BFSettingsGrade settings;
		public BoringFormatsGrade boringFormats;
	}

}
