package com.yz.app.youzi.operation;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 *  basic name value pair should be used for posting data, 
 * 
 */
public class PostOperation extends AbstractOperation {
	/**
	 * Starts empty, and an empty list posts an empty form body.
	 */
	private List<NameValuePair> params = new ArrayList<NameValuePair>();

	public PostOperation(int id, String url,
			Class<? extends Handleable> handlerClass, OperationListener listener) {
		super(id, url, handlerClass, listener);
	}
	
	/**
	 * add a name value pair to the post operation
	 * 
	 * @param name
	 * @param value
	 */
	public void addBasicNameValuePairs(String name, String value) {
		BasicNameValuePair nameValuePair = new BasicNameValuePair(name, value);
		params.add(nameValuePair);
	}
	
	/**
	 * add a name value pair to the post operation
	 * 
	 * @param nameValuePair
	 */
	public void addNameValuePair (NameValuePair nameValuePair) {
		params.add(nameValuePair);
	}

	/**
	 * add a collection of name-value pairs to the post operation
	 * 
	 * @param nameValuePairs
	 */
	public void addNameValuePairs(Collection<NameValuePair> nameValuePairs) {
		params.addAll(nameValuePairs);
	}
	
	/**
	 * set the entire list including the default one, if you want to be more
	 * freely for posting the name-value data.
	 * 
	 * @param list
	 */
	public void setParamList(List<NameValuePair> list) {
		// The list is kept as given, so later add calls change the caller's list.
		this.params = list;
	}

	@Override
	protected void handleOperation()  {
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost post = new HttpPost(url);
			// The form is encoded with mEncoding (UTF-8 by default). An unknown encoding name
			// throws UnsupportedEncodingException, which is reported through onError.
			HttpEntity entity = new UrlEncodedFormEntity(
					params, mEncoding);
			post.setEntity(entity);
	
			HttpResponse resp = httpClient.execute(post);	
			StatusLine status = resp.getStatusLine();
			final int code = status.getStatusCode();
			// Only 200 counts as success. Other codes go to onNotOkay with the body as text.
			if (code != HttpStatus.SC_OK) {
				// The else below pairs with this status check, not with the listener check,
				// despite its indentation.
				if (getOperationListener() != null)
					sendNotOlayMsg(code, EntityUtils.toString(resp.getEntity()));
				} else {
					// handle success data parsing
					Handleable handleable = mHandlerClass.newInstance();
					String content = null;
					InputStream is = null;
					if (handleable.getContentType() == Handleable.TYPE_STRING) {
						content = EntityUtils.toString(resp.getEntity());
					} else if (handleable.getContentType() == Handleable.TYPE_STREAM) {
						is = resp.getEntity().getContent();
					}
					OperationListener activity = getOperationListener();
					try {
						if (activity == null) {
							// if the activity we bind is null,that means it is
							// destroyed/finished
							System.out.println("activity null");
							// With no listener and no cache target, the body is never parsed.
							if (cacheKey != null && cacher != null) {
								HandledResult handledResult = parse(content, is);
								// cache data with the cacheKey
								cacher.cache(cacheKey, handledResult);
							}
						} else {
							HandledResult handledResult = parse(content, is);
							// send msg to ui thread for parsed data if the activity
							// is alive
							sendSuccessMsg(handledResult);
						}
					} finally {
						// Closed only after parse, so the handler reads the whole stream first.
						if (is != null) {
							is.close();
						}
					}
				}
		} catch (IOException e) {
			e.printStackTrace();
			// send the exception to ui thread
			sendExceptionMsg(e);
		} catch (Exception e) {
			// Also covers newInstance failures and runtime errors, so handleOperation never throws
			// and the counter is always decreased.
			sendExceptionMsg(e);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
