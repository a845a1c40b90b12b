/*
 * Holds the short product record used in picture and favorite lists. parseFromJson is the only way
 * to create it, and it returns null when any of its seven keys is missing or mistyped.
 */
package com.yz.app.youzi.bridge.entitiy;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductSummaryEntity {
    private ProductSummaryEntity() {
    }

    public String picurl;
    public int pid;
    public String name;
    public int parent;
    public String price;
    public float tag_pos_x;
    public float tag_pos_y;

    public static ProductSummaryEntity parseFromJson(JSONObject jsonData) {
        ProductSummaryEntity e = null;
        try {
            e = new ProductSummaryEntity();
            e.pid = jsonData.getInt("pid");
            e.picurl = "http://d.media-host.example" + jsonData.getString("picurl");
            e.name = jsonData.getString("name");
            e.parent = jsonData.getInt("parent");
            e.price = jsonData.getString("price");
            // The tag coordinates arrive as JSON numbers and are narrowed from double to float.
            e.tag_pos_x = (float)jsonData.getDouble("tag_pos_x");
            e.tag_pos_y = (float)jsonData.getDouble("tag_pos_y");
        } catch (JSONException ex) {
            e = null;
            ex.printStackTrace();
        }
        return e;
    }
}
