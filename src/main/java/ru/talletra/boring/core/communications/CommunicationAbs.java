/*
 * Keeps at most one change listener and lets subclasses notify it after a change; setting a new
 * listener replaces the old one, and null silences notifications.
 */
package ru.talletra.boring.core.communications;

public abstract class CommunicationAbs implements Communication {

	private OnChangeListener listener = null;

	protected void fireChange() {
		if (listener != null) {
			listener.OnChangeCommunication(this);
		}
	}

	public void setOnChangeListener(OnChangeListener listener) {
		this.listener = listener;
	}

}
