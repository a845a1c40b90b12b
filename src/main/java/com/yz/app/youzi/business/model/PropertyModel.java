/*
 * Parses a property tree: each node has an id, name and score, and its child nodes are parsed
 * recursively into propertylist when hasSubProperty is true.
 */
package com.yz.app.youzi.business.model;

import com.yz.app.youzi.model.BaseModel;
import com.yz.app.youzi.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropertyModel extends BaseModel
{
	public String id = "";
	public String name = "";
	public int score = 0;
	public boolean hasSubProperty = false;
	public List<PropertyModel> propertylist = new ArrayList<PropertyModel>();

	@Override
	public boolean parseFromJson(JSONObject jsonData)
	{
		boolean isRight = false;
		try
		{
			this.id = JsonUtil.getString(jsonData, "id");
			this.name = JsonUtil.getString(jsonData, "name", "");
			this.score = JsonUtil.getInt(jsonData, "score", 0);
			this.hasSubProperty = JsonUtil.getBoolean(jsonData, "hasSubProperty");
			if(hasSubProperty )
			{
				// When the flag is set, the subProperty array is required; without it
				// JSONException ends the parse with false, and earlier fields keep their values.
				JSONArray spList = jsonData.getJSONArray("subProperty");
				for(int i=0; i<spList.length(); i++)
				{
					JSONObject item = spList.getJSONObject(i);
					PropertyModel subModel = new PropertyModel();
					// A child's own result is not checked, so it is added even if its parse
					// stopped early.
					subModel.parseFromJson(item);
					this.propertylist.add(subModel);
				}
			}
			isRight = true;
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return isRight;
	}
	
	
}
