/*
 * Holds registered listeners in a HashSet, so adding the same listener twice keeps one entry, and
 * iteration order is unspecified.
 */
package ru.talletra.boring.Events;

import java.util.EventListener;
import java.util.HashSet;
import java.util.Iterator;

public class EventListenerList<TListener extends EventListener> implements EventListenerHolder<TListener>, Iterable<TListener> {
    protected final HashSet<TListener> listeners = new HashSet<>();

    public EventListenerList() {
    }

    public void add(TListener listener) {
        listeners.add(listener);
    }

    /**
     * The returned array is a copy, so the set may change while a caller walks it.
     */
    public Object[] getListenerList() {
        return listeners.toArray();
    }

    public Iterator<TListener> iterator() {
        return listeners.iterator();
    }

    public void remove(TListener listener) {
        listeners.remove(listener);
    }

}
