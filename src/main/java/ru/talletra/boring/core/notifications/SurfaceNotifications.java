package ru.talletra.boring.core.notifications;

import ru.talletra.boring.Events.EventListenerHolder;

/**
 * Binds EventListenerHolder to SurfaceListener and declares no members of its own.
 */
public interface SurfaceNotifications extends EventListenerHolder<SurfaceListener> {
}
