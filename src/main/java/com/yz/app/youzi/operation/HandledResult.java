package com.yz.app.youzi.operation;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * the handled result that the http service will send to the UI thread
 */
public class HandledResult {
	/**
	 * the bundle containing key-values that you want to use for navigation
	 */
	public Bundle extras;
	/**
	 * put the object here if you want to use this field
	 */
	public Object obj;

	/**
	 * the result list for display
	 */
	public List<?> results;

	/**
	 * Starts with empty, non-null extras and results.
	 */
	public HandledResult() {
		extras = new Bundle();
		results = new ArrayList<Object>();
	}

	/**
	 * Stores the arguments as given, nulls included. The third one becomes obj.
	 */
	public HandledResult(Bundle extras, ArrayList<?> results, Object direction) {
		this.extras = extras;
		this.results = results;
		this.obj = direction;
	}
}
