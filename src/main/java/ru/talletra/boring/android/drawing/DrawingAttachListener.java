/*
 * Callback contract for attaching to and detaching from a BoringNotifications source, which is
 * passed to both calls.
 */
package ru.talletra.boring.android.drawing;

import java.util.EventListener;

import ru.talletra.boring.core.BoringNotifications;

public interface DrawingAttachListener extends EventListener {
    void onAttach(BoringNotifications boringNotifications);
    void onDetach(BoringNotifications boringNotifications);
}
