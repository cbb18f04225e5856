/*
 * Serves as its own iterator over one item; iterator resets the taken flag, so each for-each loop
 * sees the item again, though all loops share one state.
 */
package ru.talletra.boring.utils;

import java.util.Iterator;

public class SingleItemSelfIterable<T> implements Iterator<T>, Iterable<T> {
	private boolean called = false;
	private T item;
	public SingleItemSelfIterable(T item) {
		this.item = item;
	}

	@Override
	public boolean hasNext() {
		return !called;
	}

	@Override
	public Iterator<T> iterator() {
		called = false;
		return this;
	}

	@Override
	public T next() {
		called = true;
		return item;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
