package ru.talletra.boring.core.notifications;

import ru.talletra.boring.Events.EventListenerHolder;

/**
 * Binds the generic EventListenerHolder to BarChangeListener and declares no members of its own.
 */
public interface BarChangeNotifications extends EventListenerHolder<BarChangeListener> {
}
