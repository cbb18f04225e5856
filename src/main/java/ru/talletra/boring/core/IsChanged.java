/*
 * Lets an object report whether it has changed.
 */
package ru.talletra.boring.core;

public interface IsChanged {
	public boolean isChanged();
}
