package ru.talletra.boring.utils;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Yields its item once; next marks the item as taken.
 */
public class SingleItemIterator<T> implements Iterator<T> {
	protected boolean called = false;
	protected T item;
	public SingleItemIterator(T item){
		this.item = item;
	}
	
	@Override
	public boolean hasNext(){
		// True until next has taken the item.
		return !called;
	}

	@Override
	public T next() {
		if (called)
			throw new NoSuchElementException();
		called = true;
		return item;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
