/*
 * Shows a list of export methods with a notice naming a target path, and reports the method the
 * user taps to the host activity. newInstance packs the methods and the path into the arguments.
 * onCreateDialog reads them and builds the list inside an AlertDialog; on a row tap it dismisses
 * the dialog and calls Listener with the matching ItemInfo. The host activity must implement
 * Listener, which onAttach checks before any dialog is built.
 */
package ru.talletra.boring.android.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import ru.talletra.boring.boring.R;

public class SelectExportDlg extends DialogFragment {
    /**
     * Implemented by the host activity; receives the tapped method after the dialog has been
     * dismissed.
     */
    public interface Listener {
        void onSelectExportMethod(ItemInfo item);
    }

    /**
     * One export method: an id for the caller, a name and description for the row, and locked,
     * which shows a lock icon. Locked entries can still be tapped and reported.
     */
    public static class ItemInfo implements Parcelable {
        public final String id;
        public final String name;
        public final String description;
        public final boolean locked;

        public ItemInfo(String id, String name, String description, boolean locked) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.locked = locked;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(description);
            // The boolean travels as one byte, 1 or 0. The parcel constructor reads the fields
            // back in the same order and treats any non-zero byte as true.
            dest.writeByte((byte) (locked ? 1 : 0));
        }

        protected ItemInfo(Parcel in) {
            id = in.readString();
            name = in.readString();
            description = in.readString();
            locked = in.readByte() != 0;
        }

        public static final Creator<ItemInfo> CREATOR = new Creator<ItemInfo>() {
            @Override
            public ItemInfo createFromParcel(Parcel in) {
                return new ItemInfo(in);
            }

            @Override
            public ItemInfo[] newArray(int size) {
                return new ItemInfo[size];
            }
        };
    }
    private interface BundleKeys{
        String EXPORT_METHODS="ExportMethods";
        String PATH="Path";
    }

    /**
     * Both are set during attach and dialog creation; items stays null when the arguments hold no
     * methods.
     */
    private Listener listener=null;
    private ItemInfo[] items=null;

    public static SelectExportDlg newInstance(ItemInfo[] methods,String path) {
        Bundle args = new Bundle();
        args.putParcelableArray(BundleKeys.EXPORT_METHODS,methods);
        args.putString(BundleKeys.PATH,path);
        SelectExportDlg fragment = new SelectExportDlg();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A host that lacks the interface fails here, at attach time, with an explicit message instead
     * of on the first tap.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener =(Listener) activity;
        } catch (ClassCastException cce){
            throw new ClassCastException("Activity must implement SelectExportDlg.Listener interface");
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Placeholder text shown in the notice when no path argument is given.
        String path="{null}";
        Bundle args = getArguments();
        if(args!=null && args.containsKey(BundleKeys.PATH)){
            path=args.getString(BundleKeys.PATH);
        }

        if(args!=null && args.containsKey(BundleKeys.EXPORT_METHODS)){
            try{
                // Read back from a parcel the array is a plain Parcelable[], so it is copied into an
                // ItemInfo[]. While items is null no adapter is set and clicks are ignored.
                Parcelable[] parcelables = args.getParcelableArray(BundleKeys.EXPORT_METHODS);
                items= Arrays.copyOf(parcelables, parcelables.length, ItemInfo[].class);
            } catch (ClassCastException cce){
                items=null;
            }
        }

        View contentView = getActivity().getLayoutInflater().inflate(R.layout.select_export_dlg, null);
        TextView textDescription = (TextView) contentView.findViewById(R.id.labelDescription);
        // The path is substituted into the notice string, and the result is rendered as HTML.
        textDescription.setText(Html.fromHtml(getString(R.string.select_export_dlg_notice,path)));
        ListView listView= (ListView) contentView.findViewById(R.id.list);
        if(items!=null) {
            listView.setAdapter(new MyAdapter(getActivity(), items));
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed first; the listener then gets items[position], the same
                // array the adapter shows, so positions match.
                dismiss();
                if(items!=null) {
                    listener.onSelectExportMethod(items[position]);
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(contentView);
        // A null listener makes Cancel just close the dialog; touching outside and the back key
        // also close it without calling the listener.
        builder.setNegativeButton(R.string.button_cancel, null);
        builder.setTitle(R.string.select_export_dlg_title);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Binds each ItemInfo to the two text views of the item layout and shows the lock image only
     * for locked methods.
     */
    private class MyAdapter extends ArrayAdapter<ItemInfo> {

        public MyAdapter(Context context, ItemInfo[] itemInfos) {
            super(context, R.layout.select_export_dlg_list_item, itemInfos);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // Reused rows are rebound in full, including lock visibility, so nothing carries over
            // from the item they showed before.
            if (convertView != null) {
                view = convertView;
            } else {
                LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
                view = inflater.inflate(R.layout.select_export_dlg_list_item, null);
            }
            TextView textName = (TextView) view.findViewById(android.R.id.text1);
            TextView textDescription = (TextView) view.findViewById(android.R.id.text2);
            View imageLock= view.findViewById(R.id.imageLocked);
            // Reads the outer items array, which is the array this adapter was built with.
            ItemInfo info = items[position];
            textName.setText(info.name);
            textDescription.setText(info.description);
            imageLock.setVisibility(info.locked?View.VISIBLE:View.GONE);
            return view;
        }
    }
}
