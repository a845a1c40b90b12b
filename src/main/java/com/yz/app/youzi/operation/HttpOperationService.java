package com.yz.app.youzi.operation;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Although you have the freedom to start and stop service freely, you'd better
 * follow the rules below, otherwise it may not be handled properly
 * 
 * 1 start the service if you enter the activity where you are gonna to create &
 * execute operation<br>
 * 2 cancel your operation if ondestroy is called, or not in use
 */
public class HttpOperationService extends Service {

	private HttpOperationApplication mApplication;
	/**
	 * Sentinel for idleTime; at -1 no idle stop is scheduled.
	 */
	protected int NEVER_SHUT_DOWN = -1;

	private Handler mHandler = new Handler();
	/**
	 * the executor to execute the http connections
	 */
	private ExecutorService httpExecutor;
	/**
	 * the number of running tasks
	 */
	private int taskCounter = 0;
	/**
	 * defines the amount of time(in minutes) to wait before stopping the
	 * service after the last opertion finished and there is no other requests
	 * to execute
	 */
	private int idleTime = 30;

	private boolean stopAfterDone = false;

	private Runnable stopServiceRun = new Runnable() {

		@Override
		public void run() {
			stopSelf();
		}
	};

	void doRequest(AbstractOperation op) {
		if (httpExecutor == null) {
			// Made on first use. A cached pool starts a thread for each concurrent operation, with
			// no upper limit.
			httpExecutor = Executors.newCachedThreadPool();
		}
		// A new request cancels any pending idle stop.
		mHandler.removeCallbacks(stopServiceRun);
		op.setServiceAndHandler(this, mApplication.mHandler);
		httpExecutor.execute(op);
	}

	void stopAfterDone() {
		// With nothing running, stop now. Otherwise decreaseCounter stops the service when the
		// count reaches zero.
		if (getCounter() <= 0)
			mHandler.post(stopServiceRun);
		stopAfterDone = true;
	}

	void stopServicNow() {
		stopSelf();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = ((HttpOperationApplication) getApplication());
		mApplication.onServiceStarted(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mApplication.onServiceStopped();
	    if (httpExecutor != null)
	        httpExecutor.shutdownNow();
		System.out.println("shutting down");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * passes START_FLAG_RETRY (2) as the flags to the super implementation
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, START_FLAG_RETRY, startId);
	}

	/**
	 * defines the amount of time(in minutes) to wait before stopping the
	 * service after the last operation finished and there is no other requests
	 * to execute, make sure to extend this class and call the method in the
	 * onCreate if you want to change the idle in minute param
	 * 
	 * @param idleTime
	 *            (in minute)the default value is 30.-1 for never shut down
	 */
	protected void setIdleInMinute(int idleTime) {
		// Accepts -1 and any non-negative value. 0 schedules the stop with no delay.
		if (idleTime < -1) {
			throw new IllegalArgumentException("must be bigger than -1");
		}
		this.idleTime = idleTime;
	}

	/**
	 * increase the counter since a task start
	 */
	synchronized void increaseCounter() {
		this.taskCounter++;
	}

	/**
	 * once a task is done , decrease by 1,and check whether to stop the service
	 * after execute a delayed runnable
	 */
	synchronized void decreaseCounter() {
		this.taskCounter--;
		System.out.println("couter:" + taskCounter);
		if (taskCounter <= 0) {
			if (stopAfterDone) {
				// Runs on the finishing worker thread, not the main thread.
				stopSelf();
			} else {
				// -1 means never shut down
				if (idleTime != NEVER_SHUT_DOWN) {
					// Minutes to milliseconds: 30 gives 1,800,000. Keep idleTime at or below 35791
					// so the int product stays positive.
					mHandler.postDelayed(stopServiceRun, idleTime * 60 * 1000);
				}
			}
		}
	}

	/**
	 * get a copy of the current running tasks num
	 * 
	 * @return
	 */
	synchronized int getCounter() {
		return this.taskCounter;
	}
	
}
