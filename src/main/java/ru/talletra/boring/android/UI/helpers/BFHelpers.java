/*
 * Helpers for form screens: one fills a label whose text is a format pattern, and ValueFromEdit
 * parses numbers from edit fields, flagging bad ones with an error message instead of throwing.
 */
package ru.talletra.boring.android.UI.helpers;

import android.content.Context;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.text.ParseException;

import ru.talletra.boring.android.formats.StringFormatD;
import ru.talletra.boring.boring.R;

public abstract class BFHelpers {
    public static void updateLabel( View view, @IdRes int resId, String text  ) {
        TextView labelView = (TextView)view.findViewById( resId );
        // The label's current text is the format pattern, so it must hold a placeholder such as
        // %s; after one call the placeholder is gone and later calls have nothing to fill.
        labelView.setText( String.format(labelView.getText().toString(), text ) );
    }

    public static class ValueFromEdit {
        private final Context context;

        private ParseException exception = null;


        public ValueFromEdit( final Context context ) {
            this.context = context;
        }


        public double get( EditText editText, StringFormatD format ) {
            double value;

            try {
                value = format.parse( editText.getText().toString() );
            } catch ( ParseException e ) {
                // On failure the field is flagged, 0 is returned and the exception is kept;
                // nothing clears it, so isOk stays false from then on.
                editText.setError( context.getResources().getString( R.string.error_incorrect_input_values ) );
                value = 0;
                exception = e;
            }

            return value;
        }


        public ParseException getException() {
            return exception;
        }


        public boolean isOk() {
            return exception == null;
        }
    }
}
