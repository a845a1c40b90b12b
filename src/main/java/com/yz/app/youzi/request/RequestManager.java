/*
 * Keeps two lists of listeners: image download listeners keyed by URL and service query listeners
 * keyed by event name. Callers register through the add methods. The static on-methods look up the
 * single instance and notify each download listener whose URL equals the reported one. Success and
 * failure reports notify matching listeners and then remove them, while progress reports leave
 * them registered. The two service query callbacks only return true and never read the query
 * listener list.
 */
package com.yz.app.youzi.request;

import java.util.ArrayList;

public class RequestManager {
	private static RequestManager _instance = null;
	public static RequestManager getInstance() {
		if (_instance == null) {
			_instance = new RequestManager();
		}
		
		return _instance;
	}
	
	public interface ImageDownloadListener {
		public void onDownloadedSuccessful(String targetUrl, final String localPath);
		public void onDownloadedFailed(String targetUrl);
		public void inProgress(int curSize, int totalSize);
	}
	
	public interface ServiceQueryListener {
		public void onQuerySuccessful(String event);
		public void onQueryFailed(String event);
	}
	
	protected static class ImageDownloadListenerHelper {
		
		ImageDownloadListener listener;
		String watchForUrl;        // only care about the url download callbacks 
		
		ImageDownloadListenerHelper(ImageDownloadListener downloadListener, String watchForURL) {
			listener = downloadListener;
			watchForUrl = watchForURL;
		}
	}
	
	protected static class ServiceQueryListenerHelper {
		
		ServiceQueryListener listener;
		String watchForEvent;
		
		ServiceQueryListenerHelper(ServiceQueryListener queryListener, String event) {
			listener = queryListener;
			watchForEvent = event;
		}
	}
	
	/**
	 * Duplicates are allowed: registering the same listener for the same URL twice adds two
	 * entries, and both are notified and removed.
	 */
	private ArrayList<ImageDownloadListenerHelper> _downloadListenerList = new ArrayList<ImageDownloadListenerHelper>();
	private ArrayList<ServiceQueryListenerHelper> _queryListenerList = new ArrayList<ServiceQueryListenerHelper>();
	
	public void addImageDownloadListener(ImageDownloadListener listener, String watchForUrl) {
		// A null listener, or a null or empty key, is dropped without notice, so that registration
		// never receives callbacks.
		if (listener == null || watchForUrl == null || watchForUrl.length() <= 0) {
			return;
		}
		
		_downloadListenerList.add(new ImageDownloadListenerHelper(listener, watchForUrl));			
	}
	
	public void addServiceQueryListener(ServiceQueryListener listener, String event) {
		if (listener == null || event == null || event.length() <= 0) {
			return;
		}
		
		_queryListenerList.add(new ServiceQueryListenerHelper(listener, event));
	}
	
	public static boolean onImageDownloadedSuccessful(String targetUrl, final String localPath){
		
		RequestManager mgr = RequestManager.getInstance();
		
		int count = mgr._downloadListenerList.size();
		for (int i = 0; i < count; ++i) {
			ImageDownloadListenerHelper helper = mgr._downloadListenerList.get(i);
			// Matching is exact string equality; a null targetUrl matches nothing, because stored
			// keys are never null.
			if (helper.watchForUrl.equals(targetUrl)) {
				helper.listener.onDownloadedSuccessful(targetUrl, localPath);
				// Removing index i shifts the later entries down, so i and count are both stepped
				// back to check the same index again. For example, with three entries and a match
				// at 0, the next pass checks the former entry 1 at index 0 with count 2.
				mgr._downloadListenerList.remove(i);
				--i;
				--count;
			}
		}
		
		return true;
	}
	
	public static boolean onImageDownloadedFailed(String targetUrl) {
		
		RequestManager mgr = RequestManager.getInstance();
		
		// The size is read again on each pass, so only i needs stepping back after a removal.
		for (int i = 0; i < mgr._downloadListenerList.size(); ++i) {
			ImageDownloadListenerHelper helper = mgr._downloadListenerList.get(i);
			if (helper.watchForUrl.equals(targetUrl)) {
				helper.listener.onDownloadedFailed(targetUrl);
				mgr._downloadListenerList.remove(i);
				--i;
			}
		}
		
		return true;
	}
	
	public static boolean onImageDownloadInProgress(String targetUrl, int curSize, int totalSize) {
		
		RequestManager mgr = RequestManager.getInstance();
		
		for (int i = 0; i < mgr._downloadListenerList.size(); ++i) {
			ImageDownloadListenerHelper helper = mgr._downloadListenerList.get(i);
			if (helper.watchForUrl.equals(targetUrl)) {
				// Progress does not remove the entry, so the listener stays registered for the
				// final success or failure report.
				helper.listener.inProgress(curSize, totalSize);
			}
		}
		
		return true;
	}
	
	public static boolean onServiceQuerySuccessful(String event) {
		return true;
	}
	
	public static boolean onQuerySuccessfailed(String event) {
		return true;
	}
}
