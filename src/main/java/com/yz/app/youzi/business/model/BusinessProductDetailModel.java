/*
 * Holds the full detail of one product: the same basic fields as BusinessBaseModel plus thumbnail
 * URLs, detail pictures and a property tree, with price, stock and discount timing kept in a
 * nested MerchDetailModel. parseFromJson fills the lists from optional arrays. The getters read
 * through merchdetail, so they give its defaults until a merchDetail entry has been parsed.
 * getBrandName searches the parsed properties and needs the app's shared context for the label it
 * matches.
 */
package com.yz.app.youzi.business.model;

import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.model.BaseModel;
import com.yz.app.youzi.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessProductDetailModel extends BaseModel{
	
	public int bid = -1;
	public String title = "";
	public String coverUrl = "";
	public String description = "";
	public int uid = 0;
	public String username = "";
	public List<String> thumblist = new ArrayList<String>();
	public List<PictureModel> picdetaillist = new ArrayList<PictureModel>();
	public int cateid = 0;
	public String catename = "";
	public List<PropertyModel> propertylist = new ArrayList<PropertyModel>();
	public MerchDetailModel merchdetail = new MerchDetailModel();
	
	
	
	public String getImageUrl()
	{
		return coverUrl;
	}
	
	@Override
	public boolean parseFromJson(JSONObject jsonData)
	{
		// Becomes true only if every read succeeds; after a JSONException the fields already set
		// stay, and later ones such as cateId and merchDetail keep their prior values.
		boolean isRight = false;
		try 
		{
			this.bid = JsonUtil.getInt(jsonData, "id", 0);
			this.title = JsonUtil.getString(jsonData, "title", "");
			this.coverUrl = JsonUtil.getString(jsonData, "coverUrl", "");
			this.description = JsonUtil.getString(jsonData, "description", "");
			this.uid = JsonUtil.getInt(jsonData, "uid", 0);
			this.username = JsonUtil.getString(jsonData, "userName", "");
			
			// Each array is optional; entries are appended and no list is cleared first, so
			// parsing into the same model twice duplicates them.
			if (jsonData.has("thumbList"))
			{
				JSONArray thList = jsonData.getJSONArray("thumbList");
				for(int i=0; i<thList.length(); i++)
				{
					// String.valueOf turns any non-string entry, such as a number, into its text
					// form.
					String itemData = String.valueOf(thList.get(i));
					this.thumblist.add(itemData);
				}
			}
			
			if (jsonData.has("detailImgList"))
			{
				JSONArray dtList = jsonData.getJSONArray("detailImgList");
				for(int i=0; i<dtList.length(); i++)
				{
					JSONObject itemdataJs = dtList.getJSONObject(i);
					PictureModel pcModel = new PictureModel();
					pcModel.parseFromJson(itemdataJs);
					this.picdetaillist.add(pcModel);
				}
			}
			
			if (jsonData.has("propertyList"))
			{
				JSONArray ptList = jsonData.getJSONArray("propertyList");
				for(int i=0; i<ptList.length(); i++)
				{
					JSONObject itemdataJs = ptList.getJSONObject(i);
					PropertyModel psModel = new PropertyModel();
					psModel.parseFromJson(itemdataJs);
					this.propertylist.add(psModel);
				}
			}
			
			this.cateid = JsonUtil.getInt(jsonData, "cateId", 0);
			this.catename = JsonUtil.getString(jsonData, "cateName", "");
			if (jsonData.has("merchDetail"))
			{
				JSONObject merchJs = new JSONObject(jsonData.getString("merchDetail"));
				this.merchdetail.parseFromJson(merchJs);
			}
			isRight = true;
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return isRight;
	}
	
	public double getProductSalingPrice()
	{
		// Same rule as in BusinessBaseModel: the discount price only when it is above zero,
		// otherwise the market price.
		double price = 0.0f;
		if(merchdetail.discountPrice > 0)
			price = merchdetail.discountPrice;
		else
			price = this.merchdetail.marketPrice;
		return price;
	}
	
	public String getMarketPrice()
	{
		return String.valueOf(merchdetail.marketPrice);
	}
	
	public String getDiscountPrice()
	{
		return String.valueOf(merchdetail.discountPrice);
	}
	
	public double getDiscountPriceDouble()
	{
		return merchdetail.discountPrice;
	}
	
	public String getBrandName()
	{
		String strBrnadName = "";
		for (PropertyModel result : propertylist)
		{
			// Matches the first top-level property whose name equals the localized business_brand
			// label, ignoring case, and that has at least one child; that first child's name is
			// the brand. A matching property with children [A, B] yields A; with no match the
			// result stays empty.
			if(result.name.compareToIgnoreCase(FrontController.getInstance().getContext().getString(R.string.business_brand)) == 0
					&& result.propertylist.size() > 0)
			{
				PropertyModel childresult = result.propertylist.get(0);
				strBrnadName = childresult.name;
				break;
			}
		}
		return strBrnadName;
	}
	
	
	public int getStock()
	{
		return this.merchdetail.stock;
	}
	
	public boolean isActivity(long currentTime)
	{
		return this.merchdetail.isActivity(currentTime);
	}
	
	public long timespanToEnd(long currentTime)
	{
		return this.merchdetail.timespanToEnd(currentTime);
	}
	
	public long getEndTime()
	{
		return this.merchdetail.getEndTime();
	}
}
