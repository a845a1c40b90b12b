/*
 * Common contract: each model fills itself from one JSON object.
 */
package com.yz.app.youzi.model;

import org.json.JSONObject;

public abstract class BaseModel {
    public abstract boolean parseFromJson(JSONObject jsonData);
}
