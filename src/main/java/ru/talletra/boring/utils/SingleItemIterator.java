package ru.talletra.boring.utils;

import java.util.Iterator;

/**
 * Yields its item once; hasNext itself marks the item as taken.
 */
public class SingleItemIterator<T> implements Iterator<T> {
	protected boolean called = false;
	protected T item;
	public SingleItemIterator(T item){
		this.item = item;
	}
	
	@Override
	public boolean hasNext(){
		// Only the first hasNext call returns true, and next never advances.
		boolean result = true;
		if (called)
			result = false; 
		else{
			called = true;
		}
		return result;
	}

	@Override
	public T next() {
		return item;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
