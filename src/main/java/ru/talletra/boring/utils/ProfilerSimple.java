/*
 * Accumulates elapsed milliseconds per id in one map: start subtracts the current time, stop adds
 * it back, so each start-stop pair adds its span to the total.
 */
package ru.talletra.boring.utils;

import java.util.HashMap;

public class ProfilerSimple implements Profiler {
	private HashMap<String,Long> times = new HashMap<String,Long>();
	@Override
	public long get(String id) {
		Long time = times.get(id); 
		return  time!=null? time.longValue():0; 
	}
	@Override
	public void reset() { times.clear(); }
	@Override
	public void start(String id) {
		Long time = times.get(id); 
		if(time == null){
			times.put(id,-System.currentTimeMillis());
		}else
			times.put(id,time-System.currentTimeMillis());
			
	}
	@Override
	public void stop(String id) {
		Long time = times.get(id); 
		// A stop for an id never started is ignored.
		if(time != null){
			times.put(id,time+System.currentTimeMillis());
		}
	}
	public String toString() {
		return times.toString();
	}
}
