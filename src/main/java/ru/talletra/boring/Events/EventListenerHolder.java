/*
 * Lets callers register and unregister listeners of one type.
 */
package ru.talletra.boring.Events;

import java.util.EventListener;

public interface EventListenerHolder<TListener extends EventListener> {
    void add(TListener listener);
    void remove(TListener listener);
}
