/*
 * Keeps an in-memory shopping cart, an order list for checkout, caches of product models and
 * product details, and a list of paid ids, all held by one lazily created shared instance. Cart
 * entries store only a bid, a selection flag and a count. Prices and product data are looked up in
 * localProductList by bid, so money totals and cart saving skip entries whose product is not
 * cached. closeAccount copies lines into indentlist and opens the order-confirm or login screen.
 * The cart is saved per user id as JSON in the private file shopcart.txt, and the paid ids in
 * SharedPreferences "payedids"; both key on UserManager's current user id, so that user must be
 * set first.
 */
package com.yz.app.youzi.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.Youzi;
import com.yz.app.youzi.business.model.BusinessBaseModel;
import com.yz.app.youzi.business.model.BusinessProductDetailModel;
import com.yz.app.youzi.business.view.IndentConfirm.BusinessIndentConfirmFragment;
import com.yz.app.youzi.controller.UserManager;
import com.yz.app.youzi.util.JsonUtil;
import com.yz.app.youzi.util.ToastUtils;
import com.yz.app.youzi.view.login.LoginFragment;
import com.yz.app.youzi.view.mine.mineindent.MineIndentFragment;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessManager {
	
	private static BusinessManager _instance = null;
	
	/**
	 * The instance is created on the first call, and that first call also runs
	 * LocationManager.getInstance(); every later call returns the same object.
	 */
	public static BusinessManager getInstance() {
		if (_instance == null) {
			_instance = new BusinessManager();
			LocationManager.getInstance();//使用业务模块时同时实例化定位模块
		}
		return _instance;
	}
	
	public static final int PAY_STYLE_ZHIFUBAO = 1;
	public static final int PAY_STYLE_WEIXIN = 2;
	                    
	/**
	 * Non-static inner class, so each line belongs to a manager instance. A new line starts as
	 * unselected with count 1 and bid 0.
	 */
	public class struct_shoppingcart_item {
		public int bid = 0;
		public boolean bSelected = false;
		public int count = 1;
	}
	
	/**
	 * shopcartlist keeps the newest product first because addShoppingCartList inserts at index 0.
	 * indentlist holds separate copies made by closeAccount, so editing the cart after checkout
	 * leaves the order lines unchanged.
	 */
	private List<struct_shoppingcart_item> shopcartlist = new ArrayList<struct_shoppingcart_item>();
	private List<struct_shoppingcart_item> indentlist = new ArrayList<struct_shoppingcart_item>();
	
	/**
	 * Set to true by closeAccount only when there is at least one line to order, and changed again
	 * only through setCloseAccountStatus.
	 */
	private boolean bClosingAccount = false;
	/*购物车的商品列表profile*/
	private List<BusinessBaseModel> localProductList = new ArrayList<BusinessBaseModel>();
	/*商品详情页面打开过的商品详情*/
	private List<BusinessProductDetailModel> productDetailList = new ArrayList<BusinessProductDetailModel>();
	/*经验类商品付款后的记录区*/
	private List<Long> payedExpList = new ArrayList<Long>();
	
	public BusinessManager(){
	}
	
	
	/**************************对购物车数据的实时缓存操作***************************/
    public void addShoppingCartList(int bid) {
    	// A bid of 0 is ignored, so 0 never appears in the cart through this method.
    	if(bid == 0) return;
    	
    	// Re-adding a bid raises its count instead of adding a second line. Adding bid 5 twice
    	// gives one line with count 2, so each bid appears at most once.
    	struct_shoppingcart_item pItem = GetShopCartItemByBid(bid);
    	if(pItem != null){
    		pItem.bid = bid;
    		pItem.count ++;
    	} else{
    		struct_shoppingcart_item itemPro = new struct_shoppingcart_item();
    		itemPro.bid = bid;
    		shopcartlist.add(0, itemPro);
    	}
    }
    
    /**
     * Linear search that returns the first match, or null. The live entry is returned, so changing
     * its fields changes the cart itself.
     */
    public struct_shoppingcart_item GetShopCartItemByBid(int bid) {
    	for (struct_shoppingcart_item result : shopcartlist) {
			if (result == null) continue;
			if(bid == result.bid){
				return result;
			}
		}
    	return null;
    }
    
    public void setAllShopCartItemStatus(boolean bSelect){
    	// Used for select-all and unselect-all; it touches every entry.
    	for (struct_shoppingcart_item result : shopcartlist) {
			result.bSelected = bSelect;
		}
    }
    
    public void setShoppingCartItemSelectValue(int bid,boolean bSelect){
    	// The setters below do nothing when the bid is not in the cart.
    	struct_shoppingcart_item pItem = GetShopCartItemByBid(bid);
    	if(pItem != null)
    		pItem.bSelected = bSelect;
    }
    
    public void setShoppingCartItemCountValue(int bid,int count){
    	struct_shoppingcart_item pItem = GetShopCartItemByBid(bid);
    	if(pItem != null)
    		pItem.count = count;
    }
    
    public void setShoppingCartItemValue(int bid,boolean bSelect,int count){
    	struct_shoppingcart_item pItem = GetShopCartItemByBid(bid);
    	if(pItem != null){
    		pItem.bSelected = bSelect;
    		pItem.count = count;
    	}
    }
    
    public void deleteShoppingCartList(int bid) {
    	// Only the first matching entry is removed, which is enough because each bid appears once.
    	// The cached product model stays in localProductList.
    	for (Iterator<struct_shoppingcart_item> iterator = shopcartlist.iterator(); iterator.hasNext();) {
			struct_shoppingcart_item result = iterator.next();
			if(result == null)
				continue;
			
			if(bid == result.bid){
				iterator.remove();
				break;
			}
		}
    }
    
    /**
     * Empties the cart and the product cache. productDetailList, indentlist and payedExpList are
     * kept.
     */
    public void clearShopCartList(){
    	if(shopcartlist != null){
    		shopcartlist.clear();
    	}
    	if(localProductList != null)
    		localProductList.clear();
    }
    
    /**
     * Adds count times sale price over selected lines only. For example, selected lines of count 2
     * at 9.5 and count 1 at 3.0 give 22.0. Unselected lines and lines without a cached product add
     * nothing.
     */
    public double calcShoppingCartMoney(){
    	double dbMoney = 0;
    	Iterator<struct_shoppingcart_item> it = shopcartlist.iterator();
    	while(it.hasNext()){
    		struct_shoppingcart_item result = it.next();
    		if(result == null) continue;
    		
    		if(result.bSelected){
    			BusinessBaseModel mItemData = GetProductByBid(result.bid);
    			if(mItemData != null)
    				dbMoney += result.count * mItemData.getProductSalingPrice();
    		}
    	}
    	
    	return dbMoney;
    }
    
    public List<struct_shoppingcart_item> getShopCartData(){
    	return shopcartlist;
    }
    
    
    /***************************************其他操作**************************************/
    public List<struct_shoppingcart_item> getIndentListData(){
    	return indentlist;
    }
    
    /**
     * indentlist is rebuilt on every call. From the cart, each selected line is copied with its
     * count and id is not used. Otherwise the order holds just id with count 1.
     */
    public void closeAccount(boolean bFromShopCart,int id){
    	indentlist.clear();
    	
    	if(bFromShopCart){
    		Iterator<struct_shoppingcart_item> it = shopcartlist.iterator();
	    	while(it.hasNext()){
	    		struct_shoppingcart_item result = it.next();
	    		if(result == null) continue;
	    		
	    		if(result.bSelected){
	    			struct_shoppingcart_item newItem = new struct_shoppingcart_item();
	    			newItem.bid = result.bid;
	    			newItem.bSelected = true;
	    			newItem.count = result.count;
	    			indentlist.add(newItem);
	    		}
	    	}
    	}
    	else{
    		struct_shoppingcart_item newItem = new struct_shoppingcart_item();
			newItem.bid = id;
			newItem.bSelected = true;
			newItem.count = 1;
			indentlist.add(newItem);
    	}
    	
    	
    	// The list can be empty only on the cart path when nothing is selected. Then a toast is
    	// shown, no screen opens and bClosingAccount keeps its old value.
    	if(indentlist.size() == 0){
    		ToastUtils.getCenterLargeToast(FrontController.getInstance().getContext(), R.string.business_shopcart_needselect, 
    				Toast.LENGTH_SHORT).show();
    	} else{
        	// The flag is set before either screen opens and stays true after navigation until
        	// setCloseAccountStatus changes it.
        	bClosingAccount = true;
    		if(UserManager.getInstance().isAccountLogined()){
    			FrontController.getInstance().startFragment(BusinessIndentConfirmFragment.class, null, R.anim.slide_right_side_enter, 
    					R.anim.slide_right_side_exit, FrontController.LaunchMode.Normal);
    		}
    		else{
    			FrontController.getInstance().startFragment(LoginFragment.class, null, R.anim.slide_right_side_enter, 
    					R.anim.slide_right_side_exit, FrontController.LaunchMode.Normal);
    		}
    	}
    }
    
    public void setCloseAccountStatus(boolean bStatus)
    {
    	bClosingAccount = bStatus;
    }
    
    public boolean getCloseAccountStatus()
    {
    	return bClosingAccount;
    }
    
    
    /**************************本地保存的商品列表数据存储区域***************************/
    public void addLocalProductList(BusinessBaseModel bsModel) {
    	deleteLocalProductList(bsModel.bid);//如果之前有了这个数据则先删除掉，保证最新的数据。
    	// The model is appended by reference after any older entry with the same bid has been
    	// removed, so the cache holds one entry per bid from this path.
    	localProductList.add(bsModel);
    }
    
    public void deleteLocalProductList(int bid) {
    	for (Iterator<BusinessBaseModel> iterator = localProductList.iterator(); iterator.hasNext();) {
			BusinessBaseModel result = iterator.next();
			if(result == null)
				continue;
			
			if(bid == result.bid){
				iterator.remove();
				break;
			}
		}
    }
    
    /**
     * Returns the first cached model with the bid, or null. Cart pricing and saving both depend on
     * this lookup.
     */
    public BusinessBaseModel GetProductByBid(int bid) {
    	Iterator<BusinessBaseModel> itLocal = localProductList.iterator();
    	while(itLocal.hasNext()){
    		BusinessBaseModel result = itLocal.next();
    		if(result == null) continue;
    		
    		if(bid == result.bid){
				return result;
			}
    	}
    	
    	return null;
    }
    
    public void addShopCartProductDataToLocal(){
    	// Returns at once when the cart is empty.
    	if(shopcartlist.size() < 1) return;
    	// Copies are gathered in a separate list because adding to localProductList while
    	// iterating over it would throw ConcurrentModificationException.
    	List<BusinessBaseModel> copiedList = new ArrayList<BusinessBaseModel>();
    	Iterator<BusinessBaseModel> it = localProductList.iterator();
    	while(it.hasNext()){
    		BusinessBaseModel result = it.next();
    		Iterator<struct_shoppingcart_item> itshopcart = shopcartlist.iterator();
    		while(itshopcart.hasNext()){
    			struct_shoppingcart_item resultshopcart = itshopcart.next();
    			if(result == null || resultshopcart == null) continue;
    			
    			if(resultshopcart.bid == result.bid){
    				//如果读到的是同一个指针，则需要重新分配内存拷贝一次这笔数据
    				BusinessBaseModel bsItem = new BusinessBaseModel();
    				bsItem.deepCopy(result);
    				copiedList.add(bsItem);
    				// The break stops after the first matching cart line, so each cached product
    				// gets at most one copy per pass.
    				break;
    			}
    		}
    	}
    	// The originals stay, so each matched bid is now cached twice. GetProductByBid still
    	// returns the original because it comes first.
    	localProductList.addAll(copiedList);
    }
    
    /*商品详情页面存储的数据列表*/
    public void addProductDetailList(BusinessProductDetailModel bsModel) {
    	// The first model stored for a bid is kept and later ones are dropped. addLocalProductList
    	// does the opposite and replaces the old entry.
    	Iterator<BusinessProductDetailModel> it = productDetailList.iterator();
    	while(it.hasNext()){
    		BusinessProductDetailModel result = it.next();
    		if(result == null) continue;
    		
    		if(bsModel.bid == result.bid){
    			return;
			}
    	}
    	
    	productDetailList.add(bsModel);
    }
    
    public BusinessProductDetailModel GetProductDetailByBid(int bid) {
    	Iterator<BusinessProductDetailModel> it = productDetailList.iterator();
    	while(it.hasNext()){
    		BusinessProductDetailModel result = it.next();
    		if(result == null) continue;
    		
    		if(bid == result.bid){
				return result;
			}
    	}
    	
    	return null;
    }
    
    public void SwitchToMineIndentWithSubTab(int subItem){
    	/*清除掉所有的stub*/
		FrontController.getInstance().removeAllFrontStubs();
		// The cast requires the controller's context to be the Youzi activity.
		Youzi youzi = (Youzi)FrontController.getInstance().getContext();
		// The order screen opens, with "minetype" set to subItem, only when the main stub exists.
		// The front stubs are cleared either way.
		if (youzi.getMainStub() != null) {
			Bundle initArgs = new Bundle();
			initArgs.putInt("minetype", subItem);
			FrontController.getInstance().startFragment(MineIndentFragment.class, initArgs, R.anim.slide_right_side_enter, 
        		R.anim.slide_right_side_exit, FrontController.LaunchMode.Normal);
		}
    }
    
    /**********************经验标识区的付款列表逻辑区**************************/
    public void addPayedExpList(long iPid){
    	// Ids are kept unique; adding an id already present does nothing.
    	Iterator<Long> it = payedExpList.iterator();
    	while(it.hasNext()){
    		long result = it.next();
    		if(result == iPid)
    			return;
    	}
    	payedExpList.add(iPid);
    }
    
    public void deletePayedExpList(long iPid){
    	Iterator<Long> it = payedExpList.iterator();
    	while(it.hasNext()){
    		long result = it.next();
    		if(result == iPid){
    			it.remove();
    			break;
    		}
    	}
    }
    
    public boolean IsInPayedExpList(long iPid){
    	Iterator<Long> it = payedExpList.iterator();
    	while(it.hasNext()){
    		long result = it.next();
    		if(result == iPid)
    			return true;
    	}
    	return false;
    }
    
    public void GetPayedExpFromPreference(){
		// Users with loginType 1 or a negative userId are skipped, and the in-memory list is left
		// as it is.
		if(UserManager.getInstance().getUserModel().loginType == 1 ||
	     		UserManager.getInstance().getUserModel().userId < 0){
			return;
		}
		payedExpList.clear();
		SharedPreferences sp =  FrontController.getInstance().getContext().getSharedPreferences("payedids", Context.MODE_PRIVATE);
		final String strId = String.valueOf(UserManager.getInstance().getUserModel().userId);
		// A user with no saved entry gets the default "", which is not a JSON array. Parsing then
		// throws JSONException, which is caught, so the list stays empty after the clear.
		final String gotpayedids = sp.getString(strId, "");
		try {
			JSONArray jsonIds = new JSONArray(gotpayedids);
			for (int i = 0; i < jsonIds.length(); i++) {
				// Elements are read as strings because SavePayedExpToPreference writes each id as
				// a string.
				payedExpList.add(Long.valueOf((String)jsonIds.get(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    public void SavePayedExpToPreference(){
		// Same guard as the read method, so anonymous or invalid users never touch the stored ids.
		if(UserManager.getInstance().getUserModel().loginType == 1 ||
	     		UserManager.getInstance().getUserModel().userId < 0){
			return ;
		}
		// An empty list removes the ids saved earlier for this user from the preferences.
		if(payedExpList.size() < 1){
			FrontController.getInstance().getContext().getSharedPreferences("payedids", Context.MODE_PRIVATE).edit()
					.remove(String.valueOf(UserManager.getInstance().getUserModel().userId)).commit();
			return;
		}
		SharedPreferences sp =  FrontController.getInstance().getContext().getSharedPreferences("payedids", Context.MODE_PRIVATE);
		final String strId = String.valueOf(UserManager.getInstance().getUserModel().userId);
		JSONArray jsonIds = new JSONArray();
		for(int i = 0;i < payedExpList.size();i++){
			// Each id is stored as a string; for example, ids 12 and 40 are saved as ["12","40"].
			jsonIds.put(String.valueOf(payedExpList.get(i)));
		}
		final SharedPreferences.Editor editor = sp.edit();
		editor.putString(strId, jsonIds.toString());
		// commit writes to storage before returning.
		editor.commit();
    }
    
    /**************************购物车缓存读写操作***************************/
	/*保存购物车数据到文件中*/
    public void setShopCartDataToPreference(){
    	// An empty cart is saved as an empty list, replacing the user's previously saved cart.
    	if(shopcartlist != null){
    		// The file holds carts of several users, each stored under its own user id.
    		String userId = String.valueOf(UserManager.getInstance().getUserModel().userId);
    		// The whole file is read first so that other users' carts are written back unchanged.
    		String strContent = getShopCartStringFromFile();
    		FileOutputStream outStream = null;
    		try {
    			JSONArray shopcartJsonArray = new JSONArray();
    			Iterator<struct_shoppingcart_item> it = shopcartlist.iterator();
		    	while(it.hasNext()){
		    		struct_shoppingcart_item result = it.next();
		    		if(result == null) continue;
		    		
		    		
					JSONObject itemJson = new JSONObject();
					// Lines with no cached product are not written, so they are missing after the
					// next load.
					BusinessBaseModel productModel = getInstance().GetProductByBid(result.bid);
					if(productModel != null){
	    				productModel.writeToJson(itemJson);
	    				// count is stored as a string and read back through JsonUtil.getInt.
	    				itemJson.put("count", String.valueOf(result.count));
	    				shopcartJsonArray.put(itemJson);
					}
		    	}
		    	JSONArray fileshopcartJsonArray = null;
    			// The file is an array of one-key objects that map a user id to the cart array
    			// stored as a string. For example, it can look like
    			// [{"7":"[{...,\"count\":\"2\"}]"}].
    			if(strContent.isEmpty()){
    				fileshopcartJsonArray = new JSONArray();
    			} else{
    				fileshopcartJsonArray = new JSONArray(strContent);
    			}
    			int iLength = fileshopcartJsonArray.length();
    			boolean bHas = false;
    			for(int i = 0;i < iLength;i++){
    				JSONObject itemJson = fileshopcartJsonArray.getJSONObject(i);
    				// An existing object for this user is replaced in place. Only the first match
    				// is updated.
    				if(itemJson.has(userId)){
    					bHas = true;
						itemJson.put(userId, shopcartJsonArray.toString());
						fileshopcartJsonArray.put(i, itemJson);
    					break;
    				}
    			}
    			if(!bHas){
    				JSONObject insertJson = new JSONObject();
    				insertJson.put(userId, shopcartJsonArray.toString());
    				// A user without an entry gets a new object appended at the end of the array.
    				fileshopcartJsonArray.put(iLength, insertJson);
    			}
    			// MODE_PRIVATE overwrites the whole file with the merged array.
    			outStream =FrontController.getInstance().getContext().openFileOutput("shopcart.txt",Context.MODE_PRIVATE);
    			outStream.write(fileshopcartJsonArray.toString().getBytes("UTF-8") );
    			outStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			} 
    		
    		// This close also runs when an exception was thrown before the close inside try. After
    		// a successful write it closes the stream a second time.
    		if(outStream != null){
    			try {
    				outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
    		}
    	}
    }
    
    /**
     * Reads the whole file in 1024-byte chunks and decodes it as UTF-8. If the file is missing or
     * unreadable, the exception is printed and "" is returned.
     */
    public String getShopCartStringFromFile(){
    	String strContent = "";
    	FileInputStream in = null;
    	byte[] buf = new byte[1024];
    	ByteArrayOutputStream bout= new ByteArrayOutputStream(); 
    	try {
			in = FrontController.getInstance().getContext().openFileInput("shopcart.txt");
			while (true) {
				int length = in.read(buf);
				if (length == -1) break;
				bout.write(buf, 0, length);
			}
			in.close();
			strContent = new String(bout.toByteArray(),"UTF-8");
			bout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	try {
			if(in != null){
				in.close();
			}
			if(bout != null){
				bout.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
    	return strContent;
    }
    
    public void getShopCartDataFromPreference(){
    	// The cart is cleared first, so a missing file or bad data leaves an empty cart. Items
    	// parsed before a failure are kept. Cached product models stay: an order begun before this
    	// login (buy now while anonymous) still needs its product.
    	shopcartlist.clear();
    	final String userId = String.valueOf(UserManager.getInstance().getUserModel().userId);
    	FileInputStream in = null;
    	byte[] buf = new byte[1024];
    	ByteArrayOutputStream bout= new ByteArrayOutputStream(); 
    	try {
			in = FrontController.getInstance().getContext().openFileInput("shopcart.txt");
			while (true) {
				int length = in.read(buf);
				if (length == -1) break;
				bout.write(buf, 0, length);
			}
			in.close();
			String strContent = new String(bout.toByteArray(),"UTF-8");
			bout.close();
			
			JSONArray fileshopcartJsonArray = null;
			if(strContent.isEmpty()){
				fileshopcartJsonArray = new JSONArray();
			} else{
				fileshopcartJsonArray = new JSONArray(strContent);
			}
			int iLength = fileshopcartJsonArray.length();
			for(int i = 0;i < iLength;i++){
				JSONObject userJson = fileshopcartJsonArray.getJSONObject(i);
				
				// Only the first object that holds this user id is read, and then the loop stops.
				if(userJson.has(userId)){
					String shopcartlistContent = userJson.getString(userId);
					if(!shopcartlistContent.isEmpty()){
						JSONArray itemContentJsonArray = new JSONArray(shopcartlistContent);
						int iContentLength = itemContentJsonArray.length();
						for(int j = 0;j < iContentLength;j++){
							JSONObject itemJson = itemContentJsonArray.getJSONObject(j);
							BusinessBaseModel bsItem = new BusinessBaseModel();
							bsItem.parseFromJson(itemJson);
							// Models are added without removing cached entries that share their
							// bid. GetProductByBid then returns whichever entry was added first.
							localProductList.add(bsItem);
							
							struct_shoppingcart_item itemPro = new struct_shoppingcart_item();
							itemPro.bid = bsItem.bid;
							// A missing count gives 0. Loaded lines always start unselected.
							itemPro.count = JsonUtil.getInt(itemJson, "count", 0);
							shopcartlist.add(itemPro);
						}
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	try {
			if(in != null){
				in.close();
			}
			if(bout != null){
				bout.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
}
