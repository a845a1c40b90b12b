/*
 * Parses one order from JSON: customer, recipient address, payment breakdown, event log and
 * ordered products, followed by status and invoice fields. The nested recipient and payable
 * objects are read as text and parsed again. Each entry of the two arrays becomes a LogEventModel
 * or BusinessIndentProductModel built by its own parseFromJson.
 */
package com.yz.app.youzi.business.model;

import com.yz.app.youzi.model.BaseModel;
import com.yz.app.youzi.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessIndentModel extends BaseModel
{
	public long id = -1;
	public int customerId = -1;
	public String customerName = "";
	public LocationModel location = new LocationModel();
	public String currency = "";
	public double payable = 0.0f;
	public double productsFee = 0.0f;
	public double transFee = 0.0f;
	public String payStyle = "WEIXIN";
	public String status = "";
	public long createtime = 0;
	public boolean needInvoice = false;
	public String invoiceTitle = "";
	public List<LogEventModel> loglist = new ArrayList<LogEventModel>();
	public List<BusinessIndentProductModel> productlist = new ArrayList<BusinessIndentProductModel>();
	public String message = "";
	
	
	
	@Override
	public boolean parseFromJson(JSONObject jsonData) {
		boolean isRight = false;
		try 
		{
			this.id = JsonUtil.getLong(jsonData, "id");
			this.customerId = JsonUtil.getInt(jsonData, "customerId", 0);
			this.customerName = JsonUtil.getString(jsonData, "customerName", "");
			
			if (jsonData.has("recipient"))
			{
				JSONObject recipientJs = new JSONObject(jsonData.getString("recipient"));
				this.location.parseFromJson(recipientJs);
			}
			if (jsonData.has("payable"))
			{
				// Inside payable, every field but currency uses a strict getter, so a missing
				// payable, productsFee, transFee or paymentType throws. The method then returns
				// false, and the logs, products, status and invoice fields below are never read.
				JSONObject payjson = new JSONObject(jsonData.getString("payable"));
				this.currency = JsonUtil.getString(payjson, "currency", "");
				this.payable = payjson.getDouble("payable");
				this.productsFee = payjson.getDouble("productsFee");
				this.transFee = payjson.getDouble("transFee");
				this.payStyle = payjson.getString("paymentType");
			}
			
			if (jsonData.has("orderEventLog"))
			{
				JSONArray ptList = jsonData.getJSONArray("orderEventLog");
				// Entries are appended; nothing clears loglist or productlist first, so a second
				// parse into the same object adds to the earlier entries.
				for(int i=0; i<ptList.length(); i++)
				{
					JSONObject itemdataJs = ptList.getJSONObject(i);
					LogEventModel psModel = new LogEventModel();
					psModel.parseFromJson(itemdataJs);
					this.loglist.add(psModel);
				}
			}
			
			if (jsonData.has("orderProductList"))
			{
				JSONArray ptList = jsonData.getJSONArray("orderProductList");
				for(int i=0; i<ptList.length(); i++)
				{
					JSONObject itemdataJs = ptList.getJSONObject(i);
					// The product's own result is not checked here; that parse returns true even
					// when its item text fails to parse.
					BusinessIndentProductModel ptModel = new BusinessIndentProductModel();
					ptModel.parseFromJson(itemdataJs);
					this.productlist.add(ptModel);
				}
			}
			
			this.status = JsonUtil.getString(jsonData, "status", "");
			this.createtime = JsonUtil.getLong(jsonData, "createTime");
			this.needInvoice = JsonUtil.getBoolean(jsonData, "needInvoice");
			this.invoiceTitle = JsonUtil.getString(jsonData, "invoiceTitle", "");
			this.message = JsonUtil.getString(jsonData, "message", "");
			
			isRight = true;
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return isRight;
	}
	
	
}
