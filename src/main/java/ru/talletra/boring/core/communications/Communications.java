package ru.talletra.boring.core.communications;

/**
 * An indexed, iterable collection of communications.
 */
public interface Communications extends Iterable<Communication> {

	/**
	 * add communication
	 */
	void add(Communication communication);

	/**
	 * Clears list of communications
	 */
	void clear();

	/**
	 * Find communication index
	 * 
	 * @param communication
	 * @return -1 if communication not found
	 */
	int find(Communication communication);

	/**
	 * get communication by index
	 */
	Communication get(int index);

	/**
	 * removes communication by index
	 */
	void remove(int index);

	/**
	 * @return communications count
	 */
	int size();
}
