/*
 * A welcome dialog that offers three choices: the pro version, the demo, or closing. Each button
 * calls the matching method of the host activity, which must implement WelcomeBuyMeDlgListener.
 * onCreateDialog inflates the layout and renders the welcome text from an HTML string resource. It
 * keeps the "don't show again" checkbox so the Close handler can read its state. The positive and
 * neutral buttons are styled in onShow, once the dialog has created them.
 */
package ru.talletra.boring.android.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import ru.talletra.boring.boring.R;

public class WelcomeBuyMeDlg extends DialogFragment {

	private WelcomeBuyMeDlgListener listener;
	/**
	 * Read only when Close is pressed; the pro and demo buttons ignore its state.
	 */
	private CompoundButton checkBox;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Verify that the host activity implements the callback interface
		try {
			// A failed cast is rethrown with a message naming the required interface.
			listener = (WelcomeBuyMeDlgListener) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(
					"Activity must implement WelcomeBuyMeDlgListener interface");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		final AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(getActivity(),
						android.R.style.Theme_Holo_Light_Dialog));

		// Get the layout inflater
		final LayoutInflater inflater = getActivity().getLayoutInflater();
		final View rootView = inflater.inflate(R.layout.welcome_buy_me_dlg,
				null);

		final TextView text = (TextView) rootView
				.findViewById(R.id.textWelcomeBuyMe);
		// The string resource holds HTML markup, which Html.fromHtml turns into styled text.
		text.setText(Html.fromHtml(getString(R.string.welcome_dlg_text)));
		checkBox = (CompoundButton) rootView
				.findViewById(R.id.checkBoxDisableShowAgain);

		builder.setView(rootView);
		builder.setTitle(R.string.welcome_dlg_title);

		builder.setPositiveButton(R.string.welcome_dlg_btn_pro_version,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						listener.onWelcomeDlgProVersion();
					}
				});
		builder.setNeutralButton(R.string.welcome_dlg_btn_demo,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						listener.onWelcomeDlgDemoVersion();
					}
				});
		builder.setNegativeButton(R.string.button_close,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the Close button reports the checkbox, passing true when the user
						// asked not to see the dialog again.
						listener.onWelcomeDlgClose(checkBox.isChecked());
					}
				});

		final AlertDialog dlg = builder.create();

		dlg.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

				// getButton returns the buttons only after the dialog is shown, so the styling is
				// done here; the current typeface is kept and only its style changes.
				Button btnAccept = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
				btnAccept.setTypeface(btnAccept.getTypeface(), Typeface.BOLD);

				Button btnDontBuy = dlg.getButton(AlertDialog.BUTTON_NEUTRAL);
				btnDontBuy.setTypeface(btnDontBuy.getTypeface(),
						Typeface.BOLD_ITALIC);

			}
		});

		return dlg;
	}

	/**
	 * Callbacks for the three dialog buttons, called on the host activity captured in onAttach.
	 */
	public interface WelcomeBuyMeDlgListener {
		void onWelcomeDlgProVersion();

		void onWelcomeDlgDemoVersion();

		/**
		 * @param disableShowAgain
		 *            - "don't show this dialog again"
		 */
		void onWelcomeDlgClose(boolean disableShowAgain);
	}
}
