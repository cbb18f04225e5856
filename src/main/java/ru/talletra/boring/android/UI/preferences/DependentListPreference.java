/*
 * A list preference that enables its dependent preferences only while its value equals one
 * configured string, read from its first styled attribute; any other value, or no value, disables
 * them.
 */
package ru.talletra.boring.android.UI.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

import ru.talletra.boring.boring.R;

public class DependentListPreference extends ListPreference {
    private String dependentValue = "";


    @SuppressWarnings("unused")
    public DependentListPreference( final Context context ) {
        super( context );
    }

    @SuppressWarnings("unused")
    public DependentListPreference( final Context context, final AttributeSet attrs ) {
        super( context, attrs);

        if ( attrs != null ) {
            TypedArray typedAttr = context.obtainStyledAttributes(attrs, R.styleable.DependentListPreference);
            dependentValue = typedAttr.getString(0);
            typedAttr.recycle();
        }
    }


    @Override
    public void setValue( final String newValue ) {
        String oldValue = getValue();

        super.setValue( newValue );
        // Dependents are told only when the value really changes; newValue must not be null.
        if ( !newValue.equals( oldValue ) )
             notifyDependencyChange(shouldDisableDependents());
    }


    @Override
    public boolean shouldDisableDependents() {
        boolean shouldDisable = super.shouldDisableDependents();
        final String value = getValue();
        // If the attribute is missing, dependentValue is null and equals never matches, so
        // dependents stay disabled.
        return shouldDisable || ( value == null ) || !value.equals(dependentValue);
    }
}
