/*
 * Keeps subscribers in an EventListenerList, and fireOnChange calls onChangeBoringFormat on each
 * one. Since formats are cached, listeners that fetch formats again see new ones only if the
 * caches were reset before firing.
 */
package ru.talletra.boring.android.formats;

import ru.talletra.boring.Events.EventListenerList;

public class BoringFormatsNotificationsDef implements BoringFormatsNotifications {

    private EventListenerList<BoringFormatsNotifications.ChangeFormatListener> listeners = new EventListenerList<BoringFormatsNotifications.ChangeFormatListener>();

    @Override
    public void addListener(ChangeFormatListener changeFormatListener) {
        listeners.add(changeFormatListener);
    }

    public void fireOnChange() {
        for (BoringFormatsNotifications.ChangeFormatListener listener : listeners) {
            listener.onChangeBoringFormat();
        }
    }

    @Override
    public void removeListener(ChangeFormatListener changeFormatListener) {
        listeners.remove(changeFormatListener);
    }
}
