/*
 * Builds city groups from a JSON object whose keys are the hot-cities label and the letters A to
 * Z, checked in that fixed order. A group is kept only when its key has a non-empty array. Each
 * group records its key, its cities and its start position in one flat list of all cities, and
 * `size` is the total. Flat positions are turned back into a group and an item by scanning the
 * start positions, so each lookup is linear in the number of groups. The no-arg constructor leaves
 * no groups, size 0 and activeKeys null.
 */
package com.yz.app.youzi.view.city;

import android.text.TextUtils;

import com.yz.app.youzi.model.CityModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：城市列表功能
 */

public class CityListModel {
    /**
     * Groups in key order. Keys whose array is missing or empty are left out.
     */
    private List<CityGroup> cityGroup;

    private int size;
    private String[] keys;
    private String[] activeKeys;

    static class CityGroup {
        List<CityModel> collection;
        String key;
        /**
         * Flat position of this group's first city.
         */
        int sectionIndex;
    }

    public CityListModel() {
        cityGroup = new ArrayList<>();
        keys = new String[]{"热门城市", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    }

    public CityListModel(JSONObject jsonObject) {

        int sectionIndices = 0;
        cityGroup = new ArrayList<>();
        ArrayList<String> activeKeysList = new ArrayList<>();
        this.keys = new String[]{"热门城市", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
        for (int i = 0; i < keys.length; i++) {
            JSONArray cityGroupJsonArray = jsonObject.optJSONArray(keys[i]);

            // Missing or empty arrays add no group and no active key. A group whose entries are
            // all non-objects is still added, with no cities and the same start as the next group.
            if (cityGroupJsonArray == null || cityGroupJsonArray.length() <= 0) {
                continue;
            }
            activeKeysList.add(keys[i]);

            CityGroup cityGroupItem = new CityGroup();
            cityGroup.add(cityGroupItem);

            CityGroup section = cityGroupItem;
            section.key = keys[i];
            section.collection = new ArrayList<>();
            section.sectionIndex = sectionIndices;
            // The start positions are a running total of array lengths. For example, lengths 3 and
            // 5 give starts 0 and 3, and 8 for the next group. Entries skipped below do not count.

            for (int j = 0; j < cityGroupJsonArray.length(); j++) {
                JSONObject cityJsonItem = cityGroupJsonArray.optJSONObject(j);

                if (cityJsonItem == null) {
                    continue;
                }

                // optInt and optString give 0 and an empty string when a field is missing. The
                // last two arguments are always empty.
                section.collection.add(new CityModel(cityJsonItem.optInt("cityId"), cityJsonItem.optString("cityName"), "", ""));
            }
            sectionIndices += section.collection.size();
        }

        size = sectionIndices;
        activeKeys = activeKeysList.toArray(new String[activeKeysList.size()]);
    }

    public List<CityGroup> getCityGroups() {
        return cityGroup;
    }

    public String[] getActiveKeys() {
        return activeKeys;
    }

    /**
     * Returns the start position of the first group whose key begins with the given text. It
     * returns -1 for null or empty text, or when no key matches.
     */
    public int getIndexOfText(String letter) {
        if (letter == null || TextUtils.isEmpty(letter)) {
            return -1;
        }

        int i;
        for (i = 0; i < cityGroup.size(); i++) {
            if (cityGroup.get(i).key.startsWith(letter)) {
                return cityGroup.get(i).sectionIndex;
            }
        }

        return -1;
    }

    /**
     * Returns the last group whose start is at or below pos. Example: with starts 0, 3 and 8, pos
     * 4 first fails the test at i = 2 and returns 1. pos 0 returns 0, and any pos of 8 or more
     * gives the last group. A negative pos returns -1.
     */
    public int getCityGroupIndex(int pos) {
        int i;

        for (i = 0; i < cityGroup.size(); i++) {
            if (pos < cityGroup.get(i).sectionIndex) {
                return i - 1;
            }
        }
        i = cityGroup.size() - 1;

        return i;
    }

    public CityModel getItem(int pos) {
        int cityGroupIndex = getCityGroupIndex(pos);
        // Offset inside the group. For example, pos 4 in a group starting at 3 gives item 1.
        int itemIndex = pos - cityGroup.get(cityGroupIndex).sectionIndex;

        return cityGroup.get(cityGroupIndex).collection.get(itemIndex);
    }

    public int getCityIdByName(String cityName) {
        int cityId = -1;

        for (int i = 0; i < cityGroup.size(); i++) {
            CityGroup cityGroupItem = cityGroup.get(i);

            for (int j = 0; j < cityGroupItem.collection.size(); j++) {
                CityModel cityItem = cityGroupItem.collection.get(j);

                // The break ends only the inner loop, so scanning goes on through later groups and
                // the last matching city wins. A null or unknown name leaves -1.
                if (cityItem.getName().equals(cityName)) {
                    cityId = cityItem.getId();
                    break;
                }
            }
        }

        return cityId;
    }

    public String[] getKeys() {
        return keys;
    }

    public int getSize() {
        return size;
    }
}
