/*
 * Event carrying one error text; message starts out null.
 */
package com.yz.app.youzi.event.specific;

public class ErrorMessageDataEvent {
	public String message;
}
