package com.yz.app.youzi.operation;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * A new DefaultHttpClient is built for every run, so no connections are shared between operations.
 */
public class GetOperation extends AbstractOperation {

	public GetOperation(int id, String url, Class<? extends Handleable> handlerClass,
			OperationListener callback) {
		super(id, url, handlerClass, callback);
	}

	@Override
	protected void handleOperation() {
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpGet get = new HttpGet(url);
			HttpResponse resp = httpClient.execute(get);
			StatusLine status = resp.getStatusLine();
			final int code = status.getStatusCode();
			// Only 200 counts as success. Any other code, including other 2xx, goes to onNotOkay
			// with the body read as text.
			if (code != HttpStatus.SC_OK) {
				// if not okay send the not okay msg
				OperationListener listener = getOperationListener();
				if (listener != null) {
					sendNotOlayMsg(code,
							EntityUtils.toString(resp.getEntity()));
				}
			} else {
				// handle success data parsing
				Handleable handleable = mHandlerClass.newInstance();
				String content = null;
				InputStream is = null;
				// A content type other than the two constants leaves both null, so parse gives
				// null and that null is still sent as a success.
				if (handleable.getContentType() == Handleable.TYPE_STRING) {
					content = EntityUtils.toString(resp.getEntity());
				} else if (handleable.getContentType() == Handleable.TYPE_STREAM) {
					is = resp.getEntity().getContent();
				}
				
				OperationListener listener = getOperationListener();
				if (listener == null) {
					// if the activity we bind is null, that means it is destroyed/finished
					System.out.println("activity null");
					// With no listener and no cache target, the body is never parsed.
					if (cacheKey != null && cacher != null) {
						HandledResult handledResult = parse(content, is);
						// cache data
						cacher.cache(cacheKey, handledResult);
					}
				} else {
					HandledResult handledResult = parse(content, is);
					// send msg to ui thread with parsed data if the activity is alive
					sendSuccessMsg(handledResult);
				}
				// Closed only after parse, so the handler reads the whole stream first.
				if (is != null) {
					is.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			//send the exception to ui thread
			sendExceptionMsg(e);
		} catch (Exception e) {
			sendExceptionMsg(e);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
