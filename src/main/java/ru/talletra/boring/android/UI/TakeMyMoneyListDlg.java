/*
 * A DialogFragment that lists subscription items from cheapest to dearest and passes the id of the
 * chosen item to its host activity. newInstance packs the sorted items, the upgrade flag and an
 * optional current subscription id into the fragment arguments. onCreateDialog reads them back,
 * finds the row of the current subscription and builds the AlertDialog. The adapter, the row click
 * listener and the button handlers share the fields items, currentSubs, currentSubsPosition and
 * btnAccept. Row clicks change the positive button only after onShow has captured it into
 * btnAccept.
 */
package ru.talletra.boring.android.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import ru.talletra.boring.boring.R;

/**
 * The host activity must implement TakeMyMoneyListDlgListener; onAttach enforces this before the
 * dialog is built.
 */
public class TakeMyMoneyListDlg extends DialogFragment {
	private TakeMyMoneyListDlgListener listener;
	private ArrayList<ListItem> items;
	/**
	 * When true, picking a row priced above the current subscription is offered as an upgrade;
	 * when false, such rows disable the button.
	 */
	private boolean enableUpgrade;
	/**
	 * Stays null until the dialog is shown, so row clicks before onShow are ignored.
	 */
	private Button btnAccept = null;

	private ListView listSubscribe;

	private String currentSubs = null;
	/**
	 * Index in the sorted items of the row whose id equals currentSubs; -1 when there is no
	 * current subscription or its id is not in the list.
	 */
	private int currentSubsPosition = -1;

	/**
	 * @param currentSubs
	 *            - may be null
	 */
	public static TakeMyMoneyListDlg newInstance(ArrayList<ListItem> items,
			@Nullable String currentSubs, boolean enableUpgrade) {
		// Collections.sort sorts the caller's list in place by priceValue, so every later position
		// refers to the sorted order.
		Collections.sort(items);
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList(BundleKeys.ITEMS_LIST, items);
		bundle.putBoolean(BundleKeys.ENABLE_UPGRADE, enableUpgrade);
		if (currentSubs != null) {
			bundle.putString(BundleKeys.CURRENT_SUBS, currentSubs);
		}
		final TakeMyMoneyListDlg dlg = new TakeMyMoneyListDlg();
		dlg.setArguments(bundle);

		return dlg;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Verify that the host activity implements the callback interface
		try {
			// A failed cast is rethrown with a message naming the missing interface, so the fault
			// shows at attach time and not on the first click.
			listener = (TakeMyMoneyListDlgListener) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(
					"Activity must implement TakeMyMoneyListDlgListener interface");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		final AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(getActivity(),
						android.R.style.Theme_Holo_Light));

		// Get the layout inflater
		final LayoutInflater inflater = getActivity().getLayoutInflater();
		final View rootView = inflater.inflate(R.layout.takemymoney_list_dlg,
				null);

		Bundle args = getArguments();
		items = args.getParcelableArrayList(BundleKeys.ITEMS_LIST);
		enableUpgrade = args.getBoolean(BundleKeys.ENABLE_UPGRADE);
		if (args.containsKey(BundleKeys.CURRENT_SUBS)) {
			currentSubs = args.getString(BundleKeys.CURRENT_SUBS);

			// find current subscribe position (for highlight and upgrade)
			for (int i = 0; i < items.size(); i++) {
				// When several items share the id, the loop keeps the last match.
				if (items.get(i).id.equals(currentSubs)) {
					currentSubsPosition = i;
				}
			}

			// set current subscribe text:
			((TextView) rootView
					.findViewById(R.id.textCurrentSubscribeNothing))
					.setVisibility(View.GONE);

			TextView currentSubsView = (TextView) rootView
					.findViewById(R.id.textCurrentSubscribe);
			// For example, currentSubs "abc" with no item id "abc" leaves the position at -1, so
			// the raw id is shown instead of a title.
			if (currentSubsPosition == -1 && currentSubs != null) {
				// current subscription is not in the list: show its id
				currentSubsView.setText(currentSubs);
			} else {
				currentSubsView.setText(items.get(currentSubsPosition).title);
			}
		} else {
			// Without a current subscription, the whole current-subscription block is hidden.
			rootView.findViewById(R.id.layoutCurrentSubscribe).setVisibility(
					View.GONE);
		}

		listSubscribe = (ListView) rootView.findViewById(R.id.listSubscribe);
		final ItemAdapter adapter = new ItemAdapter(getActivity(), items);
		listSubscribe.setAdapter(adapter);
		// Clicking a row updates the positive button's label and enabled state; see
		// OnClickListener.
		listSubscribe.setOnItemClickListener(new OnClickListener());

		final TextView subscribeSelItems = (TextView) rootView
				.findViewById(android.support.design.R.id.text);

		builder.setView(rootView);
		builder.setTitle(R.string.takemymoney_dlg_title);

		// The button reads "subscribe" for a new user and "upgrade" when a current subscription
		// exists; row clicks later replace this text.
		builder.setPositiveButton(
				(currentSubs == null) ? R.string.button_subscribe
						: R.string.button_upgrade,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// getCheckedItemPosition returns a negative value when no row is checked,
						// so the button then only closes the dialog without calling the listener.
						final int selIndex = listSubscribe
								.getCheckedItemPosition();
						if (selIndex >= 0) {
							listener.onSelectSubscribe(items.get(selIndex).id);
						}
					}
				});
		builder.setNegativeButton(R.string.button_next_time, null);

		final AlertDialog dlg = builder.create();

		dlg.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {

				// AlertDialog buttons are only available once the dialog is shown, which is why
				// this happens in onShow and not after create().
				btnAccept = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
				btnAccept.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);

				// The positive button starts disabled when no row is selected; the row click
				// listener enables it again.
				if (listSubscribe.getSelectedItemPosition() == -1) {
					btnAccept.setEnabled(false);
				}
			}
		});

		return dlg;
	}

	/**
	 * Binds each ListItem to a row view with its title, formatted price and description. The title
	 * of the current subscription's row is shown in bold italic.
	 */
	private class ItemAdapter extends ArrayAdapter<ListItem> {
		private final ArrayList<ListItem> items;

		public ItemAdapter(Context context, ArrayList<ListItem> items) {
			super(context, R.layout.takemymoney_list_item, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View itemView, ViewGroup parent) {

			ListItem item = items.get(position);

			if (item == null) {
				return null;
			}

			// A recycled row view is reused, so both typeface branches below must run to reset a
			// style left by an earlier row.
			if (itemView == null) {
				itemView = ((Activity) getContext()).getLayoutInflater()
						.inflate(R.layout.takemymoney_list_item, parent, false);
			}

			TextView titleView = (TextView) itemView
					.findViewById(R.id.textTitle);
			TextView priceView = (TextView) itemView
					.findViewById(R.id.textPrice);
			TextView descrView = (TextView) itemView
					.findViewById(R.id.textDescr);

			titleView.setText(item.title);
			priceView.setText(getString(R.string.takemymoney_dlg_price,
					item.price, item.currency));
			descrView.setText(item.descr);

			if (position == currentSubsPosition) {
				Log.v("Iab", "title " + item.title + "position = " + position
						+ "; currentSubs = " + currentSubsPosition);
				titleView.setTypeface(null, Typeface.BOLD_ITALIC);
			} else {
				titleView.setTypeface(null, Typeface.NORMAL);
			}
			return itemView;
		}
	}

	public interface TakeMyMoneyListDlgListener {
		void onSelectSubscribe(String item);
	}

	/**
	 * Sets the positive button for the clicked row. New users can always subscribe, the current
	 * plan can be renewed, and other plans depend on price and enableUpgrade.
	 */
	private class OnClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {

			if (btnAccept == null)
				return;

			if (currentSubs == null) {
				ListItem item = items.get(position);
				btnAccept.setText(getString(R.string.button_subscribe_price,
						item.price, item.currency));
				btnAccept.setEnabled(true);
			} else if (currentSubsPosition == position) {
				btnAccept.setText(R.string.button_resubscribe);
				btnAccept.setEnabled(true);
			} else if (currentSubsPosition == -1
					|| ((items.get(currentSubsPosition).priceValue < items
							.get(position).priceValue) && enableUpgrade)) {
				// For example, a current plan with priceValue 100 and a clicked row with
				// priceValue 300 give "upgrade" when enableUpgrade is true. With a current id not
				// in the list (position -1), every other row gives "upgrade".
				btnAccept.setText(R.string.button_upgrade);
				btnAccept.setEnabled(true);
			} else {
				btnAccept.setText(R.string.button_subscribe_disable);
				btnAccept.setEnabled(false);
			}
		}
	}

	/**
	 * A subscription entry passed through the arguments Bundle as a Parcelable. price and currency
	 * are display strings, while priceValue orders the items and decides upgrades.
	 */
	public static class ListItem implements Parcelable,
			Comparable<ListItem> {
		public final String id;
		public final String title;
		public final String price;
		public final String currency;
		public final String descr;
		public final long priceValue;

		public ListItem(String id, String title, String descr, String price,
				String currency, long priceValue) {
			this.id = id;
			this.title = title;
			this.price = price;
			this.currency = currency;
			this.descr = descr;
			this.priceValue = priceValue;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			// The write order id, title, descr, price, currency, priceValue must match the read
			// order in CREATOR.
			out.writeString(id);
			out.writeString(title);
			out.writeString(descr);
			out.writeString(price);
			out.writeString(currency);
			out.writeLong(priceValue);
		}

		public static final Parcelable.Creator<ListItem> CREATOR = new Parcelable.Creator<ListItem>() {
			@Override
			public ListItem createFromParcel(Parcel in) {
				String id = in.readString();
				String title = in.readString();
				String descr = in.readString();
				String price = in.readString();
				String currency = in.readString();
				long priceValue = in.readLong();
				// The constructor takes descr before price, matching the read order above rather
				// than the field declarations.
				return new ListItem(id, title, descr, price, currency,
						priceValue);
			}

			@Override
			public ListItem[] newArray(int size) {
				return new ListItem[size];
			}
		};

		@Override
		public String toString() {
			return this.id + ": " + this.title + " " + this.price;
		}

		/**
		 * Orders by priceValue ascending, so items with equal prices compare as equal and keep
		 * their relative order in the stable sort.
		 */
		@Override
		public int compareTo(@NonNull ListItem o) {
			return this.priceValue == o.priceValue ? 0
					: this.priceValue < o.priceValue ? -1 : 1;
		}
	}

	/**
	 * Argument keys shared by newInstance, which writes them, and onCreateDialog, which reads
	 * them.
	 */
	private interface BundleKeys {
		String ITEMS_LIST = "ItemsList";
		String ENABLE_UPGRADE = "EnableUpgrade";
		String CURRENT_SUBS = "CurrentSubs";
	}
}
