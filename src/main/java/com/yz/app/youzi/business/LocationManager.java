/*
 * Keeps the user's delivery addresses in one static in-memory list and keeps it in step with
 * server endpoints for listing, adding and deleting them. getLocationAfterLogined passes this
 * object as the network callback. Its success method rebuilds the list from the response, and its
 * complete method asks the order-confirm fragment to refresh its default address. Adding posts
 * first and changes the list only after the server returns a nonzero timestamp, which then serves
 * as the item's id. Deleting removes the entry locally first and then posts without a callback.
 */
package com.yz.app.youzi.business;

import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.business.model.LocationModel;
import com.yz.app.youzi.business.view.IndentConfirm.BusinessIndentConfirmFragment;
import com.yz.app.youzi.business.view.Location.LocationCallback;
import com.yz.app.youzi.controller.NetworkCallback;
import com.yz.app.youzi.controller.NetworkController;
import com.yz.app.youzi.controller.UserManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//管理配送地址，增加，删除。
public class LocationManager implements NetworkCallback {
    /**
     * These paths are also the tags that success and complete compare, case-insensitively, to
     * route a response.
     */
    public static String SINGLE_GET_LOCATIONLIST = "User/Recipient/List";     //获取配送地址列表
    public static String SINGLE_ADD_LOCATION = "User/Recipient/Add";          //添加配送地址
    public static String SINGLE_DELETE_LOCATION = "User/Recipient/Delete";    //删除配送地址
    
    
	/** The location list. */
	private static List<struct_location_item> locationList = new ArrayList<struct_location_item>();
	
	/** The _instance. */
	private static LocationManager _instance = null;
	
	/**
	 * Gets the single instance of LocationManager.
	 *
	 * @return single instance of LocationManager
	 */
	public static LocationManager getInstance() {
		// Created on the first call; every later call returns the same object.
		if(_instance == null)
			_instance = new LocationManager();
		
		return _instance;
	}
	
	/**
	 * Adds the location list.
	 *
	 * @param item the item
	 */
	public void addLocationList(final struct_location_item item, final LocationCallback callback) {
		// A null item sends nothing, and the callback is never called, not even complete.
		if (item == null) return;
		
		JSONObject recipientJson = new JSONObject();
		try { 	 
			recipientJson.put("district", item.strArea); 
			recipientJson.put("address", item.strDetail);
			recipientJson.put("mobile", item.strNumber);
			recipientJson.put("country", "china");
			recipientJson.put("city", item.strCity);
			recipientJson.put("default", item.bDefault);
			recipientJson.put("name", item.strName);
			recipientJson.put("province", item.strProvince);
			// A zero timestamp means the item has no server id yet, so the field is left out of
			// the request.
			if (item.timeStamp != 0) {
				recipientJson.put("timeStamp", item.timeStamp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The body is posted even if a put above failed, because JSONException is only printed.
		NetworkController.getInstance().post(SINGLE_ADD_LOCATION, "uid=" +String.valueOf(UserManager.getInstance().getUserModel().userId) , recipientJson, new NetworkCallback() {
			
			@Override
			public void success(int type, String tag, String message) {
				try {
					JSONObject jsonDataBase = new JSONObject(message);
					final int errorcode = jsonDataBase.getInt("errorCode");
					final String status = jsonDataBase.getString("status");
					  
					// The list changes only if errorCode is 0, status is "OK" in any case, and a
					// result field is present; otherwise only complete reaches the callback.
					if((errorcode == 0) && (0 == status.compareToIgnoreCase("OK"))  && jsonDataBase.has("result")) {
						// result holds the id the server assigned; for example "123" becomes 123
						// and is written back into item.timeStamp.
						long timeStamp = Long.valueOf(jsonDataBase.getString("result"));
						
						if (timeStamp != 0) {
							item.timeStamp = timeStamp;
							
				    		// If an entry with this id already exists, the call is treated as an
				    		// edit: the stored entry is left unchanged and callback.edit is called
				    		// instead of add.
				    		boolean bHasItem = false;
				    		for(struct_location_item result : locationList) {
				        		if((result!=null) && (timeStamp == result.timeStamp)) {
				        			bHasItem = true;
				        			break;
				        		}
				        	}
				    		
				    		if (!bHasItem) {
				    			// Clearing the flag on every other entry keeps GetDefaultLocation
				    			// returning the newly added default.
				    			if (item.bDefault) {
				    				for (struct_location_item other : locationList) {
				    					if (other != null) {
				    						other.bDefault = false;
				    					}
				    				}
				    			}
				    			locationList.add(item);
				    			if (callback != null) {
				    				callback.add(timeStamp);
								}
				    		} else {
				    			if (callback != null) {
				    				callback.edit(timeStamp);
				    			}
				    		}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// Error responses change nothing here.
			@Override
			public void error(int type, String tag, String message) {
				
			}

			@Override
			public void complete(int type, String tag) {
				// Reported to the callback whether or not success changed the list.
				if (callback != null) {
					callback.complete();
				}
			}
		});
		
	}
	
	/**
	 * Delete location list.
	 *
	 * @param lid the lid
	 */
	public void deleteLocationList(long lid) {
		// Removing through the iterator avoids a ConcurrentModificationException while looping.
		Iterator<struct_location_item> it = locationList.iterator();
		while (it.hasNext()) {
			struct_location_item result = it.next();
    		if((result != null) && (lid == result.timeStamp)) {
    			// Removed before the request is sent, and with no callback, so the local list does
    			// not depend on the server's reply. The break below removes only the first entry
    			// with this id.
    			it.remove();
    			
    			JSONObject recipientJson = new JSONObject();
    			try { 	 
    				recipientJson.put("district", result.strArea); 
    				recipientJson.put("address", result.strDetail);
    				recipientJson.put("mobile", result.strNumber);
    				recipientJson.put("country", "china");
    				recipientJson.put("city", result.strCity);
    				recipientJson.put("default", result.bDefault);
    				recipientJson.put("name", result.strName);
    				recipientJson.put("province", result.strProvince);
    				recipientJson.put("timeStamp", result.timeStamp);
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
				NetworkController.getInstance().post(SINGLE_DELETE_LOCATION, "uid=" +String.valueOf(UserManager.getInstance().getUserModel().userId) , recipientJson, null);
				
    			break;
    		}
    	}
	}
	
	/**
	 * Gets the location by lid.
	 *
	 * @param lid the lid
	 * @return the location by lid
	 */
	public struct_location_item GetLocationByLid(long lid) {
		// Returns null when no entry matches; a lid of 0 matches the first entry that has not yet
		// been given a server id.
		struct_location_item item = null;
		
    	for(struct_location_item result : locationList) {
    		if((result != null) && (lid == result.timeStamp)) {
    			item = result;
    			break;
    		}
    	}
		
		return item;
	}
	
	/**
	 * Per-instance fields that are separate from locationList and not read by any method here.
	 */
	public struct_location_item mDefaultLocation = new struct_location_item();
	public struct_location_item mTmpLocation = new struct_location_item();
	
	public struct_location_item GetDefaultLocation() {
		// Returns the first entry flagged default, or null if none is.
		struct_location_item item = null;
		
    	for(struct_location_item result : locationList) {
    		if ((result != null) && (result.bDefault)) {
    			item = result;
    			break;
    		}
    	}
		
		return item;
	}
	
	
	/**
	 * A non-static inner class, so each item needs an enclosing LocationManager; newLocationItem
	 * creates items from outside.
	 */
	public class struct_location_item {
		public String strName = "";
		public String strNumber = "";
		public String country = "china";
    	public String strProvince = "";
    	public String strCity = "";
    	public String strArea = "";
    	public String strDetail = "";
    	public boolean bDefault = false;
    	public long timeStamp = 0;//作为lid
    	
    	/**
    	 * False if there is no id or any name, number or address field is empty; country is not
    	 * checked.
    	 */
    	public boolean locationCheck() {
    		if((timeStamp == 0) || strName.isEmpty() || strNumber.isEmpty()
    	    		|| strProvince.isEmpty() || strCity.isEmpty() || strArea.isEmpty() || strDetail.isEmpty()) {
    			return false;
    		}
    		return true;
    	}
	}
	
	/**
	 * Gets the location data.
	 *
	 * @return the location data
	 */
	public List<struct_location_item> getLocationData() {
		return locationList;
	}
	
	/**
	 * New location item.
	 *
	 * @return the location manager. struct location item
	 */
	public struct_location_item newLocationItem(){
		return new struct_location_item();
	}
	
	
	public void getLocationAfterLogined() {
		// Passing this routes the response to success and complete below.
		NetworkController.getInstance().get(SINGLE_GET_LOCATIONLIST, "uid="+ String.valueOf(UserManager.getInstance().getUserModel().userId), this);
	}
	
	
	@Override
	public void success(int type, String tag, String message) {
		// Responses with any other tag are ignored.
		if (tag.compareToIgnoreCase(SINGLE_GET_LOCATIONLIST) == 0) {
			DealGetLocationListResult(message);
		}
	}

	@Override
	public void error(int type, String tag, String message) {
		
	}

	@Override
	public void complete(int type, String tag) {
		if (tag.compareToIgnoreCase(SINGLE_GET_LOCATIONLIST) == 0) {
			DealGetLocationListComplete();
		}
	}	
	
	private void DealGetLocationListResult(final String result) {
		try {
			JSONObject jsonDataBase = new JSONObject(result);
			final int errorcode = jsonDataBase.getInt("errorCode");
			final String status = jsonDataBase.getString("status");
			  
			// Only a valid response replaces the list; an error code leaves the current entries in
			// place.
			if((errorcode == 0) && (0 == status.compareToIgnoreCase("OK"))  && jsonDataBase.has("result")) {
				
				locationList.clear();
				
				// If result is not an array, this throws after the clear above, leaving the list
				// empty.
				JSONArray spList = jsonDataBase.getJSONArray("result");      
			
				
			    for(int i=0;i<spList.length();i++)
		        { 
			    	JSONObject item = spList.getJSONObject(i);	 
			    	
			    	
			    	LocationModel ltModel = new LocationModel();
			    	//	解析出list
			    	ltModel.parseFromJson(item);
				    
			    	// Built through the singleton because the inner class needs an enclosing
			    	// instance.
			    	struct_location_item locationitem = LocationManager.getInstance().newLocationItem();
			    	
			    	locationitem.bDefault = ltModel.defaultlo;
			    	locationitem.timeStamp = ltModel.timeStamp;
			    	locationitem.country = ltModel.country;
			    	locationitem.strProvince =  ltModel.province;
			    	locationitem.strCity = ltModel.city;
			    	locationitem.strArea = ltModel.district;
			    	locationitem.strDetail = ltModel.address;
			    	locationitem.strName = ltModel.name;
			    	locationitem.strNumber = ltModel.mobile;
			    	
			    	// Entries are appended in the order the server returns them.
			    	locationList.add(locationitem);
			    	
			    	

		        }
			}	 
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void DealGetLocationListComplete() {
		// After the fetch finishes, the order-confirm fragment, if found by the front controller,
		// redraws its default address; nothing happens when it is absent.
		BusinessIndentConfirmFragment fs = (BusinessIndentConfirmFragment) FrontController.getInstance().findTopFragmentByClass(BusinessIndentConfirmFragment.class);
		if (fs != null) {
			fs.invalidateDefaultLocation(); 
		}
	}
	
}
