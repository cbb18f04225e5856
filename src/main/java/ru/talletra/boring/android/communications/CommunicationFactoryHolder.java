/*
 * Gives access to a CommunicationFactory of communication types.
 */
package ru.talletra.boring.android.communications;

public interface CommunicationFactoryHolder {

    CommunicationFactory getCommunicationFactory();


}
