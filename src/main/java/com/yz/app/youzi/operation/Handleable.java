package com.yz.app.youzi.operation;

import android.os.Bundle;

import java.io.InputStream;

/**
 * Instances are made with Class.newInstance, so implementations need a public no-argument
 * constructor. A fresh instance is made for each call.
 */
public abstract interface Handleable {

	final static public int TYPE_STRING = 1;

	final static public int TYPE_STREAM = 2;

	/**
	 * get the type of a handleable whether it's string or stream
	 * 
	 * @return the type, {@link #TYPE_STRING} or {@link #TYPE_STREAM}
	 * 
	 */
	public int getContentType();

	/**
	 * when the httpoperation finished with a http response with the return
	 * string, do all the parsing here and return the {@link HandledResult}
	 * so that the UI can navigate accordingly
	 * 
	 * @param result
	 * @param extras
	 * @return
	 */
	public HandledResult handle(String result, Bundle extras);

	/**
	 * when the http operation finished, do all the parsing of the stream here
	 * and return the {@link HandledResult} so that the UI can navigate
	 * accordingly
	 * 
	 * @param is
	 * @param extras
	 * @return
	 */
	public HandledResult handle(InputStream is, Bundle extras);
}
