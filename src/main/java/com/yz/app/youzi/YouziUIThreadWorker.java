/*
 * Keeps one app-wide timer that asks Youzi to run its native update on the UI thread every 500 ms,
 * from startWorker until stopWorker.
 */
package com.yz.app.youzi;

import java.util.Timer;
import java.util.TimerTask;

public class YouziUIThreadWorker {
	private static YouziUIThreadWorker _instance = null;
	
	private Timer					 _timer = null;
	private TimerTask				 _updateTask = null;
		
	public static YouziUIThreadWorker getInstance() {
		if (_instance == null) {
			_instance = new YouziUIThreadWorker();
		}
		
		return _instance;
	}
	
	public YouziUIThreadWorker() {
		_timer = new Timer();
		_updateTask = new TimerTask() {
			
			@Override
			public void run() {
				Youzi.notifyUpdateInUIThread();				
			}
		};
	}
	
	public void startWorker() {
		// The first run is at once; later runs are on the timer's own background thread, which is
		// why they go through notifyUpdateInUIThread.
		_timer.schedule(_updateTask, 0, 500);
	}
	
	public void stopWorker() {
		// A cancelled Timer cannot be scheduled again, so the next getInstance makes a new worker.
		_timer.cancel();
		_timer.purge();
		_instance = null;
	}

}
