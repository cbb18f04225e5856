/*
 * Names timers by string id: start, stop, read and clear them.
 */
package ru.talletra.boring.utils;

public interface Profiler {
	public long get(String id);
	public void reset();
	public void start(String id);
	public void stop(String id);
}
