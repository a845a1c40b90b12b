/*
 * Holds one article's detail parsed from a JSON object: scalar fields, a list of paragraph items,
 * counters from a nested "extra" object and a list of comments, each item parsed by its own
 * model's parseFromJson. getShareContent then reads the paragraph list to build a plain-text share
 * summary, so it returns the fallback resource text until parseFromJson has filled paraList.
 */
package com.yz.app.youzi.model;

import android.text.Html;

import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationDetailModel extends BaseModel {
	public int cateId = 0;
	public List<InformationDetailItemModel> paraList = new ArrayList<InformationDetailItemModel>();
	public int id = 0;
	public int authorId = 0;
	public String title = "";
	public String cateName = "";
	public String authorName = "";
	public String authorImgUrl = "";
	public String coverUrl = "";
    public boolean liked = false;
	public long createTime = 0;
	public boolean inCollection = false;

	public int extra_pv = 0;
	public int extra_id = 0;
	public int extra_shares = 0;
	public int extra_likes = 0;
	public int extra_comments = 0;
	public int extra_uv = 0;

	public List<PinlunModel> pinlunlist = new ArrayList<PinlunModel>();

	/**
	 * Always returns true, even when a list fails to parse. A JSONException in either loop stops
	 * only that list, keeping the items added before it, and the other fields are still read.
	 * Items are appended and never cleared, so parsing twice into one instance doubles both lists.
	 */
	@Override
	public boolean parseFromJson(JSONObject jsonData) {
		cateId = JsonUtil.getInt(jsonData, "cateId", 0);
		if(jsonData.has("paraList"))
		{
			//解析json数据列表
			try {
				JSONArray jsArray = jsonData.getJSONArray("paraList");
				if(jsArray != null){
					for(int i = 0; i < jsArray.length(); i++){
						JSONObject jsparaitem = jsArray.getJSONObject(i); 
						InformationDetailItemModel it = new InformationDetailItemModel();
						it.parseFromJson(jsparaitem);
						this.paraList.add(it);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		id = JsonUtil.getInt(jsonData, "id", 0);
		authorId = JsonUtil.getInt(jsonData, "authorId", 0);
		title = JsonUtil.getString(jsonData, "title", "");
		cateName = JsonUtil.getString(jsonData, "cateName", "");
		authorName = JsonUtil.getString(jsonData, "authorName", "");
		// The avatar URL comes from the key "authorAvatar", not "authorImgUrl".
		authorImgUrl = JsonUtil.getString(jsonData, "authorAvatar", "");
		coverUrl = JsonUtil.getString(jsonData, "coverUrl", "");
		createTime = JsonUtil.getLong(jsonData, "createTime");
		inCollection = JsonUtil.getBoolean(jsonData, "inCollection");
        liked = JsonUtil.getBoolean(jsonData, "liked");

		// The six counters are read only when "extra" is present and resolves to an object;
		// otherwise they keep their previous values, which are 0 on a new instance.
		if(jsonData.has("extra"))
		{
			JSONObject jsextra = JsonUtil.getJsonObject(jsonData, "extra");
			if(jsextra != null){
				extra_pv = JsonUtil.getInt(jsextra, "pv");
				extra_id = JsonUtil.getInt(jsextra, "id");
				extra_shares = JsonUtil.getInt(jsextra, "shares");
				extra_likes = JsonUtil.getInt(jsextra, "likes");
				extra_comments = JsonUtil.getInt(jsextra, "comments");
				extra_uv = JsonUtil.getInt(jsextra, "uv");
			}
		}
		
		
		if(jsonData.has("comments"))
		{
			//解析json数据列表
			try {
				JSONArray jsArray = jsonData.getJSONArray("comments");
				if(jsArray != null){
					for(int i = 0; i < jsArray.length(); i++){
						JSONObject jsparaitem = jsArray.getJSONObject(i); 
						PinlunModel it = new PinlunModel();
						it.parseFromJson(jsparaitem);
						this.pinlunlist.add(it);
					}
					// This early return and the final one both give true, so the result does not
					// show whether comments were parsed.
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	/*
	 * 获取分享内容简介
	 */
	public String getShareContent() {
		// Uses the first paragraph whose text is non-empty; later paragraphs are ignored.
		int iSize = paraList.size();
		if ( iSize > 0 ) {
			for ( int i = 0; i < iSize; i++ ) {
				String strTmp = paraList.get(i).text;
				if ( !strTmp.isEmpty() ) {
					// The first fromHtml pass turns escaped markup into literal tags. For example,
					// "&lt;p&gt;x&lt;/p&gt;" becomes "<p>x</p>", which the steps below then
					// inspect.
					String tmp = Html.fromHtml( strTmp ).toString();
					tmp = tmp.trim();
					
					// Together with the check below, this passes only when the text ends with
					// "</p>", because the substring from the last match equals "</p>" only if
					// nothing follows it.
					int iEnd = tmp.lastIndexOf( "</p>" );
					if ( iEnd >= 0 && (tmp.substring(iEnd)).compareToIgnoreCase("</p>") == 0 ) {
						// The last "<p" tag and everything after it become a span, so the second
						// fromHtml pass does not treat the final paragraph as a block. For
						// example, "<p>a</p><p>b</p>" has its last "<p" at index 8 and becomes
						// "<p>a</p><span>b</span>".
						int iEnd2 = tmp.lastIndexOf( "<p" );
						if ( iEnd2 >= 0 ) {
							String tmp3 = tmp.substring(iEnd2);
							tmp3 = tmp3.replace("<p", "<span");
							tmp3 = tmp3.replace("</p>", "</span>");
							
							String tmp4 = tmp.substring(0, iEnd2);
							tmp = tmp4 + tmp3;
						}
					}
					
					// The second fromHtml pass strips the tags left by the first, giving plain
					// text.
					return String.valueOf( Html.fromHtml(tmp) );
				}
			}
		}
		
		// Reached when paraList is empty or every paragraph's text is empty; the text comes from a
		// string resource through the FrontController's context.
		return FrontController.getInstance().getContext().getString( R.string.information_detail_share_content );
	}
	
}
