/*
 * Parses a shop property that may nest sub-properties of the same type, recursing once per child
 * into propertylist; addExtraSubProperty appends further children after parsing.
 */
package com.yz.app.youzi.model;

import com.yz.app.youzi.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopPropertyModel extends BaseModel {

	public long id = 0;	//商家属性id
	public String name = ""; //商家属性名称
	public int score = 0; //商家属性分数
	public boolean hasSubProperty = false;	//商家是否包含子属性
	public List<ShopPropertyModel> propertylist = new ArrayList<ShopPropertyModel>(); //商家子属性
	
	@Override
	public boolean parseFromJson(JSONObject jsonData) {
		boolean bResult = false;
		try {
			id = JsonUtil.getLong(jsonData, "id");
			name = JsonUtil.getString(jsonData, "name", "");
			score = JsonUtil.getInt(jsonData, "score", 0);
			hasSubProperty = JsonUtil.getBoolean(jsonData, "hasSubProperty");
			
			// When the flag is true the "subProperty" array is required: if it is absent, the
			// method throws internally and returns false, and the fields above keep their parsed
			// values. Each child's own result is ignored, so a child that fails to parse is still
			// added.
			if ( hasSubProperty ) {
				JSONArray spList = jsonData.getJSONArray("subProperty");
				for(int i=0; i<spList.length(); i++)
				{
					JSONObject item = spList.getJSONObject(i);
					ShopPropertyModel subModel = new ShopPropertyModel();
					subModel.parseFromJson(item);
					propertylist.add(subModel);
				}
			}
			bResult = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return bResult;
	}
	
	//提供附加子属性添加
	public void addExtraSubProperty(ShopPropertyModel subModel) {
		propertylist.add(subModel);
	}
}
