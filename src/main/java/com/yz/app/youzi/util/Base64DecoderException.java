/*
 * Checked exception thrown by Base64.decode, carrying the platform's message.
 */
package com.yz.app.youzi.util;

public class Base64DecoderException extends Exception {
	private static final long serialVersionUID = 1L;

	public Base64DecoderException(String message) {
		super(message);
	}
}
