/*
 * Sends GET and JSON POST requests to one fixed base address through the httpzoid client and
 * relays each response event to an optional BusinessHttpCallback. Both request methods build the
 * address as base plus path, append the query string only when it is non-empty, and create a new
 * client from the FrontController's context on every call. The JSONObject overload turns its
 * object into text and hands it to the string POST, so both POST paths send the same way.
 */
package com.yz.app.youzi.business.controller;

import com.kodart.httpzoid.Http;
import com.kodart.httpzoid.HttpFactory;
import com.kodart.httpzoid.HttpResponse;
import com.kodart.httpzoid.NetworkError;
import com.kodart.httpzoid.ResponseHandler;
import com.yz.app.youzi.FrontController;

import org.json.JSONObject;

public class BusinessHttpController {
	private static BusinessHttpController _instance = null;
	private static String BUSINESS_URL = "http://d.business.example:8080/";
	
	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static BusinessHttpController getInstance() {
		if (_instance == null) {
			_instance = new BusinessHttpController();
		}
		
		return _instance;
	}
	
	public void get(String path, final String param, final BusinessHttpCallback callback) {
		String strUrl = BUSINESS_URL + path;
		
		// param must not be null, since isEmpty is called on it directly; path "shop/list" with
		// param "city=x" gives the base plus "shop/list?city=x", while an empty param adds no "?".
		if (!param.isEmpty()) {
			strUrl += "?" + param;
		}
		
		Http http = HttpFactory.create(FrontController.getInstance().getContext());
		
		// Each handler method checks for a null callback, so a null callback still sends the
		// request but drops every result.
		http.get(strUrl).handler(new ResponseHandler<String>() {

			@Override
			public void success(String message, HttpResponse response) {
				if (callback != null) {
					callback.success(message);
				}
			}
			
			@Override
		    public void error(String message, HttpResponse response) {
				if (callback != null) {
					callback.error(message);
				}
		    }
			
			@Override
			public void failure(NetworkError error) {
				if (callback != null) {
					callback.failure(error);
				}				
			}
			
			@Override
            public void complete() {
				if (callback != null) {
					callback.complete();
				}
            }
			
		}).send();
	}
	
	
	public void post(String path, String param, JSONObject jsobj, BusinessHttpCallback callback) {
		// jsobj must not be null; its JSON text becomes the request body.
		post (path, param, jsobj.toString(), callback);
	}
	
	public void post(String path , String param, String data, final BusinessHttpCallback callback) {	
		String strUrl = BUSINESS_URL + path;
		
		if (!param.isEmpty()) {
			strUrl += "?" + param;
		}
		
		Http http = HttpFactory.create(FrontController.getInstance().getContext());
		
		// The body is sent as UTF-8 JSON, and handler events are forwarded one to one, as in get.
		http.post(strUrl)
	    .contentType("application/json;charset=UTF-8")
		.data(data)
		.handler(new ResponseHandler<String>() {
	  		    @Override
		        public void success(String message, HttpResponse response) {
					if (callback != null) {
						callback.success(message);
					}
		        }
	  		    @Override
	  		    public void error(String message, HttpResponse response) {
	  				if (callback != null) {
	  					callback.error(message); 
	  				}
	  		    }
	  		    
	  		    @Override
				public void failure(NetworkError error) {
					if (callback != null) {
						callback.failure(error);
					}				
				}
	  		    
	  		    @Override
	            public void complete() {
	  				if (callback != null) {
	  					callback.complete();
	  				}
	            }
		}).send();
	}
}
