/*
 * Stand-in for the app's Volley copy under com.volley: the request queue, handing each request on
 * to a queue of the served Volley 1.2.1, which sends it and delivers the answer on the main thread.
 */
package com.volley;

public class RequestQueue {
	private final com.android.volley.RequestQueue mQueue;

	public RequestQueue(com.android.volley.RequestQueue queue) {
		mQueue = queue;
	}

	public <T> void add(com.android.volley.Request<T> request) {
		mQueue.add(request);
	}

	/** Called once a request has delivered its answer or its error. */
	public interface RequestFinishedListener<T> {
		void onRequestFinished(Request<T> request);
	}
}
