/*
 * Shows a dialog fragment listing the activity's communications. Each row has a caption, a
 * description and, when the communication crosses a bar, a note naming that bar. Tapping a row
 * opens that communication's edit dialog. The add button opens a type picker, then a
 * new-communication dialog for the chosen type. Rows are deleted after a confirmation, reached
 * through the row's delete gesture or its remove button. The adapter reads the activity's
 * Communications on every call, and a communication event listener registered between onAttach and
 * onDetach refreshes it on add, change or remove. The activity must implement the holder
 * interfaces cast to here.
 */
package ru.talletra.boring.android.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import ru.talletra.boring.android.BoringProject;
import ru.talletra.boring.android.UI.widgets.ListItemDeleteRelativeLayout;
import ru.talletra.boring.android.communications.CommunicationFactory;
import ru.talletra.boring.android.communications.CommunicationFactoryHolder;
import ru.talletra.boring.android.communications.CommunicationUI;
import ru.talletra.boring.android.formats.BoringFormatsUI;
import ru.talletra.boring.boring.R;
import ru.talletra.boring.core.BarList;
import ru.talletra.boring.core.BoringNotifications;
import ru.talletra.boring.core.GroundLevel;
import ru.talletra.boring.core.communications.Communication;
import ru.talletra.boring.core.communications.Communications;
import ru.talletra.boring.core.communications.CommunicationsHolder;
import ru.talletra.boring.core.notifications.CommunicationsEventListener;

public class CommunicationsListDlg extends DialogFragment {


    /**
     * Every kind of event only asks the adapter to redraw, since the adapter always reads the
     * current data from Communications.
     */
    private class CommEventListener implements CommunicationsEventListener {

        @Override
        public void onAddCommunication(Communication communication) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onChangeCommunication(Communication communication) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onRemoveCommunication(Communication communication) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs in two steps: the type picker, then the new dialog. The picked position is used as the
     * factory index, because the picker lists the factory's entries in index order.
     */
    private class AddNewButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            CommunicationFactory factory = ((CommunicationFactoryHolder) getActivity()).getCommunicationFactory();
            AlertDialog dlg = CommunicationsSelectTypeDlgHelper.create(getActivity(), factory, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    CommunicationFactory factory = ((CommunicationFactoryHolder) getActivity()).getCommunicationFactory();
                    // New communications start at position (0, 0).
                    DialogFragment dlg = factory.get(which).createNewDialog(0, 0);
                    dlg.show(getFragmentManager(), "communication_dlg");
                }
            });
            dlg.show();
        }
    }

    private class ListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list position is both the index into Communications and the index passed to the
            // edit dialog, because the adapter maps positions directly onto Communications.
            DialogFragment dlg = getCommunication(position).createEditDialog(position, getGroundLevel());
            dlg.show(getFragmentManager(), "communication_edit_dlg");
        }
    }

    /**
     * When the first bar is in use, index 0 shows the starting-bar label and other indexes keep
     * their number. Otherwise numbering is 1-based, so index 2 shows "3".
     */
    private String barIndexToString(BarList barList, int index) {
        if (barList.getBarSettings().isUseFirstBar()) {
            return (index == 0) ? getResources().getString(R.string.boring_table_starting_bar) : Integer.toString(index);
        } else {
            return Integer.toString(index + 1);
        }
    }

    private BoringFormatsUI getBoringFormats() {
        return ((BoringFormatsUI.Holder) getActivity()).getBoringFormats();
    }

    private CommunicationUI getCommunication(int index) {
        // Every element is cast to CommunicationUI; any other element type throws
        // ClassCastException.
        return (CommunicationUI) getCommunications().get(index);
    }

    /**
     * An empty or null name shows only the type caption. Otherwise name N with type caption T
     * gives "N (T)".
     */
    private String getCommunicationCaption(CommunicationUI communication) {
        String caption = communication.getName();
        if (caption == null || caption.isEmpty()) {
            caption = getString(communication.getType().getCaptionId());
        } else {
            caption = String.format("%s (%s)", communication.getName(), getString(communication.getType().getCaptionId()));
        }
        return caption;
    }

    private Communications getCommunications() {
        return ((CommunicationsHolder) getActivity()).getCommunications();
    }

    private GroundLevel getGroundLevel() {
        return ((BoringProject.Holder) getActivity()).getBoringProject().getGroundLevel();
    }

    /**
     * Kept so the remove button can find its row's current position at click time.
     */
    private ListView listView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog is created, for the style to apply.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light);
    }

    /**
     * A single instance, so the same object that onAttach registers can be removed in onDetach.
     */
    private final CommEventListener commEventListener = new CommEventListener();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity must implement BoringNotifications.Holder.
        BoringNotifications bn = ((BoringNotifications.Holder) activity).getBoringNotifications();
        bn.getCommunicationEventNotification().add(commEventListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.communications_list_dlg, container, false);
        listView = (ListView) view.findViewById(R.id.list);
        // The empty-list label is shown in place of the list while getCount returns 0.
        listView.setEmptyView(view.findViewById(R.id.labelEmptyList));
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListItemClickListener());
        Button btnNew = (Button) view.findViewById(R.id.btnAddNew);
        btnNew.setOnClickListener(new AddNewButtonClickListener());
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(R.string.communication_list_dlg_title);

        return dialog;
    }

    @Override
    public void onDetach() {
        BoringNotifications bn = ((BoringNotifications.Holder) getActivity()).getBoringNotifications();
        // Unregisters the listener so that no more events reach this fragment once it is detached.
        bn.getCommunicationEventNotification().remove(commEventListener);
        super.onDetach();
    }

    private MyAdapter adapter = null;

    /**
     * Each outcome (Yes, No or cancel) calls resetBlock on the row; only Yes removes the
     * communication, by its position in Communications.
     */
    private void requestDelete(final ListItemDeleteRelativeLayout com, final int position) {
        CommunicationUI item = getCommunication(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.communication_list_dlg_delete_dlg_title);
        builder.setMessage(getString(R.string.communication_list_dlg_delete_dlg_text, getCommunicationCaption(item)));
        builder.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                com.resetBlock();
                getCommunications().remove(position);
            }
        });

        builder.setNegativeButton(R.string.button_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                com.resetBlock();
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                com.resetBlock();
            }
        });

        builder.create().show();
    }

    /**
     * Built without items of its own: getCount and getView read the activity's Communications on
     * each call, so the rows follow changes made elsewhere.
     */
    private class MyAdapter extends ArrayAdapter<CommunicationUI> {
        public MyAdapter() {
            super(getActivity(), R.layout.communications_list_item);
        }

        @Override
        public int getCount() {
            return getCommunications().size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            // Handlers are attached only when a new row is inflated. A recycled row keeps its
            // handlers, so they must not rely on the position passed to this call.
            if (convertView == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.communications_list_item, parent, false);
                final ListItemDeleteRelativeLayout com = (ListItemDeleteRelativeLayout) view;
                com.setOnListItemDeleteListener(new ListItemDeleteRelativeLayout.ListItemRemoveListener() {
                    @Override
                    public void onDeleteItemRequest(ListItemDeleteRelativeLayout item, int itemPosition, long id) {
                        // The row layout supplies its own position for the delete request.
                        requestDelete(item, itemPosition);
                    }
                });

                Button btnRemove = (Button) view.findViewById(R.id.btnRemove);
                btnRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clView) {
                        // the view may be recycled, so the position is looked up at click time
                        final int position = listView.getPositionForView(com);
                        com.stopReduceWidth();
                        requestDelete(com, position);
                    }
                });
            } else {
                view = convertView;
            }
            TextView textName = (TextView) view.findViewById(android.support.design.R.id.text);
            TextView textDescription = (TextView) view.findViewById(R.id.textDescription);
            TextView textIntersection = (TextView) view.findViewById(R.id.textIntersection);

            CommunicationUI item = getCommunication(position);


            textName.setText(getCommunicationCaption(item));
            textDescription.setText(item.getDescription(getContext(), getGroundLevel(), getBoringFormats()));
            BarList bars = getBarList();
            // isCrossing returns the index of a crossed bar, or -1 when none is crossed; GONE
            // hides the note and frees its space.
            int intersectBarIndex = item.isCrossing(bars);
            if (intersectBarIndex == -1) {
                textIntersection.setVisibility(View.GONE);
            } else {
                textIntersection.setText(getString(R.string.communication_list_dlg_intersection_with_bar, barIndexToString(bars, intersectBarIndex)));
                textIntersection.setVisibility(View.VISIBLE);
            }

            return view;
        }
    }

    private BarList getBarList() {
        return ((BarList.Holder) getActivity()).getBars();
    }
}
