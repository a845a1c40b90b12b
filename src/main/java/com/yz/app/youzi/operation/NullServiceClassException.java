/*
 * A checked exception type whose toString just returns the inherited Exception text.
 */
package com.yz.app.youzi.operation;

public class NullServiceClassException extends Exception {
	
	/**
	 * for serialize
	 */
	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		return super.toString();
	}
}
