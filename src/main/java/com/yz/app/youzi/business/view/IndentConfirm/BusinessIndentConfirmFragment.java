/*
 * Order confirmation screen built on IndentFragment: it shows the delivery address and the
 * products from the local indent list. Pressing pay checks the address, disables paying and posts
 * a JSON order built by makedIndent. The network callbacks parse the reply and re-enable paying on
 * a network error or an empty order id. Otherwise the order id starts ZhiFuBao or WeiXin payment,
 * chosen by getPayStyle. The feeIndent object handed to the product list supplies the totals that
 * are sent in the order and charged.
 */
package com.yz.app.youzi.business.view.IndentConfirm;

import android.annotation.SuppressLint;
import android.widget.Toast;

import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.business.BusinessManager;
import com.yz.app.youzi.business.LocationManager;
import com.yz.app.youzi.business.PayManager;
import com.yz.app.youzi.business.PayedCallback;
import com.yz.app.youzi.business.model.BusinessBaseModel;
import com.yz.app.youzi.business.model.BusinessProductDetailModel;
import com.yz.app.youzi.business.model.PictureModel;
import com.yz.app.youzi.business.model.PropertyModel;
import com.yz.app.youzi.business.view.Base.IndentFragment;
import com.yz.app.youzi.business.view.ShopCart.BusinessShopCartFragment;
import com.yz.app.youzi.controller.NetworkCallback;
import com.yz.app.youzi.controller.NetworkController;
import com.yz.app.youzi.controller.UserManager;
import com.yz.app.youzi.model.UserModel;
import com.yz.app.youzi.util.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessIndentConfirmFragment extends IndentFragment implements NetworkCallback {
	public static final String TAG_PLACE_ORDER = "Order/placeOrder";
	
	/**
	 * Handed to invalidateProductListFromLocalIndentList in child_setView, and read for dbTotalFee
	 * and dbTotalProductFee when the order is built and paid.
	 */
	private IndentFragment.struct_fee_item feeIndent = new IndentFragment.struct_fee_item();
	
	@Override
	public void setupTitleLayout(){
		super.setupTitleLayout();
		this.setTitle(R.string.business_productlist_confirm);
	}
	
	@Override
	public void child_setView(){
		this.setIndentStatus(false);
		this.setTransportView(false);
		setIndentMessageStatus(true);
		
		// Address fallback: the default address, else the first saved address, else the address
		// area is hidden.
		LocationManager.struct_location_item mLocation = LocationManager.getInstance().GetDefaultLocation();
		if(mLocation != null){
			this.setLocationView(true);
			this.setLocationContent(mLocation);
		}else if(LocationManager.getInstance().getLocationData().size() > 0){
			this.setLocationView(true);
			this.setLocationContent(LocationManager.getInstance().getLocationData().get(0));
		}else{
			this.setLocationView(false);
		}
		
		this.invalidateProductListFromLocalIndentList(this.feeIndent);
	}
	
	@Override
	@SuppressLint("NewApi")
	public void success(int type, String tag, String message) {
		// Only replies tagged with the order endpoint are handled, ignoring case; other tags are
		// dropped.
		if(tag.compareToIgnoreCase(TAG_PLACE_ORDER) == 0){
			DealPlaceOrderResult(message);
		}
	}
	
	@Override
	public void error(int type, String tag, String message) {
		// Any network error shows a connection toast and re-enables paying, undoing the
		// setCanPay(false) in child_btn_pay.
		ToastUtils.getCenterLargeToast(this.getParentActivity(), R.string.error_no_connection, Toast.LENGTH_SHORT).show();
		this.setCanPay(true);
	}

	@Override
	public void complete(int type, String tag) {
	}
	
	private void DealPlaceOrderResult(final String result){
		// The order id is the string under 'result'. An empty reply, bad JSON or a missing key
		// leaves it empty and leads to the failure branch.
		String strindentID = "";
		if(!result.isEmpty()){
			try {
				JSONObject jsonobj = new JSONObject(result);
				strindentID = jsonobj.getString("result");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if(strindentID.isEmpty()){
			ToastUtils.getCenterLargeToast(this.getParentActivity(), R.string.business_makeindent_wrong, Toast.LENGTH_SHORT).show();
			this.setCanPay(true);
		}else{
			if(!strindentID.isEmpty()){
				// Once an order exists, the open shop cart screen, if there is one, is told
				// through invalidateViewThroughCloseAccount.
				BusinessShopCartFragment fs = (BusinessShopCartFragment)FrontController.getInstance().findTopFragmentByClass(BusinessShopCartFragment.class);
				if(fs != null){
					fs.invalidateViewThroughCloseAccount();
				}
			}
			
			final String finalIndentID = strindentID;
			PayedCallback payBack = new PayedCallback(){
				@Override
				public void paystatus(int iStatus,boolean bZhiFuBao,int iZhiFuBaoStatus) {
					// Branch order matters. With ZhiFuBao, a zero ZhiFuBao status and a non-zero
					// iStatus, the id is parsed, recorded if positive, and sub-tab 0 opens.
					// Otherwise iStatus 0 opens sub-tab 2 and any other value opens sub-tab 1. For
					// example, iStatus 1 with ZhiFuBao and status 0 gives tab 0, while iStatus 0
					// gives tab 2 even with ZhiFuBao.
					if(bZhiFuBao && iZhiFuBaoStatus == 0 && iStatus != 0){
						// Integer.valueOf throws NumberFormatException if the server id is not a
						// plain integer.
						int indentID = Integer.valueOf(finalIndentID);
						if(indentID > 0){
							BusinessManager.getInstance().addPayedExpList(indentID);
						}
						
						BusinessManager.getInstance().SwitchToMineIndentWithSubTab(0);
					}else if(iStatus == 0){
						BusinessManager.getInstance().SwitchToMineIndentWithSubTab(2);
					}else{
						BusinessManager.getInstance().SwitchToMineIndentWithSubTab(1);
					}
				}
			};
			boolean bZhiFuBao = this.getPayStyle();
			if(bZhiFuBao){
				PayManager.getInstance().payByZhiFuBao(this.feeIndent.dbTotalFee,strindentID,payBack);
			}else{
				// WeiXin takes the id first and the total multiplied by 100, while ZhiFuBao takes
				// the unscaled total; a total of 12 is passed to WeiXin as 1200.
				PayManager.getInstance().payByWeiXin(strindentID, this.feeIndent.dbTotalFee*100, payBack);
			}
		}
	}

	@Override
	public void child_btn_pay() {
		LocationManager.struct_location_item myLocation = this.getUserIndentLocation();
		// A null address, or one that fails locationCheck, stops here with a toast, so makedIndent
		// never runs without an address.
		if(myLocation == null || !myLocation.locationCheck()){
			ToastUtils.getCenterLargeToast(this.getParentActivity(), R.string.business_check_location_wrong, Toast.LENGTH_SHORT).show();
		}else{
			// Paying stays disabled until a network error or a failed order reply calls
			// setCanPay(true).
			this.setCanPay(false);
			
			// The user id and session id go in the query string as 'uid=…&sid=…', and the order
			// JSON goes in the body.
			String strParam="uid=";
			strParam += String.valueOf(UserManager.getInstance().getUserModel().userId);  
			strParam += "&sid=";
			strParam += String.valueOf(UserManager.getInstance().getUserModel().sessionId);
			NetworkController.getInstance().post(
					TAG_PLACE_ORDER,
					strParam, 
					makedIndent(),
					this);
		}
	}
	
	/**
	 * Builds the order body: recipient, payable totals, customer, message and invoice, then one
	 * entry per indent-list item. A JSONException is printed and the partly built object is still
	 * returned.
	 */
	public JSONObject makedIndent(){ 
		JSONObject postObj = new JSONObject();
		try {
			// recipient
			LocationManager.struct_location_item mylocation = getUserIndentLocation();
			JSONObject recipientJson = new JSONObject();
			recipientJson.put("district", mylocation.strArea);
			recipientJson.put("address", mylocation.strDetail);
			recipientJson.put("mobile", mylocation.strNumber);
			recipientJson.put("country", "china");
			recipientJson.put("city", mylocation.strCity);
			recipientJson.put("default", mylocation.bDefault);
			recipientJson.put("name", mylocation.strName);
			recipientJson.put("province", mylocation.strProvince);
			
			postObj.put("recipient", recipientJson);
			
			JSONObject payableJson = new JSONObject();
			payableJson.put("currency", "CN");
			payableJson.put("payable", this.feeIndent.dbTotalFee);
			// The transport fee is always sent as 0, and payable is the full total from feeIndent.
			payableJson.put("transFee", 0);
			payableJson.put("productsFee", this.feeIndent.dbTotalProductFee);
			if(this.getPayStyle()){
				payableJson.put("paymentType", "ALIPAY");
			}else{
				payableJson.put("paymentType", "WEIXIN");
			}
			postObj.put("payable", payableJson);
			
			UserModel customerModel = UserManager.getInstance().getUserModel();
			postObj.put("customerId", customerModel.userId);
			postObj.put("customerName", customerModel.nickName);
			postObj.put("message", this.getMessageString());
			postObj.put("needInvoice", getInvoiceStatus());
			postObj.put("invoiceTitle", getInvoiceTitleString());
			
	        //Product List
	        List<BusinessManager.struct_shoppingcart_item> mIndentData = BusinessManager.getInstance().getIndentListData();
	        JSONArray productArrayJson = new JSONArray();
	        for(int i = 0;i < mIndentData.size();i ++){
	        	BusinessManager.struct_shoppingcart_item item = mIndentData.get(i);
	        	// The detail model may be null, and then thumbList, detailImgList and propertyList
	        	// are left out. The base model is read without a null check, so it must exist for
	        	// every listed bid.
	        	BusinessProductDetailModel bsModel = BusinessManager.getInstance().GetProductDetailByBid(item.bid);
	        	BusinessBaseModel bsBaseModel = BusinessManager.getInstance().GetProductByBid(item.bid);
	        	
	        	JSONObject productJson = new JSONObject();
	        	productJson.put("id", bsBaseModel.bid);
	        	productJson.put("amount", item.count);
	        	
	    		JSONObject itemJson = new JSONObject();
	    		itemJson.put("id", bsBaseModel.bid);
	    		itemJson.put("description", bsBaseModel.description);
	    		itemJson.put("title", bsBaseModel.title);
	    		itemJson.put("uid",bsBaseModel.uid);
	    		itemJson.put("userName", bsBaseModel.username);
	    		
	    		if(bsModel != null){
	    			JSONArray itemThumbArray = new JSONArray();
	    			int j;
	    			for(j = 0;j < bsModel.thumblist.size();j++){
	    				// Thumbs and detail images are placed by index and keep their source
	    				// order.
	    				itemThumbArray.put(j, bsModel.thumblist.get(j));
	    			}
	    			itemJson.put("thumbList", itemThumbArray);
	    			
	    	    	JSONArray itemDetailImgArray = new JSONArray();
	    	    	for(j = 0;j < bsModel.picdetaillist.size();j++){
	    	    		PictureModel picModel = bsModel.picdetaillist.get(j);
	    	    		JSONObject itemDetailImgJson = new JSONObject();
	    	    		itemDetailImgJson.put("url", picModel.imgurl);
	    	    		itemDetailImgJson.put("title", picModel.title);
	    	    		itemDetailImgJson.put("text", picModel.text);
	    	    		itemDetailImgArray.put(j, itemDetailImgJson);
	    	    	}
	    	    	itemJson.put("detailImgList", itemDetailImgArray);
	    	    	
	    	    	itemJson.put("propertyList", makePropertyJson(bsModel.propertylist));
	    		}
	    		
	    		itemJson.put("createTime", bsBaseModel.createTime);
	    		itemJson.put("coverUrl", bsBaseModel.coverUrl);
	    		itemJson.put("cateId", bsBaseModel.cateid);
	    		itemJson.put("cateName", bsBaseModel.catename);
	    		itemJson.put("status", bsBaseModel.status);
	    		
	    		JSONObject merchDetailJson = new JSONObject();
	    		merchDetailJson.put("discountStartTime", bsBaseModel.merchdetail.discountStartTime);
	    		merchDetailJson.put("discountEndTime", bsBaseModel.merchdetail.discountEndTime);
	    		merchDetailJson.put("discountType", bsBaseModel.merchdetail.discountType);
	    		merchDetailJson.put("discountPrice", bsBaseModel.merchdetail.discountPrice);
	    		merchDetailJson.put("discountReason", bsBaseModel.merchdetail.discountReason);
	    		merchDetailJson.put("transFee", bsBaseModel.merchdetail.transFee);
	    		merchDetailJson.put("stock", bsBaseModel.merchdetail.stock);
	    		merchDetailJson.put("marketPrice", bsBaseModel.merchdetail.marketPrice);
	    		merchDetailJson.put("soldAmount", bsBaseModel.merchdetail.soldAmount);
	    		
	    		itemJson.put("merchDetail", merchDetailJson);
	    		
	    		productJson.put("item", itemJson);
	    		
	    		// Entries are placed by the loop index, so the array follows the indent list
	    		// order.
	    		productArrayJson.put(i, productJson);
	        }
	        postObj.put("orderProductList", productArrayJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return postObj;
	}
	
	/**
	 * Recursive: each property writes its sub-properties through this method, and the recursion
	 * stops at an empty list, so no list may be null. A JSONException skips only that entry.
	 */
	public JSONArray makePropertyJson(List<PropertyModel> propertylist){
		JSONArray itemArray = new JSONArray();
		for(int j = 0;j < propertylist.size();j++){
			JSONObject jsonobj = new JSONObject();
			PropertyModel ptModel = propertylist.get(j);
			try {
				jsonobj.put("id", ptModel.id);
				jsonobj.put("score", ptModel.score);
				jsonobj.put("hasSubProperty", ptModel.hasSubProperty);
				jsonobj.put("name", ptModel.name);
				
				jsonobj.put("subProperty", makePropertyJson(ptModel.propertylist));
				
				itemArray.put(j, jsonobj) ;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return itemArray;
	}
	
	/**
	 * Updates the address only when a default exists. Otherwise the shown address is left
	 * unchanged, unlike the fallback in child_setView.
	 */
	public void invalidateDefaultLocation(){
		LocationManager.struct_location_item mLocation = LocationManager.getInstance().GetDefaultLocation();
		if(mLocation != null){
			this.setLocationView(true);
			this.setLocationContent(mLocation);
		}
	}
}
