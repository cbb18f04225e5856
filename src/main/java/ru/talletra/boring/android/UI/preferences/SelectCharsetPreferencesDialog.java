/*
 * Lets the user choose a character set from all those the runtime offers. Opening the dialog
 * builds a list of charset display names that a search box narrows as the user types. Tapping a
 * name stores it, persists it and refreshes the summary, while the positive button stores the
 * configured default instead. The chosen name is kept in selectedValue and fills the placeholder
 * in the summary.
 */
package ru.talletra.boring.android.UI.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import ru.talletra.boring.boring.R;

public class SelectCharsetPreferencesDialog extends DialogPreference {
    private static final String DEFAULT_VALUE = "UTF-8";

    /**
     * availableCharsets returns a map sorted by canonical name, so the list shows names in that
     * order.
     */
    private final Map<String, Charset> charsetMap = Charset.availableCharsets();
    /**
     * Backing list for the adapter: showAll and showFiltered refill it in place and then notify
     * the adapter, so it must stay the same object.
     */
    private final ArrayList<String> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    private String selectedValue = null;

    private class FindWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged( CharSequence s, int start, int before, int count ) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            showFiltered( s.toString() );
        }
    }

    public SelectCharsetPreferencesDialog( Context context, AttributeSet attrs ) {
        super(context, attrs);
        initDialog();
    }

    public SelectCharsetPreferencesDialog( Context context, AttributeSet attrs, int defStyle ) {
        super(context, attrs, defStyle);
        initDialog();
    }

    /**
     * Matches case-insensitively when filter is a substring of the canonical name, the display
     * name or any alias; an empty filter matches every charset. For example, "utf" matches UTF-8
     * through its name.
     */
    private boolean checkFilter( Charset charset, String filter ) {
        filter = filter.toLowerCase();
        if ( charset.name().toLowerCase().contains( filter ) )
            return true;
        if ( charset.displayName().toLowerCase().contains( filter ) )
            return true;
        Iterator<String> iterator = charset.aliases().iterator();
        while ( iterator.hasNext() ) {
            String alias = iterator.next().toLowerCase();
            if ( alias.contains( filter ) )
                return true;
        }

        return false;
    }

    private void initDialog() {
        setNegativeButtonText( R.string.button_cancel );
        // The positive button's label is built from a pattern and the default charset name, since
        // pressing it selects that default.
        setPositiveButtonText( getContext().getString( R.string.select_coding_page_dlg_default,
                getContext().getString( R.string.pref_export_csv_charset_default_value ) ) );
        setDialogLayoutResource( R.layout.select_coding_page_dlg );
    }

    /**
     * Choosing the current value again does nothing: no persisting, no listener call and no
     * summary refresh. A value that the change listener refuses is not kept either. value must
     * not be null.
     */
    private void setValue( String value ) {
        if ( !value.equals( selectedValue ) && callChangeListener( value ) ) {
            selectedValue = value;

            persistString( selectedValue );
            notifyChanged();
        }
    }

    private void showAll() {
        items.clear();
        for ( Charset value : charsetMap.values() ) {
            items.add( value.displayName() );
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Relies on adapter, which exists only once onCreateDialogView has run; the watcher that calls
     * this is attached there.
     */
    private void showFiltered( String filter ) {
        items.clear();
        for ( Charset value : charsetMap.values() )
            if ( checkFilter( value, filter ) ) {
                items.add( value.displayName() );
            }
        adapter.notifyDataSetChanged();
    }

    @Override
    public CharSequence getSummary() {
        // The summary text is a format pattern; a null selection fills its placeholder with an
        // empty string.
        return String.format( super.getSummary().toString(), selectedValue == null ? "" : selectedValue );
    }


    @Override
    protected View onCreateDialogView() {
        View v = super.onCreateDialogView();

        ListView list = (ListView) v.findViewById( R.id.list );
        // A new adapter is made each time the dialog view is built, always over the one items
        // list.
        adapter = new ArrayAdapter<>( getContext(), android.R.layout.simple_list_item_1, items );

        list.setAdapter( adapter );
        list.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // items holds display names, so the display name is what gets stored and
                // persisted.
                setValue( items.get( position ) );
                getDialog().dismiss();
            }
        } );

        final EditText findEdit = (EditText) v.findViewById( R.id.editFind );
        findEdit.addTextChangedListener( new FindWatcher() );

        showAll();

        return v;
    }


    @SuppressWarnings("DeprecatedIsStillUsed")
    @Override
    @Deprecated
    protected void onDialogClosed( boolean positiveResult ) {
        super.onDialogClosed( positiveResult );
        // Only the positive button changes the value here, and it picks the default charset, not a
        // list entry.
        if ( positiveResult )
            setValue( getContext().getString( R.string.pref_export_csv_charset_default_value ) );
    }

    @Override
    protected Object onGetDefaultValue( TypedArray a, int index ) {
        return a.getString( index );
    }

    @Override
    protected void onPrepareDialogBuilder( AlertDialog.Builder builder ) {
        super.onPrepareDialogBuilder( builder );
        builder.setTitle( getDialogTitle() );
    }


    @Override
    protected void onSetInitialValue( boolean restoreValue, Object defaultValue ) {
        if ( restoreValue ) {
            // With no persisted string, UTF-8 is used instead of the declared default.
            selectedValue = getPersistedString( DEFAULT_VALUE );
        } else {
            // defaultValue comes from onGetDefaultValue, which reads the attribute as a string.
            selectedValue = (String) defaultValue;
        }
    }

}
