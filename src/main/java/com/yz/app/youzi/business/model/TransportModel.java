package com.yz.app.youzi.business.model;

import com.yz.app.youzi.model.BaseModel;
import com.yz.app.youzi.util.JsonUtil;
import com.yz.app.youzi.util.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A shipment with its carrier, tracking number and log entries.
 */
public class TransportModel extends BaseModel
{
	public long id = 0;
	public int state = 0;
	public String companyId = "";
	public String trackId = "";
	public String companyName = "";
	public List<logisticLog_item> loglist = new ArrayList<logisticLog_item>();

	@Override
	public boolean parseFromJson(JSONObject jsonData)
	{
		boolean isRight = false;
		try
		{
			this.id = JsonUtil.getLong(jsonData, "id");
			this.state = JsonUtil.getInt(jsonData, "state", 0);
			this.companyId = JsonUtil.getString(jsonData, "companyId", "");
			this.trackId = JsonUtil.getString(jsonData, "trackId", "");
			this.companyName = JsonUtil.getString(jsonData, "companyName", "");
			//loglist
			if(jsonData.has("logisticLog"))
			{
				JSONArray spList = jsonData.getJSONArray("logisticLog");
				for(int i=0; i<spList.length(); i++)
				{
					JSONObject item = spList.getJSONObject(i);
					logisticLog_item logitem = new logisticLog_item();
					logitem.status = JsonUtil.getString(item, "status", "");
					logitem.description = JsonUtil.getString(item, "description", "");
					// Kept as text, but getFirstLog needs it to be a whole number of milliseconds;
					// an empty or non-numeric value leaves the time empty
					// there.
					logitem.timeStamp = JsonUtil.getString(item, "timeStamp", "");
					this.loglist.add(logitem);
				}
			}
			
			isRight = true;
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return isRight;
	}
	
	/**
	 * Uses only the first log entry, giving its description, a CRLF, then its time as "yyyy-MM-dd
	 * HH:mm:ss" (empty when the time is not a number). Returns "" when there are no entries.
	 */
	public String getFirstLog()
	{
		String info = "";
		if(this.loglist.size() > 0)
		{
			logisticLog_item item = this.loglist.get(0);
			String timeStr = "";
			try
			{
				long ltime = Long.valueOf(item.timeStamp);
				timeStr = TimeUtil.formatDate(new Date(ltime), "yyyy-MM-dd HH:mm:ss");
			} catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
			info = item.description + "\r\n" + timeStr;
		}
		return info;
	}
	
	/**
	 * An inner class, so each entry needs an enclosing TransportModel instance.
	 */
	public class logisticLog_item
	{
		public String status = "";
		public String description = "";
		public String timeStamp = "";
	}
}
