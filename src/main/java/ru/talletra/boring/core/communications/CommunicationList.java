/*
 * Keeps an ordered list of communications and relays their lifecycle to registered
 * CommunicationsEventListener objects. Adding a communication installs the shared inner listener
 * on it, so each change it later reports is forwarded as onChangeCommunication. Both remove and
 * clear detach that listener before announcing onRemoveCommunication.
 */
package ru.talletra.boring.core.communications;

import java.util.ArrayList;
import java.util.Iterator;

import ru.talletra.boring.Events.EventListenerList;
import ru.talletra.boring.core.notifications.CommunicationsEventListener;
import ru.talletra.boring.core.notifications.CommunicationsEventNotification;

public class CommunicationList implements Communications,
		CommunicationsEventNotification {

	private final ArrayList<Communication> communications = new ArrayList<Communication>();
	private final EventListenerList<CommunicationsEventListener> listeners = new EventListenerList<CommunicationsEventListener>();

	private void fireAdd(Communication communication) {
		for (CommunicationsEventListener listener : listeners) {
			listener.onAddCommunication(communication);
		}
	}

	private void fireChange(Communication communication) {
		for (CommunicationsEventListener listener : listeners) {
			listener.onChangeCommunication(communication);
		}
	}

	private void fireRemove(Communication communication) {
		for (CommunicationsEventListener listener : listeners) {
			listener.onRemoveCommunication(communication);
		}
	}

	@Override
	public void add(Communication communication) {
		// The same object may be added twice; find then reports only its first index.
		communications.add(communication);
		// With CommunicationAbs holding a single listener, this replaces any list attached
		// earlier, so only the last list to add a communication hears its changes.
		communication.setOnChangeListener(onChangeListener);
		fireAdd(communication);
	}

	@Override
	public void add(CommunicationsEventListener listener) {
		listeners.add(listener);
	}

	@Override
	public void clear() {
		// Detaches each communication and reports its removal, as remove(int) does.
		ArrayList<Communication> removed = new ArrayList<Communication>(communications);
		// The list is emptied before any removal event, so listeners already see a size of zero.
		communications.clear();
		for (Communication communication : removed) {
			communication.setOnChangeListener(null);
			fireRemove(communication);
		}
	}

	@Override
	public int find(Communication communication) {
		// Matches by identity, not equals; -1 means the object is not held.
		int ret = -1;
		for (int i = 0; i < communications.size(); ++i) {
			if (communications.get(i) == communication) {
				ret = i;
				break;
			}
		}
		return ret;
	}

	@Override
	public Communication get(int index) {
		return communications.get(index);
	}

	@Override
	public Iterator<Communication> iterator() {
		return communications.iterator();
	}

	@Override
	public void remove(int index) {
		// An out-of-range index throws here, before the listener is detached or anything is
		// removed.
		Communication communication = communications.get(index);
		communication.setOnChangeListener(null);
		communications.remove(index);
		fireRemove(communication);
	}

	@Override
	public void remove(CommunicationsEventListener listener) {
		listeners.remove(listener);
	}

	@Override
	public int size() {
		return communications.size();
	}

	/**
	 * One instance serves every held communication and passes the changed communication itself to
	 * fireChange.
	 */
	private final InnerOnChangeListener onChangeListener = new InnerOnChangeListener();

	private class InnerOnChangeListener implements
			Communication.OnChangeListener {

		@Override
		public void OnChangeCommunication(Communication communication) {
			fireChange(communication);
		}
	}

}
