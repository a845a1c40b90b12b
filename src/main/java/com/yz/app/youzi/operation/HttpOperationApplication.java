package com.yz.app.youzi.operation;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;

/**
 * setOperationService must be called before the first request, because the service intent is built
 * from serviceClass.
 */
public class HttpOperationApplication extends Application {
	protected Class<? extends HttpOperationService> serviceClass;
	
	public HttpOperationApplication () {
		super();
	}

	/**
	 * Created with the application, so posted callbacks run on the main thread.
	 */
	Handler mHandler = new Handler();

	/**
	 * Held weakly: when it has been collected or has stopped, the next request starts the service
	 * again.
	 */
	private WeakReference<HttpOperationService> operationService;

	private Queue<AbstractOperation> pendingRequests = new LinkedList<AbstractOperation>();

	/**
	 * good place to set the required operationService <br>
	 * <b>Application is mandatory to be applied!!!</b>
	 * @param classType
	 *            the operationService class type that you want to use
	 */
	protected void setOperationService(
			Class<? extends HttpOperationService> classType
			) {
		this.serviceClass = classType; 
	}

	/**
	 * stop the service when all the operations in pending list finished(not
	 * including the cancelled ones)
	 */
	public void stopAfterDone() {
		if (operationService != null && operationService.get() != null)
			operationService.get().stopAfterDone();
	}

	/**
	 * stop the service immediately,all the un-executed operation requests will
	 * be cancelled
	 */
	public void stopServiceNow() {
		if (operationService != null && operationService.get() != null)
			operationService.get().stopServicNow();
	}

	public void request(AbstractOperation request) {
		// Requests wait here until a live service exists, then they are drained in order.
		pendingRequests.add(request);
		handleRequests();
	}

	private void handleRequests() {
		if (operationService == null || operationService.get() == null) {
			startService(new Intent(this, serviceClass));
		} else
			dispatchOperations();
	}

	private void dispatchOperations() {
		while (pendingRequests.peek() != null) {
			AbstractOperation request = pendingRequests.remove();
			operationService.get().doRequest(request);
		}
	}

	/**
	 * Called from the service's onCreate. It drains everything queued while the service was
	 * starting.
	 */
	void onServiceStarted(HttpOperationService service) {
		this.operationService = new WeakReference<HttpOperationService>(service);
		handleRequests();
	}

	/**
	 * Called from the service's onDestroy, once its executor is shut down.
	 */
	void onServiceStopped() {
		this.operationService = null;
	}
}
