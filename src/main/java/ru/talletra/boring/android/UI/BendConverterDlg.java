/*
 * A dialog that keeps a bar length and three equivalent bend measures (curvature radius, angle in
 * degrees and percent) in step while the user edits any one of them, and hands all four to a
 * listener when the insert button is pressed. The arguments stored by newInstance seed the fields
 * on first creation. Afterwards, text watchers parse whichever field changed and call a fillAs
 * method, which derives the other measures through GradeMath and writes them back. Every
 * programmatic write is wrapped in the shared updatingEdits flag, so the watchers ignore those
 * echoes instead of chaining into each other.
 */
package ru.talletra.boring.android.UI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

import ru.talletra.boring.android.formats.BoringFormatsUI;
import ru.talletra.boring.android.formats.InputFilter.MaxMinInputFilter;
import ru.talletra.boring.android.formats.StringFormatD;
import ru.talletra.boring.boring.R;
import ru.talletra.boring.core.GradeMath;

public class BendConverterDlg extends DialogFragment
{
	public interface OnBendConverterListener
	{
		void onAcceptBend( double barLength, double radius, double degree, double percent );
	}

	/**
	 * Codes for newInstance's valueType, which fillInitializedValues uses to choose the fillAs
	 * method that seeds the fields; any other code leaves radius, degree and percent as the layout
	 * set them.
	 */
	public static final int VALUE_RADIUS = 0;
	public static final int VALUE_DEGREE = 1;
	public static final int VALUE_PERCENT = 2;


	/**
	 * Raised around every setText done by this class; each watcher returns without acting while it
	 * is true, so filling one field never re-triggers conversions from the others.
	 */
	private boolean updatingEdits = false;
	/**
	 * US symbols keep '.' as the decimal separator whatever the device locale. With "#.#", 12.34
	 * formats as "12.3", and a whole value such as 30.0 formats as "30".
	 */
	private final DecimalFormat degreeFormat = new DecimalFormat( "#.#", new DecimalFormatSymbols( Locale.US ) );
	private final DecimalFormat percentFormat = new DecimalFormat( "#.#", new DecimalFormatSymbols( Locale.US ) );
	private StringFormatD lengthFormat, radiusFormat;
	private EditText editBarLength, editRadius, editPercent, editDegree;

	public BendConverterDlg()
	{
		super();
		// With the multiplier, percent is held internally as a fraction: formatting 0.125 shows
		// "12.5", and parsing "12.5" gives back 0.125.
		percentFormat.setMultiplier( 100 );
	}
	
	/**
	 * The values go into the fragment arguments so they survive recreation; value is read as a
	 * radius, degree or percent according to valueType.
	 */
	public static BendConverterDlg newInstance( double barLength, int valueType, double value, boolean enableInsert )
	{
		Bundle args = new Bundle();
		args.putDouble( BundleKeys.BAR_LENGTH, barLength );
		args.putInt( BundleKeys.VALUE_TYPE, valueType );
		args.putDouble( BundleKeys.VALUE, value );
		args.putBoolean( BundleKeys.ENABLE_INSERT_BUTTON, enableInsert );


		BendConverterDlg result = new BendConverterDlg();
		result.setArguments( args );

		return result;
	}
	
	/**
	 * Lets fillValue blank a field instead of printing NaN or infinity text when a conversion
	 * yields such a value.
	 */
	private static boolean isValid( double v )
	{
		return !Double.isInfinite( v ) && !Double.isNaN( v );
	}

	@Override
	public Dialog onCreateDialog( Bundle savedInstanceState )
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( new ContextThemeWrapper( getActivity(), android.R.style.Theme_Holo_Light_Dialog ) );
		View contentView = getActivity().getLayoutInflater().inflate( R.layout.bend_converter, null, false );

		editBarLength = (EditText) contentView.findViewById( R.id.editBarLength );
		editRadius = (EditText) contentView.findViewById( R.id.editRadius );
		editPercent = (EditText) contentView.findViewById( R.id.editPercent );
		editDegree = (EditText) contentView.findViewById( R.id.editDegree );

		TextView labelBarLength = (TextView) contentView.findViewById( R.id.labelBarLength );
		TextView labelRadius = (TextView) contentView.findViewById( R.id.labelRadius );


		// Формат длин и фильтры ввода
		if( getActivity() instanceof BoringFormatsUI.Holder )
		{
			BoringFormatsUI boringFormats = ((BoringFormatsUI.Holder) getActivity()).getBoringFormats();

			editBarLength.setFilters( boringFormats.getInputFiltersDistance() );
			editRadius.setFilters( boringFormats.getInputFiltersDistance() );

			lengthFormat = boringFormats.getCoordFormat();
			radiusFormat = boringFormats.getCoordFormat();

			// The label texts are format strings whose placeholder receives the distance unit
			// symbol.
			labelBarLength.setText( String.format( labelBarLength.getText().toString(), boringFormats.getDistSymbol() ) );
			labelRadius.setText( String.format( labelRadius.getText().toString(), boringFormats.getDistSymbol() ) );

			editPercent.setFilters( new InputFilter[]{ new MaxMinInputFilter( 0, 100, 1 ) } );
			editDegree.setFilters( new InputFilter[]{ new MaxMinInputFilter( 0, 45, 1 ) } );
		}
		else
		{
			lengthFormat = new ru.talletra.boring.android.formats.StringFormat.DecimalFormat( 2, new DecimalFormatSymbols( Locale.US ) );
			radiusFormat = new ru.talletra.boring.android.formats.StringFormat.DecimalFormat( 2, new DecimalFormatSymbols( Locale.US ) );

			labelBarLength.setText( String.format( labelBarLength.getText().toString(), getString( R.string.value_m ) ) );
			labelRadius.setText( String.format( labelRadius.getText().toString(), getString( R.string.value_m ) ) );
		}

		// Заполнение полей действительными значениями
		editBarLength.addTextChangedListener( new EditBarLengthWatcher() );
		editRadius.addTextChangedListener( new EditRadiusWatcher() );
		editPercent.addTextChangedListener( new EditPercentWatcher() );
		editDegree.addTextChangedListener( new EditDegreeWatcher() );

		// Seeding from arguments happens only on first creation; when a saved state exists, the
		// fields keep whatever text is restored.
		if( savedInstanceState==null)
			fillInitializedValues();

		builder
			.setView( contentView )
			.setTitle( R.string.grade_converter_dlg_title )
			.setNegativeButton( R.string.button_close, null )
			.setCancelable( true )
		;

		Bundle args = getArguments();
		if( args.getBoolean( BundleKeys.ENABLE_INSERT_BUTTON, false ) )
			builder.setPositiveButton( R.string.button_insert, null );

		final AlertDialog dlg = builder.create();

		// The positive button's handler is replaced after the dialog is shown, so a click runs
		// OnAcceptListener rather than AlertDialog's default handling. The dialog then closes only
		// when OnAcceptListener calls dismiss after valid input.
		dlg.setOnShowListener( new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow( DialogInterface dialog )
			{
				Button positiveButton = dlg.getButton( AlertDialog.BUTTON_POSITIVE );
				positiveButton.setOnClickListener( new OnAcceptListener() );
			}
		} );


		dlg.setCanceledOnTouchOutside( true );
		return dlg;
	}

	@Override
	public void onViewStateRestored( Bundle savedInstanceState )
	{
		super.onViewStateRestored( savedInstanceState );
	}

	/**
	 * Prefers the target fragment and falls back to the activity; a host that does not implement
	 * the interface yields null because the cast failure is swallowed.
	 */
	@Nullable
	private OnBendConverterListener getListener()
	{
		OnBendConverterListener result = null;

		try
		{
			Fragment fragment = getTargetFragment();
			result = fragment != null ? (OnBendConverterListener) fragment : (OnBendConverterListener) getActivity();
		}
		catch( ClassCastException e )
		{

		}

		return result;
	}

	/**
	 * Marks the bar length field with an error before rethrowing, so callers stop and the user
	 * sees which field is wrong.
	 */
	private double getLength() throws ParseException
	{
		try
		{
			return lengthFormat.parse( editBarLength.getText().toString() );
		}
		catch( ParseException e )
		{
			editBarLength.setError( getString( R.string.error_user_input_error ) );
			throw e;
		}
	}

	/**
	 * The bar length is written first because every fillAs call takes it as input. Passing true
	 * then writes the seeded measure into its own field as well.
	 */
	private void fillInitializedValues()
	{
		Bundle args = getArguments();

		double barLength = args.getDouble( BundleKeys.BAR_LENGTH );
		int valueType = args.getInt( BundleKeys.VALUE_TYPE );
		double value = args.getDouble( BundleKeys.VALUE );

		updatingEdits = true;
		editBarLength.setText( lengthFormat.format( barLength ) );
		updatingEdits = false;

		switch( valueType )
		{
			case VALUE_RADIUS: fillAsRadius( value, barLength, true ); break;
			case VALUE_DEGREE: fillAsDegree( value, barLength, true ); break;
			case VALUE_PERCENT: fillAsPercent( value, barLength, true ); break;
		}
	}

	/**
	 * Заполняет поля значением кривизны
	 *
	 * @param radiusCurvature кривизна
	 * @param barLength длина прута
	 * @param fillRadiusEditText флаг, надо ли заполнять поле кривизны
	 */
	private void fillAsRadius( double radiusCurvature, double barLength, boolean fillRadiusEditText )
	{
		// The degree is derived first, and percent is computed from it, so both depend on the same
		// conversion from radius and bar length.
		double degree = GradeMath.radiusCurvatureToDegree( radiusCurvature, barLength );
		double percent = GradeMath.degreeToPercent( degree );

		updatingEdits = true;
		Log.v( "bend", "fill as radius" );

		// The flag lets a watcher skip rewriting the field the user is typing in, which would
		// otherwise replace their text mid-entry.
		if( fillRadiusEditText )
			fillValue( editRadius, radiusFormat, radiusCurvature );
		fillValue( editDegree, degreeFormat, degree );
		fillValue( editPercent, percentFormat, percent );
		updatingEdits = false;
	}

	/**
	 * Заполняет поля значением угла в градусах
	 *
	 * @param degree угол
	 * @param barLength длина прута
	 * @param fillDegreeEditText флаг, надо ли заполнять поле угла
	 */
	private void fillAsDegree( double degree, double barLength, boolean fillDegreeEditText )
	{
		double radiusCurvature = GradeMath.degreeToRadiusCurvature( degree, barLength );
		double percent = GradeMath.degreeToPercent( degree );

		updatingEdits = true;
		Log.v( "bend", "fill as degree" );

		if( fillDegreeEditText )
			fillValue( editDegree, degreeFormat, degree );
		fillValue( editRadius, radiusFormat, radiusCurvature );
		fillValue( editPercent, percentFormat, percent );
		updatingEdits = false;
	}

	/**
	 * Заполняет поля значением угла в процентах
	 *
	 * @param percent угол
	 * @param barLength длина прута
	 * @param fillPercentEditText флаг, надо ли заполнять поле процентов
	 */
	private void fillAsPercent( double percent, double barLength, boolean fillPercentEditText )
	{
		// Here percent is a fraction (0.125 for 12.5%), as produced by percentFormat's parse.
		double degree = GradeMath.percentToDegree( percent );
		double radiusCurvature = GradeMath.degreeToRadiusCurvature( degree, barLength );

		updatingEdits = true;
		Log.v( "bend", "fill as percent" );

		if( fillPercentEditText )
			fillValue( editPercent, percentFormat, percent );
		fillValue( editDegree, degreeFormat, degree );
		fillValue( editRadius, radiusFormat, radiusCurvature );
		updatingEdits = false;
	}

	/**
	 * Two overloads are needed because DecimalFormat and StringFormatD are separate types here;
	 * both blank the field on an invalid value.
	 */
	private void fillValue( EditText edit, DecimalFormat format, double value )
	{
		if( isValid( value ) )
			edit.setText( format.format( value ) );
		else
			edit.setText( "" );
	}

	private void fillValue( EditText edit, StringFormatD format, double value )
	{
		if( isValid( value ) )
			edit.setText( format.format( value ) );
		else
			edit.setText( "" );
	}

	/**
	 * Argument bundle keys shared by newInstance, onCreateDialog and fillInitializedValues.
	 */
	private interface BundleKeys
	{
		String BAR_LENGTH = "BarLength";
		String VALUE_TYPE = "ValueType";
		String VALUE = "Value";
		String ENABLE_INSERT_BUTTON = "InsertButton";
	}


	/**
	 * Supplies empty bodies for the unused callbacks, so each subclass implements only
	 * afterTextChanged.
	 */
	private abstract class BaseWatcher implements TextWatcher
	{

		@Override
		public void beforeTextChanged( CharSequence s, int start, int count, int after )
		{

		}

		@Override
		public void onTextChanged( CharSequence s, int start, int before, int count )
		{

		}
	}

	/**
	 * A new bar length keeps the current radius fixed and recomputes degree and percent from it.
	 * The radius field is also reformatted. A parse failure or a negative radius changes nothing.
	 */
	private class EditBarLengthWatcher extends BaseWatcher implements TextWatcher
	{
		@Override
		public void afterTextChanged( Editable s )
		{
			if( !updatingEdits )
			{
				try
				{
					double barLength = lengthFormat.parse( s.toString() );
					double radius = radiusFormat.parse( editRadius.getText().toString() );

					if( radius >= 0 )
						fillAsRadius( radius, barLength, true );
				}
				catch( ParseException ignored )
				{
				}
			}
		}
	}

	/**
	 * Here getLength may put an error mark on the bar length field; the ParseException it throws
	 * is swallowed, and no field is updated.
	 */
	private class EditRadiusWatcher extends BaseWatcher implements TextWatcher
	{
		@Override
		public void afterTextChanged( Editable s )
		{
			if( !updatingEdits )
			{
				try
				{
					double radius = radiusFormat.parse( s.toString() );
					if( radius >= 0 )
						fillAsRadius( radius, getLength(), false );
				}
				catch( ParseException ignored )
				{
				}
			}
		}
	}

	private class EditPercentWatcher extends BaseWatcher implements TextWatcher
	{
		@Override
		public void afterTextChanged( Editable s )
		{
			if( !updatingEdits )
			{
				try
				{
					// Negative values are ignored rather than converted, leaving the other fields
					// as they were.
					double percent = percentFormat.parse( s.toString() ).doubleValue();
					if( percent >= 0 )
						fillAsPercent( percent, getLength(), false );
				}
				catch( ParseException ignored )
				{
				}
			}
		}
	}

	private class EditDegreeWatcher extends BaseWatcher implements TextWatcher
	{
		@Override
		public void afterTextChanged( Editable s )
		{
			if( !updatingEdits )
			{
				try
				{
					double degree = degreeFormat.parse( s.toString() ).doubleValue();
					if( degree >= 0 )
						fillAsDegree( degree, getLength(), false );
				}
				catch( ParseException ignored )
				{
				}
			}
		}
	}

	/**
	 * All four fields are parsed independently, so every bad field gets its own error mark before
	 * the single toast. Only when all four parse is the listener called and the dialog dismissed;
	 * without a listener the dialog still closes.
	 */
	private class OnAcceptListener implements View.OnClickListener
	{
		@Override
		public void onClick( View v )
		{
			boolean error = false;
			// Zero initial values only satisfy definite assignment; they are never passed on,
			// because any parse failure sets error.
			double barLength = 0, radius = 0, degree = 0, percent = 0;

			try
			{
				barLength = getLength();
			}
			catch( ParseException ignored )
			{
				error = true;
			}

			try
			{
				radius = radiusFormat.parse( editRadius.getText().toString() );
			}
			catch( ParseException ignored )
			{
				error = true;
				editRadius.setError( getString( R.string.error_user_input_error ) );
			}

			try
			{
				degree = degreeFormat.parse( editDegree.getText().toString() ).doubleValue();
			}
			catch( ParseException ignored )
			{
				error = true;
				editDegree.setError( getString( R.string.error_user_input_error ) );
			}

			try
			{
				percent = percentFormat.parse( editPercent.getText().toString() ).doubleValue();
			}
			catch( ParseException ignored )
			{
				error = true;
				editPercent.setError( getString( R.string.error_user_input_error ) );
			}

			if( error )
			{
				Toast.makeText( getActivity(), R.string.error_incorrect_input_values, Toast.LENGTH_SHORT ).show();
			}
			else
			{
				OnBendConverterListener listener = getListener();
				if( listener != null )
					listener.onAcceptBend( barLength, radius, degree, percent );

				dismiss();
			}
		}
	}

}
