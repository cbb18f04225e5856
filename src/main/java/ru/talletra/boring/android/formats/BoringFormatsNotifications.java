/*
 * Contract for telling interested parts of the UI that display formats changed: listeners
 * subscribe and unsubscribe here, and Holder exposes the shared notifier.
 */
package ru.talletra.boring.android.formats;

import java.util.EventListener;

// уведомление об изменении форматов

public interface BoringFormatsNotifications {


    void addListener(final ChangeFormatListener changeFormatListener);

    void removeListener(final ChangeFormatListener changeFormatListener);

    public static interface Holder {
        public BoringFormatsNotifications getBoringFormatsNotifications();
    }


    public static interface ChangeFormatListener extends EventListener {
        public void onChangeBoringFormat();
    }
}
