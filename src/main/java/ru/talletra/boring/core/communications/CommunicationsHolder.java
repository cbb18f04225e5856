package ru.talletra.boring.core.communications;

/**
 * 
 * Interface for objects comprising of the Commications
 * 
 */
public interface CommunicationsHolder {

	/**
	 * Gives access to the collection of communications this object holds.
	 */
	Communications getCommunications();
}
