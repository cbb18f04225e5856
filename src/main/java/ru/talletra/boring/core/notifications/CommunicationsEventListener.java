/*
 * Callbacks for a Communication being changed, added or removed. Each callback receives the
 * affected Communication.
 */
package ru.talletra.boring.core.notifications;

import java.util.EventListener;

import ru.talletra.boring.core.communications.Communication;

public interface CommunicationsEventListener extends EventListener {
    void onChangeCommunication(Communication comm);

    void onAddCommunication(Communication comm);

    void onRemoveCommunication(Communication comm);
}
