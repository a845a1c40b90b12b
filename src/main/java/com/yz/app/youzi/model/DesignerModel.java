/*
 * Parses a designer in one of two shapes. When a designer key exists, its value is read as text
 * and parsed again into an object holding the full profile, and a sibling projectlist array
 * becomes ProjectModel entries. Otherwise the same object carries a shorter set of fields
 * directly. Every field uses org.json's strict getters, so any missing key throws and
 * parseFromJson returns false with earlier fields already set.
 */
package com.yz.app.youzi.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DesignerModel extends BaseModel {
    @Override
    public boolean parseFromJson(JSONObject jsonData){
        try {
            if (jsonData.has("designer")) {
                // The designer value is taken as text and parsed a second time into its own
                // object.
                String designer = jsonData.getString("designer");
                JSONObject designerdata = new JSONObject(designer);
                uid = designerdata.getInt("uid");
                nickname = designerdata.getString("nickname");
                sex = designerdata.getString("sex");
                coverUrl = designerdata.getString("iconurl");
                province = designerdata.getString("province");
                city = designerdata.getString("city");
                area = designerdata.getString("area");
                fee = designerdata.getString("fee");
                company = designerdata.getString("company");
                job = designerdata.getString("job");
                address = designerdata.getString("address");
                isFavorite = designerdata.getInt("isfavorite");
                fansnum = designerdata.getInt("fansnum");
                description = designerdata.getString("desc");

                // projectlist is read only in the full-profile shape; elements are stringified and
                // reparsed, and each new ProjectModel is appended, so the list grows on repeated
                // parses.
                if (jsonData.has("projectlist")) {
                    JSONArray productList = jsonData.getJSONArray("projectlist");
                    for (int i = 0; i < productList.length(); i++) {
                        String itemData = String.valueOf(productList.get(i));

                        JSONObject itemdataJs = new JSONObject(itemData);

                        ProjectModel project = new ProjectModel();
                        project.parseFromJson(itemdataJs);
                        projectList.add(project);
                    }
                }
            }else{
                // The short shape has no sex, company, job, address, fansnum or desc, so those
                // keep their initial values.
                uid = jsonData.getInt("uid");
                nickname = jsonData.getString("nickname");
                coverUrl = jsonData.getString("iconurl");
                province = jsonData.getString("province");
                city = jsonData.getString("city");
                area = jsonData.getString("area");
                fee = jsonData.getString("fee");
                isFavorite = jsonData.getInt("isfavorite");
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
            return false;
        }

        return true;
    }
    /**
     * -1 until a uid has been read.
     */
    public int uid = -1;
    public String nickname = "";
    public String sex = "0";
    public String coverUrl = "";
    public String province = "";
    public String city = "";
    public String area = "";
    public String fee = "";
    public String company = "";
    public String job = "";
    public String address = "";
    public int isFavorite = 0;
    public int fansnum = 0;
    public String description = "";
    public ArrayList<ProjectModel> projectList = new ArrayList<ProjectModel>();

    public String getImageUrl(){
        return  coverUrl;
    }
}
