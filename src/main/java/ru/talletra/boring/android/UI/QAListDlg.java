/*
 * Shows question-and-answer entries in a fullscreen dialog, optionally split into tabs, where each
 * row shows a caption and expands to its HTML description when tapped. newInstance puts the tab
 * list, title and starting tab into the fragment arguments. onCreateView reads them, fills the
 * TabLayout, and points currentItems and the list adapter at the selected tab's items.
 * currentItems is shared by the tab listener, which replaces it together with the adapter, and by
 * the row click listener, which indexes into it. The selected tab is saved in onSaveInstanceState
 * and selected again in onViewStateRestored.
 */
package ru.talletra.boring.android.UI;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ru.talletra.boring.boring.R;

public class QAListDlg extends DialogFragment {
    /**
     * One entry: a caption shown in the row and a description rendered as HTML when the row is
     * expanded.
     */
    public static class Item implements Parcelable {
        public final String caption;
        public final String description;

        public Item(String caption, String description) {
            this.caption = caption;
            this.description = description;
        }

        /**
         * Reads the fields in the same order writeToParcel writes them, caption then description;
         * changing one order without the other would swap the two fields.
         */
        private Item(Parcel in) {
            caption = in.readString();
            description = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(caption);
            dest.writeString(description);
        }

        public static final Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel in) {
                return new Item(in);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };
    }

    /**
     * One tab: its title for the tab strip and the entries listed while it is selected.
     */
    public static class TabContent implements Parcelable {
        public final ArrayList<Item> items;
        public final String title;

        public TabContent(ArrayList<Item> items, String title) {
            this.items = items;
            this.title = title;
        }

        /**
         * Builds a fresh list and fills it with readTypedList, mirroring writeTypedList then
         * writeString in writeToParcel, so the title must be read after the list.
         */
        private TabContent(Parcel in) {
            this.items = new ArrayList<>();
            in.readTypedList(items, Item.CREATOR);
            title = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(items);
            dest.writeString(title);
        }

        public static final Creator<TabContent> CREATOR = new Creator<TabContent>() {
            @Override
            public TabContent createFromParcel(Parcel in) {
                return new TabContent(in);
            }

            @Override
            public TabContent[] newArray(int size) {
                return new TabContent[size];
            }
        };
    }

    /**
     * Keys for the fragment arguments; SELECTED_TAB also names the tab position kept in the saved
     * instance state.
     */
    private interface BundleKeys {
        String TAB_CONTENT = "TabContent";
        String TITLE = "title";
        String SELECTED_TAB = "SelectedTab";
    }

    /**
     * tabsContent and tabHost are set in onCreateView and stay null before it runs.
     */
    private ArrayList<TabContent> tabsContent;
    private TabLayout tabHost;
    /**
     * Items of the tab whose entries the list shows now; row positions reported by the list are
     * indexes into this list.
     */
    private ArrayList<Item> currentItems=null;

    /**
     * Packs all inputs into the argument bundle so the framework can rebuild the fragment with
     * them; selectedTab is applied only when the view is first created, not after recreation.
     */
    public static QAListDlg newInstance(ArrayList<TabContent> tabContent, String title, int selectedTab) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(BundleKeys.TAB_CONTENT, tabContent);
        args.putString(BundleKeys.TITLE, title);
        args.putInt(BundleKeys.SELECTED_TAB, selectedTab);
        QAListDlg fragment = new QAListDlg();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style has to be in place before the dialog is built in onCreateDialog, so it is set
        // here ahead of super.onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_Fullscreen);
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Bundle args = getArguments();
        // The title is optional; without the key the dialog keeps its default title.
        if(args.containsKey(BundleKeys.TITLE)) {
            dialog.setTitle(args.getString(BundleKeys.TITLE));
        }
        return dialog;
    }

    /**
     * Returns the selected tab position, clamped to a valid index of tabsContent. With a single
     * entry no tabs are added, getSelectedTabPosition reports -1, and this yields 0, the only
     * entry.
     */
    private int getSelectedTabIndexSafely() {
        int selected = tabHost.getSelectedTabPosition();
        if(selected<0 || selected >= tabsContent.size()){
            selected=0;
        }
        return selected;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.help_dlg, container);
        final ListView listView = (ListView) view.findViewById(R.id.list);
        final Bundle args = getArguments();
        if (args == null) {
            throw new IllegalArgumentException("Argument is null, illegal create dialog");
        }
        tabsContent = args.getParcelableArrayList(BundleKeys.TAB_CONTENT);
        if (tabsContent == null) {
            throw new IllegalArgumentException("Argument tabContent is null, illegal create dialog");
        }
        tabHost = (TabLayout) view.findViewById(R.id.tabHost);
        int selectedTab;
        // Tabs are created only for two or more entries; a single entry is shown without a tab
        // strip, and its items are still picked by index 0 below.
        if (tabsContent.size() > 1) {
            for (TabContent tabContent : tabsContent) {
                TabLayout.Tab tab = tabHost.newTab();
                tab.setText(tabContent.title);
                tabHost.addTab(tab);
            }
        } else {
            tabHost.setVisibility(View.GONE);
        }
        // On first creation the requested tab is selected before the listener is installed, so no
        // adapter is built here. After recreation the saved tab is selected later in
        // onViewStateRestored, which does go through the listener.
        if (savedInstanceState == null) {
            selectTabSafely(args.getInt(BundleKeys.SELECTED_TAB));
        }
        selectedTab=getSelectedTabIndexSafely();
        // Whatever tab ended up selected, its items are loaded directly, because the selection
        // above did not reach the listener.
        currentItems = tabsContent.get(selectedTab).items;
        tabHost.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A new adapter is built on each tab switch, so the rows always come from the same
                // list that item clicks read.
                currentItems =tabsContent.get(tab.getPosition()).items;
                listView.setAdapter(new ListItemAdapter(getActivity(), currentItems));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
        listView.setAdapter(new ListItemAdapter(getActivity(), currentItems));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View viewItem, int position, long id) {
                // position indexes currentItems, which matches the adapter's list because the two
                // are replaced together.
                Item item =currentItems.get(position);
                TextView textCaption = (TextView) viewItem.findViewById(R.id.textCaption);
                TextView textDescription = (TextView) viewItem.findViewById(R.id.textDescription);
                // The row's own views toggle: a visible description is hidden and the caption gets
                // the closed format; otherwise the description is shown and the caption gets the
                // opened format. This state lives only in the row views, and a rebind in getView
                // closes the row again.
                if (textDescription.getVisibility() == View.VISIBLE) {
                    textDescription.setVisibility(View.GONE);
                    if (item != null) {
                        textCaption.setText(getString(R.string.faq_dlg_caption_closed, item.caption));
                    }
                } else {
                    textDescription.setVisibility(View.VISIBLE);
                    if (item != null) {
                        textCaption.setText(getString(R.string.faq_dlg_caption_opened, item.caption));
                    }
                }
            }
        });
        return view;

    }

    /**
     * Ignores indexes at or above the tab count, so with a single entry, where no tabs exist, no
     * tab is selected.
     */
    private void selectTabSafely(int index) {
        if (index < tabHost.getTabCount()) {
            TabLayout.Tab tab = tabHost.getTabAt(index);
            if (tab != null) {
                tab.select();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the position so onViewStateRestored can select the same tab after the view is
        // rebuilt.
        outState.putInt(BundleKeys.SELECTED_TAB, tabHost.getSelectedTabPosition());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after onCreateView has built the tabs; selecting the saved tab fires the listener,
        // which swaps currentItems and the adapter.
        if (savedInstanceState != null && tabHost != null) {
            selectTabSafely(savedInstanceState.getInt(BundleKeys.SELECTED_TAB));
        }
    }

    /**
     * Binds items to rows inflated from the item layout, each starting with its description
     * hidden.
     */
    private class ListItemAdapter extends ArrayAdapter<Item> {

        private final ArrayList<Item> items;

        public ListItemAdapter(Context context, ArrayList<Item> items) {
            super(context, R.layout.help_dlg_item, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View result;
            Item item = items.get(position);
            // A null item produces no view for that position.
            if (item == null) {
                result = null;
            } else {

                if (convertView == null) {
                    // The cast needs the adapter's context to be an Activity; the dialog builds it
                    // with getActivity().
                    LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
                    convertView = inflater.inflate(R.layout.help_dlg_item, null);
                }
                TextView textCaption = (TextView) convertView.findViewById(R.id.textCaption);
                TextView textDescription = (TextView)  convertView.findViewById(R.id.textDescription);
                // Every bind resets the caption and the description to their closed form,
                // including rows reused from convertView.
                textCaption.setText(getString(R.string.faq_dlg_caption_closed, item.caption));
                textDescription.setVisibility(View.GONE);
                textDescription.setText(Html.fromHtml(item.description));
                result = convertView;
            }
            return result;
        }
    }
}
