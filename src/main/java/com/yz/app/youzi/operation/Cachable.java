package com.yz.app.youzi.operation;

/**
 * Called on the worker thread, only when the listener is gone and cacheKey is set. The result may
 * be null.
 */
public interface Cachable {

	/**
	 * cache the result with the key
	 * 
	 * @param key
	 * @param result
	 */
	public void cache(String key, HandledResult result);
}
