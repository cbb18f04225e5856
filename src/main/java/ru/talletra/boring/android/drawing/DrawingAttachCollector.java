/*
 * Broadcasts attaching to, or detaching from, a BoringNotifications source to every registered
 * listener in the list's iteration order.
 */
package ru.talletra.boring.android.drawing;

import ru.talletra.boring.Events.EventListenerList;
import ru.talletra.boring.core.BoringNotifications;

public class DrawingAttachCollector extends EventListenerList<DrawingAttachListener> {
    public void fireAttach(BoringNotifications notifications) {
        for (DrawingAttachListener listener : this) {
            listener.onAttach(notifications);
        }
    }

    public void fireDetach(BoringNotifications notifications) {
        for (DrawingAttachListener listener : this) {
            listener.onDetach(notifications);
        }
    }

}
