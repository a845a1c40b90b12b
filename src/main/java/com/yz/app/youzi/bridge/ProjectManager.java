/*
 * Keeps an ordered project list that each updateProjectListData call replaces before a
 * list-response event is posted with that same list object. The three lookups walk the list and
 * compare the string pid, parsed as an integer, with the id asked for. Previous and next mean
 * neighbours in the order of the last parsed JSON array.
 */
package com.yz.app.youzi.bridge;

import android.util.Log;

import com.yz.app.youzi.bridge.entitiy.ProjectEntity;
import com.yz.app.youzi.event.EventCenter;
import com.yz.app.youzi.event.specific.NativeEvent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectManager {
    private static final String TAG = "ProjectManager";

    private static ProjectManager _instance = null;

    public static ProjectManager getInstance() {
    	if(_instance == null) {
    		_instance = new ProjectManager();
    	}
    	
    	return _instance;
    }

    // 项目列表
    private ArrayList<ProjectEntity> _projectList = new ArrayList<ProjectEntity>();

    public ProjectEntity getProject(int currProjectId) {
        ProjectEntity project = null;
        for(int i = 0; i < _projectList.size(); i ++) {
            ProjectEntity p = _projectList.get(i);
            // Integer.valueOf parses the string pid, and the comparison unboxes it, so values are
            // compared rather than references. A pid that is not a decimal integer throws
            // NumberFormatException here.
            if(Integer.valueOf(p.pid) == currProjectId) {
               project = p;
               break;
            }
        }
        return project;
    }

    /**
     * Gives the entry just before the first match that is not at index 0. With pids [5, 8, 9], id
     * 8 gives project 5, while id 5 or an unknown id gives null.
     */
    public ProjectEntity getPrevProject(int currProjectId) {
        ProjectEntity project = null;
        for(int i = 0; i < _projectList.size(); i ++) {
            ProjectEntity p = _projectList.get(i);
            if(Integer.valueOf(p.pid) == currProjectId && i > 0) {
                project = _projectList.get(i - 1);
                break;
            }
        }
        return project;
    }

    /**
     * Gives the entry just after the first match that is not last. With pids [5, 8, 9], id 8 gives
     * project 9, while id 9 gives null.
     */
    public ProjectEntity getNextProject(int currProjectId) {
        ProjectEntity project = null;
        for(int i = 0; i < _projectList.size(); i ++) {
            ProjectEntity p = _projectList.get(i);
            if(Integer.valueOf(p.pid) == currProjectId && i + 1 < _projectList.size()) {
                project = _projectList.get(i + 1);
                break;
            }
        }
        return project;
    }
    
    /**
     * Entries that ProjectEntity.parseFromJson rejects are skipped. If the text is not an array,
     * the list is left empty; if element i is not an object, the earlier entries are kept.
     */
    public void parseProjectListFromJson(String projectInJson, int type) {
    	try {
    		_projectList.clear();
    		JSONArray data = new JSONArray(projectInJson);
    		for(int i = 0; i < data.length(); i++) {
    			JSONObject item = data.getJSONObject(i);
    			ProjectEntity project = ProjectEntity.parseFromJson(item);
                if(project != null) {
                    _projectList.add(project);
                    Log.d(TAG, "project added, pid:" + project.pid);
                }
    		}
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    }

    // 更新项目列表的信息
    public static boolean updateProjectListData(String projectListInJson, int type) {
        Log.e("ProjectManager", "updateProjectListData: " + projectListInJson + " type: " + type);

        // 将jsonString转换成ProjectEntity, 存到内存中
        ProjectManager.getInstance().parseProjectListFromJson(projectListInJson, type);

        // 发送项目列表就绪的事件
        NativeEvent.Event_FetchProjectList_Response event = new NativeEvent.Event_FetchProjectList_Response();
        // The event holds the live list, not a copy.
        event.projectList = ProjectManager.getInstance()._projectList;
        EventCenter.getInstance().post(event);
        return true;
    }
}
