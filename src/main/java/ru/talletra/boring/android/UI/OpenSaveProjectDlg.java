/*
 * Shows one dialog that either opens or saves a project, depending on a load-mode flag, and works
 * on the file names supplied by the host activity. The mode and an optional default name come from
 * the fragment arguments on first creation and from the saved state after recreation. They decide
 * the title and which controls stay visible. The activity must implement OpenDialogListener: it
 * supplies the list of names and receives the load, save and delete requests. The list, its
 * adapter and the name field are built in onCreateView, and every button handler reads them.
 */
package ru.talletra.boring.android.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

import ru.talletra.boring.boring.R;

public class OpenSaveProjectDlg extends DialogFragment {
    /**
     * Keys shared by the factory methods, onSaveInstanceState and loadStateFromBundle, so the
     * arguments bundle and the saved-state bundle have the same layout.
     */
    private interface BundleKeys {
        String LOAD_MODE = "load_mode";
        String PROJECT_NAME = "projectName";
    }

    /**
     * Implemented by the host activity. onDeleteProject returns whether the delete worked, and the
     * dialog drops the name from its list only on true.
     */
    public interface OpenDialogListener {
        String[] getFilesList();
        void onLoadProject(String fileName);
        void onSaveProject(String fileName);
        boolean onDeleteProject(String fileName);
    }

    /**
     * Backing list of the adapter; delete removes entries from this same list and then refreshes
     * the adapter.
     */
    private ArrayList<String> files = null;
    private ArrayAdapter<String> listAdapter;
    private EditText editFileName;
    private ListView listFiles;
    /**
     * True for the open dialog, false for the save dialog.
     */
    private boolean loadModeFlag = false;
    private String defaultProjectName = null;
    private OpenDialogListener openDialogListener;

    /**
     * Rebuilds the list from the listener every time the view is created, so the listener must
     * already be set by onAttach. Arrays.asList fails if getFilesList returns null.
     */
    private void loadFiles() {
        files = new ArrayList<String>();
        String [] strings = openDialogListener.getFilesList();
        files.addAll(Arrays.asList(strings));
        listAdapter = new FilesListAdapter();
        listFiles.setAdapter(listAdapter);
    }

    /**
     * Binds each row's text view to the name at the same position in files.
     */
    private class FilesListAdapter extends ArrayAdapter<String> {
        public FilesListAdapter() {
            super(getActivity(), R.layout.files_list_item_layout, files);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is offered; a recycled row only has its
            // text replaced.
            if (convertView==null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.files_list_item_layout, parent, false);
            }
            TextView text = (TextView)convertView.findViewById(android.support.design.R.id.text);
            text.setText(files.get(position));
            return convertView;
        }
    }

    /**
     * Load mode carries no default name, so the name field is hidden and left empty.
     */
    public static OpenSaveProjectDlg newInstanceLoad() {
        Bundle arg = new Bundle();
        arg.putBoolean(BundleKeys.LOAD_MODE, true);
        OpenSaveProjectDlg result = new OpenSaveProjectDlg();
        result.setArguments(arg);
        return result;
    }

    /**
     * A null name is not stored, which leaves the name field empty on first display.
     */
    public static OpenSaveProjectDlg newInstanceSave(String defaultProjectName) {
        Bundle arg = new Bundle();
        arg.putBoolean(BundleKeys.LOAD_MODE, false);
        if (defaultProjectName!=null)
            arg.putString(BundleKeys.PROJECT_NAME, defaultProjectName);
        OpenSaveProjectDlg result = new OpenSaveProjectDlg();
        result.setArguments(arg);
        return result;
    }

    /**
     * Reads the mode and, when the key is present, the default name; a missing mode key reads as
     * false, which means save mode.
     */
    public void loadStateFromBundle(Bundle bundle) {
        loadModeFlag = bundle.getBoolean(BundleKeys.LOAD_MODE);
        if (bundle.containsKey(BundleKeys.PROJECT_NAME)) {
            this.defaultProjectName = bundle.getString(BundleKeys.PROJECT_NAME);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast with a clearer message when the activity does not implement the listener,
            // since every button relies on it.
            openDialogListener = (OpenDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("activity must implement OpenDialogListener interface");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light);
        // The arguments hold the state on first creation; after recreation the saved state from
        // onSaveInstanceState is used instead.
        if (savedInstanceState==null) {
            loadStateFromBundle(getArguments());
        } else {
            loadStateFromBundle(savedInstanceState);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog result = super.onCreateDialog(savedInstanceState);
        result.setTitle(loadModeFlag ? R.string.open_project_load_title : R.string.open_project_save_title);
        return result;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the dialog layout that holds the file list, the empty-list text, the name field
        // and the four buttons.
        final View result = inflater.inflate(R.layout.open_save_project, container, true);

        listFiles = (ListView)result.findViewById(R.id.listFiles);
        // Tapping a row copies its name into the name field, so an existing project can be picked
        // as the save target.
        listFiles.setOnItemClickListener(new OnItemClickListener());
        View emptyView = result.findViewById(R.id.textEmpty);
        listFiles.setEmptyView(emptyView);

        editFileName = (EditText)result.findViewById(R.id.editFileName);
        Button btnSave = (Button)result.findViewById(R.id.btnSave);
        Button btnOpen = (Button)result.findViewById(R.id.btnOpen);
        Button btnRemove = (Button)result.findViewById(R.id.btnRemove);
        Button btnCancel = (Button)result.findViewById(R.id.btnCancel);

        btnCancel.setOnClickListener(new OnCancelClickListener());
        btnSave.setOnClickListener(new OnSaveClickListener());
        btnRemove.setOnClickListener(new OnDeleteClickListener());
        btnOpen.setOnClickListener(new OnLoadClickListener());

        // The default name is written only on first creation, so text the user typed and that was
        // restored after recreation is not overwritten.
        if ((savedInstanceState==null)&&(!loadModeFlag)&&(defaultProjectName!=null)) {
            editFileName.setText(defaultProjectName);
        }

        // Load mode hides Save and the name field; save mode hides Open. Remove and Cancel show in
        // both modes.
        if (loadModeFlag) {
            btnSave.setVisibility(View.GONE);
            editFileName.setVisibility(View.GONE);
        } else {
            btnOpen.setVisibility(View.GONE);
        }

        loadFiles();

        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(BundleKeys.LOAD_MODE, loadModeFlag);
        // Stores the name even when it is null; loadStateFromBundle then finds the key and reads
        // null back, which keeps the same state.
        outState.putString(BundleKeys.PROJECT_NAME, defaultProjectName);
    }

    private class OnItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            editFileName.setText(listAdapter.getItem(i));
        }
    }

    private class OnCancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    }

    private class OnSaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The name is trimmed, so a name of only spaces counts as empty and is rejected with
            // both a field error and a toast.
            final String fn = editFileName.getText().toString().trim();
            if (fn.isEmpty()) {
                editFileName.setError(getResources().getString(R.string.open_project_name_is_empty));
                Toast.makeText(getActivity(), R.string.open_project_name_is_empty, Toast.LENGTH_SHORT).show();
            } else {
                // Asks before saving only when the name already appears in the list and is not the
                // project's own default name. With files [a, b] and default a: typing b asks
                // first, while a or c saves at once.
                if ((listAdapter.getPosition(fn) >= 0) && (!fn.equals(defaultProjectName))) {
                    // override file flow
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog));
                    builder.setMessage(R.string.open_project_override_request);
                    builder.setNegativeButton(R.string.button_no, null);
                    builder.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Saves and closes only after the user confirms; choosing No leaves
                            // the save dialog open.
                            openDialogListener.onSaveProject(fn);
                            dismiss();
                        }
                    });
                    AlertDialog dlg = builder.create();
                    dlg.show();
                } else {
                    openDialogListener.onSaveProject(fn);
                    dismiss();
                }
            }
        }
    }

    private class OnDeleteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Works on the checked row; when no row is checked the position is negative and
            // nothing happens.
            final int pos = listFiles.getCheckedItemPosition();
            if (pos >= 0) {
                final String fn = listAdapter.getItem(pos);
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog));
                // The confirmation message puts the chosen name into the string resource.
                builder.setMessage(getResources().getString(R.string.open_project_delete_request, fn));
                builder.setNegativeButton(R.string.button_no, null);
                builder.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The entry is removed from the list only when the listener reports
                        // success; otherwise a long toast appears and the list is unchanged.
                        if (openDialogListener.onDeleteProject(fn)) {
                            listFiles.setItemChecked(pos, false);
                            // Unchecking first stops the checked position from pointing at the row
                            // that moves into the removed row's place.
                            files.remove(fn);
                            listAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), R.string.open_project_delete_error, Toast.LENGTH_LONG).show();
                        }
                    }
                });
                AlertDialog dlg = builder.create();
                dlg.show();
            }
        }
    }

    private class OnLoadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Opens the checked row's project and closes the dialog; with no row checked, the
            // button does nothing.
            int pos = listFiles.getCheckedItemPosition();
            if (pos >= 0) {
                final String fn = listAdapter.getItem(pos);
                openDialogListener.onLoadProject(fn);
                dismiss();
            }
        }
    }

    private class FileNameTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            if (text.trim().length()==0) {
                listFiles.clearTextFilter();
                listFiles.setTextFilterEnabled(false);
            } else {
                listFiles.setFilterText(text);
                listFiles.setTextFilterEnabled(true);
                int cp = listFiles.getCheckedItemPosition();
                if (cp>=0) {
                    String item = files.get(cp);
                    if (!item.equals(text)) {
                        listFiles.setItemChecked(cp, false);
                    }
                }
            }
        }
    }
}
