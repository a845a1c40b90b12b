/*
 * Creates one shared instance on the first getInstance call and returns that same instance
 * afterwards.
 */
package com.yz.app.youzi.event;

public class EventManger {
	private static EventManger _instance=null;
	
	public static EventManger getInstance(){
		if(_instance==null){
			_instance = new EventManger();
		}
		
		return _instance;
	}

}
