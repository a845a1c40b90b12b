/*
 * Holds one product's full detail, filled only through parseFromJson because the constructor is
 * private. Every field is required, so one missing or mistyped key yields null.
 */
package com.yz.app.youzi.bridge.entitiy;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailEntity {
    private ProductDetailEntity() {
    }

    public String picurl;
    public int pid;
    public String name;
    public String description;
    public int author_id;
    public int parent;
    public String price;
    public String brand;
    public String size;
    public String sn;
    public float tag_pos_x;
    public float tag_pos_y;
    public int type;
    public String city;
    public String address;
    public String link;
    /**
     * Overwritten from "isfavorite" on every successful parse; 0 remains only as the field
     * default.
     */
    public int isFavorite = 0;

    /**
     * picurl is the fixed host prefix followed by the relative path. The tag positions are read as
     * doubles and narrowed to float, which can lose precision.
     */
    public static ProductDetailEntity parseFromJson(JSONObject jsonData) {
        ProductDetailEntity e = null;
        try {
            e = new ProductDetailEntity();
            e.pid = jsonData.getInt("pid");
            e.picurl = "http://d.media-host.example" + jsonData.getString("picurl");
            e.name = jsonData.getString("name");
            e.description = jsonData.getString("description");
            e.author_id = jsonData.getInt("author_id");
            e.parent = jsonData.getInt("parent");
            e.price = jsonData.getString("price");
            e.brand = jsonData.getString("brand");
            e.size = jsonData.getString("size");
            e.sn = jsonData.getString("sn");
            e.tag_pos_x = (float)jsonData.getDouble("tag_pos_x");
            e.tag_pos_y = (float)jsonData.getDouble("tag_pos_y");
            e.type = jsonData.getInt("type");
            e.city = jsonData.getString("city");
            e.address = jsonData.getString("address");
            e.link = jsonData.getString("link");
            e.isFavorite = jsonData.getInt("isfavorite");
        } catch (JSONException ex) {
            e = null;
            ex.printStackTrace();
        }
        return e;
    }
}
