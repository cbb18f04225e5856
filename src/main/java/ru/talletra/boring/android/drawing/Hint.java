/*
 * Contract for a hint whose text can be set or cleared.
 */
package ru.talletra.boring.android.drawing;

public interface Hint {
	public void clear();
	public void setText(String text);
}
