/*
 * Collects the four event sources a listener can register with: bar changes, calculator events,
 * communications and surface. Holder is for objects that can hand out such a collection.
 */
package ru.talletra.boring.core;

import ru.talletra.boring.core.notifications.BarChangeNotifications;
import ru.talletra.boring.core.notifications.CalculatorEventsNotifications;
import ru.talletra.boring.core.notifications.CommunicationsEventNotification;
import ru.talletra.boring.core.notifications.SurfaceNotifications;

public interface BoringNotifications {
    BarChangeNotifications getBarChangeNotifications();
    CalculatorEventsNotifications getCalculatorEventsNotifications();
    CommunicationsEventNotification getCommunicationEventNotification();
    SurfaceNotifications getSurfaceNotifications();
    interface Holder{
        BoringNotifications getBoringNotifications();
    }
}
